/*
 * Makes dropped cosmic fruit float upward, rumble once it touches a solid ceiling, and explode 100
 * ticks later, cursing nearby players. The entity tick handler drives each fruit. hitFruits
 * records the tick when a fruit first met a ceiling, and from then on every tick compares
 * tickCount against it to time the rumble and the explosion. The explosion applies short debuffs
 * to players within 8 blocks. When enabled, it also queues a full curse into delayedTasks for 600
 * ticks later, and onServerTick runs that task once its tick is due. Both static collections are
 * read and changed only from server-side code paths.
 */
package root.favoriteitems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@EventBusSubscriber(modid = "favoriteitems")
public class CosmicFruitBehavior {

    /**
     * Fruit entity UUID mapped to the tickCount when that fruit first touched a ceiling. The entry
     * is removed right after the explosion.
     */
    private static final Map<UUID, Integer> hitFruits = new HashMap<>();

    @SubscribeEvent
    public static void onItemEntityTick(net.neoforged.neoforge.event.tick.EntityTickEvent.Pre event) {
        // EntityTickEvent.Pre fires for every entity on both sides, so non-item entities are
        // rejected first.
        if (!(event.getEntity() instanceof ItemEntity itemEntity)) return;

        // Check if it's a cosmic fruit
        if (!itemEntity.getItem().is(FavoriteItems.COSMIC_FRUIT.get())) return;

        Level level = itemEntity.level();

        // Get current velocity
        Vec3 motion = itemEntity.getDeltaMovement();

        // FLOTATION - cancel most gravity BEFORE hitting the roof
        itemEntity.setDeltaMovement(motion.x * 0.95, 0.08, motion.z * 0.95);
        // Gravity is switched off so the fixed 0.08 rise set above stays constant instead of being
        // reduced each tick. The horizontal 0.95 factor decays drift, for example 0.2 becomes 0.19
        // on the next tick.
        itemEntity.setNoGravity(true);

        // Visual effect - particles
        if (level.isClientSide && level.random.nextFloat() < 0.3f) {
            // Client-only, on about 30% of ticks, giving a light trail of slowly falling sparks.
            level.addParticle(
                    ParticleTypes.END_ROD,
                    itemEntity.getX(),
                    itemEntity.getY(),
                    itemEntity.getZ(),
                    0, -0.05, 0
            );
        }

        // Check if fruit hit roof
        if (!level.isClientSide && itemEntity.tickCount > 20) {
            // After the first 20 ticks of the item's life, the server checks the block directly
            // above.
            BlockPos posAbove = itemEntity.blockPosition().above();
            BlockState stateAbove = level.getBlockState(posAbove);

            // The containsKey test stops re-registering a fruit that is already stuck, so the
            // first contact tick remains the reference point.
            if (!stateAbove.isAir() && stateAbove.blocksMotion() && !hitFruits.containsKey(itemEntity.getUUID())) {
                hitFruits.put(itemEntity.getUUID(), itemEntity.tickCount);

                // HIT SOUND
                level.playSound(null, itemEntity.getX(), itemEntity.getY(), itemEntity.getZ(),
                        SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.BLOCKS, 1.0f, 1.5f);

                // Initial particle burst
                for (int i = 0; i < 10; i++) {
                    ((ServerLevel) level).sendParticles(
                            ParticleTypes.FLAME,
                            itemEntity.getX(), itemEntity.getY(), itemEntity.getZ(),
                            1, 0.2, 0.2, 0.2, 0.05
                    );
                }
            }
        }

        // If fruit is stuck on roof, rumble
        if (!level.isClientSide && hitFruits.containsKey(itemEntity.getUUID())) {
            int hitTime = hitFruits.get(itemEntity.getUUID());
            // Example: a hit at tick 50 makes tick 150 give 100. Rumbles fall at offsets 0, 20,
            // 40, 60, 80 and 100, the first on the same tick as the hit, because this block runs
            // right after the hit is recorded.
            int ticksSinceHit = itemEntity.tickCount - hitTime;

            // RUMBLE EFFECT
            if (ticksSinceHit % 20 == 0) {
                ((ServerLevel) level).sendParticles(
                        ParticleTypes.LAVA,
                        itemEntity.getX(), itemEntity.getY(), itemEntity.getZ(),
                        5, 0.3, 0.3, 0.3, 0.1
                );

                // Rumble sound
                level.playSound(null, itemEntity.getX(), itemEntity.getY(), itemEntity.getZ(),
                        SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.BLOCKS, 0.5f, 2.0f);
            }

            // Explode after 5 seconds
            if (ticksSinceHit >= 100) {
                // The rumble at offset 100 still fires before this check on that same tick. The
                // map entry is dropped only after explodeCosmicFruit has discarded the entity.
                explodeCosmicFruit((ServerLevel) level, itemEntity);
                hitFruits.remove(itemEntity.getUUID());
            }
        }
    }

    /**
     * Removes the fruit in every case. Only when the config flag is on does it also curse players,
     * blow up and send particles.
     */
    private static void explodeCosmicFruit(ServerLevel level, ItemEntity itemEntity) {
        Vec3 pos = itemEntity.position();

        // Check if explosion is enabled
        if (!ConfigHandler.enableCosmicFruitExplosion) {
            itemEntity.discard();
            FavoriteItems.LOGGER.info("Cosmic Fruit landed at " + pos + " (explosion disabled)");
            return;
        }

        FavoriteItems.LOGGER.info("Cosmic Fruit exploded at " + pos);

        // COSMIC CURSE - Apply cosmic debuffs to players in explosion radius
        List<Player> nearbyPlayers = level.getEntitiesOfClass(
                Player.class,
                new AABB(pos.x - 8, pos.y - 8, pos.z - 8, pos.x + 8, pos.y + 8, pos.z + 8)
        );

        for (Player player : nearbyPlayers) {
            if (player.distanceToSqr(pos) <= 64) {
                applyCosmicDebuffs(player);
            }
        }

        itemEntity.discard();

        // EXPLOSION
        level.explode(null, pos.x, pos.y, pos.z, 2.0f, Level.ExplosionInteraction.TNT);

        // Explosion sound
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 2.0f, 0.8f);

        // Particles flying out in random directions
        for (int i = 0; i < 30; i++) {
            // Chooses a random direction on a sphere: yaw 0 to 2π, pitch -π/2 to π/2, and speed
            // 0.5 to 1.0.
            double angle = level.random.nextDouble() * Math.PI * 2;
            double pitch = (level.random.nextDouble() - 0.5) * Math.PI;
            double speed = 0.5 + level.random.nextDouble() * 0.5;

            // Converts yaw and pitch into a unit vector scaled by speed. With a count of 0,
            // sendParticles uses the three offsets as the particle's motion.
            double vx = Math.cos(angle) * Math.cos(pitch) * speed;
            double vy = Math.sin(pitch) * speed;
            double vz = Math.sin(angle) * Math.cos(pitch) * speed;

            level.sendParticles(
                    ParticleTypes.SOUL_FIRE_FLAME,
                    pos.x, pos.y, pos.z,
                    0, vx, vy, vz, 1.0
            );

            // Same directions at 70% speed, so the end-rod sparks trail just inside the soul
            // flames.
            level.sendParticles(
                    ParticleTypes.END_ROD,
                    pos.x, pos.y, pos.z,
                    0, vx * 0.7, vy * 0.7, vz * 0.7, 1.0
            );
        }
    }

    /**
     * Amplifier 0 throughout. Slowness, weakness, nausea and blindness last 5 seconds, levitation
     * 15 seconds and darkness 30 seconds, just as the 600-tick curse delay below.
     */
    private static void applyCosmicDebuffs(Player player) {
        FavoriteItems.LOGGER.info("Applying cosmic debuffs to player: " + player.getName().getString());

        // Severe debuffs - attack all movement and combat abilities
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN, 100, 0));
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.WEAKNESS, 100, 0));
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.CONFUSION, 100, 0));
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.BLINDNESS, 100, 0));
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.LEVITATION, 300, 0));

        // Darkness - makes it harder to see and fight
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.DARKNESS, 600, 0));

        player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                "§5☄ COSMIC CURSE! §7You were caught in a cosmic explosion!"), true);

        // The full curse runs only on the server and only when the config flag allows it.
        if (!player.level().isClientSide && ConfigHandler.enableCurse) {
            // Apply curse through a scheduled server task
            ServerLifecycleHooks.getCurrentServer().execute(() -> scheduleDelayed((ServerLevel) player.level(), () -> {
                if (player.isAlive()) {
                    CosmicCurseManager.cursePlayer(player);
                }
            }, 600));
        }
    }

    /** Tasks waiting for their server tick: the server's own queue (tell) runs a task at its next spare moment. */
    private static final List<net.minecraft.server.TickTask> delayedTasks = new java.util.ArrayList<>();

    /**
     * Stores an absolute due tick, for example server tick 1200 + 600 = 1800, rather than a
     * countdown.
     */
    static void scheduleDelayed(ServerLevel level, Runnable task, int ticks) {
        delayedTasks.add(new net.minecraft.server.TickTask(level.getServer().getTickCount() + ticks, task));
    }

    @SubscribeEvent
    public static void onServerTick(net.neoforged.neoforge.event.tick.ServerTickEvent.Post event) {
        // The due tasks are copied out and removed before any of them runs. A task that calls
        // scheduleDelayed therefore adds to delayedTasks without disturbing this pass, and nothing
        // runs twice.
        List<net.minecraft.server.TickTask> due = delayedTasks.stream().filter(t -> t.getTick() <= event.getServer().getTickCount()).toList();
        delayedTasks.removeAll(due);
        due.forEach(Runnable::run);
    }
}
