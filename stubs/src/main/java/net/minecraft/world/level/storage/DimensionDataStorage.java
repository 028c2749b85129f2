// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.DimensionDataStorage (plain, for the favoriteitems host):
// a level's SavedData by name; save() writes the dirty ones to tags kept in memory, which later loads read back.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Map<String, CompoundTag> savedTags = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = savedTags.get(name);
            if (tag != null) {
                data = factory.deserializer().apply(tag, null);
                cache.put(name, data);
            }
        }
        return (T) data;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                savedTags.put(name, data.save(new CompoundTag(), null));
                data.setDirty(false);
            }
        });
    }

    /** Host: the tags written by save(), by name. */
    public Map<String, CompoundTag> hostSavedTags() {
        return savedTags;
    }

    /** Host: as after a restart: saves, then forgets the loaded objects so the next get reads the tags back. */
    public void hostReload() {
        save();
        cache.clear();
    }
}
