// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.Tag (plain, for the favoriteitems host).
package net.minecraft.nbt;

public interface Tag {
    // The NBT type id: 9 for a list, 10 for a compound.
    byte getId();
}
