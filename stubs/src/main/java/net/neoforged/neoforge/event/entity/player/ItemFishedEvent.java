// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.entity.player.ItemFishedEvent (plain, for the favoriteitems host):
// a player reels in a catch; cancelled, the catch is not given.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public class ItemFishedEvent extends PlayerEvent implements ICancellableEvent {
    private final List<ItemStack> stacks;
    private final int rodDamage;
    private final FishingHook hook;

    public ItemFishedEvent(List<ItemStack> stacks, int rodDamage, FishingHook hook) {
        super(hook.getPlayerOwner());
        this.stacks = stacks;
        this.rodDamage = rodDamage;
        this.hook = hook;
    }

    public List<ItemStack> getDrops() {
        return stacks;
    }

    public int getRodDamage() {
        return rodDamage;
    }

    public FishingHook getHookEntity() {
        return hook;
    }
}
