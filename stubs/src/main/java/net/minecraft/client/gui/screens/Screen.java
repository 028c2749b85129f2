// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.Screen (plain, for the favoriteitems host).
// Keeps its widgets; init(Minecraft, int, int) sizes it, runs init() and posts ScreenEvent.Init.Post as NeoForge does;
// ESC closes it through onClose(); clicks, keys and scrolls go to the children (ContainerEventHandler).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<NarratableEntry> narratables = new ArrayList<>();
    public final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft minecraft;
    private boolean initialized;
    public int width;
    public int height;
    protected Font font;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Escape is handled before the children get the key; the game's Screen also moves
        // focus with Tab and the arrow keys.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T listener) {
        children.add(listener);
        narratables.add(listener);
        return listener;
    }

    protected void removeWidget(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) {
            renderables.remove(renderable);
        }
        if (listener instanceof NarratableEntry narratable) {
            narratables.remove(narratable);
        }
        children.remove(listener);
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
        narratables.clear();
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return children;
    }

    /**
     * Only ScreenEvent.Init.Post is posted here and in rebuildWidgets; NeoForge also posts
     * ScreenEvent.Init.Pre before init() runs.
     */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (!initialized) {
            init();
            NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::hostAddEventWidget, this::removeWidget));
        } else {
            repositionElements();
        }
        initialized = true;
    }

    private void hostAddEventWidget(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) {
            renderables.add(renderable);
        }
        if (listener instanceof NarratableEntry narratable) {
            narratables.add(narratable);
        }
        children.add(listener);
    }

    protected void rebuildWidgets() {
        clearWidgets();
        clearFocus();
        init();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::hostAddEventWidget, this::removeWidget));
    }

    protected void clearFocus() {
        setFocused((GuiEventListener) null);
    }

    protected void init() {
    }

    public void resize(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
        repositionElements();
    }

    protected void repositionElements() {
        rebuildWidgets();
    }

    /**
     * Draws nothing, where the game's Screen draws its menu background here.
     */
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    public void tick() {
    }

    public void added() {
    }

    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    /**
     * Passes window handle 0 and checks only the Control keys, where the game passes its own
     * window handle and checks the Command keys on macOS.
     */
    public static boolean hasControlDown() {
        return InputConstants.isKeyDown(0L, GLFW.GLFW_KEY_LEFT_CONTROL)
                || InputConstants.isKeyDown(0L, GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    public static boolean hasShiftDown() {
        return InputConstants.isKeyDown(0L, GLFW.GLFW_KEY_LEFT_SHIFT)
                || InputConstants.isKeyDown(0L, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean hasAltDown() {
        return InputConstants.isKeyDown(0L, GLFW.GLFW_KEY_LEFT_ALT)
                || InputConstants.isKeyDown(0L, GLFW.GLFW_KEY_RIGHT_ALT);
    }

    /** Host only: the narratable children, in the order they were added. */
    public List<NarratableEntry> hostNarratables() {
        return narratables;
    }
}
