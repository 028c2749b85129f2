/*
 * Runs a per-player ritual in which a timed task raises a haste tier stored on an inventory item
 * when finished, or raises a mining-fatigue tier on it when the time runs out. All state lives in
 * ToolEffectData objects reached through getEffectData, and savePlayerData and loadPlayerData copy
 * it to and from the player's persistent data. The ritual must first be unlocked with
 * unlockRitualSystem and then started with assignRitualTask. After that, incrementTaskProgress
 * counts matching actions and checkTaskProgress enforces the deadline, and both end in
 * completeTask or failTask, which clear the active task. applyEffects turns the tiers on the held
 * item into status effects, while toggleEffects and clearAllEffects switch them off.
 */
package root.favoriteitems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Per-player ritual and tool-effect state is held in this static map keyed by UUID. Entries are
 * created on first lookup and never removed here; they are kept in the player's persistent data
 * when the player leaves and read back at login.
 */
public class ToolEffectManager {

    // Map to store tool effect data per player
    private static final Map<UUID, ToolEffectData> playerEffects = new HashMap<>();
    /**
     * Key under which the serialized ToolEffectData is stored in the player's persistent data
     * compound.
     */
    private static final String NBT_KEY = "FavoriteItemsToolEffects";

    /**
     * Mutable per-player record shared by every method here. The task fields (currentTask,
     * taskProgress, taskRequired, taskStartTime, taskTimeLimit) are only meaningful while
     * taskActive is true, and completeTask and failTask reset them when a task ends.
     */
    public static class ToolEffectData {
        public boolean effectsEnabled = true;
        public boolean ritualSystemUnlocked = false;  // Must be unlocked via shrine
        public String currentTask = "";
        public int taskProgress = 0;
        public int taskRequired = 0;
        /**
         * Wall-clock milliseconds when the task was assigned; checkTaskProgress compares it
         * against taskTimeLimit, which is in seconds.
         */
        public long taskStartTime = 0;
        public int taskTimeLimit = 0;
        public boolean taskActive = false;
        public int currentRitualTier = 1;
        /**
         * Inventory slot chosen in assignRitualTask; completion and failure read this slot again,
         * so whatever item sits there at that moment receives the tier.
         */
        public int targetSlotIndex = -1;
        public int tasksCompleted = 0;
        public int tasksFailed = 0;
        public int ritualsAttempted = 0;  // Track ritual attempts

        /**
         * Writes every field under its own name so that load can restore the full record,
         * including an in-progress task and its start time.
         */
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putBoolean("effectsEnabled", effectsEnabled);
            tag.putBoolean("ritualSystemUnlocked", ritualSystemUnlocked);
            tag.putString("currentTask", currentTask);
            tag.putInt("taskProgress", taskProgress);
            tag.putInt("taskRequired", taskRequired);
            tag.putLong("taskStartTime", taskStartTime);
            tag.putInt("taskTimeLimit", taskTimeLimit);
            tag.putBoolean("taskActive", taskActive);
            tag.putInt("currentRitualTier", currentRitualTier);
            tag.putInt("targetSlotIndex", targetSlotIndex);
            tag.putInt("tasksCompleted", tasksCompleted);
            tag.putInt("tasksFailed", tasksFailed);
            tag.putInt("ritualsAttempted", ritualsAttempted);
            return tag;
        }

        /**
         * Starts from a fresh object but overwrites every field, so a key absent from the tag
         * reads back as false, 0 or an empty string rather than the field initializers (for
         * example targetSlotIndex becomes 0, not -1).
         */
        public static ToolEffectData load(CompoundTag tag) {
            ToolEffectData data = new ToolEffectData();
            data.effectsEnabled = tag.getBoolean("effectsEnabled");
            data.ritualSystemUnlocked = tag.getBoolean("ritualSystemUnlocked");
            data.currentTask = tag.getString("currentTask");
            data.taskProgress = tag.getInt("taskProgress");
            data.taskRequired = tag.getInt("taskRequired");
            data.taskStartTime = tag.getLong("taskStartTime");
            data.taskTimeLimit = tag.getInt("taskTimeLimit");
            data.taskActive = tag.getBoolean("taskActive");
            data.currentRitualTier = tag.getInt("currentRitualTier");
            data.targetSlotIndex = tag.getInt("targetSlotIndex");
            data.tasksCompleted = tag.getInt("tasksCompleted");
            data.tasksFailed = tag.getInt("tasksFailed");
            data.ritualsAttempted = tag.getInt("ritualsAttempted");
            return data;
        }
    }

    /**
     * Goes through getEffectData, so a player with no entry yet saves a default record.
     */
    public static void savePlayerData(Player player) {
        player.getPersistentData().put(NBT_KEY, getEffectData(player).save());
    }

    /**
     * Only replaces the map entry when the key exists; otherwise any current entry, or the lazily
     * created default, stays in place.
     */
    public static void loadPlayerData(Player player) {
        if (player.getPersistentData().contains(NBT_KEY)) {
            playerEffects.put(player.getUUID(), ToolEffectData.load(player.getPersistentData().getCompound(NBT_KEY)));
        }
    }

    /**
     * Creates and stores a default record on first lookup, so callers never receive null.
     */
    public static ToolEffectData getEffectData(Player player) {
        return playerEffects.computeIfAbsent(player.getUUID(), k -> new ToolEffectData());
    }

    public static void toggleEffects(ServerPlayer player) {
        ToolEffectData data = getEffectData(player);
        data.effectsEnabled = !data.effectsEnabled;

        // Disabling strips Haste and Mining Fatigue immediately, because applyEffects stops
        // refreshing them and they would otherwise last until their duration runs out. This
        // removes those effects whatever their source.
        if (data.effectsEnabled) {
            player.displayClientMessage(Component.literal("§a✓ Permanent tool effects ENABLED"), false);
        } else {
            player.displayClientMessage(Component.literal("§c✗ Permanent tool effects DISABLED"), false);
            player.removeEffect(MobEffects.DIG_SPEED);
            player.removeEffect(MobEffects.DIG_SLOWDOWN);
        }
    }

    public static void applyEffects(ServerPlayer player) {
        ToolEffectData data = getEffectData(player);

        // Returns early when disabled or when the main hand is empty, which leaves any effect
        // already applied to expire on its own.
        if (!data.effectsEnabled) {
            return;
        }

        ItemStack heldItem = player.getMainHandItem();
        if (heldItem.isEmpty()) {
            return;
        }

        // Tiers come from item data components, and a missing component counts as 0, meaning no
        // effect.
        int hasteTier = heldItem.getOrDefault(FavoriteItems.RITUAL_HASTE_TIER.get(), 0);
        int fatigueTier = heldItem.getOrDefault(FavoriteItems.RITUAL_FATIGUE_TIER.get(), 0);

        // The amplifier is tier minus one, so tier 2 gives amplifier 1, which is Haste II. The
        // 220-tick duration is 11 seconds at 20 ticks per second, and the flags hide particles but
        // keep the icon.
        if (hasteTier > 0) {
            player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 220, hasteTier - 1, false, false, true));
        }

        if (fatigueTier > 0) {
            player.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 220, fatigueTier - 1, false, false, true));
        }
    }

    /**
     * Guard order matters: it checks the lock, then the active task, then the empty slot, then
     * whether the item already has this haste tier. Counters and task fields change only after
     * every guard passes.
     */
    public static void assignRitualTask(ServerPlayer player, int tier, int slotIndex) {
        ToolEffectData data = getEffectData(player);

        // Ritual system must be unlocked
        if (!data.ritualSystemUnlocked) {
            player.displayClientMessage(
                    Component.literal("§c⚠ Ritual system is locked!"),
                    false
            );
            player.displayClientMessage(
                    Component.literal("§7You must activate the ritual shrine first."),
                    false
            );
            return;
        }

        // Check if task already active
        if (data.taskActive) {
            player.displayClientMessage(
                    Component.literal("§c⚠ You already have an active ritual task!"),
                    false
            );
            return;
        }

        // Validate target item
        ItemStack targetItem = player.getInventory().getItem(slotIndex);
        if (targetItem.isEmpty()) {
            player.displayClientMessage(Component.literal("§c⚠ No item in the selected slot!"), false);
            return;
        }

        // Check if item already has this tier or higher
        int currentHaste = targetItem.getOrDefault(FavoriteItems.RITUAL_HASTE_TIER.get(), 0);
        // Rejects a ritual that cannot raise the haste tier. For example, an item at Haste 2 asked
        // for tier 2 is refused, while a request for tier 3 proceeds.
        if (currentHaste >= tier) {
            player.displayClientMessage(
                    Component.literal("§c⚠ Item already has Haste " + getTierRoman(currentHaste) + " or higher!"),
                    false
            );
            player.displayClientMessage(
                    Component.literal("§7Choose a higher tier to upgrade further."),
                    false
            );
            return;
        }

        // Save target slot
        data.currentRitualTier = tier;
        // Counts an attempt even though the outcome is not yet known.
        data.targetSlotIndex = slotIndex;
        data.ritualsAttempted++;

        // Assign task based on tier
        String[] tier1Tasks = {"mine_stone:50:60", "mine_coal:20:45", "place_blocks:30:40", "collect_wood:20:50"};
        String[] tier2Tasks = {"mine_iron:15:60", "mine_diamond:3:90", "visit_nether:1:120", "mine_gold:10:60"};
        String[] tier3Tasks = {"mine_ancient_debris:2:180", "mine_emerald:5:120", "visit_end:1:180", "mine_obsidian:10:90"};

        // Any tier other than 2 or 3 uses the tier 1 pool, but currentRitualTier keeps the value
        // as passed in.
        String[] tasks = switch (tier) {
            case 2 -> tier2Tasks;
            case 3 -> tier3Tasks;
            default -> tier1Tasks;
        };

        String taskData = tasks[player.getRandom().nextInt(tasks.length)];
        // Each entry holds id, required count and time limit in seconds; for example
        // "mine_iron:15:60" sets currentTask to "mine_iron", taskRequired to 15 and taskTimeLimit
        // to 60.
        String[] parts = taskData.split(":");
        data.currentTask = parts[0];
        data.taskRequired = Integer.parseInt(parts[1]);
        data.taskTimeLimit = Integer.parseInt(parts[2]);
        data.taskProgress = 0;
        // Progress restarts at zero and the clock starts now; taskActive is set last, after all
        // fields are filled in.
        data.taskStartTime = System.currentTimeMillis();
        data.taskActive = true;

        String taskName = getTaskDisplayName(data.currentTask);
        player.displayClientMessage(Component.literal("§6§l⚡ RITUAL TASK (Tier " + tier + ")"), false);
        player.displayClientMessage(
                Component.literal("§eTask: §f" + taskName + " §7(0/" + data.taskRequired + ")"),
                false
        );
        player.displayClientMessage(
                Component.literal("§eTime Limit: §f" + data.taskTimeLimit + " seconds"),
                false
        );
        player.displayClientMessage(
                Component.literal("§aSuccess: §2Haste " + getTierRoman(tier) + " (permanent)"),
                false
        );
        player.displayClientMessage(
                Component.literal("§cFailure: §4Mining Fatigue " + getTierRoman(tier) + " (permanent)"),
                false
        );

        player.playSound(SoundEvents.ENDER_EYE_LAUNCH, 1.0f, 1.0f);
    }

    private static String getTaskDisplayName(String taskId) {
        return switch (taskId) {
            case "mine_stone" -> "Mine Stone";
            case "mine_coal" -> "Mine Coal Ore";
            case "place_blocks" -> "Place Blocks";
            case "collect_wood" -> "Collect Wood Logs";
            case "mine_iron" -> "Mine Iron Ore";
            case "mine_diamond" -> "Mine Diamond Ore";
            case "visit_nether" -> "Visit the Nether";
            case "mine_gold" -> "Mine Gold Ore";
            case "mine_ancient_debris" -> "Mine Ancient Debris";
            case "mine_emerald" -> "Mine Emerald Ore";
            case "visit_end" -> "Visit the End";
            case "mine_obsidian" -> "Mine Obsidian";
            default -> "Unknown Task";
        };
    }

    /**
     * Any value other than 2 or 3, including 0 or 4, is shown as "I".
     */
    private static String getTierRoman(int tier) {
        return switch (tier) {
            case 2 -> "II";
            case 3 -> "III";
            default -> "I";
        };
    }

    /**
     * Elapsed time is measured on the wall clock in whole seconds, so it keeps running however
     * many ticks pass. With a 60-second limit, 61,500 ms after the start gives elapsed 61, which
     * meets the limit and fails the task.
     */
    public static void checkTaskProgress(ServerPlayer player) {
        ToolEffectData data = getEffectData(player);

        if (!data.taskActive) {
            return;
        }

        long elapsed = (System.currentTimeMillis() - data.taskStartTime) / 1000;
        if (elapsed >= data.taskTimeLimit) {
            failTask(player, data);
            return;
        }

        // The countdown goes to the action bar only on ticks divisible by 100; at elapsed 42 of 60
        // it shows 18s remaining.
        if (player.tickCount % 100 == 0) {
            int remaining = data.taskTimeLimit - (int) elapsed;
            player.displayClientMessage(
                    Component.literal("§e⏱ Task: " + data.taskProgress + "/" + data.taskRequired +
                            " §7(§c" + remaining + "s remaining§7)"),
                    true
            );
        }
    }

    /**
     * Ignores any action whose id does not match currentTask exactly, and all actions while no
     * task is active.
     */
    public static void incrementTaskProgress(ServerPlayer player, String taskType) {
        ToolEffectData data = getEffectData(player);

        if (!data.taskActive || !data.currentTask.equals(taskType)) {
            return;
        }

        data.taskProgress++;
        player.displayClientMessage(
                Component.literal("§e✓ Progress: " + data.taskProgress + "/" + data.taskRequired),
                true
        );

        // Uses >= so the task completes on the action that reaches taskRequired, for example the
        // 15th iron ore out of 15.
        if (data.taskProgress >= data.taskRequired) {
            completeTask(player, data);
        }
    }

    /**
     * Marks a task complete and applies its reward to the item in the saved slot.
     */
    private static void completeTask(ServerPlayer player, ToolEffectData data) {
        player.displayClientMessage(Component.literal("§a§l✓ RITUAL TASK COMPLETE!"), false);

        int tier = data.currentRitualTier;
        int targetSlot = data.targetSlotIndex;

        // If the slot is now empty, the task is cleared without any reward or change to
        // tasksCompleted.
        ItemStack targetItem = player.getInventory().getItem(targetSlot);
        if (targetItem.isEmpty()) {
            player.displayClientMessage(Component.literal("§c⚠ No item in the selected slot!"), false);
            data.taskActive = false;
            data.currentTask = "";
            data.taskProgress = 0;
            return;
        }

        // Apply haste tier
        int currentTier = targetItem.getOrDefault(FavoriteItems.RITUAL_HASTE_TIER.get(), 0);
        // Math.max keeps a higher tier already on the item, so completing tier 1 on a Haste 3 item
        // leaves it at 3.
        int newTier = Math.max(currentTier, tier);
        targetItem.set(FavoriteItems.RITUAL_HASTE_TIER.get(), newTier);

        data.tasksCompleted++;

        String itemName = targetItem.getHoverName().getString();
        player.displayClientMessage(
                Component.literal("§a⚡ " + itemName + " §aupgraded to Haste " + getTierRoman(newTier) + "!"),
                false
        );

        player.playSound(SoundEvents.PLAYER_LEVELUP, 1.0f, 1.0f);
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1));
        // Rewards scale with tier: tier 2 grants 4 experience levels, along with Regeneration II
        // for 200 ticks.
        player.giveExperienceLevels(tier * 2);

        // Clearing taskActive stops checkTaskProgress from calling failTask for this task
        // afterwards.
        data.taskActive = false;
        data.currentTask = "";
        data.taskProgress = 0;
    }

    /**
     * Mirrors completeTask but raises the fatigue tier instead; the haste tier on the item is left
     * unchanged.
     */
    private static void failTask(ServerPlayer player, ToolEffectData data) {
        player.displayClientMessage(Component.literal("§c§l✗ RITUAL TASK FAILED!"), false);

        int tier = data.currentRitualTier;
        int targetSlot = data.targetSlotIndex;

        ItemStack targetItem = player.getInventory().getItem(targetSlot);
        if (targetItem.isEmpty()) {
            player.displayClientMessage(Component.literal("§c⚠ No item in the selected slot!"), false);
            data.taskActive = false;
            data.currentTask = "";
            data.taskProgress = 0;
            return;
        }

        // Apply mining fatigue
        int currentTier = targetItem.getOrDefault(FavoriteItems.RITUAL_FATIGUE_TIER.get(), 0);
        // Keeps the worse existing curse, so failing tier 1 on an item with fatigue 3 leaves it at
        // 3.
        int newTier = Math.max(currentTier, tier);
        targetItem.set(FavoriteItems.RITUAL_FATIGUE_TIER.get(), newTier);

        data.tasksFailed++;

        String itemName = targetItem.getHoverName().getString();
        player.displayClientMessage(
                Component.literal("§c⛏ " + itemName + " §ccursed with Mining Fatigue " + getTierRoman(newTier) + "!"),
                false
        );

        player.playSound(SoundEvents.WITHER_DEATH, 1.0f, 0.8f);
        // Magic damage scales with tier, so a tier 3 failure deals 12 damage.
        player.hurt(player.damageSources().magic(), tier * 4.0f);

        data.taskActive = false;
        data.currentTask = "";
        data.taskProgress = 0;
    }

    /**
     * Strips both tier components from every non-empty slot and removes the two status effects. It
     * does not touch the ToolEffectData counters or any active task.
     */
    public static void clearAllEffects(ServerPlayer player) {
        getEffectData(player);

        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                stack.remove(FavoriteItems.RITUAL_HASTE_TIER.get());
                stack.remove(FavoriteItems.RITUAL_FATIGUE_TIER.get());
            }
        }

        // Removed directly because the items no longer carry tiers, and applyEffects would
        // otherwise leave existing effects running until they expire.
        player.removeEffect(MobEffects.DIG_SPEED);
        player.removeEffect(MobEffects.DIG_SLOWDOWN);

        player.displayClientMessage(Component.literal("§e⚡ All permanent tool effects cleared!"), false);
    }

    /**
     * Unlocks the ritual system for the player.
     */
    public static void unlockRitualSystem(ServerPlayer player) {
        // Unlocking happens once per player record; a repeated call only shows a message and
        // changes nothing.
        ToolEffectData data = getEffectData(player);

        if (data.ritualSystemUnlocked) {
            player.displayClientMessage(
                    Component.literal("§7Ritual system is already unlocked."),
                    false
            );
            return;
        }

        // This flag is the gate checked first in assignRitualTask.
        data.ritualSystemUnlocked = true;

        // Announce the unlock
        player.displayClientMessage(
                Component.literal("§6§l✨ RITUAL SYSTEM UNLOCKED! ✨"),
                false
        );
        player.displayClientMessage(
                Component.literal("§aYou can now perform tool effect rituals!"),
                false
        );
        player.displayClientMessage(
                Component.literal("§7Open the §e⚡ Ritual Effects §7menu to begin."),
                false
        );

        // Dramatic effects
        player.playSound(SoundEvents.PLAYER_LEVELUP, 1.0f, 1.2f);
        player.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0));
    }

    /**
     * Check if player has unlocked the ritual system
     */
    public static boolean isRitualSystemUnlocked(Player player) {
        // Reading the flag goes through getEffectData, so a player without an entry gets a
        // default, locked record stored as a side effect.
        ToolEffectData data = getEffectData(player);
        return data.ritualSystemUnlocked;
    }
}
