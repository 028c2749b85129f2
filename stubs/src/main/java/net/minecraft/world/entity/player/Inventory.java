// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Inventory (plain, for the favoriteitems host):
// a player's 36 main/hotbar stacks, 4 armor stacks and the offhand, numbered 0-35, 36-39 (feet..head) and 40.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Splits slot numbers 0-40 over its three lists in order, so getItem and setItem subtract each
 * list's size until the slot fits; out-of-range slots read as empty and writes to them are
 * ignored.
 */
public class Inventory implements Container {
    public final List<ItemStack> items = emptyList(36);
    public final List<ItemStack> armor = emptyList(4);
    public final List<ItemStack> offhand = emptyList(1);
    private final List<List<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] array = new ItemStack[size];
        Arrays.fill(array, ItemStack.EMPTY);
        return Arrays.asList(array);
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        return compartments.stream().allMatch(list -> list.stream().allMatch(ItemStack::isEmpty));
    }

    @Override
    public ItemStack getItem(int slot) {
        for (List<ItemStack> list : compartments) {
            if (slot >= 0 && slot < list.size()) {
                return list.get(slot);
            }
            slot -= list.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        for (List<ItemStack> list : compartments) {
            if (slot >= 0 && slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    /** Index in the main list of the first stack with the same item and components, or -1. */
    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Merges the stack into matching main stacks (selected slot first), then empty ones; shrinks it. True if any went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        int before = stack.getCount();
        if (stack.isStackable()) {
            // Only the main list is merged into here; the game also tops up a matching offhand
            // stack right after the selected slot.
            mergeInto(selected, stack);
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                mergeInto(i, stack);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.split(getMaxStackSize(stack)));
            }
        }
        if (stack.getCount() != before) {
            setChanged();
        }
        return stack.getCount() < before;
    }

    private void mergeInto(int slot, ItemStack stack) {
        if (slot < 0 || slot >= items.size()) {
            return;
        }
        ItemStack present = items.get(slot);
        if (!present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack)) {
            int moved = Math.min(stack.getCount(), getMaxStackSize(present) - present.getCount());
            if (moved > 0) {
                present.grow(moved);
                stack.shrink(moved);
            }
        }
    }

    /** Puts the stack back into the inventory; what does not fit is dropped at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    /** Drops every stack (death without keepInventory). */
    public void clearContent() {
        items.replaceAll(stack -> ItemStack.EMPTY);
        armor.replaceAll(stack -> ItemStack.EMPTY);
        offhand.replaceAll(stack -> ItemStack.EMPTY);
    }

    public void dropAll() {
        for (List<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.isEmpty()) {
                    list.set(i, ItemStack.EMPTY);
                    player.drop(stack, true, false);
                }
            }
        }
    }

    @Override
    public void setChanged() {
        timesChanged++;
    }

    public int getTimesChanged() {
        return timesChanged;
    }

    @Override
    public boolean stillValid(Player player) {
        // Always true in this stub; the game checks that the player is still present and close
        // enough.
        return true;
    }

    /** Host: the client copy takes the server's stacks, setting only those that differ (the hotbar choice stays the client's). */
    public void hostSyncFrom(Inventory server) {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack wanted = server.getItem(i);
            if (!ItemStack.matches(getItem(i), wanted)) {
                setItem(i, wanted.copy());
            }
        }
    }
}
