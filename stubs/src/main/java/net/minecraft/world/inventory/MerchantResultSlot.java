// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.MerchantResultSlot (plain, for the favoriteitems host):
// the trade result; taking it pays the active offer's costs out of the payment slots.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class MerchantResultSlot extends Slot {
    private final MerchantContainer slots;

    public MerchantResultSlot(Player player, MerchantContainer slots, int slot, int x, int y) {
        super(slots, slot, x, y);
        this.slots = slots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        MerchantMenu.HostOffer offer = slots.getActiveOffer();
        if (offer != null) {
            slots.removeItem(0, offer.costA().getCount());
            if (!offer.costB().isEmpty()) {
                slots.removeItem(1, offer.costB().getCount());
            }
            slots.updateSellItem();
        }
        setChanged();
    }
}
