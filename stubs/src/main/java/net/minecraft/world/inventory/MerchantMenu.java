// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.MerchantMenu (plain, for the favoriteitems host): the
// villager trading menu. Slots: 0 and 1 payment, 2 result, 3-29 main inventory, 30-38 hotbar. The trader's offers
// are a plain list the host fills (hostAddOffer).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class MerchantMenu extends AbstractContainerMenu {
    /** Host: one trade, costA (and costB, may be EMPTY) for result. */
    public record HostOffer(ItemStack costA, ItemStack costB, ItemStack result) {
        public boolean hostSatisfiedBy(ItemStack paidA, ItemStack paidB) {
            return pays(costA, paidA) && pays(costB, paidB);
        }

        // As the game's ItemCost: the item must match; components the cost does not name may differ.
        private static boolean pays(ItemStack cost, ItemStack paid) {
            // Needs exactly the cost's stored count, unlike the game, where the first cost's count
            // is adjusted by demand and special prices.
            return cost.isEmpty() ? paid.isEmpty()
                : ItemStack.isSameItem(cost, paid) && paid.getCount() >= cost.getCount();
        }
    }

    private final List<HostOffer> offers = new ArrayList<>();
    private final MerchantContainer tradeContainer = new MerchantContainer(offers);

    public MerchantMenu(int containerId, Inventory playerInventory) {
        // Passes a null menu type, unlike the game, which passes the merchant menu type.
        super(null, containerId);
        addSlot(new Slot(tradeContainer, 0, 136, 37));
        addSlot(new Slot(tradeContainer, 1, 162, 37));
        addSlot(new MerchantResultSlot(playerInventory.player, tradeContainer, 2, 220, 37));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + (row + 1) * 9, 108 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 108 + col * 18, 142));
        }
    }

    /** Host: adds an offer to the trader's list. */
    public void hostAddOffer(ItemStack costA, ItemStack costB, ItemStack result) {
        offers.add(new HostOffer(costA.copy(), costB.copy(), result.copy()));
        tradeContainer.updateSellItem();
    }

    public List<HostOffer> hostOffers() {
        return offers;
    }

    /** Choosing an offer in the trade list. */
    public void setSelectionHint(int index) {
        tradeContainer.setSelectionHint(index);
    }

    /** Choosing an offer in the trade list: the payments go back, then the offer's costs come from the inventory. */
    public void tryMoveItems(int offerIndex) {
        if (offerIndex < 0 || offerIndex >= offers.size()) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            ItemStack paid = tradeContainer.getItem(i);
            if (!paid.isEmpty()) {
                moveItemStackTo(paid, 3, 39, true);
                tradeContainer.setItem(i, paid.isEmpty() ? ItemStack.EMPTY : paid);
            }
        }
        HostOffer offer = offers.get(offerIndex);
        fillPayment(0, offer.costA());
        fillPayment(1, offer.costB());
    }

    private void fillPayment(int paymentSlot, ItemStack cost) {
        if (cost.isEmpty() || !tradeContainer.getItem(paymentSlot).isEmpty()) {
            return;
        }
        ItemStack paid = ItemStack.EMPTY;
        for (int i = 3; i < 39 && paid.getCount() < cost.getMaxStackSize(); i++) {
            Slot slot = slots.get(i);
            ItemStack stack = slot.getItem();
            if (!stack.isEmpty() && ItemStack.isSameItem(stack, cost) && (paid.isEmpty() || ItemStack.isSameItemSameComponents(stack, paid))) {
                int amount = Math.min(stack.getCount(), cost.getMaxStackSize() - paid.getCount());
                if (paid.isEmpty()) {
                    paid = stack.split(amount);
                } else {
                    stack.shrink(amount);
                    paid.grow(amount);
                }
                slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
            }
        }
        if (!paid.isEmpty()) {
            tradeContainer.setItem(paymentSlot, paid);
        }
    }

    @Override
    public void slotsChanged(Container container) {
        tradeContainer.updateSellItem();
        super.slotsChanged(container);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Payments always go back into the inventory, unlike the game, which drops them when the
        // player is dead or disconnected.
        for (int i = 0; i < 2; i++) {
            ItemStack paid = tradeContainer.removeItemNoUpdate(i);
            if (!paid.isEmpty()) {
                player.getInventory().placeItemBackInInventory(paid);
            }
        }
        tradeContainer.updateSellItem();
    }

    @Override
    public boolean stillValid(Player player) {
        // Always true, unlike the game, which asks the trader whether the player may still trade.
        return true;
    }

    /** Shift-click: result and payments to the inventory, main to hotbar and back. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved;
        if (index == 2) {
            // No trade sound is played here, unlike the game when the result is shift-clicked.
            moved = moveItemStackTo(stack, 3, 39, true);
        } else if (index < 2) {
            moved = moveItemStackTo(stack, 3, 39, false);
        } else if (index < 30) {
            moved = moveItemStackTo(stack, 30, 39, false);
        } else {
            moved = moveItemStackTo(stack, 3, 30, false);
        }
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY, before);
        } else {
            slot.setChanged();
        }
        if (stack.getCount() == before.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return before;
    }

    /** Host: the client's copy also takes the trader's offers. */
    @Override
    public void hostSyncFrom(AbstractContainerMenu server) {
        if (server instanceof MerchantMenu merchant && !offers.equals(merchant.offers)) {
            offers.clear();
            merchant.offers.forEach(o -> offers.add(new HostOffer(o.costA().copy(), o.costB().copy(), o.result().copy())));
        }
        super.hostSyncFrom(server);
    }
}
