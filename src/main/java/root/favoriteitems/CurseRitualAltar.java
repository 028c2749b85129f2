/*
 * Detects a fixed block pattern around a soul sand block near a player, then consumes dropped
 * items around that block only when they arrive in a fixed five-item sequence. checkAltarItems
 * scans the area around the player and hands each valid center to processAltar, which keeps
 * progress in a static map keyed by the center position, so progress carries over between calls
 * and is shared by every player. A correct item is consumed and counted by acceptItem. An unknown
 * item or one out of order runs explodeAltar and drops that altar's progress. Reaching the full
 * count runs completeRitual, which flags the player's curse data and clears the entry.
 */
package root.favoriteitems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/**
 * Manages the ritual altar structure and specific item requirements
 * Correct items in correct order required, or detonation!
 */
public class CurseRitualAltar {

    // Track active ritual altars and their progress
    private static final Map<BlockPos, AltarState> activeAltars = new HashMap<>();

    /**
     * Progress for one altar center; itemsPlaced and itemCount are always updated together in
     * acceptItem.
     */
    private static class AltarState {
        BlockPos center;
        /**
         * Keys are ITEM_NAMES entries; a name present here means that item was already accepted.
         */
        Map<String, Boolean> itemsPlaced = new HashMap<>();
        long lastCheckTime = 0;
        /**
         * Also the index into REQUIRED_ITEMS of the next expected item, rising from 0 to
         * REQUIRED_ITEMS.length.
         */
        int itemCount = 0;

        public AltarState(BlockPos center) {
            this.center = center;
        }
    }

    // Required items, in the order they must be placed
    private static final Item[] REQUIRED_ITEMS = {
            Items.DIAMOND,
            Items.ENDER_PEARL,
            Items.GOLD_BLOCK,
            Items.NETHER_STAR,
            Items.DRAGON_BREATH
    };

    /**
     * Parallel to REQUIRED_ITEMS by index; serves both as chat text and as the keys of
     * itemsPlaced.
     */
    private static final String[] ITEM_NAMES = {
            "Diamond",
            "Ender Pearl",
            "Gold Block",
            "Nether Star",
            "Dragon Breath"
    };

    /**
     * Checks if the altar structure is valid at this position
     */
    public static boolean isValidAltarStructure(ServerLevel level, BlockPos center) {
        // Layout on one layer: soul sand center, diamond blocks at the four corners two blocks
        // out, and obsidian at the middle of each side; the blocks between corners and sides are
        // not checked.
        if (!level.getBlockState(center).is(Blocks.SOUL_SAND)) return false;

        if (!level.getBlockState(center.offset(-2, 0, -2)).is(Blocks.DIAMOND_BLOCK)) return false;
        if (!level.getBlockState(center.offset(2, 0, -2)).is(Blocks.DIAMOND_BLOCK)) return false;
        if (!level.getBlockState(center.offset(-2, 0, 2)).is(Blocks.DIAMOND_BLOCK)) return false;
        if (!level.getBlockState(center.offset(2, 0, 2)).is(Blocks.DIAMOND_BLOCK)) return false;

        if (!level.getBlockState(center.offset(0, 0, -2)).is(Blocks.OBSIDIAN)) return false;
        if (!level.getBlockState(center.offset(0, 0, 2)).is(Blocks.OBSIDIAN)) return false;
        if (!level.getBlockState(center.offset(-2, 0, 0)).is(Blocks.OBSIDIAN)) return false;
        if (!level.getBlockState(center.offset(2, 0, 0)).is(Blocks.OBSIDIAN)) return false;

        // Torches sit one layer up, flanking each obsidian; for a center at (0,64,0) the north
        // pair is at (-1,65,-2) and (1,65,-2), beside the obsidian at (0,64,-2).
        BlockPos[] torchPositions = {
                center.offset(-1, 1, -2), center.offset(1, 1, -2),
                center.offset(-1, 1, 2), center.offset(1, 1, 2),
                center.offset(-2, 1, -1), center.offset(-2, 1, 1),
                center.offset(2, 1, -1), center.offset(2, 1, 1)
        };

        for (BlockPos torchPos : torchPositions) {
            if (!level.getBlockState(torchPos).is(Blocks.TORCH)) return false;
        }

        return true;
    }

    /**
     * Checks for items placed on the altar and validates them IN ORDER
     */
    public static void checkAltarItems(ServerLevel level, ServerPlayer player) {
        // The scan covers 21 by 11 by 21, or 4851 block lookups per call; the full structure check
        // only runs where soul sand is found.
        BlockPos playerPos = player.blockPosition();

        // Search for altars near player
        for (int x = -10; x <= 10; x++) {
            for (int y = -5; y <= 5; y++) {
                for (int z = -10; z <= 10; z++) {
                    BlockPos checkPos = playerPos.offset(x, y, z);

                    // Check if this is a ritual altar
                    if (level.getBlockState(checkPos).is(Blocks.SOUL_SAND)) {
                        if (isValidAltarStructure(level, checkPos)) {
                            // Every valid altar in range is processed in the same call, each with
                            // its own entry in activeAltars.
                            processAltar(level, checkPos, player);
                        }
                    }
                }
            }
        }
    }

    private static void processAltar(ServerLevel level, BlockPos center, ServerPlayer player) {
        // The first sighting creates empty progress; later calls for the same position continue
        // from the stored count.
        AltarState state = activeAltars.computeIfAbsent(center, AltarState::new);

        // Check for item entities on the altar
        AABB searchBox = new AABB(center).inflate(3.0);
        // AABB(center) is one block, and inflate(3.0) grows it three blocks each way, so any item
        // entity in a 7 by 7 by 7 region counts, not just items resting on the soul sand.
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, searchBox);

        for (ItemEntity itemEntity : items) {
            // Empty stacks are skipped rather than treated as a wrong item.
            if (itemEntity.getItem().isEmpty()) continue;

            Item item = itemEntity.getItem().getItem();

            // Check if this item is in our required list
            int itemIndex = getItemIndex(item);
            // getItemIndex returns -1 for anything outside the sequence, which takes the explosion
            // branch below.
            if (itemIndex >= 0) {
                // Check if this item has already been placed
                if (!state.itemsPlaced.containsKey(ITEM_NAMES[itemIndex])) {
                    // Check if this is the NEXT item in sequence
                    if (itemIndex == state.itemCount) {
                        // With itemCount 1, an ender pearl (index 1) is accepted, while a nether
                        // star (index 3) explodes with "Expected: Ender Pearl". Items are checked
                        // in the order the entity list returns them, so two correct items dropped
                        // together can trip this branch if the later one comes first.
                        acceptItem(level, center, itemEntity, itemIndex, state, player);
                    } else {
                        // Wrong order! Detonate!
                        explodeAltar(level, center, player, "Wrong order! Expected: " + ITEM_NAMES[state.itemCount]);
                        // Only the offending entity is removed; other items in the box stay in the
                        // world.
                        itemEntity.discard();
                        // Dropping the entry resets this altar to zero, so the next call starts a
                        // fresh sequence.
                        activeAltars.remove(center);
                        // Returning stops the loop, so no further entity is judged after a
                        // failure.
                        return;
                    }
                }
            } else {
                // Wrong item! Detonate!
                explodeAltar(level, center, player, "Wrong item! This doesn't belong here!");
                // Any non-ritual item in the box, even one dropped by another source, fails the
                // ritual.
                itemEntity.discard();
                activeAltars.remove(center);
                return;
            }
        }

        // Check if all items are placed
        if (state.itemCount >= REQUIRED_ITEMS.length) {
            // Checked after the loop, so completion can fire in the same call that accepts the
            // last item.
            completeRitual(level, center, player, state);
        }
    }

    /**
     * Compares by reference against the registered Item instances and returns the first matching
     * index.
     */
    private static int getItemIndex(Item item) {
        for (int i = 0; i < REQUIRED_ITEMS.length; i++) {
            if (REQUIRED_ITEMS[i] == item) {
                return i;
            }
        }
        return -1;
    }

    private static void acceptItem(ServerLevel level, BlockPos center, ItemEntity itemEntity,
                                   int itemIndex, AltarState state, ServerPlayer player) {
        // Mark item as placed
        state.itemsPlaced.put(ITEM_NAMES[itemIndex], true);
        // The increment comes after the put so the progress and next-item messages below read the
        // updated count.
        state.itemCount++;

        // Remove the item
        itemEntity.discard();

        // Effects
        level.playSound(null, center.getX(), center.getY(), center.getZ(),
                SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 1.0f, 1.2F + (itemIndex * 0.2F));

        // Each call sends one particle, with the random offsets acting as spread, for twenty
        // particles above the center.
        for (int i = 0; i < 20; i++) {
            level.sendParticles(ParticleTypes.ENCHANT,
                    center.getX() + 0.5, center.getY() + 1, center.getZ() + 0.5,
                    1,
                    level.random.nextDouble() - 0.5,
                    level.random.nextDouble(),
                    level.random.nextDouble() - 0.5,
                    0.1);
        }

        // Feedback
        player.displayClientMessage(Component.literal("§a✓ " + ITEM_NAMES[itemIndex] + " accepted! §7(" +
                state.itemCount + "/" + REQUIRED_ITEMS.length + ")"), false);

        // Show next required item
        if (state.itemCount < REQUIRED_ITEMS.length) {
            // Skipped after the fifth item, since ITEM_NAMES[5] would be out of range.
            player.displayClientMessage(Component.literal("§eNext required: §6" + ITEM_NAMES[state.itemCount]), false);
        }
    }

    private static void explodeAltar(ServerLevel level, BlockPos center, ServerPlayer player, String reason) {
        // Logged before the explosion and effects, so the record exists even if a later step
        // throws.
        FavoriteItems.LOGGER.info("Ritual altar exploded at " + center + ": " + reason);

        // Chat message
        player.displayClientMessage(Component.literal("§c§l✗ RITUAL FAILED!"), false);
        player.displayClientMessage(Component.literal("§c" + reason), false);

        // Massive explosion
        level.explode(null, center.getX() + 0.5, center.getY() + 0.5, center.getZ() + 0.5,
                4.0f, Level.ExplosionInteraction.TNT);

        // Epic smoke particle explosion
        for (int i = 0; i < 100; i++) {
            // angle and pitch pick a random direction on a sphere, and speed falls between 0.5 and
            // 1.5.
            double angle = level.random.nextDouble() * Math.PI * 2;
            double pitch = (level.random.nextDouble() - 0.5) * Math.PI;
            double speed = 0.5 + level.random.nextDouble() * 1.0;

            double vx = Math.cos(angle) * Math.cos(pitch) * speed;
            double vy = Math.sin(pitch) * speed;
            double vz = Math.sin(angle) * Math.cos(pitch) * speed;

            // With a count of 0 the three offsets are used as the particle's motion, so vx, vy and
            // vz set its flight.
            level.sendParticles(ParticleTypes.LARGE_SMOKE,
                    center.getX() + 0.5,
                    center.getY() + 0.5,
                    center.getZ() + 0.5,
                    0,
                    vx, vy, vz,
                    1.0);

            // Every third pass (i = 0, 3, ..., 99) adds a slower flame, 34 in all.
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.FLAME,
                        center.getX() + 0.5,
                        center.getY() + 0.5,
                        center.getZ() + 0.5,
                        0,
                        vx * 0.7, vy * 0.7, vz * 0.7,
                        1.0);
            }
        }

        // Sound
        level.playSound(null, center.getX(), center.getY(), center.getZ(),
                SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 2.0f, 0.8F);

        // Damage player
        player.hurt(player.damageSources().magic(), 6.0f);
    }

    /**
     * Only the progress entry is touched here; the altar blocks stay, so the same center can start
     * a new sequence later.
     */
    private static void completeRitual(ServerLevel level, BlockPos center, ServerPlayer player, AltarState state) {
        FavoriteItems.LOGGER.info("Ritual completed at " + center + " by " + player.getName().getString());

        // Chat message
        player.displayClientMessage(Component.literal("§a§l✓ RITUAL COMPLETE!"), false);
        player.displayClientMessage(Component.literal("§eThe curse can now be lifted!"), false);

        // Mark altar as built for this player
        CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(player);
        // With no curse data, builtAltar is not set, but the messages and effects below still run.
        if (data != null) {
            data.builtAltar = true;

            // Check if all tasks are now complete
            data.checkTasksComplete(player);
        }

        // Inform player about the tool effect ritual
        player.displayClientMessage(Component.literal(""), false);
        player.displayClientMessage(Component.literal("§6⚡ TOOL EFFECT RITUAL AVAILABLE!"), false);
        player.displayClientMessage(Component.literal("§ePlace your tool on the altar to begin a challenge:"), false);
        player.displayClientMessage(Component.literal("§a✓ Success: §2Permanent Haste on tool"), false);
        player.displayClientMessage(Component.literal("§c✗ Failure: §4Permanent Mining Fatigue on tool"), false);
        player.displayClientMessage(Component.literal("§7Higher tier rituals = stronger effects!"), false);

        // Success effects
        level.playSound(null, center.getX(), center.getY(), center.getZ(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 2.0f, 1.0F);

        level.playSound(null, center.getX(), center.getY(), center.getZ(),
                SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 1.0f, 1.5F);

        // Massive particle display
        for (int i = 0; i < 200; i++) {
            double angle = level.random.nextDouble() * Math.PI * 2;
            double pitch = (level.random.nextDouble() - 0.5) * Math.PI;
            // Speed falls between 0.3 and 1.0, slower than the failure burst.
            double speed = 0.3 + level.random.nextDouble() * 0.7;

            double vx = Math.cos(angle) * Math.cos(pitch) * speed;
            double vy = Math.sin(pitch) * speed;
            double vz = Math.sin(angle) * Math.cos(pitch) * speed;

            level.sendParticles(ParticleTypes.ENCHANT,
                    center.getX() + 0.5, center.getY() + 1, center.getZ() + 0.5,
                    0,
                    vx, vy, vz,
                    1.0);

            // Every even pass adds an end rod at half speed, 100 in all.
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.END_ROD,
                        center.getX() + 0.5, center.getY() + 1, center.getZ() + 0.5,
                        0,
                        vx * 0.5, vy * 0.5, vz * 0.5,
                        1.0);
            }
        }

        // Light beam
        for (int y = 0; y < 50; y++) {
            // Fifty steps of 0.5 make a column reaching 25 blocks above the center's Y.
            level.sendParticles(ParticleTypes.END_ROD,
                    center.getX() + 0.5, center.getY() + (y * 0.5), center.getZ() + 0.5,
                    2,
                    0.1, 0, 0.1,
                    0.05);
        }

        // Removed last, so a fresh state is created if ritual items are found around this center
        // on a later call.
        activeAltars.remove(center);
    }

    /**
     * Gets ritual progress for a specific altar
     */
    public static String getRitualProgress(BlockPos center) {
        // An unknown center reports "0/5" instead of null, so callers cannot tell a fresh altar
        // from one never seen.
        AltarState state = activeAltars.get(center);
        if (state == null) {
            return "0/" + REQUIRED_ITEMS.length;
        }
        return state.itemCount + "/" + REQUIRED_ITEMS.length;
    }
}
