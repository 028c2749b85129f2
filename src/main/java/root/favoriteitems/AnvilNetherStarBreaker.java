/*
 * Turns Nether Star item entities lying under a falling anvil into scattered Cosmic Piece items.
 * onFallingBlockTick runs for every entity on each tick and keeps only falling anvils that are
 * still descending. For those, it scans a box reaching two blocks under the anvil, and each Nether
 * Star found there on the server goes to breakNetherStar. breakNetherStar removes the star, spawns
 * the pieces and plays sounds and particles at its spot. No state is kept between ticks.
 */
package root.favoriteitems;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "favoriteitems")
public class AnvilNetherStarBreaker {

    @SubscribeEvent
    public static void onFallingBlockTick(EntityTickEvent.Pre event) {
        // The tick event fires for every entity, so anything that isn't a falling block leaves
        // here at once.
        if (!(event.getEntity() instanceof FallingBlockEntity fallingBlock)) {
            return;
        }

        // Check if it's an anvil
        if (!fallingBlock.getBlockState().is(Blocks.ANVIL) &&
                !fallingBlock.getBlockState().is(Blocks.CHIPPED_ANVIL) &&
                !fallingBlock.getBlockState().is(Blocks.DAMAGED_ANVIL)) {
            // All three anvil damage states count; any other falling block, such as sand or
            // gravel, is ignored.
            return;
        }

        Level level = fallingBlock.level();

        // Check if anvil is about to hit the ground
        if (!fallingBlock.onGround() && fallingBlock.getDeltaMovement().y < -0.1) {
            // Look for Nether Stars below the anvil
            AABB searchBox = fallingBlock.getBoundingBox()
                    .expandTowards(0, -2, 0);

            // Only while airborne and falling faster than 0.1 blocks per tick; the box is the
            // anvil's own box stretched 2 blocks down, so stars up to two blocks below its bottom
            // are caught before it lands.
            List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, searchBox);

            for (ItemEntity itemEntity : items) {
                if (itemEntity.getItem().is(Items.NETHER_STAR)) {
                    // On the client the scan still runs but changes nothing; only the server
                    // removes and spawns entities, and the cast to ServerLevel depends on this
                    // check.
                    if (!level.isClientSide) {
                        breakNetherStar((ServerLevel) level, itemEntity, fallingBlock);
                    }
                }
            }
        }
    }

    /**
     * Removes the star entity and spawns pieceCount pieces for every star in its stack, rolled
     * once per call.
     */
    private static void breakNetherStar(ServerLevel level, ItemEntity netherStarEntity, FallingBlockEntity anvil) {
        Vec3 pos = netherStarEntity.position();

        FavoriteItems.LOGGER.info("Nether Star broken by anvil at " + pos);

        // Random number of Cosmic Pieces (3-5, with 1/10 chance for 2)
        float roll = level.random.nextFloat();
        int pieceCount;
        // roll < 0.1 gives 2 pieces 10% of the time; otherwise nextInt(3) yields 0 to 2, so 3, 4
        // or 5 pieces, each 30%.
        if (roll < 0.1f) {
            pieceCount = 2;
        } else {
            pieceCount = 3 + level.random.nextInt(3); // 3-5 pieces
        }

        // Get the stack count of nether stars being destroyed
        int starCount = netherStarEntity.getItem().getCount();

        // Remove the Nether Star
        netherStarEntity.discard();

        // Spawn Cosmic Pieces for each Nether Star in the stack with some spread
        for (int star = 0; star < starCount; star++) {
            // The stack size was read before discard; a stack of 4 stars with pieceCount 3 yields
            // 12 pieces, each its own one-item entity.
            for (int i = 0; i < pieceCount; i++) {
                ItemStack piece = new ItemStack(FavoriteItems.COSMIC_PIECE.get());

                // Spread pieces in a circle with slight randomization
                double angle = (2.0 * Math.PI * i) / pieceCount + level.random.nextDouble() * 0.3;
                // The base angles are evenly spaced by i / pieceCount, plus up to 0.3 rad of
                // jitter: for 4 pieces they are 0, π/2, π and 3π/2. Horizontal speed is 0.2 to 0.4
                // and vertical is fixed at 0.3, so pieces pop up and outward.
                double speed = 0.2 + level.random.nextDouble() * 0.2;
                double vx = Math.cos(angle) * speed;
                double vz = Math.sin(angle) * speed;

                // Spawned 0.2 above the star's position so the pieces start clear of the ground.
                ItemEntity pieceEntity = new ItemEntity(level, pos.x, pos.y + 0.2, pos.z, piece);
                pieceEntity.setDeltaMovement(vx, 0.3, vz);
                level.addFreshEntity(pieceEntity);
            }
        }

        // Sound effects
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.GLASS_BREAK, SoundSource.BLOCKS, 2.0f, 0.5f);
        // A null player means each sound is sent to every player in range, and all three stack at
        // the star's spot.
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 1.5f, 1.0f);
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.BLOCKS, 1.0f, 1.2f);

        // Extra particle effects with better spread
        for (int i = 0; i < 50; i++) {
            double angle = level.random.nextDouble() * Math.PI * 2;
            // Pitch lies within ±π/4, so sparks fan out in a band around the horizontal; vy below
            // also gets a +0.2 upward bias.
            double pitch = (level.random.nextDouble() - 0.5) * Math.PI * 0.5;
            double speed = 0.3 + level.random.nextDouble() * 0.4;

            double vx = Math.cos(angle) * Math.cos(pitch) * speed;
            double vy = Math.sin(pitch) * speed + 0.2;
            double vz = Math.sin(angle) * Math.cos(pitch) * speed;

            // A count of 0 makes sendParticles use vx, vy, vz as the motion of a single particle
            // scaled by 1.0, not as a random spread.
            level.sendParticles(
                    ParticleTypes.ELECTRIC_SPARK,
                    pos.x, pos.y + 0.2, pos.z,
                    0,
                    vx, vy, vz,
                    1.0
            );

            // Every third pass, i = 0, 3, …, 48, adds a flame at half the spark's velocity: 17
            // flames beside the 50 sparks.
            if (i % 3 == 0) {
                level.sendParticles(
                        ParticleTypes.SOUL_FIRE_FLAME,
                        pos.x, pos.y + 0.2, pos.z,
                        0,
                        vx * 0.5, vy * 0.5, vz * 0.5,
                        1.0
                );
            }
        }
    }
}
