// Stand-in for Curios 9's top.theillusivec4.curios.common.inventory.container.CuriosContainer (plain, for the
// favoriteitems host): the player's inventory menu (slots 0-45) with the player's curio slots after it, left of the grid.
package top.theillusivec4.curios.common.inventory.container;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.common.inventory.CurioSlot;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;

public class CuriosContainer extends InventoryMenu {
    public CuriosContainer(int windowId, Inventory playerInventory) {
        super(playerInventory, !playerInventory.player.level().isClientSide, playerInventory.player);
        int y = 8;
        for (var entry : CuriosApi.getCuriosInventory(playerInventory.player).orElseThrow().getCurios().entrySet()) {
            for (int i = 0; i < entry.getValue().getStacks().getSlots(); i++, y += 18) {
                addSlot(new CurioSlot((CurioStacksHandler) entry.getValue(), i, entry.getKey(), -18, y));
            }
        }
    }

    /** Shift-click on a curio slot moves it to the inventory; other slots as in the inventory menu. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (!(slots.get(index) instanceof CurioSlot slot) || !slot.hasItem()) {
            return super.quickMoveStack(player, index);
        }
        ItemStack before = slot.getItem().copy();
        return moveItemStackTo(slot.getItem(), 9, 45, false) ? before : ItemStack.EMPTY;
    }
}
