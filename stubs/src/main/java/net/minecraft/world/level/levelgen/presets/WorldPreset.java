// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.presets.WorldPreset (plain, for the favoriteitems host).
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.world.level.levelgen.WorldDimensions;

/**
 * This preset keeps only a name, whereas Minecraft's preset holds its level stems and builds the
 * dimensions from them.
 */
public class WorldPreset {
    private final String name;

    public WorldPreset(String name) {
        this.name = name;
    }

    public WorldDimensions createWorldDimensions() {
        return new WorldDimensions(name);
    }

    @Override
    public String toString() {
        return "WorldPreset[" + name + "]";
    }
}
