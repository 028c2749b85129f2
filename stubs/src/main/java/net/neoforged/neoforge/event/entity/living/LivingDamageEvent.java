// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.entity.living.LivingDamageEvent (plain, for the favoriteitems host).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingDamageEvent extends LivingEvent {
    private final DamageSource source;

    protected LivingDamageEvent(LivingEntity entity, DamageSource source) {
        super(entity);
        this.source = source;
    }

    public DamageSource getSource() {
        return source;
    }

    /** Before the damage is applied: its amount can still change. */
    public static class Pre extends LivingDamageEvent {
        private final float originalDamage;
        private float newDamage;

        public Pre(LivingEntity entity, DamageSource source, float damage) {
            super(entity, source);
            this.originalDamage = damage;
            this.newDamage = damage;
        }

        public float getOriginalDamage() {
            return originalDamage;
        }

        public float getNewDamage() {
            return newDamage;
        }

        /**
         * Here the new amount is only stored, so nothing in this stub carries it into the damage
         * dealt; in NeoForge it changes the damage that is applied.
         */
        public void setNewDamage(float newDamage) {
            this.newDamage = newDamage;
        }
    }
}
