// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.ListTag (plain, for the favoriteitems host).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    final List<Tag> elements = new ArrayList<>();
    byte elementType;

    @Override
    public byte getId() {
        return 9;
    }

    public byte getElementType() {
        return elementType;
    }

    // All elements of a list share one type, as in the file format.
    public boolean add(Tag tag) {
        if (!elements.isEmpty() && tag.getId() != elementType) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + elementType);
        }
        elementType = tag.getId();
        return elements.add(tag);
    }

    public int size() {
        return elements.size();
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    public CompoundTag getCompound(int index) {
        if (index >= 0 && index < elements.size() && elements.get(index) instanceof CompoundTag compound) {
            return compound;
        }
        return new CompoundTag();
    }

    @Override
    public String toString() {
        return elements.toString();
    }
}
