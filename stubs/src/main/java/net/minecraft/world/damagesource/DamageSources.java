// Stand-in for Minecraft 1.21.1's net.minecraft.world.damagesource.DamageSources (plain, for the favoriteitems host).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource magic = new DamageSource("magic", null, null, false);
    private final DamageSource outOfWorld = new DamageSource("outOfWorld", null, null, true);
    private final DamageSource generic = new DamageSource("generic", null, null, false);
    private final DamageSource onFire = new DamageSource("onFire", null, null, false);
    private final DamageSource lightningBolt = new DamageSource("lightningBolt", null, null, false);

    public DamageSource magic() {
        return magic;
    }

    public DamageSource fellOutOfWorld() {
        return outOfWorld;
    }

    public DamageSource generic() {
        return generic;
    }

    public DamageSource onFire() {
        return onFire;
    }

    public DamageSource lightningBolt() {
        return lightningBolt;
    }

    public DamageSource playerAttack(Player attacker) {
        return new DamageSource("player", attacker, attacker, false);
    }

    public DamageSource mobAttack(LivingEntity attacker) {
        return new DamageSource("mob", attacker, attacker, false);
    }

    /**
     * Always the plain explosion kind; the game uses its player-explosion kind when both entities
     * are given.
     */
    public DamageSource explosion(Entity direct, Entity causing) {
        return new DamageSource("explosion", direct, causing, false);
    }
}
