// Stand-in for net.minecraft.world.level.LevelSettings (Minecraft 1.21.1 / NeoForge host, plain, for the favoriteitems mod).
package net.minecraft.world.level;

public record LevelSettings(String levelName, net.minecraft.world.level.GameType gameType, boolean hardcore, net.minecraft.world.Difficulty difficulty, boolean allowCommands, net.minecraft.world.level.GameRules gameRules, net.minecraft.world.level.WorldDataConfiguration dataConfiguration) {
}
