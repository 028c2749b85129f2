/*
 * Feeds the player-level ritual task in ToolEffectManager from server game events and refreshes
 * tool effects on a timer. Each handler narrows to a ServerPlayer, maps the event to a fixed task
 * key and calls incrementTaskProgress, leaving the manager to decide whether that key matches the
 * active task. The same block break event also reaches TaskableProgressTracker, which counts
 * per-item tasks on its own.
 */
package root.favoriteitems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "favoriteitems")
public class ToolEffectEvents {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Apply effects every 10 seconds
        if (player.tickCount % 200 == 0) {
            // tickCount belongs to each player, so refresh moments differ between players, and a
            // tickCount of 0 also matches; checkTaskProgress below runs on every tick.
            ToolEffectManager.applyEffects(player);
        }

        // Check task progress
        ToolEffectManager.checkTaskProgress(player);
    }

    @SubscribeEvent
    public static void onBlockMined(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        // The chain tests the broken block state from top to bottom and only the first match
        // counts, so a break adds to at most one key, and blocks in no branch add nothing.
        BlockState state = event.getState();

        // Track mining tasks
        if (state.is(Blocks.STONE)) {
            ToolEffectManager.incrementTaskProgress(player, "mine_stone");
        } else if (state.is(Blocks.COAL_ORE) || state.is(Blocks.DEEPSLATE_COAL_ORE)) {
            ToolEffectManager.incrementTaskProgress(player, "mine_coal");
        } else if (state.is(Blocks.IRON_ORE) || state.is(Blocks.DEEPSLATE_IRON_ORE) || state.is(Blocks.RAW_IRON_BLOCK)) {
            // mine_iron also counts a broken raw iron block, not only the two ores.
            ToolEffectManager.incrementTaskProgress(player, "mine_iron");
        } else if (state.is(Blocks.DIAMOND_ORE) || state.is(Blocks.DEEPSLATE_DIAMOND_ORE)) {
            ToolEffectManager.incrementTaskProgress(player, "mine_diamond");
        } else if (state.is(Blocks.GOLD_ORE) || state.is(Blocks.DEEPSLATE_GOLD_ORE) || state.is(Blocks.NETHER_GOLD_ORE)) {
            ToolEffectManager.incrementTaskProgress(player, "mine_gold");
        } else if (state.is(Blocks.ANCIENT_DEBRIS)) {
            ToolEffectManager.incrementTaskProgress(player, "mine_ancient_debris");
        } else if (state.is(Blocks.EMERALD_ORE) || state.is(Blocks.DEEPSLATE_EMERALD_ORE)) {
            ToolEffectManager.incrementTaskProgress(player, "mine_emerald");
        } else if (state.is(Blocks.OBSIDIAN)) {
            ToolEffectManager.incrementTaskProgress(player, "mine_obsidian");
        } else if (isWoodLog(state)) {
            ToolEffectManager.incrementTaskProgress(player, "collect_wood");
        }
    }

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Every block placed by a server player counts toward place_blocks, whatever the
            // block.
            ToolEffectManager.incrementTaskProgress(player, "place_blocks");
        }
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Level.NETHER and Level.END are shared ResourceKey constants, so == compares against the
        // destination key; at most one of the two calls runs per change, and arriving in the
        // Overworld counts nothing.
        if (event.getTo() == Level.NETHER) {
            ToolEffectManager.incrementTaskProgress(player, "visit_nether");
        }
        if (event.getTo() == Level.END) {
            ToolEffectManager.incrementTaskProgress(player, "visit_end");
        }
    }

    private static boolean isWoodLog(BlockState state) {
        // Only these ten log and stem blocks count as wood; stripped logs, wood blocks and other
        // variants fall through to no task.
        return state.is(Blocks.OAK_LOG) || state.is(Blocks.SPRUCE_LOG) ||
                state.is(Blocks.BIRCH_LOG) || state.is(Blocks.JUNGLE_LOG) ||
                state.is(Blocks.ACACIA_LOG) || state.is(Blocks.DARK_OAK_LOG) ||
                state.is(Blocks.MANGROVE_LOG) || state.is(Blocks.CHERRY_LOG) ||
                state.is(Blocks.CRIMSON_STEM) || state.is(Blocks.WARPED_STEM);
    }
}
