// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.systems.RenderSystem (plain, for the favoriteitems host).
// No renderer: only the state the callers set is kept, so a run can read it.
package com.mojang.blaze3d.systems;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static boolean blend;
    private static boolean depthTest = true;
    private static final float[] SHADER_COLOR = {1.0f, 1.0f, 1.0f, 1.0f};
    private static final Map<Integer, ResourceLocation> SHADER_TEXTURES = new HashMap<>();

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES.put(unit, texture);
    }

    /** Host only: the texture last bound to a unit, or null. */
    public static ResourceLocation hostShaderTexture(int unit) {
        return SHADER_TEXTURES.get(unit);
    }

    /** Host only: whether blending is on. */
    public static boolean hostBlendEnabled() {
        return blend;
    }

    /** Host only: whether the depth test is on. */
    public static boolean hostDepthTestEnabled() {
        return depthTest;
    }
}
