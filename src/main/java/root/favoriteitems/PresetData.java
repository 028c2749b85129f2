/*
 * Holds a saved preset layout as a list of item entries, each with a copied stack, a slot, a
 * container type string and a slot within that container, and converts it to and from NBT. addItem
 * marks the preset as not empty, and clear empties the list and marks it empty again.
 */
package root.favoriteitems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Represents a saved preset layout that can be loaded or cleared
 */
public class PresetData {

    public static class ItemEntry {
        public ItemStack stack;
        public int slot;
        public String containerType;
        public int containerSlot;

        public ItemEntry(ItemStack stack, int slot, String containerType, int containerSlot) {
            // The stack is copied so that later changes to the caller's stack do not change the
            // saved entry.
            this.stack = stack.copy();
            this.slot = slot;
            this.containerType = containerType;
            this.containerSlot = containerSlot;
        }

        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            // Only the registry id and count are written, so fromNBT rebuilds a plain stack of
            // that item and count.
            tag.putString("ItemId", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            tag.putInt("Count", stack.getCount());
            tag.putInt("Slot", slot);
            tag.putString("Container", containerType);
            tag.putInt("ContainerSlot", containerSlot);
            return tag;
        }

        public static ItemEntry fromNBT(CompoundTag tag) {
            String itemId = tag.getString("ItemId");
            ResourceLocation loc = ResourceLocation.parse(itemId);
            Item item = BuiltInRegistries.ITEM.get(loc);
            ItemStack stack = new ItemStack(item, tag.getInt("Count"));

            int slot = tag.getInt("Slot");
            String containerType = tag.getString("Container");
            int containerSlot = tag.getInt("ContainerSlot");

            return new ItemEntry(stack, slot, containerType, containerSlot);
        }
    }

    private List<ItemEntry> items = new ArrayList<>();
    /**
     * A separate flag kept by addItem and clear; fromNBT takes it from the stored tag instead of
     * working it out from the list.
     */
    private boolean isEmpty = true;

    public void addItem(ItemStack stack, int slot, String containerType, int containerSlot) {
        items.add(new ItemEntry(stack, slot, containerType, containerSlot));
        isEmpty = false;
    }

    public List<ItemEntry> getItems() {
        // Returns the live list, so changes made to it by callers are not reflected in isEmpty.
        return items;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void clear() {
        items.clear();
        isEmpty = true;
    }

    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("IsEmpty", isEmpty);

        ListTag itemsList = new ListTag();
        for (ItemEntry entry : items) {
            itemsList.add(entry.toNBT());
        }
        tag.put("Items", itemsList);

        return tag;
    }

    public static PresetData fromNBT(CompoundTag tag) {
        PresetData preset = new PresetData();
        preset.isEmpty = tag.getBoolean("IsEmpty");

        // getList gives an empty list when "Items" is missing or holds another tag type, so such a
        // tag gives a preset with no entries.
        ListTag itemsList = tag.getList("Items", 10); // 10 = CompoundTag type
        for (int i = 0; i < itemsList.size(); i++) {
            ItemEntry entry = ItemEntry.fromNBT(itemsList.getCompound(i));
            preset.items.add(entry);
        }

        return preset;
    }
}
