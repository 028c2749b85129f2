// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.MultiPlayerGameMode (plain, for the favoriteitems host).
// A container click runs on the client's menu first, then goes to the server, as in the game; a creative player's
// slots are set by the client and sent.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (containerId != menu.containerId) {
            return;
        }
        menu.clicked(slotId, mouseButton, clickType, player);
        connection.hostSendContainerClick(containerId, slotId, mouseButton, clickType);
    }

    /** Creative: the client sets the slot of the player's inventory menu and tells the server. */
    public void handleCreativeModeItemAdd(ItemStack stack, int slotId) {
        if (minecraft.player.getAbilities().instabuild) {
            connection.hostSendCreativeSlot(slotId, stack);
        }
    }
}
