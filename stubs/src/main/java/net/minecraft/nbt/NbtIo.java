// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.NbtIo (plain, for the favoriteitems host).
// File format: GZIP of a DataOutputStream holding the root compound (type byte, name, payload).
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Writes and reads a gzip-compressed root compound with an empty name, handling only the byte,
 * int, long, string, list, compound and int-array tag types; any other type byte read gives an
 * IOException. Unlike the game, the accounter is charged only for keys (two bytes per char plus
 * eight), strings (two per char) and int arrays (four per element). Numbers, lists and compounds
 * add no charge of their own, and no nesting depth is tracked.
 */
public class NbtIo {
    private static final byte END = 0, BYTE = 1, INT = 3, LONG = 4, STRING = 8, LIST = 9, COMPOUND = 10, INT_ARRAY = 11;

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(path)))) {
            out.writeByte(COMPOUND);
            out.writeUTF("");
            writeCompound(out, tag);
        }
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(path)))) {
            if (in.readByte() != COMPOUND) throw new IOException("Root tag must be a named compound tag");
            in.readUTF();
            return readCompound(in, accounter);
        }
    }

    private static byte typeOf(Object value) {
        if (value instanceof Byte) return BYTE;
        if (value instanceof Integer) return INT;
        if (value instanceof Long) return LONG;
        if (value instanceof String) return STRING;
        if (value instanceof int[]) return INT_ARRAY;
        return ((Tag) value).getId();
    }

    private static void writeCompound(DataOutputStream out, CompoundTag tag) throws IOException {
        for (Map.Entry<String, Object> e : tag.values.entrySet()) {
            out.writeByte(typeOf(e.getValue()));
            out.writeUTF(e.getKey());
            writeValue(out, e.getValue());
        }
        out.writeByte(END);
    }

    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value instanceof Byte b) out.writeByte(b);
        else if (value instanceof Integer i) out.writeInt(i);
        else if (value instanceof Long l) out.writeLong(l);
        else if (value instanceof String s) out.writeUTF(s);
        else if (value instanceof int[] a) {
            out.writeInt(a.length);
            for (int x : a) out.writeInt(x);
        } else if (value instanceof CompoundTag c) writeCompound(out, c);
        else if (value instanceof ListTag l) {
            out.writeByte(l.isEmpty() ? END : l.getElementType());
            out.writeInt(l.size());
            for (Tag element : l.elements) writeValue(out, element);
        }
    }

    private static CompoundTag readCompound(DataInputStream in, NbtAccounter accounter) throws IOException {
        CompoundTag tag = new CompoundTag();
        byte type;
        while ((type = in.readByte()) != END) {
            String key = in.readUTF();
            accounter.accountBytes(key.length() * 2L + 8);
            tag.values.put(key, readValue(in, type, accounter));
        }
        return tag;
    }

    private static Object readValue(DataInputStream in, byte type, NbtAccounter accounter) throws IOException {
        switch (type) {
            case BYTE: return in.readByte();
            case INT: return in.readInt();
            case LONG: return in.readLong();
            case STRING: {
                String s = in.readUTF();
                accounter.accountBytes(s.length() * 2L);
                return s;
            }
            case INT_ARRAY: {
                int[] a = new int[in.readInt()];
                accounter.accountBytes(a.length * 4L);
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return a;
            }
            case COMPOUND: return readCompound(in, accounter);
            case LIST: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add((Tag) readValue(in, elementType, accounter));
                return list;
            }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
