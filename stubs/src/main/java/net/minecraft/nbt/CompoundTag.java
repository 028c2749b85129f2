// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.CompoundTag (plain, for the favoriteitems host).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds values as plain Java objects, not tags, in insertion order, and its readers give defaults
 * for missing or mistyped keys. Unlike the game, put returns null when the value it replaced was a
 * primitive rather than a nested tag. toString also differs from the game's SNBT: it prints int
 * arrays as [1, 2, 3, 4] and strings without escaping.
 */
public class CompoundTag implements Tag {
    // Values are Byte (booleans), Integer, Long, String, int[] (UUIDs) or a nested Tag.
    final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public Tag put(String key, Tag tag) {
        Object previous = values.put(key, tag);
        return previous instanceof Tag t ? t : null;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void remove(String key) {
        values.remove(key);
    }

    public void putUUID(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        values.put(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    // Missing keys and values of another type read as "", 0, false or an empty tag.
    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public int getInt(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public long getLong(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public boolean getBoolean(String key) {
        return values.get(key) instanceof Number n && n.byteValue() != 0;
    }

    public UUID getUUID(String key) {
        if (!(values.get(key) instanceof int[] a) || a.length != 4) {
            throw new IllegalArgumentException("No UUID stored under '" + key + "'");
        }
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    // The stored list if it is empty or holds elements of the given type id, else a new empty list.
    public ListTag getList(String key, int elementType) {
        if (values.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType)) {
            return l;
        }
        return new ListTag();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (out.length() > 1) out.append(',');
            Object v = e.getValue();
            out.append(e.getKey()).append(':');
            if (v instanceof String s) out.append('"').append(s).append('"');
            else if (v instanceof int[] a) out.append(java.util.Arrays.toString(a));
            else out.append(v).append(v instanceof Byte ? "b" : v instanceof Long ? "L" : "");
        }
        return out.append('}').toString();
    }
}
