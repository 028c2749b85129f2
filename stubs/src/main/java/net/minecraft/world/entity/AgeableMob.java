// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.AgeableMob (plain, for the favoriteitems host).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }
}
