// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.NbtAccounter (plain, for the favoriteitems host).
package net.minecraft.nbt;

/**
 * Counts bytes only, with no nesting depth limit, unlike the game's accounter.
 */
public class NbtAccounter {
    private final long quota;
    private long usage;

    public NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) {
            throw new IllegalStateException("Tried to read NBT tag that was too big; tried to allocate: " + usage + " bytes where max allowed: " + quota);
        }
    }
}
