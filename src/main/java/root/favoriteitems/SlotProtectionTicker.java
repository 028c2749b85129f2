package root.favoriteitems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

// Event bus listener to handle ticking (automatically registered via
// @EventBusSubscriber)
@EventBusSubscriber(modid = "favoriteitems")
public class SlotProtectionTicker {

    /**
     * Keyed by player UUID. An entry is added on a player's first check and kept afterward.
     */
    private static final Map<UUID, Long> lastCheckTime = new HashMap<>();
    /**
     * At the standard 20 ticks per second, this is about every 10 ticks.
     */
    private static final long CHECK_INTERVAL = 500; // 500ms

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Restoration runs only for server-side players, so inventory changes happen on the
        // server.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Early exit if position protection disabled
        if (!ConfigHandler.protectFavoritedSlotPositions) {
            return;
        }

        // Early exit if we haven't saved positions yet
        if (!SlotPositionProtection.hasSavedPositions(player.getUUID())) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        Long lastCheck = lastCheckTime.get(player.getUUID());

        // Only restore once per interval
        if (lastCheck != null && currentTime - lastCheck < CHECK_INTERVAL) {
            return;
        }

        // The time is recorded before the attempt, so the interval holds even when
        // restorePositions returns early.
        lastCheckTime.put(player.getUUID(), currentTime);

        // Attempt restoration
        SlotPositionProtection.restorePositions(player);
    }
}
