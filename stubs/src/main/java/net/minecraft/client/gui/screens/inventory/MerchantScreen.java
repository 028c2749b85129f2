// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.inventory.MerchantScreen (plain, for the favoriteitems
// host): the villager trading screen. Seven trade buttons down the left side; pressing one chooses that offer as the game
// does: setSelectionHint and tryMoveItems on the client's menu, then the choice goes to the server.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;

public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {
    private int shopItem;

    public MerchantScreen(MerchantMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 276;
        this.inventoryLabelX = 107;
    }

    @Override
    protected void init() {
        super.init();
        for (int i = 0; i < 7; i++) {
            int index = i;
            addRenderableWidget(Button.builder(Component.empty(), button -> {
                if (index < menu.hostOffers().size()) {
                    shopItem = index;
                    postButtonClick();
                }
            }).bounds(leftPos + 5, topPos + 18 + i * 20, 88, 20).build());
        }
    }

    private void postButtonClick() {
        menu.setSelectionHint(shopItem);
        menu.tryMoveItems(shopItem);
        minecraft.player.connection.hostSendSelectTrade(shopItem);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
    }
}
