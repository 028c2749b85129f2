// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.Explosion (plain, for the favoriteitems host):
// an explosion as asked for; the level records it and breaks or hurts nothing.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final Vec3 center;
    private final float radius;
    private final boolean fire;
    private final Level.ExplosionInteraction interaction;

    /**
     * The game's Explosion is built with its own block-interaction type, a damage source and
     * particle and sound arguments; this one keeps the level's ExplosionInteraction as passed.
     */
    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, Level.ExplosionInteraction interaction) {
        this.level = level;
        this.source = source;
        this.center = new Vec3(x, y, z);
        this.radius = radius;
        this.fire = fire;
        this.interaction = interaction;
    }

    public Vec3 center() {
        return center;
    }

    public float radius() {
        return radius;
    }

    public Entity getDirectSourceEntity() {
        return source;
    }

    public Level hostLevel() {
        return level;
    }

    public boolean hostFire() {
        return fire;
    }

    public Level.ExplosionInteraction hostInteraction() {
        return interaction;
    }

    @Override
    public String toString() {
        return "Explosion" + center + " r=" + radius + " " + interaction;
    }
}
