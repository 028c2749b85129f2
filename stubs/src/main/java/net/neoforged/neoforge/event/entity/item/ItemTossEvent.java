// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.entity.item.ItemTossEvent (plain, for the favoriteitems host).
// Fired when a player tosses an item. Cancelled, the item entity is not added to the world: the item is
// gone from the world and from the inventory alike.
package net.neoforged.neoforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

public class ItemTossEvent extends ItemEvent implements ICancellableEvent {
    private final Player player;

    public ItemTossEvent(ItemEntity entity, Player player) {
        super(entity);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
