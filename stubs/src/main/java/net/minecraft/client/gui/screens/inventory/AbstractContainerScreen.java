// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (plain, for the favoriteitems host).
// Draws its slots through renderSlot (the mixins' target) and the carried stack through renderFloatingItem; tracks the
// slot under the mouse (set by render and by mouseMoved); a click on a slot goes to the game mode as the game sends it:
// left/right click PICKUP (QUICK_MOVE with Shift), outside the window slot -999, number keys SWAP, the drop key THROW.
// keyPressed returns whether it handled the key (NeoForge's fix), so unhandled keys reach ScreenEvent.KeyPressed.Post.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX;
    protected int titleLabelY;
    protected int inventoryLabelX;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        // Ignores the playerInventory argument for this label, while the game takes it from
        // playerInventory.getDisplayName().
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /**
     * Unlike the game's screen, no highlight is drawn over the hovered slot.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        RenderSystem.disableDepthTest();
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate((float) leftPos, (float) topPos, 0.0f);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            if (slot.isActive()) {
                renderSlot(guiGraphics, slot);
                if (isHovering(slot, mouseX, mouseY)) {
                    hoveredSlot = slot;
                }
            }
        }
        renderLabels(guiGraphics, mouseX, mouseY);
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) {
            renderFloatingItem(guiGraphics, carried, mouseX - leftPos - 8, mouseY - topPos - 8, null);
        }
        guiGraphics.pose().popPose();
        RenderSystem.enableDepthTest();
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        renderBg(guiGraphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        guiGraphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    /** The hovered stack's tooltip: its name, then ItemTooltipEvent (fired by NeoForge from getTooltipLines). */
    protected void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Lines are only the hover name plus what ItemTooltipEvent adds, and no tooltip image is
        // passed, whereas the game builds the item's full tooltip and passes its tooltip image.
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            ItemStack stack = hoveredSlot.getItem();
            List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
            NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, minecraft.player, lines));
            guiGraphics.renderTooltip(font, lines, Optional.empty(), mouseX, mouseY);
        }
    }

    /**
     * The text argument is ignored, unlike the game, which draws it over the carried stack.
     */
    private void renderFloatingItem(GuiGraphics guiGraphics, ItemStack stack, int x, int y, String text) {
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0.0f, 0.0f, 232.0f);
        guiGraphics.renderItem(stack, x, y);
        guiGraphics.renderItemDecorations(font, stack, x, y);
        guiGraphics.pose().popPose();
    }

    protected void renderSlot(GuiGraphics guiGraphics, Slot slot) {
        ItemStack stack = slot.getItem();
        // An empty slot draws nothing, whereas the game draws the slot's empty-slot icon when it
        // has one.
        if (stack.isEmpty()) {
            return;
        }
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0.0f, 0.0f, 100.0f);
        guiGraphics.renderItem(stack, slot.x, slot.y);
        guiGraphics.renderItemDecorations(font, stack, slot.x, slot.y);
        guiGraphics.pose().popPose();
    }

    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        return isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY);
    }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double localX = mouseX - leftPos;
        double localY = mouseY - topPos;
        return localX >= x - 1 && localX < x + width + 1 && localY >= y - 1 && localY < y + height + 1;
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        return mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + imageWidth || mouseY >= guiTop + imageHeight;
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        hoveredSlot = findSlot(mouseX, mouseY);
    }

    /**
     * There is no double-click collecting and no dragging to split a stack over slots, both of
     * which the game's screen has.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        Slot slot = findSlot(mouseX, mouseY);
        int slotId = slot != null ? slot.index : -1;
        if (slot == null && hasClickedOutside(mouseX, mouseY, leftPos, topPos, button)) {
            slotId = AbstractContainerMenu.SLOT_CLICKED_OUTSIDE;
        }
        if (slotId == -1) {
            return true;
        }
        if (button == 0 || button == 1) {
            ClickType type = slotId != AbstractContainerMenu.SLOT_CLICKED_OUTSIDE && Screen.hasShiftDown()
                    ? ClickType.QUICK_MOVE : ClickType.PICKUP;
            slotClicked(slot, slotId, button, type);
        } else if (button == 2 && slot != null) {
            slotClicked(slot, slotId, button, ClickType.CLONE);
        }
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        super.mouseReleased(mouseX, mouseY, button);
        return true;
    }

    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        if (slot != null) {
            slotId = slot.index;
        }
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, mouseButton, type, minecraft.player);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        InputConstants.Key key = InputConstants.getKey(keyCode, scanCode);
        if (minecraft.options.keyInventory.getKey().equals(key)) {
            onClose();
            return true;
        }
        boolean handled = checkHotbarKeyPressed(keyCode, scanCode);
        if (hoveredSlot != null && hoveredSlot.hasItem()) {
            if (minecraft.options.keyDrop.matches(keyCode, scanCode)) {
                slotClicked(hoveredSlot, hoveredSlot.index, Screen.hasControlDown() ? 1 : 0, ClickType.THROW);
                handled = true;
            }
        } else if (minecraft.options.keyDrop.matches(keyCode, scanCode)) {
            handled = true;
        }
        return handled;
    }

    /**
     * Only number keys are checked; the game also sends SWAP with button 40 for the swap-offhand
     * key.
     */
    protected boolean checkHotbarKeyPressed(int keyCode, int scanCode) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null) {
            KeyMapping[] hotbar = minecraft.options.keyHotbarSlots;
            for (int i = 0; i < hotbar.length; i++) {
                if (hotbar[i].matches(keyCode, scanCode)) {
                    slotClicked(hoveredSlot, hoveredSlot.index, i, ClickType.SWAP);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void removed() {
        if (minecraft.player != null) {
            menu.removed(minecraft.player);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Always runs containerTick, while the game does so only for a living, not removed player and
     * otherwise closes the container.
     */
    @Override
    public final void tick() {
        super.tick();
        containerTick();
    }

    protected void containerTick() {
    }

    public T getMenu() {
        return menu;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    public Slot getSlotUnderMouse() {
        return hoveredSlot;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    public int getXSize() {
        return imageWidth;
    }

    public int getYSize() {
        return imageHeight;
    }
}
