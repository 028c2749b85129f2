// Stand-in for Minecraft 1.21.1's net.minecraft.util.RandomSource (plain, for the favoriteitems host).
package net.minecraft.util;

import java.util.Random;

/**
 * Only these draws exist here; the game's interface also offers setSeed, fork and more.
 */
public interface RandomSource {
    int nextInt();

    long nextLong();

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    boolean nextBoolean();

    double nextGaussian();

    default int nextInt(int origin, int bound) {
        return origin + nextInt(bound - origin);
    }

    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public int nextInt() { return random.nextInt(); }
            public long nextLong() { return random.nextLong(); }
            public int nextInt(int bound) { return random.nextInt(bound); }
            public float nextFloat() { return random.nextFloat(); }
            public double nextDouble() { return random.nextDouble(); }
            public boolean nextBoolean() { return random.nextBoolean(); }
            public double nextGaussian() { return random.nextGaussian(); }
        };
    }
}
