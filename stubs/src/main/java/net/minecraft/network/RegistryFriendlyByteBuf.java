// Stand-in for Minecraft 1.21.1's net.minecraft.network.RegistryFriendlyByteBuf (plain, for the favoriteitems host).
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
