// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent (plain, for the favoriteitems host).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public abstract class LivingEntityUseItemEvent extends LivingEvent {
    private final ItemStack item;

    protected LivingEntityUseItemEvent(LivingEntity entity, ItemStack item) {
        super(entity);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    /** The use key was let go before the use finished (a bow shot, a trident thrown); duration = use ticks left. */
    public static class Stop extends LivingEntityUseItemEvent implements net.neoforged.bus.api.ICancellableEvent {
        private final int duration;

        public Stop(LivingEntity entity, ItemStack item, int duration) {
            super(entity, item);
            this.duration = duration;
        }

        public int getDuration() {
            return duration;
        }
    }

    /** An item finished being used (eaten, drunk). */
    public static class Finish extends LivingEntityUseItemEvent {
        private ItemStack result;

        public Finish(LivingEntity entity, ItemStack item, ItemStack result) {
            super(entity, item);
            this.result = result;
        }

        public ItemStack getResultStack() {
            return result;
        }

        public void setResultStack(ItemStack result) {
            this.result = result;
        }
    }
}
