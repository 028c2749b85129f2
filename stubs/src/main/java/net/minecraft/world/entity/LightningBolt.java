// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.LightningBolt (plain, for the favoriteitems host): a strike
// that stays in the level for 5 ticks, then goes (the game's bolt flashes one to three times and can be gone as soon).
// It sets no fire and hurts no one.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private static final int LIFE = 5;

    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public boolean isVisualOnly() {
        return visualOnly;
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount >= LIFE) {
            discard();
        }
    }
}
