/*
 * Tracks each player's progress on their active curse challenge and calls
 * CosmicCurseManager.completeChallenge once the goal is met. Each handler fetches the player's
 * CurseData and returns unless it exists and challengeActive is set. It then acts only when
 * currentChallenge names its own kind. Progress lives in static maps keyed by player UUID: a
 * handler removes its entry right after completion, and cleanupChallenge clears all of them. Food
 * has no event here and is counted only when other code calls trackFoodEaten.
 */
package root.favoriteitems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "favoriteitems")
public class CurseChallengeEvents {
    /**
     * Each map holds one counter kind per player UUID. An entry lasts from the first counted
     * action until completion or cleanupChallenge, so a count left from an unfinished challenge
     * resumes if the same kind comes up again.
     */
    private static final Map<UUID, Integer> jumpCount = new HashMap<>();
    private static final Map<UUID, Double> sprintDistance = new HashMap<>();
    private static final Map<UUID, Integer> mobKills = new HashMap<>();
    private static final Map<UUID, Integer> foodEaten = new HashMap<>();
    private static final Map<UUID, Integer> blocksPlaced = new HashMap<>();
    private static final Map<UUID, Double> swimDistance = new HashMap<>();
    private static final Map<UUID, Integer> damageCount = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server players make progress; the pattern match also skips client-side ticks.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(player);
        if (data == null || !data.challengeActive) return;

        UUID uuid = player.getUUID();

        // Names handled by the event methods below, and unknown names, match no case here and do
        // nothing.
        switch (data.currentChallenge) {
            case "jump":
                // Check if player jumped (Y velocity > 0.3 when not on ground)
                if (!player.onGround() && player.getDeltaMovement().y > 0.3) {
                    // Each tick that is airborne with upward speed above 0.3 adds one, so 20 such
                    // ticks complete the challenge.
                    jumpCount.put(uuid, jumpCount.getOrDefault(uuid, 0) + 1);
                    if (jumpCount.get(uuid) >= 20) {
                        CosmicCurseManager.completeChallenge(player);
                        jumpCount.remove(uuid);
                    }
                }
                break;

            case "sprint":
                if (player.isSprinting()) {
                    Vec3 velocity = player.getDeltaMovement();
                    double dist = velocity.horizontalDistance();
                    // Adds the horizontal length of this tick's movement vector as an
                    // approximation of distance; at 0.25 per tick, the total of 100 is reached
                    // after 400 sprinting ticks.
                    sprintDistance.put(uuid, sprintDistance.getOrDefault(uuid, 0.0) + dist);
                    if (sprintDistance.get(uuid) >= 100) {
                        CosmicCurseManager.completeChallenge(player);
                        sprintDistance.remove(uuid);
                    }
                }
                break;

            case "swim":
                if (player.isSwimming()) {
                    Vec3 velocity = player.getDeltaMovement();
                    double dist = velocity.horizontalDistance();
                    // Same sum as sprinting, counted only while isSwimming is true; at 0.2 per
                    // tick the goal of 50 takes 250 ticks.
                    swimDistance.put(uuid, swimDistance.getOrDefault(uuid, 0.0) + dist);
                    if (swimDistance.get(uuid) >= 50) {
                        CosmicCurseManager.completeChallenge(player);
                        swimDistance.remove(uuid);
                    }
                }
                break;
        }
    }

    @SubscribeEvent
    public static void onMobKilled(LivingDeathEvent event) {
        // The killer is the damage source's entity, so a death with no source entity, or one
        // caused by a non-player, is ignored.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;

        CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(player);
        if (data == null || !data.challengeActive) return;

        if ("kill_mobs".equals(data.currentChallenge)) {
            // Check if it's a monster/hostile mob (not a player pet or tamed mob)
            if (event.getEntity() instanceof Monster) {
                UUID uuid = player.getUUID();
                mobKills.put(uuid, mobKills.getOrDefault(uuid, 0) + 1);
                player.displayClientMessage(Component.literal("§e⚔ Mobs killed: " + mobKills.get(uuid) + "/3"), true);

                if (mobKills.get(uuid) >= 3) {
                    CosmicCurseManager.completeChallenge(player);
                    mobKills.remove(uuid);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerHurt(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(player);
        if (data == null || !data.challengeActive) return;

        if ("take_damage".equals(data.currentChallenge)) {
            UUID uuid = player.getUUID();
            // Counts each incoming damage event once, whatever its amount, so five hits of any
            // size complete the challenge.
            damageCount.put(uuid, damageCount.getOrDefault(uuid, 0) + 1);
            player.displayClientMessage(Component.literal("§c❤ Damage taken: " + damageCount.get(uuid) + "/5"), true);

            if (damageCount.get(uuid) >= 5) {
                CosmicCurseManager.completeChallenge(player);
                damageCount.remove(uuid);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(player);
        if (data == null || !data.challengeActive) return;

        if ("place_blocks".equals(data.currentChallenge)) {
            UUID uuid = player.getUUID();
            // Each placement event adds one, and the tenth completes the challenge.
            blocksPlaced.put(uuid, blocksPlaced.getOrDefault(uuid, 0) + 1);
            player.displayClientMessage(Component.literal("§e⛏ Blocks placed: " + blocksPlaced.get(uuid) + "/10"), true);

            if (blocksPlaced.get(uuid) >= 10) {
                CosmicCurseManager.completeChallenge(player);
                blocksPlaced.remove(uuid);
            }
        }
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(player);
        if (data == null || !data.challengeActive) return;

        // Has no counter: the first dimension change made while this challenge is active completes
        // it.
        if ("change_dimension".equals(data.currentChallenge)) {
            // They successfully traveled to a new dimension
            CosmicCurseManager.completeChallenge(player);
        }
    }

    /**
     * Nothing here subscribes this method. Each call counts one item eaten toward 3, and calls
     * made while another challenge is active change nothing.
     */
    public static void trackFoodEaten(ServerPlayer player) {
        CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(player);
        if (data == null || !data.challengeActive) return;

        if ("eat_food".equals(data.currentChallenge)) {
            UUID uuid = player.getUUID();
            foodEaten.put(uuid, foodEaten.getOrDefault(uuid, 0) + 1);
            player.displayClientMessage(Component.literal("§e🍖 Food eaten: " + foodEaten.get(uuid) + "/3"), true);

            if (foodEaten.get(uuid) >= 3) {
                CosmicCurseManager.completeChallenge(player);
                foodEaten.remove(uuid);
            }
        }
    }

    /**
     * Clears the player's entry in all seven maps, so the next challenge of any kind starts from
     * zero; a key that is absent is simply skipped.
     */
    public static void cleanupChallenge(UUID uuid) {
        jumpCount.remove(uuid);
        sprintDistance.remove(uuid);
        mobKills.remove(uuid);
        foodEaten.remove(uuid);
        blocksPlaced.remove(uuid);
        swimDistance.remove(uuid);
        damageCount.remove(uuid);
    }
}
