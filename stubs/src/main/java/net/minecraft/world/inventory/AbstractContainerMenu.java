// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.AbstractContainerMenu (plain, for the favoriteitems host):
// a menu's slots and the stack on the cursor; clicked -> doClick runs the click types PICKUP, QUICK_MOVE, SWAP, THROW
// and CLONE through the Slot calls (mayPickup, mayPlace, tryRemove/safeTake, safeInsert, set/setByPlayer, onTake).
// No network: the host copies the server menu to the client one (hostSyncFrom).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Runs inventory clicks against the menu's slots and one cursor stack, with each click type going
 * to its own handler that moves stacks through the Slot calls; quickMoveStack comes from the
 * subclass, and the client copy of a menu is brought in line by hostSyncFrom rather than by
 * network packets.
 */
public abstract class AbstractContainerMenu {
    /** The slot id of a click outside the menu's window. */
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    /**
     * The menu type argument is ignored in this stub, unlike the game, which keeps it for the
     * menu's type lookup.
     */
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int slotId) {
        return slots.get(slotId);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /**
     * An empty body in this stub, unlike the game, where this sends changed slots and the cursor
     * stack to the menu's listeners.
     */
    public void broadcastChanges() {
    }

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    /** Closing the menu: the cursor stack goes back to the player. */
    public void removed(Player player) {
        // This stub always puts the cursor stack back into the inventory, on client and server
        // alike, unlike the game, which does this only for a server player and drops the stack
        // instead if that player has been removed.
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            setCarried(ItemStack.EMPTY);
        }
    }

    /** Gives every stack of the container back to the player. */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (!stack.isEmpty()) {
                player.getInventory().placeItemBackInInventory(stack);
            }
        }
    }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        doClick(slotId, button, clickType, player);
    }

    private void doClick(int slotId, int button, ClickType clickType, Player player) {
        switch (clickType) {
            case PICKUP -> clickPickup(slotId, button, player);
            case QUICK_MOVE -> clickQuickMove(slotId, player);
            case SWAP -> clickSwap(slotId, button, player);
            case THROW -> clickThrow(slotId, button, player);
            case CLONE -> clickClone(slotId, player);
            // QUICK_CRAFT (drag-splitting) and PICKUP_ALL (double-click collecting) do nothing in
            // this stub, unlike the game, which handles both.
            default -> { }
        }
    }

    private void clickPickup(int slotId, int button, Player player) {
        boolean whole = button == 0;
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) {
                if (whole) {
                    ItemStack dropped = carried;
                    setCarried(ItemStack.EMPTY);
                    player.drop(dropped, true);
                } else {
                    player.drop(carried.split(1), true);
                }
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        ItemStack held = carried;
        if (inSlot.isEmpty()) {
            if (!held.isEmpty()) {
                setCarried(slot.safeInsert(held, whole ? held.getCount() : 1));
            }
        } else if (slot.mayPickup(player)) {
            if (held.isEmpty()) {
                int amount = whole ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                slot.tryRemove(amount, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    setCarried(taken);
                    slot.onTake(player, taken);
                });
            } else if (slot.mayPlace(held)) {
                if (ItemStack.isSameItemSameComponents(inSlot, held)) {
                    setCarried(slot.safeInsert(held, whole ? held.getCount() : 1));
                } else if (held.getCount() <= slot.getMaxStackSize(held)) {
                    setCarried(inSlot);
                    slot.setByPlayer(held);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, held)) {
                slot.tryRemove(inSlot.getCount(), held.getMaxStackSize() - held.getCount(), player).ifPresent(taken -> {
                    held.grow(taken.getCount());
                    slot.onTake(player, taken);
                });
            }
        }
        slot.setChanged();
    }

    private void clickQuickMove(int slotId, Player player) {
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        if (!slot.mayPickup(player)) {
            return;
        }
        ItemStack moved = quickMoveStack(player, slotId);
        while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
            moved = quickMoveStack(player, slotId);
        }
    }

    /** Number keys: button 0-8 is a hotbar slot, 40 the offhand. */
    private void clickSwap(int slotId, int button, Player player) {
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Inventory inventory = player.getInventory();
        Slot slot = slots.get(slotId);
        ItemStack fromInventory = inventory.getItem(button);
        ItemStack inSlot = slot.getItem();
        if (fromInventory.isEmpty() && inSlot.isEmpty()) {
            return;
        }
        if (fromInventory.isEmpty()) {
            if (slot.mayPickup(player)) {
                inventory.setItem(button, inSlot);
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, inSlot);
            }
        } else if (inSlot.isEmpty()) {
            if (slot.mayPlace(fromInventory)) {
                int max = slot.getMaxStackSize(fromInventory);
                if (fromInventory.getCount() > max) {
                    slot.setByPlayer(fromInventory.split(max));
                } else {
                    inventory.setItem(button, ItemStack.EMPTY);
                    slot.setByPlayer(fromInventory);
                }
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(fromInventory)) {
            int max = slot.getMaxStackSize(fromInventory);
            if (fromInventory.getCount() > max) {
                slot.setByPlayer(fromInventory.split(max));
                slot.onTake(player, inSlot);
                inventory.add(inSlot);
                if (!inSlot.isEmpty()) {
                    player.drop(inSlot, true);
                }
            } else {
                inventory.setItem(button, inSlot);
                slot.setByPlayer(fromInventory);
                slot.onTake(player, inSlot);
            }
        }
    }

    /** Q over a slot: button 0 throws one item, 1 (Ctrl) the whole stack; only with an empty cursor. */
    private void clickThrow(int slotId, int button, Player player) {
        if (slotId < 0 || slotId >= slots.size() || !carried.isEmpty()) {
            return;
        }
        Slot slot = slots.get(slotId);
        int amount = button == 0 ? 1 : slot.getItem().getCount();
        ItemStack thrown = slot.safeTake(amount, Integer.MAX_VALUE, player);
        if (!thrown.isEmpty()) {
            player.drop(thrown, true);
        }
    }

    /** Middle click in creative: a full stack of the slot's item on the cursor. */
    private void clickClone(int slotId, Player player) {
        if (slotId < 0 || slotId >= slots.size() || !carried.isEmpty() || !player.getAbilities().instabuild) {
            return;
        }
        ItemStack inSlot = slots.get(slotId).getItem();
        if (!inSlot.isEmpty()) {
            setCarried(inSlot.copyWithCount(inSlot.getMaxStackSize()));
        }
    }

    /**
     * Moves the stack (in place) into the slots [start, end): first onto matching stacks, then into empty slots.
     * True if anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack present = slot.getItem();
                if (!present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack)) {
                    int amount = Math.min(stack.getCount(), slot.getMaxStackSize(present) - present.getCount());
                    if (amount > 0) {
                        present.grow(amount);
                        stack.shrink(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                moved = true;
            }
        }
        return moved;
    }

    /** Host: the client's copy of this menu takes the server menu's stacks (only slots that differ) and cursor. */
    public void hostSyncFrom(AbstractContainerMenu server) {
        for (int i = 0; i < Math.min(slots.size(), server.slots.size()); i++) {
            ItemStack wanted = server.slots.get(i).getItem();
            if (!ItemStack.matches(slots.get(i).getItem(), wanted)) {
                slots.get(i).set(wanted.copy());
            }
        }
        if (!ItemStack.matches(carried, server.getCarried())) {
            setCarried(server.getCarried().copy());
        }
    }
}
