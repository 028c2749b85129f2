// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.WorldOptions (plain, for the favoriteitems host).
package net.minecraft.world.level.levelgen;

import java.util.Random;

public class WorldOptions {
    private final long seed;
    private final boolean generateStructures;
    private final boolean generateBonusChest;

    public WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
        this.seed = seed;
        this.generateStructures = generateStructures;
        this.generateBonusChest = generateBonusChest;
    }

    public static WorldOptions defaultWithRandomSeed() {
        return new WorldOptions(new Random().nextLong(), true, false);
    }

    public long seed() {
        return seed;
    }

    public boolean generateStructures() {
        return generateStructures;
    }

    public boolean generateBonusChest() {
        return generateBonusChest;
    }
}
