/*
 * Keeps a world-level set of player UUIDs that have been shown the welcome message, saved with the
 * level's data storage. get returns the stored instance or creates one, and callers check
 * hasPlayerSeenMessage before calling markPlayerAsSeen.
 */
package root.favoriteitems;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class WelcomeMessageWorldData extends SavedData {
    private static final String DATA_NAME = "favoriteitems_welcome_data";

    private final Set<UUID> playersWhoSawMessage = new HashSet<>();

    public boolean hasPlayerSeenMessage(UUID playerUUID) {
        return playersWhoSawMessage.contains(playerUUID);
    }

    public void markPlayerAsSeen(UUID playerUUID) {
        playersWhoSawMessage.add(playerUUID);
        // Every call sets the data dirty, even for a UUID already in the set, so the world saves
        // it again.
        setDirty();
    }

    public static WelcomeMessageWorldData load(CompoundTag tag, HolderLookup.Provider provider) {
        WelcomeMessageWorldData data = new WelcomeMessageWorldData();

        // A tag without PlayerCount reads back as 0, which gives an empty set.
        int count = tag.getInt("PlayerCount");
        for (int i = 0; i < count; i++) {
            UUID uuid = tag.getUUID("Player_" + i);
            data.playersWhoSawMessage.add(uuid);
        }

        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // Entries are written as a count plus keys Player_0 to Player_(n-1) in the set's iteration
        // order, which load reads back by index.
        tag.putInt("PlayerCount", playersWhoSawMessage.size());

        int index = 0;
        for (UUID uuid : playersWhoSawMessage) {
            tag.putUUID("Player_" + index, uuid);
            index++;
        }

        return tag;
    }

    public static WelcomeMessageWorldData get(ServerLevel level) {
        DimensionDataStorage storage = level.getDataStorage();
        // The factory builds an empty instance when nothing is stored under DATA_NAME; otherwise
        // it uses load.
        return storage.computeIfAbsent(new Factory<>(
                WelcomeMessageWorldData::new,
                WelcomeMessageWorldData::load
        ), DATA_NAME);
    }
}
