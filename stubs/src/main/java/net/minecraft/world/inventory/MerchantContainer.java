// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.MerchantContainer (plain, for the favoriteitems host):
// the two payment stacks and the result of a trade; the result follows the offer the payments satisfy.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class MerchantContainer implements Container {
    private final List<MerchantMenu.HostOffer> offers;
    private final SimpleContainer items = new SimpleContainer(3);
    private MerchantMenu.HostOffer activeOffer;
    private int selectionHint;

    public MerchantContainer(List<MerchantMenu.HostOffer> offers) {
        this.offers = offers;
    }

    @Override
    public int getContainerSize() {
        return 3;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        if (slot == 2) {
            return items.removeItemNoUpdate(2);
        }
        ItemStack taken = items.removeItem(slot, amount);
        if (!taken.isEmpty()) {
            updateSellItem();
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return items.removeItemNoUpdate(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.setItem(slot, stack);
        if (slot != 2) {
            updateSellItem();
        }
    }

    @Override
    public void setChanged() {
        updateSellItem();
    }

    @Override
    public boolean stillValid(Player player) {
        // Always true, unlike the game, where only the merchant's trading player may keep using
        // the container.
        return true;
    }

    public MerchantMenu.HostOffer getActiveOffer() {
        return activeOffer;
    }

    public void setSelectionHint(int index) {
        selectionHint = index;
        updateSellItem();
    }

    /** The result becomes the selected offer's (or else the first offer's) that the payments satisfy. */
    public void updateSellItem() {
        activeOffer = null;
        // Unlike the game, a lone payment in slot 1 is not treated as the first payment, and an
        // offer that is out of stock still gives a result.
        if (selectionHint >= 0 && selectionHint < offers.size() && offers.get(selectionHint).hostSatisfiedBy(getItem(0), getItem(1))) {
            activeOffer = offers.get(selectionHint);
        } else {
            activeOffer = offers.stream().filter(o -> o.hostSatisfiedBy(getItem(0), getItem(1))).findFirst().orElse(null);
        }
        items.setItem(2, activeOffer == null ? ItemStack.EMPTY : activeOffer.result().copy());
    }
}
