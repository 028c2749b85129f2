// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.WorldDataConfiguration (plain, for the favoriteitems host).
package net.minecraft.world.level;

public class WorldDataConfiguration {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();
}
