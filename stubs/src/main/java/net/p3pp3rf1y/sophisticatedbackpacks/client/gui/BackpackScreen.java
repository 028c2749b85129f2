// Stand-in for Sophisticated Backpacks 1.21.1's net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen (plain,
// for the favoriteitems host): the backpack menu's screen.
package net.p3pp3rf1y.sophisticatedbackpacks.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer;

public class BackpackScreen extends AbstractContainerScreen<BackpackContainer> {
    public BackpackScreen(BackpackContainer menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    /**
     * Draws nothing, unlike the real screen, which paints the backpack's background.
     */
    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
    }
}
