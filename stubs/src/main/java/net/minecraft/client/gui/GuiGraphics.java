// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.GuiGraphics (plain, for the favoriteitems host).
// Draws nothing. It keeps what was drawn on it (text, blits, items, fills, tooltips) in lists a run can read;
// positions are taken through the current pose, so they are where the game would have drawn them.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<HostText> texts = new ArrayList<>();
    private final List<HostBlit> blits = new ArrayList<>();
    private final List<HostItem> items = new ArrayList<>();
    private final List<HostFill> fills = new ArrayList<>();
    private final List<List<String>> tooltips = new ArrayList<>();

    /** A string drawn at (x, y) after the pose; clipped when outside the active scissor area. */
    public record HostText(String text, int x, int y, int color, boolean clipped) {
        public String plain() {
            return ChatFormatting.stripFormatting(text);
        }
    }

    /** A texture drawn: the area it covers after the pose, the shader colour then, and the pose itself. */
    public record HostBlit(ResourceLocation texture, float x, float y, float width, float height, float[] color, Matrix4f pose) {
    }

    public record HostItem(ItemStack stack, int x, int y, boolean decorations) {
    }

    public record HostFill(int x1, int y1, int x2, int y2, int color) {
    }

    GuiGraphics() {
    }

    /** Host only: a fresh graphics context for one frame. */
    public static GuiGraphics hostCreate() {
        return new GuiGraphics();
    }

    public List<HostText> hostTexts() {
        return Collections.unmodifiableList(texts);
    }

    /** Host only: the visible (not clipped) strings, formatting codes removed, in draw order. */
    public List<String> hostVisibleText() {
        List<String> out = new ArrayList<>();
        for (HostText text : texts) {
            if (!text.clipped()) {
                out.add(text.plain());
            }
        }
        return out;
    }

    public List<HostBlit> hostBlits() {
        return Collections.unmodifiableList(blits);
    }

    public List<HostItem> hostItems() {
        return Collections.unmodifiableList(items);
    }

    public List<HostFill> hostFills() {
        return Collections.unmodifiableList(fills);
    }

    /** Host only: each tooltip drawn, as its plain lines. */
    public List<List<String>> hostTooltips() {
        return Collections.unmodifiableList(tooltips);
    }

    public PoseStack pose() {
        return pose;
    }

    /**
     * Does nothing here; in the game, flush draws the batched buffers, but this stub batches
     * nothing.
     */
    public void flush() {
    }

    private Vector3f at(float x, float y) {
        return pose.last().pose().transformPosition(x, y, 0.0f, new Vector3f());
    }

    private boolean clipped(float x, float y) {
        int[] area = scissors.peekLast();
        return area != null && (x < area[0] || y < area[1] || x >= area[2] || y >= area[3]);
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        Vector3f min = at(minX, minY);
        Vector3f max = at(maxX, maxY);
        int[] area = {(int) min.x, (int) min.y, (int) max.x, (int) max.y};
        int[] outer = scissors.peekLast();
        if (outer != null) {
            area = new int[] {Math.max(area[0], outer[0]), Math.max(area[1], outer[1]),
                    Math.min(area[2], outer[2]), Math.min(area[3], outer[3])};
        }
        scissors.addLast(area);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.removeLast();
    }

    public boolean containsPointInScissor(int x, int y) {
        return !clipped(x, y);
    }

    public void setColor(float red, float green, float blue, float alpha) {
        RenderSystem.setShaderColor(red, green, blue, alpha);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fill(minX, minY, maxX, maxY, 0, color);
    }

    /**
     * z is dropped, so only the two corners after the pose are kept; the game draws the rectangle
     * at depth z.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int z, int color) {
        Vector3f min = at(Math.min(minX, maxX), Math.min(minY, maxY));
        Vector3f max = at(Math.max(minX, maxX), Math.max(minY, maxY));
        fills.add(new HostFill((int) min.x, (int) min.y, (int) max.x, (int) max.y, color));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, (float) x, (float) y, color, dropShadow);
    }

    public int drawString(Font font, String text, float x, float y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        Vector3f at = at(x, y);
        // Clipping is judged by the start point alone. A string that starts inside the scissor
        // area counts as wholly visible, and one that starts outside counts as wholly clipped. The
        // game's scissor cuts pixels, so part of a string can show.
        texts.add(new HostText(text, Math.round(at.x), Math.round(at.y), color, clipped(at.x, at.y)));
        return (int) x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    private void recordBlit(ResourceLocation texture, float x, float y, float width, float height) {
        Minecraft.getInstance().getTextureManager().getTexture(texture);
        Vector3f min = at(x, y);
        Vector3f max = at(x + width, y + height);
        blits.add(new HostBlit(texture, min.x, min.y, max.x - min.x, max.y - min.y,
                RenderSystem.getShaderColor().clone(), new Matrix4f(pose.last().pose())));
    }

    /**
     * The texture offsets and texture size are ignored and only the covered area is kept, whereas
     * the game samples the region at (uOffset, vOffset).
     */
    public void blit(ResourceLocation texture, int x, int y, float uOffset, float vOffset, int width, int height,
            int textureWidth, int textureHeight) {
        recordBlit(texture, x, y, width, height);
    }

    public void blit(ResourceLocation texture, int x, int y, int blitOffset, float uOffset, float vOffset, int width,
            int height, int textureWidth, int textureHeight) {
        recordBlit(texture, x, y, width, height);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        Vector3f at = at(x, y);
        items.add(new HostItem(stack, Math.round(at.x), Math.round(at.y), false));
    }

    /**
     * Only recorded; the game draws the stack count, durability bar and cooldown overlay here.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        Vector3f at = at(x, y);
        items.add(new HostItem(stack, Math.round(at.x), Math.round(at.y), true));
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    public void renderTooltip(Font font, List<Component> lines, Optional<?> image, int mouseX, int mouseY) {
        renderComponentTooltip(font, lines, mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        List<String> plain = new ArrayList<>();
        for (Component line : lines) {
            plain.add(ChatFormatting.stripFormatting(line.getString()));
        }
        tooltips.add(plain);
        // No background, no extra gap after the first line and no moving the box to stay on
        // screen, all of which the game does; here the lines sit 10 px apart from mouseY - 12, and
        // any tooltip image is dropped.
        int y = mouseY - 12;
        pose.pushPose();
        pose.translate(0.0f, 0.0f, 400.0f);
        for (Component line : lines) {
            drawString(font, line.getString(), mouseX + 12, y, 0xFFFFFFFF);
            y += 10;
        }
        pose.popPose();
    }
}
