// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ambient.Bat (plain, for the favoriteitems host).
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Bat extends Mob {
    public Bat(EntityType<? extends Bat> type, Level level) {
        super(type, level);
    }

    @Override
    public float getMaxHealth() {
        return 6.0f;
    }
}
