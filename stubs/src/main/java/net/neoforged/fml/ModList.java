// Stand-in for NeoForge 21.1's net.neoforged.fml.ModList (plain, for the favoriteitems host): the mods the host has loaded.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public Set<String> hostLoaded() {
        return loaded;
    }
}
