/*
 * Static curse effects, each taking one server-side player and applying an immediate penalty: a
 * status effect, a velocity kick, an inventory change, a spawned mob, lava blocks or lost
 * experience. Every random choice draws from the player's level random source. Almost all of them
 * report through displayClientMessage: true puts the text on the action bar, while false, used for
 * the lava pit and ultimate chaos, sends it to chat. The methods share no state. Only
 * ultimateChaos calls others, chaining a random potion, one slot swap and sometimes a small jump.
 */
package root.favoriteitems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;

/**
 * Out-of-the-box curse effects for Level 3 Cosmic Horror
 */
public class CosmicCurseLevel3Effects {

    /**
     * Blindness Flash - blinds player
     */
    public static void blindnessFlash(ServerPlayer player) {
        // 100 ticks is 5 seconds at 20 ticks per second, and amplifier 2 means level III. The last
        // two flags turn off the ambient style and hide the particles.
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 100, 2, false, false));
        player.displayClientMessage(Component.literal("§0☠ CURSED BLINDNESS!"), true);
    }

    /**
     * Invert Gravity - pushes player upward and applies levitation
     */
    public static void invertGravity(ServerPlayer player) {
        // Apply upward velocity
        player.setDeltaMovement(player.getDeltaMovement().add(0, 1.5, 0));
        player.hurtMarked = true; // the client moves its player: only a marked motion is sent to it
        // Levitation III for 3 seconds keeps the rise going after the one-off push above.
        player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 60, 2, false, false));
        player.displayClientMessage(Component.literal("§d☠ Gravity reversed!"), true);
    }

    /**
     * Weapon Swap - swaps main hand with random hotbar slot
     */
    public static void randomWeaponSwap(ServerPlayer player) {
        // nextInt(9) gives 0 to 8, the hotbar indexes. If it equals the selected slot, the two
        // writes below leave the inventory unchanged.
        int randomSlot = player.level().random.nextInt(9);
        ItemStack mainHand = player.getInventory().getItem(player.getInventory().selected);
        ItemStack randomItem = player.getInventory().getItem(randomSlot);

        // Both stacks were read into locals before either write, so the swap needs no temporary
        // copy. The same stack objects simply trade slots.
        player.getInventory().setItem(player.getInventory().selected, randomItem);
        player.getInventory().setItem(randomSlot, mainHand);

        player.displayClientMessage(Component.literal("§4☠ Your weapon swaps!"), true);
    }

    /**
     * Duplicate Items - adds one to a random item stack
     */
    public static void duplicateItems(ServerPlayer player) {
        // Up to five random probes across every slot index the inventory reports. Empty or full
        // stacks are skipped, and if all five miss, nothing changes and no message appears.
        for (int i = 0; i < 5; i++) {
            int slot = player.level().random.nextInt(player.getInventory().getContainerSize());
            ItemStack stack = player.getInventory().getItem(slot);

            if (!stack.isEmpty() && stack.getCount() < stack.getMaxStackSize()) {
                // grow changes the stack in place, so no setItem call is needed.
                stack.grow(1);
                player.displayClientMessage(Component.literal("§a☠ An item duplicates!"), true);
                break;
            }
        }
    }

    /**
     * Item Deletion - removes a random item
     */
    public static void deleteRandomItem(ServerPlayer player) {
        // Same five-probe pattern as duplicateItems. If every probe lands on an empty slot,
        // nothing is deleted and no sound plays.
        for (int i = 0; i < 5; i++) {
            int slot = player.level().random.nextInt(player.getInventory().getContainerSize());
            ItemStack stack = player.getInventory().getItem(slot);

            if (!stack.isEmpty()) {
                player.getInventory().setItem(slot, ItemStack.EMPTY);
                player.displayClientMessage(Component.literal("§4☠ An item VANISHES!"), true);
                // A null first argument plays the sound to all nearby players, the cursed one
                // included. Pitch 0.5 lowers it.
                player.level().playSound(null, player, SoundEvents.FIRE_EXTINGUISH, player.getSoundSource(), 1.0f, 0.5f);
                break;
            }
        }
    }

    /**
     * Creeper Spawn - spawns a creeper nearby
     */
    public static void spawnCreeper(ServerPlayer player) {
        Creeper creeper = new Creeper(EntityType.CREEPER, player.level());
        // nextInt(5) - 2 gives an offset of -2 to 2 on X and Z at the player's own block height,
        // so the creeper lands somewhere in a 5x5 area.
        BlockPos spawnPos = player.blockPosition().offset(
                player.level().random.nextInt(5) - 2, 0,
                player.level().random.nextInt(5) - 2
        );
        creeper.moveTo(spawnPos, 0, 0);
        player.level().addFreshEntity(creeper);
        player.displayClientMessage(Component.literal("§2☠ A creeper appears!"), true);
    }

    /**
     * Spawn Bats - summons a swarm of bats
     */
    public static void summonBats(ServerPlayer player) {
        // 5 + nextInt(6) yields between 5 and 10 bats.
        int count = 5 + player.level().random.nextInt(6);
        for (int i = 0; i < count; i++) {
            Bat bat = new Bat(EntityType.BAT, player.level());
            // X and Z offsets fall within ±2 blocks. Y adds 0 to 3 blocks above the feet, so the
            // bats start around the player's body.
            double offsetX = (player.level().random.nextDouble() - 0.5) * 4;
            double offsetY = player.level().random.nextDouble() * 3;
            double offsetZ = (player.level().random.nextDouble() - 0.5) * 4;
            bat.moveTo(player.getX() + offsetX, player.getY() + offsetY, player.getZ() + offsetZ, 0, 0);
            player.level().addFreshEntity(bat);
        }
        player.displayClientMessage(Component.literal("§8☠ A swarm of bats!"), true);
    }

    /**
     * Freeze Player - applies extreme slowness
     */
    public static void freezePlayer(ServerPlayer player) {
        // Slowness amplifier 10 (level XI) nearly stops walking. Weakness III and Mining Fatigue
        // VI last the same 5 seconds.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 10, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 2, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 100, 5, false, false));
        player.displayClientMessage(Component.literal("§b☠ You are FROZEN!"), true);
    }

    /**
     * Launch Into Air - launches player upward
     */
    public static void launchIntoAir(ServerPlayer player) {
        // Adds 2.0 to vertical velocity, a stronger kick than invertGravity's 1.5 and with no
        // levitation afterwards.
        player.setDeltaMovement(player.getDeltaMovement().add(0, 2.0, 0));
        player.hurtMarked = true; // the client moves its player: only a marked motion is sent to it
        player.displayClientMessage(Component.literal("§e☠ LAUNCHED INTO THE SKY!"), true);
        player.level().playSound(null, player, SoundEvents.ENDER_DRAGON_FLAP, player.getSoundSource(), 1.0f, 2.0f);
    }

    /**
     * Apply Random Potion Effect
     */
    public static void randomPotionEffect(ServerPlayer player) {
        // Picks one of eight effects, indexes 0 to 7, each matching one case below. Every case
        // lasts 200 ticks (10 seconds) at level II with particles shown.
        int effectIndex = player.level().random.nextInt(8);

        switch (effectIndex) {
            case 0 -> player.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 1, false, true));
            case 1 -> player.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, 1, false, true));
            case 2 -> player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 200, 1, false, true));
            case 3 -> player.addEffect(new MobEffectInstance(MobEffects.HUNGER, 200, 1, false, true));
            case 4 -> player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 200, 1, false, true));
            case 5 -> player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 200, 1, false, true));
            case 6 -> player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 200, 1, false, true));
            case 7 -> player.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 200, 1, false, true));
        }

        player.displayClientMessage(Component.literal("§5☠ Random curse effect!"), true);
    }

    /**
     * Inventory Corruption - swaps random item positions
     */
    public static void corruptInventory(ServerPlayer player) {
        // 2 + nextInt(3) gives 2 to 4 swaps. The two slots are drawn independently and may be the
        // same.
        int swaps = 2 + player.level().random.nextInt(3);
        for (int i = 0; i < swaps; i++) {
            int slot1 = player.level().random.nextInt(player.getInventory().getContainerSize());
            int slot2 = player.level().random.nextInt(player.getInventory().getContainerSize());

            // The copy keeps slot1's contents before slot1 is overwritten with slot2's stack. When
            // both indexes match, the slot ends up holding an equal copy.
            ItemStack temp = player.getInventory().getItem(slot1).copy();
            player.getInventory().setItem(slot1, player.getInventory().getItem(slot2));
            player.getInventory().setItem(slot2, temp);
        }
        player.displayClientMessage(Component.literal("§4☠ Your inventory CORRUPTS!"), true);
    }

    /**
     * Transform Player - makes player invisible temporarily
     */
    public static void transformToRandomMob(ServerPlayer player) {
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 200, 0, false, false));
        player.displayClientMessage(Component.literal("§d☠ You transform!"), true);
    }

    /**
     * Create Lava Pit beneath player
     */
    public static void createLavaPit(ServerPlayer player) {
        // Starts from the block under the player's feet. The loops cover the 3x3 square centred on
        // it, 9 blocks in all.
        BlockPos center = player.blockPosition().below();
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                BlockPos pos = center.offset(x, 0, z);
                // A negative destroy speed marks an unbreakable block such as bedrock, so those
                // positions keep their block.
                if (player.level().getBlockState(pos).getDestroySpeed(player.level(), pos) >= 0) {
                    // Flag 3 both updates neighbours and sends the change to clients.
                    player.level().setBlock(pos, Blocks.LAVA.defaultBlockState(), 3);
                }
            }
        }
        player.displayClientMessage(Component.literal("§4§l☠ LAVA PIT OPENS!"), false);
        player.level().playSound(null, player, SoundEvents.LAVA_POP, player.getSoundSource(), 2.0f, 0.5f);
    }

    /**
     * Summon Wither Skeleton guard
     */
    public static void summonWitherSkeleton(ServerPlayer player) {
        WitherSkeleton skeleton = new WitherSkeleton(EntityType.WITHER_SKELETON, player.level());
        // nextInt(4) - 2 gives -2 to 1, so the offsets fall within a 4x4 area that is not centred
        // on the player.
        BlockPos spawnPos = player.blockPosition().offset(
                player.level().random.nextInt(4) - 2, 0,
                player.level().random.nextInt(4) - 2
        );
        skeleton.moveTo(spawnPos, 0, 0);
        // A fresh stone sword in the main hand replaces whatever equipment the spawn would
        // otherwise have.
        skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STONE_SWORD));
        player.level().addFreshEntity(skeleton);
        player.displayClientMessage(Component.literal("§8☠ A Wither Skeleton rises!"), true);
    }

    /**
     * Remove enchantments from the first enchanted item in inventory
     */
    public static void removeRandomEnchantment(ServerPlayer player) {
        // Scans slots in index order rather than at random, so the lowest-indexed enchanted stack
        // is always the one hit.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty() && stack.isEnchanted()) {
                // Replaces the whole enchantment component with the empty set, removing every
                // enchantment on that item at once.
                stack.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
                player.displayClientMessage(Component.literal("§4☠ An enchantment BREAKS!"), true);
                player.level().playSound(null, player, SoundEvents.ITEM_BREAK, player.getSoundSource(), 1.0f, 0.5f);
                break;
            }
        }
    }

    /**
     * Damage tools in inventory
     */
    public static void breakRandomTool(ServerPlayer player) {
        // Five random probes for a damageable stack. Stacks without durability and empty slots are
        // skipped.
        for (int attempt = 0; attempt < 5; attempt++) {
            int slot = player.level().random.nextInt(player.getInventory().getContainerSize());
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty() && stack.isDamageableItem()) {
                // The damage is a quarter of full durability whatever wear the item already has,
                // for example 250 / 4 = 62. A heavily worn tool can therefore break outright.
                stack.hurtAndBreak(stack.getMaxDamage() / 4, player, EquipmentSlot.MAINHAND);
                player.displayClientMessage(Component.literal("§4☠ A tool takes damage!"), true);

                player.level().playSound(null, player, SoundEvents.ITEM_BREAK, player.getSoundSource(), 1.0f, 1.0f);
                break;
            }
        }
    }

    /**
     * Remove experience levels
     */
    public static void cursedLevels(ServerPlayer player) {
        // 1 + nextInt(3) drains 1 to 3 levels, passed below as a negative gain.
        int levelsToDrain = 1 + player.level().random.nextInt(3);
        player.giveExperienceLevels(-levelsToDrain);
        player.displayClientMessage(Component.literal("§2☠ The curse drains " + levelsToDrain + " levels!"), true);
    }

    /**
     * Apply infinite poison (lasts 30 seconds)
     */
    public static void infinitePoison(ServerPlayer player) {
        // 600 ticks is 30 seconds of Poison II, with particles shown.
        player.addEffect(new MobEffectInstance(MobEffects.POISON, 600, 1, false, true));
        player.displayClientMessage(Component.literal("§2☠ INFINITE POISON!"), true);
    }

    /**
     * Heavy legs effect - applies slowness
     */
    public static void reverseMovement(ServerPlayer player) {
        // Slowness IV for 5 seconds.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 3, false, false));
        player.displayClientMessage(Component.literal("§7☠ Your legs feel heavy..."), true);
    }

    /**
     * Ultimate chaos - combines multiple curses
     */
    public static void ultimateChaos(ServerPlayer player) {
        // Runs in a fixed order: a random potion, one slot swap, then a jump with a 50% chance,
        // followed by the chat banner and the wither spawn sound.
        randomPotionEffect(player);
        swapInventorySlots(player);
        if (player.level().random.nextBoolean()) {
            randomJump(player);
        }
        player.displayClientMessage(Component.literal("§4§l☠☠☠ ULTIMATE CHAOS! ☠☠☠"), false);
        player.level().playSound(null, player, SoundEvents.WITHER_SPAWN, player.getSoundSource(), 1.0f, 0.5f);
    }

    // Helper methods
    private static void swapInventorySlots(ServerPlayer player) {
        // A single unconditional swap, the same copy-then-overwrite steps as corruptInventory.
        int slot1 = player.level().random.nextInt(player.getInventory().getContainerSize());
        int slot2 = player.level().random.nextInt(player.getInventory().getContainerSize());
        ItemStack temp = player.getInventory().getItem(slot1).copy();
        player.getInventory().setItem(slot1, player.getInventory().getItem(slot2));
        player.getInventory().setItem(slot2, temp);
    }

    private static void randomJump(ServerPlayer player) {
        // A 0.5 upward kick, much smaller than launchIntoAir's 2.0.
        player.setDeltaMovement(player.getDeltaMovement().add(0, 0.5, 0));
        player.hurtMarked = true; // the client moves its player: only a marked motion is sent to it
    }
}
