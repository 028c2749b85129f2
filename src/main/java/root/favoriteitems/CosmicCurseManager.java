/*
 * Tracks a punishing curse per player and runs its effects on the server. cursePlayer stores a
 * fresh CurseData in a static map keyed by UUID, and tickCurse reads and updates that record each
 * tick for sounds, particles, warnings, the level 2 rain cloud, timed slot loss, random harmful
 * effects and timed challenges. getCursePenalty reports slotsLost to other code. Here the curse
 * ends when addLightningHit or addMilkDrunk finds isComplete true, which needs checkTasksComplete
 * to have set tasksCompleted. savePlayerData and loadPlayerData carry the record in the player's
 * persistent NBT, and loadPlayerData must run before tickCurse treats a returning player as
 * cursed.
 */
package root.favoriteitems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Every member is static, so one curse table is shared by all players and worlds. The tick logic,
 * persistence and the escape counters all read and write the same CurseData object for a player.
 */
public class CosmicCurseManager {
    /**
     * Curse state per player UUID, held in memory. Having an entry is what isCursed reports;
     * persistence goes through CurseData.save and load, into the player's persistent data.
     */
    private static final Map<UUID, CurseData> cursedPlayers = new HashMap<>();
    /**
     * Key of the compound inside the player's persistent data. savePlayerData writes and removes
     * it and loadPlayerData looks for it, so changing the string means curses already stored are
     * no longer found at login.
     */
    private static final String NBT_KEY = "FavoriteItemsCurse";
    
    /**
     * Mutable record of one player's curse, with public fields that callers update directly. save
     * and load must list the same keys with the same types, or a field added to only one of them
     * is lost on the next save and reload. Only killedWitherSkeleton, ateGoldenApple and
     * torchesPlaced feed checkTasksComplete; the other task counters are carried through save and
     * load as they stand.
     */
    public static class CurseData {
        /**
         * Strikes counted by addLightningHit. isComplete compares them with lightningHitsRequired,
         * read from the config on every check, so changing the config moves the goal for curses
         * already running.
         */
        public int lightningHits = 0;
        /**
         * Buckets counted by addMilkDrunk and compared against getMilkRequired, whose goal grows
         * with time instead of staying fixed.
         */
        public int milkDrunk = 0;
        public long curseStartTime = 0;  // Will be set when curse is applied
        /**
         * The penalty that getCursePenalty hands out. tickCurse and challengeFailed raise it by
         * one, completeChallenge lowers it by one while it is above zero, and the constructor
         * starts it at 1.
         */
        public int slotsLost = 0;
        /**
         * Wall-clock milliseconds of the last timed slot loss. tickCurse measures the interval
         * from here, so after a reload the time spent offline already counts toward the next loss.
         */
        public long lastReductionTime = 0;
        /**
         * Set only by checkTasksComplete and never cleared in this class. Both escape routes in
         * isComplete require it, so strikes and milk taken earlier still count once it flips,
         * though the curse only ends on the next strike or bucket, when isComplete is checked
         * again.
         */
        public boolean tasksCompleted = false;
        /**
         * Only tickCurse changes it, from 1 to 2 once the favorite limit reaches zero. The value
         * picks the effect pool in applyCurseEffect and the level 2 variants of messages, sounds,
         * particles and the rain cloud. Most of those test for exactly 2, so any other value gets
         * the level 1 variant.
         */
        public int curseLevel = 1; // Level 1: normal, Level 2: no slots left - much harsher!
        
        // Task tracking
        public boolean killedWitherSkeleton = false;
        public boolean ateGoldenApple = false;
        public int torchesPlaced = 0;
        /**
         * Zero means no rain cloud has started yet; tickCurse draws rain only when this is
         * positive and the end time has not passed.
         */
        public long rainStartTime = 0;  // When rain started
        /**
         * Milliseconds, chosen in startPersonalRainCloud between 60000 and 299999.
         */
        public long rainDuration = 0;   // How long rain will last (1-5 minutes)
        public int cakesEaten = 0;
        public int fishHits = 0;
        public int foodEatenCount = 0;
        public boolean builtAltar = false;
        public boolean killedEnderDragon = false;
        public boolean brewedPotion = false;
        public int enchantedBooksCrafted = 0;
        public boolean visitedEnd = false;
        public boolean visitedNether = false;
        public int beaconsPlaced = 0;
        
        // Challenge tracking
        public boolean wasTransferred = false;  // Track if this curse was transferred from old player
        /**
         * A type token from assignChallenge such as jump or kill_mobs. It is left as it is when a
         * challenge ends, so only challengeActive tells whether one is running.
         */
        public String currentChallenge = "";  // Current challenge type
        public long challengeStartTime = 0;   // When challenge was assigned
        public int challengeTimeLimit = 0;    // Time limit in seconds
        /**
         * Guards both ends of a challenge: assignChallenge refuses to start one while it is true,
         * and completeChallenge and checkChallengeProgress do nothing while it is false, so each
         * challenge can succeed or fail only once.
         */
        public boolean challengeActive = false;  // Is a challenge active?
        public int challengesCompleted = 0;   // Total challenges completed
        public int challengesFailed = 0;      // Total challenges failed
        
        /**
         * Both clocks start at now, so the first timed slot loss comes slotLossIntervalSeconds
         * after the curse begins.
         */
        public CurseData() {
            // Timestamps use System.currentTimeMillis, which is wall-clock time, so they keep
            // their meaning across restarts, unlike tick counts.
            this.curseStartTime = System.currentTimeMillis();
            this.lastReductionTime = System.currentTimeMillis();
            this.slotsLost = 1;  // 1 slot is lost immediately when cursed
        }
        
        /**
         * Callers run this after changing a task field. The !tasksCompleted test makes the
         * announcement fire once: with the skeleton, the apple and 10 torches done, the first call
         * flips the flag and any later call passes straight through. With only 9 torches nothing
         * happens, however often it runs.
         */
        public void checkTasksComplete(Player player) {
            // Check if all required tasks are done
            if (!tasksCompleted && 
                killedWitherSkeleton && 
                ateGoldenApple && 
                torchesPlaced >= 10) {
                tasksCompleted = true;
                player.displayClientMessage(Component.literal("§a✓ RITUAL TASKS COMPLETE! §7Now you can break the curse with lightning or milk!"), false);
                // The bucket count shown is a snapshot and goes up by milkPerMinuteIncrement every minute.
                player.displayClientMessage(Component.literal("§7Required milk: §e" + getMilkRequired() + " buckets"), false);
            }
        }
        
        /**
         * Rises with wall time since curseStartTime, including time the player spent offline,
         * because the start time is saved and restored as an absolute value.
         */
        public int getMilkRequired() {
            // Base milk (baseMillkRequired, 10 by default), increasing every minute
            long currentTime = System.currentTimeMillis();
            // Integer division floors, so the requirement rises in steps at each whole minute.
            // Example with the defaults: 3 min 59 s cursed gives 3, so 10 + 15 = 25 buckets; at 4 min it becomes 30.
            long minutesElapsed = (currentTime - curseStartTime) / 60000;
            CurseEffectConfig config = CurseEffectConfig.getInstance();
            // Example with baseMillkRequired 10 and milkPerMinuteIncrement 5 after 12 minutes: 10
            // + 12 * 5 = 70 buckets. The long product is cast to int before it is added.
            int milkRequired = config.baseMillkRequired + (int)(minutesElapsed * config.milkPerMinuteIncrement); // Add milkPerMinuteIncrement more buckets per minute
            return milkRequired;
        }
        
        /**
         * The two routes are alternatives, not a sum: with lightningHitsRequired 5, four strikes
         * plus half the milk still leave the curse in place. Because the milk goal keeps rising,
         * drinking closes the gap only when the player drinks more than milkPerMinuteIncrement
         * buckets per minute.
         */
        public boolean isComplete() {
            // Can break curse if: (lightningHitsRequired strikes AND tasks completed) OR (milk required AND tasks completed)
            return (lightningHits >= CurseEffectConfig.getInstance().lightningHitsRequired && tasksCompleted) || 
                   (milkDrunk >= getMilkRequired() && tasksCompleted);
        }
        
        /**
         * Writes every field under its own key. These keys are the contract with load and with
         * data already stored in player files.
         */
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putInt("lightningHits", lightningHits);
            tag.putInt("milkDrunk", milkDrunk);
            tag.putLong("curseStartTime", curseStartTime);
            tag.putInt("slotsLost", slotsLost);
            tag.putLong("lastReductionTime", lastReductionTime);
            tag.putBoolean("tasksCompleted", tasksCompleted);
            tag.putInt("curseLevel", curseLevel);
            tag.putBoolean("killedWitherSkeleton", killedWitherSkeleton);
            tag.putBoolean("ateGoldenApple", ateGoldenApple);
            tag.putInt("torchesPlaced", torchesPlaced);
            tag.putLong("rainStartTime", rainStartTime);
            tag.putLong("rainDuration", rainDuration);
            tag.putInt("cakesEaten", cakesEaten);
            tag.putInt("fishHits", fishHits);
            tag.putInt("foodEatenCount", foodEatenCount);
            tag.putBoolean("builtAltar", builtAltar);
            tag.putBoolean("killedEnderDragon", killedEnderDragon);
            tag.putBoolean("brewedPotion", brewedPotion);
            tag.putInt("enchantedBooksCrafted", enchantedBooksCrafted);
            tag.putBoolean("visitedEnd", visitedEnd);
            tag.putBoolean("visitedNether", visitedNether);
            tag.putInt("beaconsPlaced", beaconsPlaced);
            tag.putBoolean("wasTransferred", wasTransferred);
            
            // Challenge data
            tag.putString("currentChallenge", currentChallenge);
            tag.putLong("challengeStartTime", challengeStartTime);
            tag.putInt("challengeTimeLimit", challengeTimeLimit);
            tag.putBoolean("challengeActive", challengeActive);
            tag.putInt("challengesCompleted", challengesCompleted);
            tag.putInt("challengesFailed", challengesFailed);
            return tag;
        }
        
        public static CurseData load(CompoundTag tag) {
            // The constructor stamps the current time and sets slotsLost to 1, but each of those
            // is overwritten below, so a loaded curse keeps its original start time, last loss
            // time and loss count.
            CurseData data = new CurseData();
            data.lightningHits = tag.getInt("lightningHits");
            data.milkDrunk = tag.getInt("milkDrunk");
            data.curseStartTime = tag.getLong("curseStartTime");
            data.slotsLost = tag.getInt("slotsLost");
            data.lastReductionTime = tag.getLong("lastReductionTime");
            data.tasksCompleted = tag.getBoolean("tasksCompleted");
            data.curseLevel = tag.getInt("curseLevel");
            data.killedWitherSkeleton = tag.getBoolean("killedWitherSkeleton");
            data.ateGoldenApple = tag.getBoolean("ateGoldenApple");
            data.torchesPlaced = tag.getInt("torchesPlaced");
            data.rainStartTime = tag.getLong("rainStartTime");
            data.rainDuration = tag.getLong("rainDuration");
            data.cakesEaten = tag.getInt("cakesEaten");
            data.fishHits = tag.getInt("fishHits");
            data.foodEatenCount = tag.getInt("foodEatenCount");
            data.builtAltar = tag.getBoolean("builtAltar");
            data.killedEnderDragon = tag.getBoolean("killedEnderDragon");
            data.brewedPotion = tag.getBoolean("brewedPotion");
            data.enchantedBooksCrafted = tag.getInt("enchantedBooksCrafted");
            data.visitedEnd = tag.getBoolean("visitedEnd");
            data.visitedNether = tag.getBoolean("visitedNether");
            data.beaconsPlaced = tag.getInt("beaconsPlaced");
            data.wasTransferred = tag.getBoolean("wasTransferred");
            
            // Challenge data
            data.currentChallenge = tag.getString("currentChallenge");
            data.challengeStartTime = tag.getLong("challengeStartTime");
            data.challengeTimeLimit = tag.getInt("challengeTimeLimit");
            data.challengeActive = tag.getBoolean("challengeActive");
            data.challengesCompleted = tag.getInt("challengesCompleted");
            data.challengesFailed = tag.getInt("challengesFailed");
            return data;
        }
    }
    
    /**
     * Needs both ConfigHandler.enableCurse and the config's enableCurseSystem, while tickCurse
     * checks only the second. put replaces any existing entry, so cursing a player who is already
     * cursed resets every counter, the tasks, the level and any running challenge.
     */
    public static void cursePlayer(Player player) {
        // Check if curse system is enabled in config
        if (!ConfigHandler.enableCurse || 
            !CurseEffectConfig.getInstance().enableCurseSystem) {
            FavoriteItems.LOGGER.info("Curse system is disabled in config, skipping curse for " + player.getName().getString());
            return;
        }
        
        cursedPlayers.put(player.getUUID(), new CurseData());
        player.displayClientMessage(Component.literal("§5☠ COSMIC CURSE AFFLICTED! §7Your favorite slots are reduced by 1!"), false);
        // The interval and strike count in these messages are read from the config at the moment
        // of cursing.
        player.displayClientMessage(Component.literal("§c⚠ WARNING: You will lose 1 slot every " + CurseEffectConfig.getInstance().slotLossIntervalSeconds + " seconds!"), false);
        player.displayClientMessage(Component.literal("§7To break: §eComplete ritual tasks §7then §e" + CurseEffectConfig.getInstance().lightningHitsRequired + " lightning OR milk (amount increases over time)"), false);
        player.displayClientMessage(Component.literal("§6Tasks: Kill wither skeleton, eat golden apple, place 10 torches around soul sand"), false);
        FavoriteItems.LOGGER.info("Player " + player.getName().getString() + " has been cursed!");
    }
    
    /**
     * Writes the curse to the player's persistent data when the player leaves, or drops it there
     * if the player is no longer cursed.
     */
    public static void savePlayerData(Player player) {
        // The map entry stays in place either way; only removeCurse and transferCurse take entries
        // out.
        if (isCursed(player)) {
            player.getPersistentData().put(NBT_KEY, getCurseData(player).save());
        } else {
            player.getPersistentData().remove(NBT_KEY);
        }
    }

    /**
     * Reads the curse back at login.
     */
    public static void loadPlayerData(Player player) {
        // Without the key nothing changes: the map is neither cleared nor filled for this UUID.
        if (player.getPersistentData().contains(NBT_KEY)) {
            cursedPlayers.put(player.getUUID(), CurseData.load(player.getPersistentData().getCompound(NBT_KEY)));
        }
    }

    /**
     * Decided by the key being present, not by its value, so an entry holding null still counts as
     * cursed; the callers here that read the data check for null.
     */
    public static boolean isCursed(Player player) {
        return cursedPlayers.containsKey(player.getUUID());
    }
    
    public static CurseData getCurseData(Player player) {
        return cursedPlayers.get(player.getUUID());
    }
    
    /**
     * Each call is one strike. When isComplete holds, the curse ends at once through removeCurse;
     * otherwise the remaining count is shown.
     */
    public static void addLightningHit(Player player) {
        CurseData data = cursedPlayers.get(player.getUUID());
        if (data != null) {
            data.lightningHits++;
            if (data.isComplete()) {
                removeCurse(player);
            } else {
                // Counts only strikes, not tasks: with lightningHitsRequired 5 and the tasks
                // unfinished, the fifth strike shows 0 more needed while the curse stays.
                int remaining = CurseEffectConfig.getInstance().lightningHitsRequired - data.lightningHits;
                // The true flag sends this to the action bar instead of chat, as the frequent
                // progress messages in this class do.
                player.displayClientMessage(Component.literal("§e⚡ Lightning Strike! §7" + remaining + " more strikes needed to break the curse!"), true);
            }
        }
    }
    
    /**
     * Same flow as addLightningHit, with the goal taken from getMilkRequired at the moment of
     * drinking.
     */
    public static void addMilkDrunk(Player player) {
        CurseData data = cursedPlayers.get(player.getUUID());
        if (data != null) {
            data.milkDrunk++;
            if (data.isComplete()) {
                removeCurse(player);
            } else {
                // Example: a goal of 30 and the 12th bucket shows 18 more; a minute later the
                // goal, and so the shown remainder, may have grown.
                int remaining = data.getMilkRequired() - data.milkDrunk;
                player.displayClientMessage(Component.literal("§f🥛 Milk consumed! §7" + remaining + " more buckets needed to break the curse!"), true);
            }
        }
    }
    
    /**
     * Only the in-memory entry goes; the stored NBT copy is dropped on the next savePlayerData,
     * which then finds the player uncursed.
     */
    public static void removeCurse(Player player) {
        cursedPlayers.remove(player.getUUID());
        player.displayClientMessage(Component.literal("§a✓ CURSE BROKEN! §7Your favorite slots are restored!"), false);
        FavoriteItems.LOGGER.info("Player " + player.getName().getString() + " broke the cosmic curse!");
    }
    
    // Transfer curse data from old player to new player
    public static void transferCurse(UUID oldUUID, UUID newUUID, CurseData data) {
        // The same CurseData object moves, with all its counters, level and challenge state.
        // Removing before putting means an equal old and new UUID leaves the entry in place.
        cursedPlayers.remove(oldUUID);
        cursedPlayers.put(newUUID, data);
        FavoriteItems.LOGGER.info("Transferred curse from " + oldUUID + " to " + newUUID);
    }
    
    /**
     * Per-tick driver for one cursed player. Cosmetic work and warnings run on tickCount multiples
     * at 20 ticks per second, while rain, slot loss and challenges run on the wall-clock times in
     * CurseData. Slot loss is checked before the random effect, so an upgrade to level 2 already
     * applies to the effect rolled in the same tick.
     */
    public static void tickCurse(ServerPlayer player) {
        // Check if curse system is enabled in config
        if (!CurseEffectConfig.getInstance().enableCurseSystem) {
            return; // Curse system is completely disabled
        }
        
        if (!isCursed(player)) return;
        
        CurseData data = getCurseData(player);
        // Covers a key mapped to null, which isCursed still reports as cursed.
        if (data == null) return;
        
        // Play creepy ambient sounds periodically (every 10 seconds)
        if (player.tickCount % 200 == 0) {
            // 200 ticks is 10 s at 20 ticks per second. All the modulo timers here share
            // player.tickCount, so a tick that is a multiple of 600 also fires the 200, 100 and 10
            // tick branches.
            playCreepySound(player, data.curseLevel);
        }
        
        // Send curse reminders periodically (every 30 seconds)
        if (player.tickCount % 600 == 0) {
            // 600 ticks is 30 s, the default slot-loss period. The two run on separate clocks,
            // tick count and wall time, so the countdown shown can drift from the real loss.
            sendCurseReminder(player, data);
        }
        
        // Occasional ambient whisper sounds at random times
        if (player.level().random.nextFloat() < 0.002F) { // 0.2% chance per tick = roughly once per 25 seconds
            playAmbientCurseSound(player, data.curseLevel);
        }
        
        // Spawn cursed particles around the player
        if (player.tickCount % 10 == 0) { // Every 0.5 seconds
            // Every 10 ticks: two particle sends per call at level 1, or six at level 2, plus an
            // occasional extra.
            spawnCurseParticles(player, data.curseLevel);
        }
        
        // Warn nearby players about the cursed player
        if (player.tickCount % 100 == 0) { // Every 5 seconds
            warnNearbyPlayers(player, data.curseLevel);
        }
        
        // Level 2: Create personal rain cloud above cursed player
        if (data.curseLevel == 2 && data.rainStartTime > 0) {
            // The cloud appears only after startPersonalRainCloud has set rainStartTime, and only
            // while curseLevel is exactly 2, so a cloud recorded in the data shows nothing at any
            // other level.
            long currentTime = System.currentTimeMillis();
            long rainEndTime = data.rainStartTime + data.rainDuration;
            
            // Check if rain is still active
            if (currentTime < rainEndTime) {
                // Spawn rain particles above player
                if (player.tickCount % 2 == 0) { // Every 0.1 seconds for heavy rain
                    // sendParticles lives on ServerLevel, and a ServerPlayer's level is one.
                    ServerLevel level = (ServerLevel) player.level();
                    
                    // Spawn rain above player
                    for (int i = 0; i < 5; i++) {
                        // Offsets span -2.5 to 2.5 blocks, so rain falls over a 5 by 5 area, 5
                        // blocks above the player's feet.
                        double offsetX = (player.level().random.nextDouble() - 0.5) * 5.0;
                        double offsetZ = (player.level().random.nextDouble() - 0.5) * 5.0;
                        level.sendParticles(ParticleTypes.RAIN, 
                            player.getX() + offsetX, 
                            player.getY() + 5.0, 
                            player.getZ() + offsetZ, 
                            1, 0.0, 0.0, 0.0, 0.0);
                    }
                }
                
                // Apply slowness while raining
                player.addEffect(new MobEffectInstance(
                    MobEffects.MOVEMENT_SLOWDOWN, 
                    40, // 2 seconds
                    0, 
                    false, 
                    false
                ));
            }
        }
        
        // Check if it's time to reduce another slot (slotLossIntervalSeconds, 30 by default)
        long currentTime = System.currentTimeMillis();
        // The clock resets to now instead of advancing by the interval, so a long gap such as a lag spike
        // or a reload after hours away costs one slot, not one per missed interval. Example: 95 s
        // since the last loss at 30 s gives one loss, not three.
        long timeSinceLastReduction = currentTime - data.lastReductionTime;
        
        // The interval is multiplied by 1000L, so the milliseconds are computed in long and a
        // large interval cannot wrap around as an int.
        if (timeSinceLastReduction >= CurseEffectConfig.getInstance().slotLossIntervalSeconds * 1000L) {
            // The count rises and the clock resets before the limit check, in both branches, so
            // reaching level 2 brings no pause in losses.
            data.slotsLost++;
            data.lastReductionTime = currentTime;
            
            // Check if player has remaining favorite slots
            int currentLimit = PlayerFavoriteLimitManager.getPlayerLimit(player);
            // Only the first time the limit reaches zero or less at level 1 raises the level;
            // after that every interval takes the else branch, which still counts a loss and says
            // so.
            if (currentLimit <= 0 && data.curseLevel == 1) {
                // No slots left - UPGRADE TO LEVEL 2!
                data.curseLevel = 2;
                player.displayClientMessage(Component.literal("§4§l⚠ CURSE LEVEL 2! §cYOU RAN OUT OF FAVORITE SLOTS!"), false);
                player.displayClientMessage(Component.literal("§4The curse grows MUCH worse..."), false);
                // A null first argument makes the sound play for everyone in range, including the
                // cursed player.
                player.level().playSound(null, player, SoundEvents.WITHER_SPAWN, player.getSoundSource(), 1.0f, 0.5f);
            } else {
                // Still have slots - normal reduction
                player.displayClientMessage(Component.literal("§5☠ CURSE INTENSIFIES! §cYou lost another favorite slot! §7(Total lost: " + data.slotsLost + ")"), false);
                player.level().playSound(null, player, SoundEvents.WITHER_HURT, player.getSoundSource(), 1.0f, 0.5f);
            }
            
            // One log line per loss, so a long curse writes one line every interval.
            FavoriteItems.LOGGER.info("Player " + player.getName().getString() + " lost another slot to curse. Total lost: " + data.slotsLost + ", Level: " + data.curseLevel);
        }
        
        // Cosmic Curse negative effects with config system
        CurseEffectConfig config = CurseEffectConfig.getInstance();
        
        // Check if curse system is enabled
        if (!config.enableCurseSystem) {
            return; // Exit if curse system is disabled
        }
        
        // Get the configured chance for this curse level
        float effectChance = config.getEffectChanceForLevel(data.curseLevel);
        
        // effectChance is rolled once per tick. Example: a chance of 0.005 gives on average one
        // effect every 200 ticks, about 10 s.
        if (player.level().random.nextFloat() < effectChance) {
            applyCurseEffect(player, data.curseLevel);
        }
        
        // Check challenge progress
        if (data.challengeActive) {
            // Only a timeout is detected here; success comes from completeChallenge, which this
            // method does not call.
            checkChallengeProgress(player);
        }
        
        // Assign new challenge occasionally
        if (!data.challengeActive && player.level().random.nextFloat() < 0.001F) { // 0.1% chance per tick = ~once per 50 seconds
            // Starts only when none is running, so challenges never overlap; after a success or
            // failure a new one can start on the next tick.
            assignChallenge(player);
        }
    }
    
    /**
     * Draws one index uniformly from the pool for the level: 0 to 21 at level 1, 0 to 29 at level
     * 2, 0 to 49 at level 3 or above. A disabled flag makes that draw do nothing instead of
     * drawing again, so each flag turned off lowers the real effect rate; at level 1 each effect
     * has a 1 in 22 chance per roll.
     */
    private static void applyCurseEffect(ServerPlayer player, int curseLevel) {
        CurseEffectConfig config = CurseEffectConfig.getInstance();
        
        // Determine max effects based on level
        int maxEffects;
        if (curseLevel >= 3) {
            maxEffects = 50; // Level 3 - nightmare fuel
        } else if (curseLevel == 2) {
            maxEffects = 30; // Level 2 - harsher
        } else {
            maxEffects = 22; // Level 1 effects
        }
        int effect = player.level().random.nextInt(maxEffects);
        
        // Apply effect if enabled in config
        switch (effect) {
            case 0:
                if (config.dropRandomItem) dropRandomItem(player);
                break;
            case 1:
                if (config.sendCurseMessage) sendCurseMessage(player, curseLevel);
                break;
            case 2:
                if (config.modifySpeed) modifySpeed(player);
                break;
            case 3:
                if (config.makeMonochrome) makeMonochrome(player);
                break;
            case 4:
                if (config.randomTeleport) randomTeleport(player);
                break;
            case 5:
                if (config.invertControls) invertControls(player);
                break;
            case 6:
                if (config.scareAnimals) scareAnimals(player);
                break;
            case 7:
                if (config.placeRandomBlock) placeRandomBlock(player);
                break;
            case 8:
                if (config.breakRandomBlock) breakRandomBlock(player);
                break;
            case 9:
                if (config.randomExplosion) randomExplosion(player, curseLevel);
                break;
            case 10:
                if (config.spawnHostileMob) spawnHostileMob(player, curseLevel);
                break;
            case 11:
                if (config.swapInventorySlots) swapInventorySlots(player);
                break;
            case 12:
                if (config.breakNearbyChest) breakNearbyChest(player);
                break;
            case 13:
                if (config.breakBlockUnderneath) breakBlockUnderneath(player);
                break;
            case 14:
                if (config.drainHealth) drainHealth(player);
                break;
            case 15:
                if (config.sinkInWater) sinkInWater(player);
                break;
            case 16:
                if (config.cursedHunger) cursedHunger(player);
                break;
            case 17:
                if (config.randomJump) randomJump(player);
                break;
            case 18:
                if (config.randomNudge) randomNudge(player);
                break;
            case 19:
                if (config.attractMobs) attractMobs(player);
                break;
            case 20:
                if (config.transformNearbyBlocks) transformNearbyBlocks(player);
                break;
            case 21:
                if (config.superSpeedBurst) superSpeedBurst(player);
                break;
            // Level 2 effects
            case 22:
                // The level 2 and level 3 cases also need their level switch in the config, so a
                // level 2 player with enableCurseLevel2 off gets nothing on 8 of 30 draws.
                if (config.enableCurseLevel2 && config.setOnFire) setOnFire(player);
                break;
            case 23:
                if (config.enableCurseLevel2 && config.summonLightning) summonLightning(player);
                break;
            case 24:
                if (config.enableCurseLevel2 && config.voidDamage) voidDamage(player);
                break;
            case 25:
                if (config.enableCurseLevel2 && config.transformBlocksToLavaOrSlime) transformBlocksToLavaOrSlime(player);
                break;
            case 26:
                if (config.enableCurseLevel2 && config.startPersonalRainCloud) startPersonalRainCloud(player);
                break;
            case 27:
                if (config.enableCurseLevel2 && config.transformBlocksToHoney) transformBlocksToHoney(player);
                break;
            case 28:
                if (config.enableCurseLevel2 && config.attractMoreMobs) attractMoreMobs(player);
                break;
            case 29:
                if (config.enableCurseLevel2 && config.superCursedSpeed) superCursedSpeed(player);
                break;
            // Level 3 effects - NIGHTMARE FUEL!
            case 30:
                // These twenty cases hand off to CosmicCurseLevel3Effects and can only be drawn
                // when curseLevel is 3 or more.
                if (config.enableCurseLevel3 && config.blindnessFlash) CosmicCurseLevel3Effects.blindnessFlash(player);
                break;
            case 31:
                if (config.enableCurseLevel3 && config.invertGravity) CosmicCurseLevel3Effects.invertGravity(player);
                break;
            case 32:
                if (config.enableCurseLevel3 && config.randomWeaponSwap) CosmicCurseLevel3Effects.randomWeaponSwap(player);
                break;
            case 33:
                if (config.enableCurseLevel3 && config.duplicateItems) CosmicCurseLevel3Effects.duplicateItems(player);
                break;
            case 34:
                if (config.enableCurseLevel3 && config.deleteRandomItem) CosmicCurseLevel3Effects.deleteRandomItem(player);
                break;
            case 35:
                if (config.enableCurseLevel3 && config.spawnCreeper) CosmicCurseLevel3Effects.spawnCreeper(player);
                break;
            case 36:
                if (config.enableCurseLevel3 && config.summonBats) CosmicCurseLevel3Effects.summonBats(player);
                break;
            case 37:
                if (config.enableCurseLevel3 && config.freezePlayer) CosmicCurseLevel3Effects.freezePlayer(player);
                break;
            case 38:
                if (config.enableCurseLevel3 && config.launchIntoAir) CosmicCurseLevel3Effects.launchIntoAir(player);
                break;
            case 39:
                if (config.enableCurseLevel3 && config.randomPotionEffect) CosmicCurseLevel3Effects.randomPotionEffect(player);
                break;
            case 40:
                if (config.enableCurseLevel3 && config.corruptInventory) CosmicCurseLevel3Effects.corruptInventory(player);
                break;
            case 41:
                if (config.enableCurseLevel3 && config.transformToRandomMob) CosmicCurseLevel3Effects.transformToRandomMob(player);
                break;
            case 42:
                if (config.enableCurseLevel3 && config.createLavaPit) CosmicCurseLevel3Effects.createLavaPit(player);
                break;
            case 43:
                if (config.enableCurseLevel3 && config.summonWitherSkeleton) CosmicCurseLevel3Effects.summonWitherSkeleton(player);
                break;
            case 44:
                if (config.enableCurseLevel3 && config.removeRandomEnchantment) CosmicCurseLevel3Effects.removeRandomEnchantment(player);
                break;
            case 45:
                if (config.enableCurseLevel3 && config.breakRandomTool) CosmicCurseLevel3Effects.breakRandomTool(player);
                break;
            case 46:
                if (config.enableCurseLevel3 && config.cursedLevels) CosmicCurseLevel3Effects.cursedLevels(player);
                break;
            case 47:
                if (config.enableCurseLevel3 && config.infinitePoison) CosmicCurseLevel3Effects.infinitePoison(player);
                break;
            case 48:
                if (config.enableCurseLevel3 && config.reverseMovement) CosmicCurseLevel3Effects.reverseMovement(player);
                break;
            case 49:
                if (config.enableCurseLevel3 && config.ultimateChaos) CosmicCurseLevel3Effects.ultimateChaos(player);
                break;
        }
    }
    
    // Drop a random item from inventory - ONLY in dangerous situations
    private static void dropRandomItem(ServerPlayer player) {
        // Check for danger: near lava, in the air, or high up
        boolean nearLava = player.level().getBlockStates(player.getBoundingBox().inflate(3.0))
                .anyMatch(state -> state.is(Blocks.LAVA));
        // Any one of the three conditions is enough; on the ground below Y 100 and away from lava,
        // this effect does nothing.
        boolean highUp = player.getY() > 100; // Above Y=100
        boolean inAir = !player.onGround();
        
        // Only drop if in danger
        if (nearLava || inAir || highUp) {
            // Try to find a non-favorite item to drop
            for (int i = 0; i < 3; i++) { // Try 3 times to find a non-favorite item
                // Three random draws over every inventory slot index; empty and favorite stacks
                // use up a draw, so with a mostly empty inventory nothing may drop.
                int slot = player.level().random.nextInt(player.getInventory().getContainerSize());
                ItemStack stack = player.getInventory().getItem(slot);
                
                // Stacks carrying the favorite component are passed over, so favorites are never
                // dropped here; split(1) then takes a single item out of the chosen stack in
                // place.
                if (!stack.isEmpty() && !stack.has(FavoriteItems.FAVORITE_COMPONENT.get())) {
                    // Drop 1 item
                    player.drop(stack.split(1), false);
                    player.displayClientMessage(Component.literal("§5The curse made you drop something!"), true);
                    break;
                }
            }
        }
    }
    
    // Send curse message
    private static void sendCurseMessage(ServerPlayer player, int curseLevel) {
        // Both arrays are built on every call, and the pick is uniform within the chosen array.
        String[] level1Messages = {
            "§5The voices whisper... they want your items...",
            "§5Reality feels... unstable...",
            "§5Why do the stars laugh at you?",
            "§5The cosmic fruit remembers...",
            "§5Your inventory feels heavier somehow...",
            "§5Did you hear that? No? The curse did.",
            "§5The void beckons...",
            "§5Something is watching you..."
        };
        
        String[] level2Messages = {
            "§4YOUR SOUL IS FORFEIT",
            "§4THE CURSE CONSUMES ALL",
            "§4THERE IS NO ESCAPE",
            "§4REALITY CRUMBLES AROUND YOU",
            "§4THE VOID HUNGERS",
            "§4YOU SHOULD HAVE BEEN FASTER"
        };
        
        // Only exactly level 2 gets the harsh lines; level 3 and any other value use the level 1
        // set.
        String[] messages = curseLevel == 2 ? level2Messages : level1Messages;
        String msg = messages[player.level().random.nextInt(messages.length)];
        player.displayClientMessage(Component.literal(msg), false);
    }
    
    // Scare animals nearby
    private static void scareAnimals(ServerPlayer player) {
        // inflate(10.0) grows the box by 10 on every side, so animals up to about 10 blocks away
        // in each direction are caught.
        List<Animal> animals = player.level().getEntitiesOfClass(Animal.class, 
            player.getBoundingBox().inflate(10.0));
        
        for (Animal animal : animals) {
            // Make them run away
            Vec3 awayVector = animal.position().subtract(player.position()).normalize();
            // setDeltaMovement replaces the animal's motion with a push of 0.5 straight away from
            // the player, including the vertical part of that direction.
            animal.setDeltaMovement(awayVector.scale(0.5));
        }
        
        if (!animals.isEmpty()) {
            player.displayClientMessage(Component.literal("§5Animals flee from your cursed presence..."), true);
        }
    }
    
    // Place a random annoying block
    private static void placeRandomBlock(ServerPlayer player) {
        // Offsets pick one of the 5 by 3 by 5 cells around the feet: x and z from -2 to 2, y from
        // -1 to 1. Example: nextInt(5) of 0 gives -2, of 4 gives 2.
        BlockPos playerPos = player.blockPosition();
        BlockPos randomPos = playerPos.offset(
            player.level().random.nextInt(5) - 2,
            player.level().random.nextInt(3) - 1,
            player.level().random.nextInt(5) - 2
        );
        
        // Only air is filled, so when the chosen cell holds a block or a fluid nothing is placed
        // and no message shows.
        if (player.level().getBlockState(randomPos).isAir()) {
            Block[] annoyingBlocks = {
                Blocks.COBWEB,
                Blocks.SOUL_SAND,
                Blocks.GRAVEL,
                Blocks.NETHERRACK
            };
            
            Block randomBlock = annoyingBlocks[player.level().random.nextInt(annoyingBlocks.length)];
            // Flag 3 updates neighbours and sends the change to clients.
            player.level().setBlock(randomPos, randomBlock.defaultBlockState(), 3);
            player.displayClientMessage(Component.literal("§5The curse warps reality..."), true);
        }
    }
    
    // Break a random nearby block
    private static void breakRandomBlock(ServerPlayer player) {
        // Same 5 by 3 by 5 sampling as placeRandomBlock, but here a non-air cell is removed.
        BlockPos playerPos = player.blockPosition();
        BlockPos randomPos = playerPos.offset(
            player.level().random.nextInt(5) - 2,
            player.level().random.nextInt(3) - 1,
            player.level().random.nextInt(5) - 2
        );
        
        if (!player.level().getBlockState(randomPos).isAir()) {
            // true makes the block drop its items as if it had been mined.
            player.level().destroyBlock(randomPos, true);
            player.level().playSound(null, player, SoundEvents.GLASS_BREAK, player.getSoundSource(), 1.0f, 0.5f);
        }
    }
    
    // Cause a small explosion nearby
    private static void randomExplosion(ServerPlayer player, int curseLevel) {
        // The blast centre lands within 4 blocks on x and z and up to 4 blocks above the player.
        Vec3 pos = player.position().add(
            (player.level().random.nextDouble() - 0.5) * 8,
            player.level().random.nextDouble() * 4,
            (player.level().random.nextDouble() - 0.5) * 8
        );
        
        // Only exactly level 2 doubles the power; other levels use 1.0.
        float power = curseLevel == 2 ? 2.0f : 1.0f;
        // ExplosionInteraction.NONE leaves blocks intact, so the blast only hurts and pushes
        // entities.
        player.level().explode(null, pos.x, pos.y, pos.z, power, Level.ExplosionInteraction.NONE);
        player.displayClientMessage(Component.literal("§5The curse erupts!"), true);
    }
    
    // Spawn a hostile mob nearby
    private static void spawnHostileMob(ServerPlayer player, int curseLevel) {
        // The spawn point is within 5 blocks on x and z, at the player's own height.
        Vec3 spawnPos = player.position().add(
            (player.level().random.nextDouble() - 0.5) * 10,
            0,
            (player.level().random.nextDouble() - 0.5) * 10
        );
        
        // Only level 2 gets wither skeletons; attractMoreMobs passes 2 to force them.
        EntityType<?> mobType = curseLevel == 2 ? EntityType.WITHER_SKELETON : EntityType.ZOMBIE;
        // create may return null, which the next line handles; the new mob is placed before
        // addFreshEntity puts it into the world.
        Entity mob = mobType.create(player.level());
        if (mob != null) {
            mob.moveTo(spawnPos);
            player.level().addFreshEntity(mob);
        }
    }
    
    // Swap two random inventory slots
    private static void swapInventorySlots(ServerPlayer player) {
        // Indices 0 to 35 cover the hotbar and main inventory, so armour and offhand are never
        // swapped; drawing the same index twice changes nothing, yet the message still shows.
        int slot1 = player.level().random.nextInt(36);
        int slot2 = player.level().random.nextInt(36);
        
        ItemStack stack1 = player.getInventory().getItem(slot1);
        ItemStack stack2 = player.getInventory().getItem(slot2);
        
        // Favorite stacks are moved like any other; the two stacks only trade places, so nothing
        // is added or lost.
        player.getInventory().setItem(slot1, stack2);
        player.getInventory().setItem(slot2, stack1);
        
        player.displayClientMessage(Component.literal("§5Your items shift around..."), true);
    }
    
    // Set player on fire
    private static void setOnFire(ServerPlayer player) {
        // setRemainingFireTicks sets the value instead of adding, so a longer fire already burning
        // is cut to 60 ticks.
        player.setRemainingFireTicks(60); // 3 seconds
        player.displayClientMessage(Component.literal("§4Cursed flames engulf you!"), true);
    }
    
    // Summon lightning at player's location
    private static void summonLightning(ServerPlayer player) {
        // The bolt is placed exactly at the player's position, so the strike lands on them.
        LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(player.level());
        if (lightning != null) {
            lightning.moveTo(player.position());
            player.level().addFreshEntity(lightning);
        }
    }
    
    // Deal void damage
    private static void voidDamage(ServerPlayer player) {
        // Uses the out-of-world damage source for 2 damage, one heart.
        player.hurt(player.damageSources().fellOutOfWorld(), 2.0f);
        player.displayClientMessage(Component.literal("§4The void tears at your soul!"), true);
    }
    
    // Break a nearby chest
    private static void breakNearbyChest(ServerPlayer player) {
        // Scans an 11 by 7 by 11 box, 847 positions, in x, then y, then z order, and breaks only
        // the first chest found; TrappedChestBlock extends ChestBlock, so trapped chests match
        // too.
        BlockPos playerPos = player.blockPosition();
        for (int x = -5; x <= 5; x++) {
            for (int y = -3; y <= 3; y++) {
                for (int z = -5; z <= 5; z++) {
                    BlockPos checkPos = playerPos.offset(x, y, z);
                    BlockState state = player.level().getBlockState(checkPos);
                    if (state.getBlock() instanceof ChestBlock) {
                        // Destroying the chest with drops on spills its contents onto the ground.
                        player.level().destroyBlock(checkPos, true);
                        player.displayClientMessage(Component.literal("§5The curse shatters a chest!"), true);
                        player.level().playSound(null, player, SoundEvents.CHEST_CLOSE, player.getSoundSource(), 1.0f, 0.5f);
                        return;
                    }
                }
            }
        }
    }
    
    // Break block underneath player
    private static void breakBlockUnderneath(ServerPlayer player) {
        // Acts only while on the ground, so it never fires during a jump or a fall.
        if (player.onGround()) {
            BlockPos underPos = player.blockPosition().below();
            BlockState state = player.level().getBlockState(underPos);
            // getDestroySpeed is negative for unbreakable blocks such as bedrock, so those are
            // skipped.
            if (!state.isAir() && state.getDestroySpeed(player.level(), underPos) >= 0) {
                player.level().destroyBlock(underPos, true);
                player.displayClientMessage(Component.literal("§5The ground crumbles beneath you!"), true);
                player.level().playSound(null, player, SoundEvents.STONE_BREAK, player.getSoundSource(), 1.0f, 0.8f);
            }
        }
    }
    
    // Drain player health
    private static void drainHealth(ServerPlayer player) {
        // nextFloat lies in [0, 1), so the damage runs from 2 up to just under 4, one to two
        // hearts, before resistance.
        float damage = 2.0f + player.level().random.nextFloat() * 2.0f; // 2-4 damage
        player.hurt(player.damageSources().magic(), damage);
        player.displayClientMessage(Component.literal("§5The curse drains your life force!"), true);
        player.level().playSound(null, player, SoundEvents.PLAYER_HURT, player.getSoundSource(), 1.0f, 0.7f);
    }
    
    // Sink player in water if they're in it
    private static void sinkInWater(ServerPlayer player) {
        // isInWaterRainOrBubble also holds in rain or in a bubble column, so standing in rain is
        // enough to be pulled down.
        if (player.isInWater() || player.isInWaterRainOrBubble()) {
            player.setDeltaMovement(player.getDeltaMovement().add(0, -0.5, 0));
            player.hurtMarked = true; // the client moves its player: only a marked motion is sent to it
            // Amplifier 3 is Slowness IV, for 60 ticks, which is 3 s; the two false flags mark the
            // effect as not ambient and hide its particles.
            player.addEffect(new MobEffectInstance(
                MobEffects.MOVEMENT_SLOWDOWN,
                60, // 3 seconds
                3, // Slowness IV in water
                false,
                false
            ));
            player.displayClientMessage(Component.literal("§5The curse drags you into the depths!"), true);
        }
    }
    
    // Cursed hunger drain
    private static void cursedHunger(ServerPlayer player) {
        // Each 4.0 of exhaustion costs one saturation point, or one food point once saturation is
        // gone.
        player.getFoodData().addExhaustion(4.0f); // Drain more food
        player.displayClientMessage(Component.literal("§5The curse feeds on your hunger!"), true);
    }
    
    // Random speed effect
    private static void modifySpeed(ServerPlayer player) {
        boolean faster = player.level().random.nextBoolean(); // Speed III or Slowness I
        // The coin flip picks Speed III, amplifier 2, or Slowness I, amplifier 0, for 3 s.
        player.addEffect(new MobEffectInstance(
            faster ? MobEffects.MOVEMENT_SPEED : MobEffects.MOVEMENT_SLOWDOWN,
            60, // 3 seconds
            faster ? 2 : 0,
            false,
            false
        ));
    }
    
    // Darken the world
    private static void makeMonochrome(ServerPlayer player) {
        // Darkness for 100 ticks at amplifier 0, with its particles hidden like the other effects
        // here.
        player.addEffect(new MobEffectInstance(
            MobEffects.DARKNESS,
            100, // 5 seconds
            0,
            false,
            false
        ));
        player.displayClientMessage(Component.literal("§8The world loses its color..."), true);
    }
    
    // Teleport to random location nearby - ONLY on ground, not in mid-air
    private static void randomTeleport(ServerPlayer player) {
        // Only teleport if player is on the ground
        if (player.onGround()) {
            // Offsets from -3 to 3 on x and z, at the same height.
            double dx = (player.level().random.nextDouble() - 0.5) * 6;
            double dz = (player.level().random.nextDouble() - 0.5) * 6;
            
            player.teleportTo(
                player.getX() + dx,
                player.getY(),
                player.getZ() + dz
            );
            player.displayClientMessage(Component.literal("§5Space bends around you!"), true);
        }
    }
    
    // Invert controls by confusing the player
    private static void invertControls(ServerPlayer player) {
        // CONFUSION is nausea: 60 ticks of screen warping, not a real swap of the controls.
        player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 60, 0, false, false));
        player.displayClientMessage(Component.literal("§5Which way is forward?"), true);
    }
    
    // Random upward jump
    private static void randomJump(ServerPlayer player) {
        // Adds 0.5 upward to the current motion instead of replacing it.
        player.setDeltaMovement(player.getDeltaMovement().add(0, 0.5, 0));
        player.hurtMarked = true; // the client moves its player: only a marked motion is sent to it
        player.displayClientMessage(Component.literal("§5The curse makes you jump!"), true);
        player.level().playSound(null, player, SoundEvents.SLIME_SQUISH, player.getSoundSource(), 1.0f, 1.5f);
    }
    
    // Random nudge - small push in random direction - ONLY in dangerous situations
    private static void randomNudge(ServerPlayer player) {
        // Only nudge if at height or in air (dangerous)
        if (player.getY() > 50 || !player.onGround()) {
            // Each push lies between -0.15 and 0.15 per axis; above Y 50 it applies even on the
            // ground, below that only while airborne.
            double xPush = (player.level().random.nextDouble() - 0.5) * 0.3;
            double zPush = (player.level().random.nextDouble() - 0.5) * 0.3;
            player.setDeltaMovement(player.getDeltaMovement().add(xPush, 0, zPush));
            player.hurtMarked = true; // the client moves its player: only a marked motion is sent to it
            player.displayClientMessage(Component.literal("§4The curse nudges you!"), true);
        }
    }
    
    // Attract all nearby hostile mobs
    private static void attractMobs(ServerPlayer player) {
        // Checks a box reaching 16 blocks out on each side; every Monster in it targets the
        // player, while other mobs are only counted.
        List<Mob> mobs = player.level().getEntitiesOfClass(
            Mob.class,
            player.getBoundingBox().inflate(16.0)
        );
        
        for (Mob mob : mobs) {
            if (mob instanceof Monster) {
                mob.setTarget(player);
            }
        }
        
        // The message depends on any Mob being near, including passive ones that were not
        // retargeted.
        if (!mobs.isEmpty()) {
            player.displayClientMessage(Component.literal("§5Mobs sense your curse..."), true);
        }
    }
    
    // Level 2: Attract more mobs and maybe spawn some
    private static void attractMoreMobs(ServerPlayer player) {
        // Always retargets monsters, then has a 30% chance of adding a wither skeleton, as
        // spawnHostileMob does at level 2.
        attractMobs(player);
        
        // 30% chance to spawn a hostile mob
        if (player.level().random.nextFloat() < 0.3f) {
            spawnHostileMob(player, 2); // Use Level 2 mob (wither skeleton)
        }
    }
    
    // Transform blocks around the player into harmful ones
    private static void transformNearbyBlocks(ServerPlayer player) {
        // One or two independent draws, which may hit the same cell.
        int count = 1 + player.level().random.nextInt(2); // 1-2 blocks
        for (int i = 0; i < count; i++) {
            // Pick a random nearby position
            int xOffset = player.level().random.nextInt(5) - 2;
            int yOffset = player.level().random.nextInt(3) - 1;
            int zOffset = player.level().random.nextInt(5) - 2;
            BlockPos pos = player.blockPosition().offset(xOffset, yOffset, zOffset);
            
            // A negative getDestroySpeed marks unbreakable blocks, which are skipped; fluids and
            // any other non-air state may be replaced.
            BlockState currentState = player.level().getBlockState(pos);
            
            // Only transform non-air blocks that can be broken
            if (!currentState.isAir() && currentState.getDestroySpeed(player.level(), pos) >= 0) {
                // Transform into annoying/harmful blocks
                Block[] annoyingBlocks = {
                    Blocks.COBWEB,           // Slows you down
                    Blocks.SOUL_SAND,        // Slows you down
                    Blocks.GRAVEL,           // Falls on you
                };
                
                // Three choices, each with a 1 in 3 chance.
                Block newBlock = annoyingBlocks[player.level().random.nextInt(annoyingBlocks.length)];
                player.level().setBlock(pos, newBlock.defaultBlockState(), 3);
            }
        }
    }
    
    // Level 2: Transform blocks into honey (makes it hard to move)
    private static void transformBlocksToHoney(ServerPlayer player) {
        // Transform the block player is standing on or near
        int xOffset = player.level().random.nextInt(5) - 2;
        // Fixed at -1, the layer the player stands on, within 2 blocks on x and z.
        int yOffset = -1; // Below player
        int zOffset = player.level().random.nextInt(5) - 2;
        BlockPos pos = player.blockPosition().offset(xOffset, yOffset, zOffset);
        
        BlockState currentState = player.level().getBlockState(pos);
        // Skips air and existing honey, so the message appears only when a block actually changes.
        if (!currentState.isAir() && !currentState.is(Blocks.HONEY_BLOCK)) {
            player.level().setBlock(pos, Blocks.HONEY_BLOCK.defaultBlockState(), 3);
            player.displayClientMessage(Component.literal("§4The curse creates sticky honey!"), true);
        }
    }
    
    // Level 2: Instantly transform blocks you're falling onto into lava or slime
    private static void transformBlocksToLavaOrSlime(ServerPlayer player) {
        // Only trigger when falling
        if (!player.onGround() && player.getDeltaMovement().y < -0.5) {
            // Runs only while airborne and falling faster than 0.5 blocks per tick; at any other
            // time this draw does nothing.
            BlockPos belowPos = player.blockPosition().below();
            BlockState belowState = player.level().getBlockState(belowPos);
            
            if (!belowState.isAir()) {
                // 50% chance for lava or slime
                if (player.level().random.nextBoolean()) {
                    // Even odds of slime or a lava source, placed one block below the player's
                    // current position, not necessarily where they will land.
                    player.level().setBlock(belowPos, Blocks.SLIME_BLOCK.defaultBlockState(), 3);
                    player.displayClientMessage(Component.literal("§eSlime cushions your fall!"), true);
                } else {
                    player.level().setBlock(belowPos, Blocks.LAVA.defaultBlockState(), 3);
                    player.displayClientMessage(Component.literal("§4§lLAVA APPEARS BELOW YOU!"), true);
                }
            }
        }
    }
    
    // Temporary super speed burst
    private static void superSpeedBurst(ServerPlayer player) {
        // Amplifier 5 is Speed VI, for 3 s.
        player.addEffect(new MobEffectInstance(
            MobEffects.MOVEMENT_SPEED,
            60, // 3 seconds
            5, // Speed VI
            false,
            false
        ));
        player.displayClientMessage(Component.literal("§e⚡ CURSED SPEED BURST!"), true);
        player.level().playSound(null, player, SoundEvents.PLAYER_SPLASH, player.getSoundSource(), 1.0f, 2.0f);
    }
    
    // Level 2: Super cursed speed (longer duration)
    private static void superCursedSpeed(ServerPlayer player) {
        // Amplifier 8 is Speed IX for 5 s, a longer and stronger version of superSpeedBurst.
        player.addEffect(new MobEffectInstance(
            MobEffects.MOVEMENT_SPEED,
            100, // 5 seconds
            8, // Speed IX
            false,
            false
        ));
        player.displayClientMessage(Component.literal("§4§l⚡ EXTREME CURSED SPEED!"), true);
        player.level().playSound(null, player, SoundEvents.WARDEN_SONIC_BOOM, player.getSoundSource(), 0.5f, 2.0f);
    }
    
    // Create a personal rain cloud above cursed player (Level 2 only)
    private static void startPersonalRainCloud(ServerPlayer player) {
        // Works on the stored CurseData; tickCurse later draws the cloud from rainStartTime and
        // rainDuration.
        CurseData data = getCurseData(player);
        if (data == null) return;
        
        // A new cloud starts only when none has run yet or the previous one has ended; during a
        // cloud this effect does nothing. nextInt(240000) gives 0 to 239999, so the duration is
        // 60000 to 299999 ms, one to just under five minutes.
        long currentTime = System.currentTimeMillis();
        
        // Only start new rain if not already raining
        if (data.rainStartTime == 0 || currentTime > data.rainStartTime + data.rainDuration) {
            // Random duration between 1-5 minutes
            data.rainDuration = 60000 + player.level().random.nextInt(240000); // 1-5 minutes in ms
            data.rainStartTime = currentTime;
            
            player.displayClientMessage(Component.literal("§9☔ A cursed rain cloud appears above you!"), false);
            player.level().playSound(null, player, SoundEvents.WEATHER_RAIN, player.getSoundSource(), 1.0f, 1.0f);
        }
    }
    
    // Play creepy ambient sounds
    private static void playCreepySound(ServerPlayer player, int curseLevel) {
        // Draws 0 to 5. At level 2 the index is taken mod 5, so 5 maps to 0 and the wither spawn
        // sound gets 2 chances in 6 while each other sound gets 1.
        int soundIndex = player.level().random.nextInt(6);
        
        if (curseLevel == 2) {
            // More intense sounds for Level 2
            switch (soundIndex % 5) {
                case 0 -> player.level().playSound(null, player, SoundEvents.WITHER_SPAWN, player.getSoundSource(), 0.7f, 0.8f);
                case 1 -> player.level().playSound(null, player, SoundEvents.ENDER_DRAGON_GROWL, player.getSoundSource(), 0.7f, 0.9f);
                case 2 -> player.level().playSound(null, player, SoundEvents.WARDEN_SONIC_BOOM, player.getSoundSource(), 0.7f, 0.7f);
                case 3 -> player.level().playSound(null, player, SoundEvents.WARDEN_HEARTBEAT, player.getSoundSource(), 0.7f, 1.0f);
                case 4 -> player.level().playSound(null, player, SoundEvents.SCULK_SHRIEKER_SHRIEK, player.getSoundSource(), 0.7f, 0.8f);
            }
        } else {
            // Level 1 creepy sounds
            switch (soundIndex) {
                // playSeededSound takes an explicit seed that chooses the sound variant, and a
                // fresh random long keeps it varied.
                case 0 -> player.level().playSeededSound(null, player.getX(), player.getY(), player.getZ(), 
                    SoundEvents.AMBIENT_CAVE, player.getSoundSource(), 0.7f, 0.8f, player.level().random.nextLong());
                case 1 -> player.level().playSound(null, player, SoundEvents.WITHER_HURT, player.getSoundSource(), 0.7f, 0.9f);
                case 2 -> player.level().playSound(null, player, SoundEvents.WITHER_AMBIENT, player.getSoundSource(), 0.7f, 0.7f);
                case 3 -> player.level().playSound(null, player, SoundEvents.GHAST_HURT, player.getSoundSource(), 0.7f, 1.0f);
                case 4 -> player.level().playSound(null, player, SoundEvents.ENDERMAN_HURT, player.getSoundSource(), 0.7f, 0.8f);
                case 5 -> player.level().playSeededSound(null, player.getX(), player.getY(), player.getZ(), 
                    SoundEvents.PORTAL_AMBIENT, player.getSoundSource(), 0.7f, 0.9f, player.level().random.nextLong());
            }
        }
    }
    
    // Occasional ambient whisper sounds
    private static void playAmbientCurseSound(ServerPlayer player, int curseLevel) {
        int soundIndex = player.level().random.nextInt(7);
        // Pitch from 0.5 to 1.0; the same set of sounds plays at every curse level, at volume 0.4.
        float pitch = 0.5f + player.level().random.nextFloat() * 0.5f;
        
        switch (soundIndex) {
            case 0 -> player.level().playSound(null, player, SoundEvents.WITHER_HURT, player.getSoundSource(), 0.4f, pitch);
            case 1 -> player.level().playSound(null, player, SoundEvents.WITHER_AMBIENT, player.getSoundSource(), 0.4f, pitch);
            case 2 -> player.level().playSound(null, player, SoundEvents.GHAST_HURT, player.getSoundSource(), 0.4f, pitch);
            case 3 -> player.level().playSound(null, player, SoundEvents.ENDERMAN_HURT, player.getSoundSource(), 0.4f, pitch);
            case 4 -> player.level().playSound(null, player, SoundEvents.PHANTOM_HURT, player.getSoundSource(), 0.4f, pitch);
            case 5 -> player.level().playSeededSound(null, player.getX(), player.getY(), player.getZ(), 
                SoundEvents.AMBIENT_NETHER_WASTES_MOOD, player.getSoundSource(), 0.4f, pitch, player.level().random.nextLong());
            case 6 -> player.level().playSound(null, player, SoundEvents.SCULK_SHRIEKER_SHRIEK, player.getSoundSource(), 0.4f, pitch);
        }
    }
    
    // Spawn cursed particles around player
    private static void spawnCurseParticles(ServerPlayer player, int curseLevel) {
        // The server sends these particles to clients near the player.
        ServerLevel level = (ServerLevel) player.level();
        
        // Level 2 makes six sends per run, three soul flames and three sculk souls sharing offsets
        // within half a block and up to 2 blocks high, plus a 10% chance of a soul burst.
        if (curseLevel == 2) {
            // More intense particles for Level 2
            for (int i = 0; i < 3; i++) {
                double offsetX = (player.level().random.nextDouble() - 0.5) * 1.0;
                double offsetY = player.level().random.nextDouble() * 2.0;
                double offsetZ = (player.level().random.nextDouble() - 0.5) * 1.0;
                
                // Soul fire particles
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, 
                    player.getX() + offsetX, 
                    player.getY() + offsetY, 
                    player.getZ() + offsetZ, 
                    1, 0, 0.1, 0, 0.01);
                
                // Sculk particles
                level.sendParticles(ParticleTypes.SCULK_SOUL, 
                    player.getX() + offsetX, 
                    player.getY() + offsetY, 
                    player.getZ() + offsetZ, 
                    1, 0, 0.05, 0, 0.01);
            }
            
            // Soul particles above player
            if (player.level().random.nextFloat() < 0.1f) {
                level.sendParticles(ParticleTypes.SOUL, 
                    player.getX(), 
                    player.getY() + 2.0, 
                    player.getZ(), 
                    3, 0.3, 0.3, 0.3, 0.05);
            }
        } else {
            // Level 1 particles - more subtle
            for (int i = 0; i < 2; i++) {
                double offsetX = (player.level().random.nextDouble() - 0.5) * 0.8;
                double offsetY = player.level().random.nextDouble() * 2.0;
                double offsetZ = (player.level().random.nextDouble() - 0.5) * 0.8;
                
                // Witch particles (purple/magic)
                level.sendParticles(ParticleTypes.WITCH, 
                    player.getX() + offsetX, 
                    player.getY() + offsetY, 
                    player.getZ() + offsetZ, 
                    1, 0, 0.05, 0, 0.01);
            }
            
            // Smoke particles occasionally
            if (player.level().random.nextFloat() < 0.2f) {
                // A 20% chance per run, with runs every 10 ticks, gives about one smoke puff every
                // 50 ticks.
                level.sendParticles(ParticleTypes.SMOKE, 
                    player.getX(), 
                    player.getY() + 1.0, 
                    player.getZ(), 
                    1, 0.2, 0.2, 0.2, 0.01);
            }
        }
    }
    
    // Warn nearby players about cursed player
    private static void warnNearbyPlayers(ServerPlayer cursedPlayer, int curseLevel) {
        // The box reaches 10 blocks out on each side, so its corners lie further than 10 blocks
        // away; the distance test below trims the set to a sphere.
        List<ServerPlayer> nearbyPlayers = cursedPlayer.level().getEntitiesOfClass(
            ServerPlayer.class,
            cursedPlayer.getBoundingBox().inflate(10.0)
        );
        
        // The cursed player is inside the box too and is skipped by UUID.
        for (ServerPlayer nearbyPlayer : nearbyPlayers) {
            // Don't warn the cursed player themselves
            if (nearbyPlayer.getUUID().equals(cursedPlayer.getUUID())) continue;
            
            // Check distance
            double distance = nearbyPlayer.distanceTo(cursedPlayer);
            if (distance <= 10.0) {
                if (curseLevel == 2) {
                    nearbyPlayer.displayClientMessage(
                        Component.literal("§4⚠ WARNING: §c" + cursedPlayer.getName().getString() + " §4is EXTREMELY CURSED! §cSTAY AWAY!"),
                        true
                    );
                    nearbyPlayer.level().playSound(null, nearbyPlayer, SoundEvents.WITHER_HURT, nearbyPlayer.getSoundSource(), 0.3f, 1.5f);
                } else {
                    nearbyPlayer.displayClientMessage(
                        Component.literal("§5⚠ §7" + cursedPlayer.getName().getString() + " §5is cursed. §7Keep your distance!"),
                        true
                    );
                }
            }
        }
    }
    
    // Send periodic curse status reminders
    private static void sendCurseReminder(ServerPlayer player, CurseData data) {
        // Calculate time elapsed since curse started
        int minutesElapsed = (int) ((System.currentTimeMillis() - data.curseStartTime) / 60000);
        // Both values are whole units, rounded down from wall time.
        int secondsSinceLastLoss = (int) ((System.currentTimeMillis() - data.lastReductionTime) / 1000);
        // Example at the default 30 s: 12 s since the last loss shows 18 s. It can read 0, because this runs before
        // the slot check later in the same tick.
        int secondsUntilNextLoss = CurseEffectConfig.getInstance().slotLossIntervalSeconds - secondsSinceLastLoss;
        
        // One of five lines is picked at random each time, so the countdown may not appear for
        // several reminders in a row.
        String[] level1Reminders = {
            "§5☠ §7Cursed: §c" + data.slotsLost + " slots lost §7• §eNext loss in " + secondsUntilNextLoss + "s",
            "§5⚡ §7The curse tightens... §c" + data.slotsLost + " slots gone §7• §6Tasks incomplete",
            "§5✦ §7You are §5CURSED §7• §c-" + data.slotsLost + " slots §7• §eMilk needed: " + data.getMilkRequired(),
            "§5⚠ §7Curse active: §4" + minutesElapsed + "m elapsed §7• §c" + data.slotsLost + " slots lost",
            "§5☠ §cTime is running out... §e" + secondsUntilNextLoss + "s §7until another slot is lost!"
        };
        
        String[] level2Reminders = {
            "§4§l⚠ CURSE LEVEL 2 §4• NO SLOTS LEFT • COMPLETE TASKS NOW!",
            "§4§l☠ YOU ARE LOSING EVERYTHING • " + secondsUntilNextLoss + "s TO NEXT LOSS",
            "§4§lTHE CURSE CONSUMES YOU • MILK: " + data.getMilkRequired() + " BUCKETS",
            "§4§lESCAPE IS IMPOSSIBLE • " + minutesElapsed + " MINUTES CURSED",
            "§4§lYOUR SOUL IS FORFEIT • BREAK THE CURSE NOW!"
        };
        
        // Only exactly level 2 uses the harsh set.
        String[] reminders = data.curseLevel == 2 ? level2Reminders : level1Reminders;
        String reminder = reminders[player.level().random.nextInt(reminders.length)];
        
        player.displayClientMessage(Component.literal(reminder), true);
        
        // Play a subtle reminder sound
        if (data.curseLevel == 2) {
            // Only level 2 adds a sound to the reminder.
            player.level().playSound(null, player, SoundEvents.WITHER_SPAWN, player.getSoundSource(), 0.3f, 1.5f);
        }
    }
    
    // Get the penalty for curse (slots lost)
    public static int getCursePenalty(Player player) {
        // Zero for an uncursed player or a null entry; for a cursed player, the raw slotsLost.
        if (!isCursed(player)) return 0;
        CurseData data = getCurseData(player);
        return data != null ? data.slotsLost : 0;
    }
    
    // ===== CHALLENGE SYSTEM =====
    
    // Random challenges for the cursed player
    public static void assignChallenge(ServerPlayer player) {
        // Does nothing when the player has no curse data or already has a challenge running.
        CurseData data = getCurseData(player);
        if (data == null || data.challengeActive) return;
        
        // Each entry is description|seconds|type. split takes a regex, so the pipe is escaped:
        // Kill 3 hostile mobs|45|kill_mobs gives a 45 s limit and the type kill_mobs.
        String[] challenges = {
            "Jump 20 times|20|jump",
            "Sprint 100 blocks|30|sprint",
            "Kill 3 hostile mobs|45|kill_mobs",
            "Eat 3 food items|30|eat_food",
            "Place 10 blocks|25|place_blocks",
            "Swim 50 blocks|35|swim",
            "Take damage 5 times|40|take_damage",
            "Change dimension|60|change_dimension"
        };
        
        String challengeData = challenges[player.level().random.nextInt(challenges.length)];
        String[] parts = challengeData.split("\\|");
        String description = parts[0];
        int timeLimit = Integer.parseInt(parts[1]);
        String type = parts[2];
        
        // Only the type token and the timing are stored; the description lives only in the
        // messages.
        data.currentChallenge = type;
        data.challengeStartTime = System.currentTimeMillis();
        data.challengeTimeLimit = timeLimit;
        // completeChallenge does not check the type, so whoever calls it decides that the goal was
        // met.
        data.challengeActive = true;
        
        player.displayClientMessage(Component.literal("§6§l⏱ CURSE CHALLENGE! §e" + description), false);
        player.displayClientMessage(Component.literal("§eTime Limit: " + timeLimit + " seconds"), false);
        player.displayClientMessage(Component.literal("§aReward: §2Beneficial effects + slot recovery"), false);
        player.displayClientMessage(Component.literal("§cFailure: §4Worse curse effects"), false);
        
        player.level().playSound(null, player, SoundEvents.ENDER_DRAGON_GROWL, player.getSoundSource(), 1.0f, 1.2f);
    }
    
    // Check if challenge time has run out
    public static void checkChallengeProgress(ServerPlayer player) {
        CurseData data = getCurseData(player);
        if (data == null || !data.challengeActive) return;
        
        // Example: a limit of 30 started 31.2 s ago gives 31 whole seconds elapsed and -1
        // remaining, so it fails; at 29.9 s, 29 elapsed and 1 remaining, so it runs on.
        long elapsed = System.currentTimeMillis() - data.challengeStartTime;
        int secondsElapsed = (int)(elapsed / 1000);
        int secondsRemaining = data.challengeTimeLimit - secondsElapsed;
        
        // The reminder needs two clocks to agree on the same tick: tickCount must be a multiple of
        // 100 and the whole seconds elapsed a multiple of 5, so some 5 s marks pass without a
        // reminder.
        if (secondsRemaining <= 0) {
            challengeFailed(player, data);
        } else if (secondsElapsed % 5 == 0 && player.tickCount % 100 == 0) {
            // Every 5 seconds, remind of time remaining
            player.displayClientMessage(Component.literal("§e⏱ Challenge Time: " + secondsRemaining + "s remaining"), true);
        }
    }
    
    // Challenge completed successfully
    public static void completeChallenge(ServerPlayer player) {
        // Public entry for success; the challengeActive guard makes a repeated call pay out only
        // once.
        CurseData data = getCurseData(player);
        if (data == null || !data.challengeActive) return;
        
        // Rewards are at most one slot back, four buffs, up to 6 health capped at the maximum, and
        // 2 experience levels. curseLevel is not lowered, so a level 2 player stays at level 2
        // even with slots back.
        data.challengeActive = false;
        data.challengesCompleted++;
        
        // Rewards
        player.displayClientMessage(Component.literal("§a§l✓ CHALLENGE COMPLETE!"), false);
        player.displayClientMessage(Component.literal("§aYou receive cosmic blessings!"), false);
        
        // Recover a slot if any lost
        if (data.slotsLost > 0) {
            // The > 0 test keeps slotsLost from going below zero; reaching zero leaves the player
            // cursed with no penalty.
            data.slotsLost--;
            player.displayClientMessage(Component.literal("§a+ Favorite slot recovered! Slots lost: " + data.slotsLost), false);
        }
        
        // Beneficial effects
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1)); // 10 seconds
        // Amplifier 1 means level II for regeneration and absorption; resistance and saturation
        // stay at level I.
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 400, 1)); // 20 seconds
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 300, 0)); // 15 seconds
        player.addEffect(new MobEffectInstance(MobEffects.SATURATION, 100, 0)); // 5 seconds
        
        // Heal player
        player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 6.0f));
        
        // Give some XP
        player.giveExperienceLevels(2);
        
        player.level().playSound(null, player, SoundEvents.PLAYER_LEVELUP, player.getSoundSource(), 1.0f, 1.0f);
        ((ServerLevel)player.level()).sendParticles(ParticleTypes.HAPPY_VILLAGER, 
            player.getX(), player.getY() + 1.0, player.getZ(), 30, 0.5, 0.5, 0.5, 0.1);
    }
    
    // Challenge failed
    private static void challengeFailed(ServerPlayer player, CurseData data) {
        // Marking the challenge inactive first keeps the next tick from failing it again. The
        // extra slot taken here does not reset lastReductionTime or run the level 2 check, which
        // only tickCurse does.
        data.challengeActive = false;
        data.challengesFailed++;
        
        player.displayClientMessage(Component.literal("§4§l✗ CHALLENGE FAILED!"), false);
        player.displayClientMessage(Component.literal("§cThe curse grows stronger..."), false);
        
        // Lose another slot
        data.slotsLost++;
        // The total shown already includes this extra loss.
        player.displayClientMessage(Component.literal("§c- Additional slot lost! Slots lost: " + data.slotsLost), false);
        
        // Worse effects
        player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 400, 1)); // 20 seconds
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 300, 1)); // 15 seconds
        player.addEffect(new MobEffectInstance(MobEffects.HUNGER, 200, 2)); // 10 seconds
        player.addEffect(new MobEffectInstance(MobEffects.UNLUCK, 600, 1)); // 30 seconds
        
        // Damage
        player.hurt(player.damageSources().magic(), 4.0f);
        
        // Multiple curse effects
        int extraEffects = 2 + player.level().random.nextInt(2); // 2-3 effects
        // Two or three extra rolls through applyCurseEffect at the current level; each can land on
        // a disabled effect and do nothing.
        for (int i = 0; i < extraEffects; i++) {
            applyCurseEffect(player, data.curseLevel);
        }
        
        player.level().playSound(null, player, SoundEvents.WITHER_DEATH, player.getSoundSource(), 1.0f, 0.8f);
        ((ServerLevel)player.level()).sendParticles(ParticleTypes.SMOKE, 
            player.getX(), player.getY() + 1.0, player.getZ(), 30, 0.5, 0.5, 0.5, 0.1);
    }
}
