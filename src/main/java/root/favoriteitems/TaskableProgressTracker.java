/*
 * Counts player actions against task data stored as components on single item stacks, and turns a
 * finished task into a Haste reward tier. Each handler reads IS_TASKABLE, TASK_TYPE, TASK_PROGRESS
 * and TASK_GOAL from the stack involved (main hand, worn armor or the used item). It skips the
 * stack unless all four are present and the type fits the action, then writes the raised progress
 * back and marks the inventory changed. Reaching the goal calls completeTask, which strips the
 * four components so later events pass the stack by, while milestones below the goal are shown on
 * the action bar.
 */
package root.favoriteitems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Tracks progress for taskable items and grants effects on completion
 */
@EventBusSubscriber(modid = "favoriteitems")
public class TaskableProgressTracker {

    /**
     * Track mining progress
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Anything other than a ServerPlayer returns here, so only server-side stacks have their
        // progress changed.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        ItemStack heldItem = player.getMainHandItem();
        if (heldItem.isEmpty()) return;

        // The boxed Boolean is null when the stack has no IS_TASKABLE component, so a missing
        // component and a false value both end here.
        Boolean isTaskable = heldItem.get(FavoriteItems.IS_TASKABLE.get());
        if (isTaskable == null || !isTaskable) return;

        String taskType = heldItem.get(FavoriteItems.TASK_TYPE.get());
        Integer progress = heldItem.get(FavoriteItems.TASK_PROGRESS.get());
        Integer goal = heldItem.get(FavoriteItems.TASK_GOAL.get());

        // All three components must exist; a stack missing any of them is left alone rather than
        // read as progress zero or goal zero.
        if (taskType == null || progress == null || goal == null) return;

        // Only the four task types in the switch count a break; any other type, such as kill_mobs,
        // leaves this flag false and the break is ignored here.
        boolean shouldIncrement = false;

        // Check if this breaking action matches the task type
        switch (taskType) {
            case "mine_blocks":
                shouldIncrement = true; // Any block counts
                break;
            case "chop_wood":
                // Any block counts, not only logs
                shouldIncrement = true;
                break;
            case "dig_blocks":
            case "till_soil":
                shouldIncrement = true;
                break;
        }

        // The progress < goal guard keeps a stack already at its goal from climbing. Example: goal
        // 500 with progress 499 becomes 500 and completes, while a stored 500 skips the whole
        // block.
        if (shouldIncrement && progress < goal) {
            progress++;
            // The new value is written back into the stack's component so the count travels with
            // the item; the local Integer alone would be lost after this call.
            heldItem.set(FavoriteItems.TASK_PROGRESS.get(), progress);

            // Update inventory
            player.getInventory().setChanged();

            // Check if task complete
            if (progress >= goal) {
                // completeTask removes the task components, so the next break with this stack
                // fails the IS_TASKABLE check and counting stops.
                completeTask(player, heldItem, taskType);
            } else if (progress % 100 == 0) { // Progress update every 100 blocks
                // Only exact multiples of 100 below the goal print, e.g. 100, 200, 300 and 400
                // with goal 500; the value that reaches the goal is announced by completeTask
                // instead.
                player.displayClientMessage(
                        Component.literal("§7Task Progress: §e" + progress + "§7/§a" + goal),
                        true // Action bar
                );
            }
        }
    }

    /**
     * Track kill progress
     */
    @SubscribeEvent
    public static void onEntityKilled(LivingDeathEvent event) {
        // The killer is the damage source's entity, so deaths with no player source are skipped;
        // the weapon is whatever sits in the main hand at the moment of death.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;

        ItemStack weapon = player.getMainHandItem();

        Boolean isTaskable = weapon.get(FavoriteItems.IS_TASKABLE.get());
        if (isTaskable == null || !isTaskable) return;

        String taskType = weapon.get(FavoriteItems.TASK_TYPE.get());
        Integer progress = weapon.get(FavoriteItems.TASK_PROGRESS.get());
        Integer goal = weapon.get(FavoriteItems.TASK_GOAL.get());

        if (taskType == null || progress == null || goal == null) return;

        // Track kills only if progress is below goal
        if (taskType.equals("kill_mobs") && progress < goal) {
            progress++;
            weapon.set(FavoriteItems.TASK_PROGRESS.get(), progress);

            player.getInventory().setChanged();

            if (progress >= goal) {
                completeTask(player, weapon, taskType);
            } else if (progress % 10 == 0) { // Progress update every 10 kills
                player.displayClientMessage(
                        Component.literal("§7Kills: §e" + progress + "§7/§a" + goal),
                        true // Action bar
                );
            }
        }
    }

    /**
     * Track damage taken (for armor tasks)
     */
    @SubscribeEvent
    public static void onPlayerHurt(LivingDamageEvent.Pre event) {
        // getNewDamage is the amount after any earlier changes in this Pre event; a hit worth zero
        // or less adds nothing.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Only track if actually taking damage
        if (event.getNewDamage() <= 0) return;

        // Check all armor pieces
        for (ItemStack armor : player.getArmorSlots()) {
            // Pieces are checked in the order getArmorSlots returns them, and each matching
            // take_damage piece below its goal gets the full damage amount until one of the breaks
            // below ends the loop.
            if (armor.isEmpty()) continue;

            Boolean isTaskable = armor.get(FavoriteItems.IS_TASKABLE.get());
            if (isTaskable == null || !isTaskable) continue;

            String taskType = armor.get(FavoriteItems.TASK_TYPE.get());
            Integer progress = armor.get(FavoriteItems.TASK_PROGRESS.get());
            Integer goal = armor.get(FavoriteItems.TASK_GOAL.get());

            if (taskType == null || progress == null || goal == null) continue;

            if (taskType.equals("take_damage") && progress < goal) {
                // Fractional damage rounds up before adding, so 0.5 counts as 1 and 2.3 as 3;
                // progress can jump past the goal, which still satisfies the >= check.
                int damageAmount = (int) Math.ceil(event.getNewDamage());
                progress += damageAmount;
                armor.set(FavoriteItems.TASK_PROGRESS.get(), progress);

                player.getInventory().setChanged();

                if (progress >= goal) {
                    completeTask(player, armor, taskType);
                    break; // Only complete one piece at a time
                } else if (progress % 100 == 0) {
                    player.displayClientMessage(
                            Component.literal("§7Damage Blocked: §e" + progress + "§7/§a" + goal),
                            true
                    );
                    // After a completion or a milestone message the loop stops, so pieces later in
                    // the order get nothing from this hit. Because ceiled amounts are added, the
                    // milestone prints only when the total lands exactly on a multiple of 100.
                    break;
                }
            }
        }
    }

    /**
     * Track bow shots and trident throws (the use key let go), fish caught and sheep shorn, for the
     * task types the Taskable screen assigns to bows, tridents, fishing rods and shears
     */
    @SubscribeEvent
    public static void onItemReleased(LivingEntityUseItemEvent.Stop event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Any use item released by a server player is passed on: bows as shoot_arrows and
            // every other item as throw_trident. countTask ignores the stack unless its own
            // TASK_TYPE equals that string, so eating or lowering a shield changes nothing.
            countTask(player, event.getItem(), event.getItem().getItem() instanceof BowItem ? "shoot_arrows" : "throw_trident");
        }
    }

    @SubscribeEvent
    public static void onFishCaught(ItemFishedEvent event) {
        // Progress goes to the main-hand stack, so a rod held in the off hand is not credited.
        if (event.getEntity() instanceof ServerPlayer player) countTask(player, player.getMainHandItem(), "catch_fish");
    }

    @SubscribeEvent
    public static void onSheepSheared(PlayerInteractEvent.EntityInteract event) {
        // Counted only when the sheep can be sheared at that moment and the interacting stack is
        // shears, so right-clicking a shorn sheep adds nothing.
        if (event.getEntity() instanceof ServerPlayer player && event.getTarget() instanceof Sheep sheep && sheep.readyForShearing()
                && event.getItemStack().getItem() instanceof ShearsItem) {
            countTask(player, event.getItemStack(), "shear_sheep");
        }
    }

    /**
     * Shared counter for the single-step task types: it returns unchanged unless the stack is
     * taskable, its type equals taskType, both numbers exist and progress is below goal.
     * Boolean.TRUE.equals reads a missing component as false. Milestones come every 10, e.g. 10,
     * 20, 30 and 40 with goal 50, and the 50th call completes.
     */
    private static void countTask(ServerPlayer player, ItemStack item, String taskType) {
        Integer progress = item.get(FavoriteItems.TASK_PROGRESS.get());
        Integer goal = item.get(FavoriteItems.TASK_GOAL.get());
        if (!Boolean.TRUE.equals(item.get(FavoriteItems.IS_TASKABLE.get())) || !taskType.equals(item.get(FavoriteItems.TASK_TYPE.get()))
                || progress == null || goal == null || progress >= goal) return;
        // The prefix ++ stores the raised value, and that same value feeds the completion check
        // below.
        item.set(FavoriteItems.TASK_PROGRESS.get(), ++progress);
        player.getInventory().setChanged();
        if (progress >= goal) {
            completeTask(player, item, taskType);
        } else if (progress % 10 == 0) {
            player.displayClientMessage(Component.literal("§7Task Progress: §e" + progress + "§7/§a" + goal), true);
        }
    }

    /**
     * Complete a task and grant the permanent effect
     */
    private static void completeTask(ServerPlayer player, ItemStack item, String taskType) {
        // Remove task components
        item.remove(FavoriteItems.IS_TASKABLE.get());
        // Removing these components is what ends tracking: every handler checks IS_TASKABLE and
        // the other three first, so afterwards the stack is no longer counted.
        item.remove(FavoriteItems.TASK_PROGRESS.get());
        item.remove(FavoriteItems.TASK_GOAL.get());
        // Next the Haste tier rises by one from its current value, a missing component read as 0
        // and capped at 3: 0 becomes 1, 2 becomes 3, 3 stays 3.
        item.remove(FavoriteItems.TASK_TYPE.get());
        // The reward is the next Haste tier (at most 3), as the tooltip promises; ToolEffectManager applies it.
        item.set(FavoriteItems.RITUAL_HASTE_TIER.get(), Math.min(3, item.getOrDefault(FavoriteItems.RITUAL_HASTE_TIER.get(), 0) + 1));

        // Determine what effect was unlocked based on task type
        String effectName = getEffectName(taskType);

        // Message
        String itemName = item.getHoverName().getString();
        // Three separate chat lines follow; false sends each to chat rather than the action bar.
        player.displayClientMessage(
                Component.literal("§6✨ TASK COMPLETE! ✨"),
                false // Chat
        );
        player.displayClientMessage(
                Component.literal("§a" + itemName + " §7gained: §b" + effectName),
                false
        );
        player.displayClientMessage(
                Component.literal("§7This effect is now permanent!"),
                false
        );

        // Sound
        player.playSound(SoundEvents.PLAYER_LEVELUP, 1.0f, 1.0f);

        // Force inventory update
        player.getInventory().setChanged();

        // One server log line records the player, the item's display name and the effect text.
        FavoriteItems.LOGGER.info("Player " + player.getName().getString() +
                " completed task for " + itemName + " - Effect: " + effectName);
    }

    /**
     * Get a descriptive name for the effect unlocked
     */
    private static String getEffectName(String taskType) {
        // Maps a task type to display text only; it feeds the messages and the log, not the
        // reward. Types not listed, including catch_fish, shear_sheep and throw_trident, give
        // Unknown Effect.
        return switch (taskType) {
            case "mine_blocks" -> "Efficiency II (Mining Speed)";
            case "kill_mobs" -> "Sharpness II (Attack Damage)";
            case "chop_wood" -> "Efficiency II (Chopping Speed)";
            case "dig_blocks" -> "Efficiency II (Digging Speed)";
            case "till_soil" -> "Efficiency I (Farming Speed)";
            case "take_damage" -> "Protection II (Damage Reduction)";
            case "shoot_arrows" -> "Power II (Arrow Damage)";
            default -> "Unknown Effect";
        };
    }
}
