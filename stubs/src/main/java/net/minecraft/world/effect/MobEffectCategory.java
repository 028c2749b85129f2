// Stand-in for Minecraft 1.21.1's net.minecraft.world.effect.MobEffectCategory (plain, for the favoriteitems host).
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
