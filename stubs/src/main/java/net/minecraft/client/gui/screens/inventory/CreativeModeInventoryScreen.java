// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen (plain, for the
// favoriteitems host). No item tabs: it shows the player's own inventory menu, as the game's inventory tab does. As in
// the game, a click runs on the client's menu only, and every slot it changed is sent to the server as set.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public CreativeModeInventoryScreen(LocalPlayer player) {
        super(player.inventoryMenu, player.getInventory(), Component.empty());
        this.imageWidth = 195;
        this.imageHeight = 136;
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        List<ItemStack> before = menu.slots.stream().map(s -> s.getItem().copy()).toList();
        menu.clicked(slot != null ? slot.index : slotId, mouseButton, type, minecraft.player);
        for (Slot s : menu.slots) {
            if (!ItemStack.matches(before.get(s.index), s.getItem())) {
                minecraft.gameMode.handleCreativeModeItemAdd(s.getItem().copy(), s.index);
            }
        }
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
    }
}
