// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.presets.WorldPresets (plain, for the favoriteitems host).
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only NORMAL and FLAT exist here; Minecraft also declares AMPLIFIED, LARGE_BIOMES and others.
 */
public class WorldPresets {
    public static final ResourceKey<WorldPreset> NORMAL = ResourceKey.create(Registries.WORLD_PRESET, ResourceLocation.withDefaultNamespace("normal"));
    public static final ResourceKey<WorldPreset> FLAT = ResourceKey.create(Registries.WORLD_PRESET, ResourceLocation.withDefaultNamespace("flat"));
}
