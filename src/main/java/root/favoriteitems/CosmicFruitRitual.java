package root.favoriteitems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Ritual system for crafting Cosmic Fruit
 * When a player right-clicks a full water cauldron standing on a magma block with a Cosmic Piece
 * while a diamond, ender pearl, and blaze powder lie in it,
 * a ritual begins that converts the ingredients into a Cosmic Fruit
 */
@EventBusSubscriber(modid = "favoriteitems")
public class CosmicFruitRitual {

    /**
     * Order matters: the cheap held-item and block checks run first, then client calls return
     * before the ServerLevel cast. Failure messages are sent only from the server, and they leave
     * the event uncancelled.
     */
    @SubscribeEvent
    public static void onBlockRightClick(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        ItemStack heldItem = player.getItemInHand(event.getHand());

        // Check if player is holding a Cosmic Piece
        if (!heldItem.is(FavoriteItems.COSMIC_PIECE.get())) {
            return;
        }

        // Check if they're right-clicking a layered cauldron
        BlockState state = level.getBlockState(pos);
        // Only LayeredCauldronBlock carries the LEVEL property read below. getValue would throw on
        // any other block, so this check must stay ahead of it.
        if (!(state.getBlock() instanceof net.minecraft.world.level.block.LayeredCauldronBlock)) {
            return;
        }

        // Only run on server side
        if (level.isClientSide) {
            // The cast on the next statement holds only on the server side.
            return;
        }

        // Make sure we're using ServerLevel
        ServerLevel serverLevel = (ServerLevel) level;

        // Check if cauldron has 3 levels of water (full = 3)
        int waterLevel = state.getValue(net.minecraft.world.level.block.LayeredCauldronBlock.LEVEL);
        // A layered cauldron's LEVEL runs 1 to 3, so only a full cauldron passes.
        if (waterLevel < 3) {
            player.displayClientMessage(Component.literal("§cThe cauldron must be full of water!"), true);
            return;
        }

        // Check if there's a magma block below the cauldron
        BlockPos belowPos = pos.below();
        BlockState belowState = level.getBlockState(belowPos);
        if (!belowState.is(Blocks.MAGMA_BLOCK)) {
            player.displayClientMessage(Component.literal("§cA magma block must be placed below the cauldron!"), true);
            return;
        }

        // Check for required materials on the cauldron
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class,
                new AABB(pos).inflate(0.5));

        // The search box is the block grown by 0.5 on every side. For pos (10,64,10) it spans 9.5
        // to 11.5 on each axis, so items lying just beside the cauldron count too.
        boolean hasDiamond = false;
        boolean hasEnderPearl = false;
        boolean hasBlazePowder = false;
        ItemEntity diamondEntity = null;
        ItemEntity pearlEntity = null;
        ItemEntity powderEntity = null;

        for (ItemEntity item : items) {
            // Only the first entity of each kind is taken. The else-if chain means one entity can
            // fill at most one slot.
            if (item.getItem().is(Items.DIAMOND) && !hasDiamond) {
                hasDiamond = true;
                diamondEntity = item;
            } else if (item.getItem().is(Items.ENDER_PEARL) && !hasEnderPearl) {
                hasEnderPearl = true;
                pearlEntity = item;
            } else if (item.getItem().is(Items.BLAZE_POWDER) && !hasBlazePowder) {
                hasBlazePowder = true;
                powderEntity = item;
            }
        }

        // With any ingredient missing, nothing is consumed and only the message at the end is
        // shown.
        if (hasDiamond && hasEnderPearl && hasBlazePowder) {
            // All ingredients present - start ritual
            FavoriteItems.LOGGER.info("Cosmic Fruit Ritual activated by player at " + pos);

            // Start charging sound using serverLevel
            serverLevel.playSound(null, pos, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.BLOCKS, 1.0f, 0.8f);

            // Consume the ingredients
            if (diamondEntity != null) {
                // One of each is taken; the rest of a stack stays in the cauldron, and an entity
                // left empty goes on its next tick.
                diamondEntity.getItem().shrink(1);
            }
            if (pearlEntity != null) {
                pearlEntity.getItem().shrink(1);
            }
            if (powderEntity != null) {
                powderEntity.getItem().shrink(1);
            }

            // Consume the Cosmic Piece (only if not in creative)
            if (!player.isCreative()) {
                // This takes one from the held stack itself, which is the same stack the player
                // holds.
                heldItem.shrink(1);
            }

            // Cancel the event to prevent any other interactions
            event.setCanceled(true);

            // After a short delay, create the fruit
            performRitual(serverLevel, pos, player);

            // Returning here keeps the "missing ingredients" message from following a successful
            // start.
            return;
        }

        // Show what's missing
        player.displayClientMessage(Component.literal("§cMissing ingredients! Required: §6Diamond§c, §5Ender Pearl§c, §eBlaze Powder"), true);
    }

    /**
     * Shows the lightning at once, then hands the finishing work to the server as a task. That
     * task empties the cauldron, plays the effects and spawns the fruit. It sets a plain cauldron
     * without rechecking what block is there.
     */
    private static void performRitual(ServerLevel level, BlockPos cauldronPos, Player player) {
        FavoriteItems.LOGGER.info("Cosmic Fruit Ritual activated at " + cauldronPos);

        // Summon a visual lightning bolt particle effect
        LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(level);
        if (lightning != null) {
            // Centred on the block in X and Z, at the cauldron's base height.
            lightning.moveTo(cauldronPos.getX() + 0.5, cauldronPos.getY(), cauldronPos.getZ() + 0.5);
            // Visual-only lightning neither damages nor starts fires.
            lightning.setVisualOnly(true); // Only visual, no damage
            level.addFreshEntity(lightning);
        }

        // After 0.75 seconds (15 ticks), spawn the fruit(s)
        CosmicFruitBehavior.scheduleDelayed(level, () -> {
            // Change the cauldron to empty
            level.setBlock(cauldronPos, Blocks.CAULDRON.defaultBlockState(), 3);

            // Play enchantment sound
            level.playSound(null, cauldronPos, SoundEvents.BEACON_POWER_SELECT,
                    SoundSource.BLOCKS, 2.0f, 0.6f);
            level.playSound(null, cauldronPos, SoundEvents.ENCHANTMENT_TABLE_USE,
                    SoundSource.BLOCKS, 1.5f, 1.2f);

            // Create a magical burst of particles
            double cx = cauldronPos.getX() + 0.5;
            double cy = cauldronPos.getY() + 0.5;
            double cz = cauldronPos.getZ() + 0.5;

            // Play ritual completion sound
            level.playSound(null, cauldronPos, SoundEvents.ENDER_DRAGON_FLAP,
                    SoundSource.BLOCKS, 1.5f, 1.8f);

            // Spawn a burst of magical particles
            for (int i = 0; i < 50; i++) {
                // Pitch spans -0.3π to 0.7π. Past π/2 the cosine turns negative, which flips the
                // horizontal direction. Speed spans 0.3 to 0.6. The extra 0.2 on vy biases the
                // burst upward: a roll of 0.3 gives pitch 0 and vy = 0.2.
                double angle = level.random.nextDouble() * Math.PI * 2;
                double pitch = (level.random.nextDouble() - 0.3) * Math.PI;
                double speed = 0.3 + level.random.nextDouble() * 0.3;
                double vx = Math.cos(angle) * Math.cos(pitch) * speed;
                double vy = Math.sin(pitch) * speed + 0.2;
                double vz = Math.sin(angle) * Math.cos(pitch) * speed;

                // With a count of 0, the three offsets are sent as one particle's velocity, scaled
                // by the final speed argument.
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.SOUL_FIRE_FLAME,
                        cx, cy, cz, 0, vx, vy, vz, 1.0);
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD,
                        cx, cy, cz, 0, vx * 0.5, vy * 0.5, vz * 0.5, 1.0);
            }

            // Spawn magical swirling particles around the cauldron
            for (int i = 0; i < 30; i++) {
                // Offsets stay within ±0.3 of the centre.
                double offsetX = (level.random.nextDouble() - 0.5) * 0.6;
                double offsetZ = (level.random.nextDouble() - 0.5) * 0.6;
                // With a count of 1, the offsets act as a random spread instead, here only
                // vertical.
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.GLOW,
                        cx + offsetX, cy, cz + offsetZ, 1, 0, 0.3, 0, 0.1);
            }

            // Small chance (1/20 = 5%) to spawn two fruits instead of one
            int fruitCount = level.random.nextFloat() < 0.05f ? 2 : 1;

            // The offset angle splits the circle by the fruit count. One fruit sits 0.2 east of
            // centre. Two sit at angles 0 and π, 0.4 apart on X.
            for (int i = 0; i < fruitCount; i++) {
                ItemStack fruit = new ItemStack(FavoriteItems.COSMIC_FRUIT.get());

                // Create the fruit entity with slight offset for multiple fruits
                double angle = (2 * Math.PI * i) / fruitCount;
                double radius = 0.2;
                double offsetX = Math.cos(angle) * radius;
                double offsetZ = Math.sin(angle) * radius;

                // Spawned 0.2 above the cauldron's base, inside the cauldron block.
                ItemEntity fruitEntity = new ItemEntity(
                        level,
                        cauldronPos.getX() + 0.5 + offsetX, // X - center of cauldron with offset
                        cauldronPos.getY() + 0.2,            // Y - slightly above cauldron
                        cauldronPos.getZ() + 0.5 + offsetZ, // Z - center of cauldron with offset
                        fruit
                );

                // Launch the fruit upward slightly
                fruitEntity.setDeltaMovement(0, 0.5, 0);

                // Make it glow
                fruitEntity.setGlowingTag(true);

                // Make the entity invulnerable so it can't be destroyed
                fruitEntity.setInvulnerable(true);

                // Extend its lifetime before despawning
                fruitEntity.setExtendedLifetime();

                // Keep it floating without gravity
                fruitEntity.setNoGravity(true);

                // Gravity is off, so the 0.5 upward push is never pulled back down.
                level.addFreshEntity(fruitEntity);

                // Play spawn sound
                level.playSound(null, cauldronPos, SoundEvents.FIREWORK_ROCKET_LAUNCH,
                        SoundSource.BLOCKS, 1.0f, 1.5f);

                // Add particle effects around the fruit
                spawnFruitParticles(level, fruitEntity, fruitCount);
            }
        }, 15);
    }

    /**
     * Queues 80 tasks for one fruit. Each task reads the fruit's position when it runs, so the
     * particles track it.
     */
    private static void spawnFruitParticles(ServerLevel level, ItemEntity fruitEntity, int count) {
        // Spawn particles that follow the fruit for 4 seconds (80 ticks)
        for (int tick = 0; tick < 80; tick++) {
            // A final copy is needed because the lambda cannot capture the loop variable.
            final int currentTick = tick;

            CosmicFruitBehavior.scheduleDelayed(level, () -> {
                // Stop if fruit is removed
                if (fruitEntity.isRemoved()) {
                    return;
                }

                double x = fruitEntity.getX();
                double y = fruitEntity.getY();
                double z = fruitEntity.getZ();

                // Create a helix/spiral pattern around the fruit
                for (int i = 0; i < 3; i++) {
                    // Angles are in degrees before conversion. The three arms sit 120° apart, and
                    // each tick adds 0.4°. At tick 79 the spiral has turned only 31.6°.
                    double angle = (currentTick * 0.4 + i * 120) * Math.PI / 180.0;
                    double radius = 0.35;

                    double px = x + Math.cos(angle) * radius;
                    double pz = z + Math.sin(angle) * radius;

                    // Enchantment particles spiraling up
                    level.sendParticles(net.minecraft.core.particles.ParticleTypes.ENCHANT,
                            px, y + 0.2, pz, 1, 0, 0.15, 0, 0.03);
                }

                // Add sparkles every 3 ticks for more visual appeal
                if (currentTick % 3 == 0) {
                    // Random sparkle particles
                    for (int i = 0; i < 2; i++) {
                        // Sparkles run on ticks 0, 3, …, 78, which is 27 bursts of 2, each within
                        // ±0.2 of the fruit.
                        double randX = x + (level.random.nextDouble() - 0.5) * 0.4;
                        double randZ = z + (level.random.nextDouble() - 0.5) * 0.4;

                        level.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD,
                                randX, y, randZ, 1, 0, 0.08, 0, 0.01);
                    }
                }

                // Outer ring of particles
                if (currentTick % 10 == 0) {
                    // Rings run on ticks 0 to 70, which is 8 rings. Each ring has 12 points, 30°
                    // apart, at radius 0.5.
                    for (int i = 0; i < 12; i++) {
                        double ringAngle = (i * 30) * Math.PI / 180.0;
                        double ringRadius = 0.5;
                        double ringX = x + Math.cos(ringAngle) * ringRadius;
                        double ringZ = z + Math.sin(ringAngle) * ringRadius;

                        level.sendParticles(net.minecraft.core.particles.ParticleTypes.SOUL_FIRE_FLAME,
                                ringX, y + 0.1, ringZ, 1, 0, 0.02, 0, 0);
                    }
                }

                // Keep the fruit glowing
                if (currentTick % 2 == 0) {
                    // Runs on even ticks, 40 times in all.
                    level.sendParticles(net.minecraft.core.particles.ParticleTypes.GLOW,
                            x, y + 0.3, z, 2, 0.2, 0.2, 0.2, 0.01);
                }
            }, tick);
        }
    }
}
