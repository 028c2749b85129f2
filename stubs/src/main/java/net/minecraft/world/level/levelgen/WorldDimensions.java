// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.WorldDimensions (plain, for the favoriteitems host):
// only which preset the new world's dimensions come from.
package net.minecraft.world.level.levelgen;

public record WorldDimensions(String hostPreset) {
}
