// Stand-in for Curios 9's top.theillusivec4.curios.client.gui.CuriosScreen (plain, for the favoriteitems host): the
// Curios menu's screen, drawn as any container screen, with the tooltip of the hovered slot.
package top.theillusivec4.curios.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import top.theillusivec4.curios.common.inventory.container.CuriosContainer;

/**
 * Draws the Curios menu as a plain container screen with the hovered slot's tooltip; renderBg
 * draws nothing here, unlike Curios, which paints its inventory texture.
 */
public class CuriosScreen extends AbstractContainerScreen<CuriosContainer> {
    public CuriosScreen(CuriosContainer menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderSlot(GuiGraphics guiGraphics, Slot slot) {
        super.renderSlot(guiGraphics, slot);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
    }
}
