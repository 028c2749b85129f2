// Stand-in for Minecraft 1.21.1's net.minecraft.network.codec.StreamDecoder (plain, for the favoriteitems host).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
