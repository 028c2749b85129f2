// Stand-in for Curios 9 (NeoForge 1.21.1)'s top.theillusivec4.curios.api.CuriosApi (plain, for the favoriteitems host):
// each player's Curios inventory. As Curios does, a dead player's curios drop unless keepInventory, and a respawned
// player keeps them under keepInventory.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;
import top.theillusivec4.curios.common.capability.CurioInventory;

/**
 * Holds each player's curios inventory in a weak map, creating it on the first lookup; an entity
 * that is not a player gets none. On a clone, the new player takes the original's handler object
 * itself rather than a copy.
 */
public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    static {
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, LivingDeathEvent.class, event -> {
            if (!event.isCanceled() && event.getEntity() instanceof Player player && !player.level().isClientSide
                    && !player.level().getGameRules().hostGetBoolean("keepInventory") && INVENTORIES.containsKey(player)) {
                for (var handler : INVENTORIES.get(player).getCurios().values()) {
                    IDynamicStackHandler stacks = handler.getStacks();
                    for (int i = 0; i < stacks.getSlots(); i++) {
                        player.drop(stacks.getStackInSlot(i), true, false);
                        stacks.setStackInSlot(i, ItemStack.EMPTY);
                    }
                }
            }
        });
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, PlayerEvent.Clone.class, event -> {
            if (INVENTORIES.containsKey(event.getOriginal())) {
                INVENTORIES.put(event.getEntity(), INVENTORIES.get(event.getOriginal()));
            }
        });
    }

    private CuriosApi() {
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return entity instanceof Player ? Optional.of(INVENTORIES.computeIfAbsent(entity, e -> new CurioInventory())) : Optional.empty();
    }
}
