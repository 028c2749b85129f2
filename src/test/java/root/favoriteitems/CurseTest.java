/*
 * Takes the cosmic curse through its stages on a live server: slot loss over time, random effects
 * at each level, challenges, cleansing by lightning or milk, transfer to another player, death,
 * level-2 penalties, config switches and the altar ritual. Tests change the curse by writing into
 * the CurseData object that curse() returns, for example moving its wall-clock times back, instead
 * of waiting real time. Before each test every instance field of CurseEffectConfig is saved. After
 * the test those fields are restored, the curse is removed, other entities and the built blocks
 * are cleared, and the player is reset.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import root.favoriteitems.CosmicCurseManager.CurseData;
import standin.Host;

/** J49 to J56: the cosmic curse as it ticks, its effects, challenges, cleansing, death, penalties, transfer and altar. */
class CurseTest extends HostTest {
    private static final AABB AROUND = new AABB(-40, 0, -40, 40, 200, 40);
    /**
     * Maps each instance field of the config singleton to its value. It is filled in quietCurse
     * and written back in restore.
     */
    private final Map<Field, Object> savedConfig = new HashMap<>();
    private boolean enableCurse;

    /** Each test starts with the random curse effects off (chance 0): the mod's own config keeps runs deterministic. */
    @BeforeEach
    void quietCurse() throws IllegalAccessException {
        // Static fields are left out because restore writes the saved values back onto the
        // instance.
        CurseEffectConfig config = CurseEffectConfig.getInstance();
        for (Field f : CurseEffectConfig.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                savedConfig.put(f, f.get(config));
            }
        }
        config.level1EffectChance = config.level2EffectChance = config.level3EffectChance = 0;
        // enableCurse lives in ConfigHandler, not in the saved config fields, so it is saved on
        // its own.
        enableCurse = ConfigHandler.enableCurse;
        ConfigHandler.enableCurse = true;
        player().teleportTo(Host.server().overworld(), 0.5, 64, 0.5, 0, 0);
    }

    @AfterEach
    void restore() throws IllegalAccessException {
        for (Map.Entry<Field, Object> e : savedConfig.entrySet()) {
            e.getKey().set(CurseEffectConfig.getInstance(), e.getValue());
        }
        ConfigHandler.enableCurse = enableCurse;
        CosmicCurseManager.removeCurse(player());
        for (Entity e : level().getEntities(player(), AROUND)) {
            // Victim players are removed from the player list before they are discarded, so later
            // tests do not find them listed.
            if (e instanceof ServerPlayer other && other.getName().getString().equals("Victim")) {
                Host.server().getPlayerList().remove(other);
            }
            e.discard();
        }
        // Clears x and z from -3 to 12 and y from 62 to 70. This covers the cauldrons, doors,
        // cake, torches and altar these tests build.
        for (int x = -3; x <= 12; x++) {
            for (int y = 62; y <= 70; y++) {
                for (int z = -3; z <= 12; z++) {
                    level().setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }
        // Everything the challenges and effects change on the player is reset, so the next test
        // starts from a full-health, still, fed player.
        player().removeAllEffects();
        player().setHealth(player().getMaxHealth());
        player().setRemainingFireTicks(0);
        player().setDeltaMovement(Vec3.ZERO);
        player().setSprinting(false);
        player().setSwimming(false);
        player().getFoodData().setFoodLevel(20);
    }

    private static ServerLevel level() {
        return player().serverLevel();
    }

    /**
     * Curses the player and returns its data object. Tests change that object's fields directly
     * and rely on the mod seeing the change on later ticks.
     */
    private static CurseData curse() {
        CosmicCurseManager.cursePlayer(player());
        return CosmicCurseManager.getCurseData(player());
    }

    private static boolean saw(List<String> messages, String part) {
        return messages.stream().anyMatch(m -> m.contains(part));
    }

    /**
     * Replaces the selected hotbar slot and syncs, so the client's hand matches before a use.
     */
    private static void hold(Item item, int count) {
        player().getInventory().setItem(player().getInventory().selected, new ItemStack(item, count));
        Host.syncToClient();
    }

    private static void eat(Item item) {
        hold(item, 1);
        Host.finishUsing(InteractionHand.MAIN_HAND);
    }

    private static <T extends LivingEntity> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.create(level());
        mob.moveTo(x, 64, z);
        level().addFreshEntity(mob);
        return mob;
    }

    /**
     * 1000 damage from a player attack kills every mob used here and makes the player the killer.
     */
    private static void kill(LivingEntity victim) {
        victim.hurt(player().damageSources().playerAttack(player()), 1000);
    }

    /** Ticks until the message shows (or the limit passes); true if it showed. */
    private static boolean tickUntil(String message, int limit) {
        for (int i = 0; i < limit; i++) {
            Host.tick();
            if (saw(takeServerMessages(), message)) {
                return true;
            }
        }
        return false;
    }

    /** J49: every 30 s (the mod's wall clock, moved back here) a favorite slot goes; at no slots left the curse reaches level 2. */
    @Test
    void curseTakesASlotEvery30SecondsThenLevel2() {
        // Cursing already costs one slot, so slotsLost is 1 here and limit is read after that
        // loss.
        CurseData data = curse();
        int limit = PlayerFavoriteLimitManager.getPlayerLimit(player());
        // Moving the last reduction 29 s back stays short of the 30 s interval, so the next five
        // ticks must lose nothing.
        data.lastReductionTime -= 29_000;
        Host.tick(5);
        assertEquals(1, data.slotsLost, "nothing before 30 s");
        // Each pass moves the clock 30 s further back and ticks once until the level changes, with
        // 100 passes as the bound. With a limit of 4, that takes four reductions and ends at
        // slotsLost 5 and a limit of 0.
        for (int i = 0; i < 100 && data.curseLevel == 1; i++) {
            data.lastReductionTime -= 30_000;
            Host.tick();
        }
        assertEquals(limit + 1, data.slotsLost);
        assertEquals(0, PlayerFavoriteLimitManager.getPlayerLimit(player()));
        assertEquals(2, data.curseLevel);
        assertTrue(saw(takeServerMessages(), "CURSE LEVEL 2"));
    }

    /** J50: at each level the random effects of that level's table fire (only the one left on in config); a level-2 effect never at level 1; the launch reaches the client. */
    @Test
    void randomCurseEffectsOfEachLevel() throws IllegalAccessException {
        // All three chances are 1, so whichever effect is switched on should fire during the wait.
        CurseEffectConfig config = CurseEffectConfig.getInstance();
        config.level1EffectChance = config.level2EffectChance = config.level3EffectChance = 1;
        CurseData data = curse();
        String[][] cases = {{"1", "setOnFire", "Cursed flames"}, {"1", "cursedHunger", "feeds on your hunger"},
                {"2", "setOnFire", "Cursed flames"}, {"3", "launchIntoAir", "LAUNCHED"}, {"3", "infinitePoison", "INFINITE POISON"}};
        int sounds = level().hostSounds().size();
        // For each case, every non-static boolean field whose name does not start with enable is
        // set true only for the case's effect. The level is then set, the reduction clock
        // restarted, and up to 600 ticks allowed for the message.
        for (String[] c : cases) {
            for (Field f : CurseEffectConfig.class.getFields()) {
                if (f.getType() == boolean.class && !f.getName().startsWith("enable") && !Modifier.isStatic(f.getModifiers())) {
                    f.setBoolean(config, f.getName().equals(c[1]));
                }
            }
            data.curseLevel = Integer.parseInt(c[0]);
            data.lastReductionTime = System.currentTimeMillis();
            // Only the level-1 fire case must stay silent, because fire belongs to the higher
            // levels; every other case must show its message.
            boolean expected = !(c[0].equals("1") && c[1].equals("setOnFire"));
            assertEquals(expected, tickUntil(c[2], 600), String.join(" ", c));
        }
        // Poison from level 3 must still be on, and the launch must push the client player's
        // vertical speed to at least 2. The flap sound must be played with no excluded player, so
        // the cursed player hears it too.
        assertTrue(player().hasEffect(MobEffects.POISON));
        assertTrue(Host.clientPlayer().getDeltaMovement().y >= 2, "the launch reaches the client");
        assertTrue(level().hostSounds().subList(sounds, level().hostSounds().size()).stream()
                .anyMatch(s -> s.sound().equals(SoundEvents.ENDER_DRAGON_FLAP) && s.except() == null), "the cursed player hears it");
    }

    /** J51: a challenge comes by itself; doing it wins (a slot back), running out of time loses (a slot more). */
    @Test
    void curseChallengeWonThenFailed() {
        CurseData data = curse();
        // Three lost slots leave room to win one back and then lose one again.
        data.slotsLost = 3;
        for (int round = 0; round < 2; round++) {
            // Up to 30000 ticks are allowed for a challenge to start on its own.
            for (int i = 0; i < 30_000 && !data.challengeActive; i++) {
                Host.tick();
            }
            assertTrue(data.challengeActive);
            // In the second round the start time is moved back by the whole time limit, converted
            // to ms. The next tick counts a failure, and slotsLost goes from 2 back to 3.
            if (round == 1) {
                data.challengeStartTime -= data.challengeTimeLimit * 1000L; // its time runs out
                Host.tick();
                assertEquals(1, data.challengesFailed);
                assertEquals(3, data.slotsLost);
                return;
            }
            // Each branch performs the challenge it names. The default branch, for any other
            // challenge, moves the player to the Nether.
            switch (data.currentChallenge) {
                case "jump" -> player().setDeltaMovement(0, 0.42, 0);
                case "sprint" -> {
                    player().setSprinting(true);
                    player().setDeltaMovement(1, 0, 0);
                }
                case "swim" -> {
                    player().setSwimming(true);
                    player().setDeltaMovement(1, 0, 0);
                }
                case "kill_mobs" -> {
                    for (int k = 0; k < 3; k++) {
                        kill(spawn(EntityType.ZOMBIE, 5, 5));
                    }
                }
                case "eat_food" -> {
                    for (int k = 0; k < 3; k++) {
                        eat(Items.BREAD);
                    }
                }
                case "place_blocks" -> {
                    for (int k = 0; k < 10; k++) {
                        Host.placeBlock(new BlockPos(k - 2, 64, 8), Blocks.STONE.defaultBlockState());
                    }
                }
                case "take_damage" -> {
                    for (int k = 0; k < 5; k++) {
                        player().hurt(player().damageSources().generic(), 1);
                    }
                }
                default -> player().teleportTo(Host.server().getLevel(Level.NETHER), 0.5, 64, 0.5, 0, 0);
            }
            // Up to 120 ticks are allowed for the challenge to be judged done. A win gives a slot
            // back, from 3 to 2, and restoreMotion undoes the moves before the next round.
            for (int i = 0; i < 120 && data.challengeActive; i++) {
                Host.tick();
            }
            assertEquals(1, data.challengesCompleted, data.currentChallenge);
            assertEquals(2, data.slotsLost);
            restoreMotion();
        }
    }

    /**
     * Undoes what the challenge branches set, and brings the player back to the overworld if a
     * branch sent them elsewhere.
     */
    private static void restoreMotion() {
        player().setDeltaMovement(Vec3.ZERO);
        player().setSprinting(false);
        player().setSwimming(false);
        if (player().level() != Host.server().overworld()) {
            player().teleportTo(Host.server().overworld(), 0.5, 64, 0.5, 0, 0);
        }
    }

    /**
     * Torches go at x 4 to 8 and z 4 to 5, five per row. For example, the eighth torch, i = 7,
     * lands at 6, 64, 5.
     */
    private static void doCleansingTasks() {
        kill(spawn(EntityType.WITHER_SKELETON, 5, 0));
        eat(Items.GOLDEN_APPLE);
        level().setBlock(new BlockPos(6, 63, 6), Blocks.SOUL_SAND.defaultBlockState(), 3);
        for (int i = 0; i < 10; i++) {
            Host.placeBlock(new BlockPos(4 + i % 5, 64, 4 + i / 5), Blocks.TORCH.defaultBlockState());
        }
    }

    /** Lightning strikes next to the player, who stands in a water cauldron. */
    private static void strikeInCauldron() {
        BlockPos at = player().blockPosition();
        level().setBlock(at, Blocks.WATER_CAULDRON.defaultBlockState(), 3);
        LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(level());
        // The bolt lands at the centre of the block one step east of the player's cauldron, not on
        // the player's own block.
        lightning.moveTo(at.getX() + 1.5, at.getY(), at.getZ() + 0.5);
        level().addFreshEntity(lightning);
        // Five ticks let the bolt strike and be handled before the next step.
        Host.tick(5);
    }

    /** J52: lightning in a cauldron breaks the curse only once the tasks are done; so does milk (10 buckets). */
    @Test
    void cleansingTasksThenLightningOrMilk() {
        CurseData data = curse();
        // Three strikes before the tasks must each be counted once and must not lift the curse.
        for (int bolt = 0; bolt < 3; bolt++) {
            strikeInCauldron();
        }
        assertEquals(3, data.lightningHits, "each bolt counted once");
        assertTrue(CosmicCurseManager.isCursed(player()), "no cleansing before the tasks");
        doCleansingTasks();
        assertTrue(data.tasksCompleted);
        strikeInCauldron();
        assertFalse(CosmicCurseManager.isCursed(player()));
        assertTrue(saw(takeServerMessages(), "CURSE BROKEN"));

        // A fresh curse tests the milk path. After the tasks, ten buckets are drunk; the curse
        // must hold before each one and be gone after the tenth.
        data = curse();
        doCleansingTasks();
        for (int i = 0; i < 10; i++) {
            assertTrue(CosmicCurseManager.isCursed(player()));
            eat(Items.MILK_BUCKET);
        }
        assertFalse(CosmicCurseManager.isCursed(player()));
    }

    /** J55 then J53: after five cakes, a tropical-fish kill hands the curse to the victim at level 3; it follows the victim through death, and that death rewards the curser. */
    @Test
    void fishTransferThenCurseFollowsDeathAndRewardsCurser() {
        CurseData data = curse();
        BlockPos cake = new BlockPos(2, 64, 0);
        level().setBlock(cake, Blocks.CAKE.defaultBlockState(), 3);
        // Food is set to 0 before each bite because a full player cannot eat cake, and five bites
        // make cakesEaten 5.
        for (int i = 0; i < 5; i++) {
            player().getFoodData().setFoodLevel(0);
            Host.useOnBlock(cake, InteractionHand.MAIN_HAND);
        }
        assertEquals(5, data.cakesEaten);

        // A second player named Victim joins the player list. Killing it with a tropical fish in
        // hand moves the curse to it at level 3 and frees the killer.
        ServerPlayer victim = new ServerPlayer(Host.server(), level(), UUID.randomUUID(), "Victim");
        victim.moveTo(3, 64, 3);
        Host.server().getPlayerList().hostAdd(victim);
        hold(Items.TROPICAL_FISH, 1);
        kill(victim);
        assertFalse(CosmicCurseManager.isCursed(player()));
        assertEquals(3, CosmicCurseManager.getCurseData(victim).curseLevel);

        // respawn returns a new player object, which is used from here on. Killing that player
        // again gives the killer 5 levels and Luck.
        victim = Host.server().getPlayerList().respawn(victim, false);
        assertTrue(CosmicCurseManager.isCursed(victim), "the curse follows the victim through death");
        int levels = player().experienceLevel;
        kill(victim);
        assertEquals(levels + 5, player().experienceLevel);
        assertTrue(player().hasEffect(MobEffects.LUCK));
        // The respawned victim is taken off the player list so it does not linger into later
        // tests.
        Host.server().getPlayerList().remove(Host.server().getPlayerList().respawn(victim, false));

        // Cursing the player again and dying by magic checks that the curse carries over to the
        // respawned player, along with its message.
        curse();
        ServerPlayer fresh = Host.dieAndRespawn(player().damageSources().magic());
        assertTrue(CosmicCurseManager.isCursed(fresh));
        assertTrue(saw(takeServerMessages(), "lingers beyond death"));
    }

    /** J54: at level 2 food turns to ash (Hunger) and doors now and then refuse to open; at level 1 they always open. */
    @Test
    void level2FoodToAshAndDoorsRefuse() {
        CurseData data = curse();
        BlockPos door = new BlockPos(2, 64, 2);
        level().setBlock(door, Blocks.OAK_DOOR.defaultBlockState(), 3);
        // At level 1, twenty door uses must never bring the refusal message.
        for (int i = 0; i < 20; i++) {
            Host.useOnBlock(door, InteractionHand.MAIN_HAND);
        }
        assertFalse(saw(takeServerMessages(), "prevents you from opening"));
        data.curseLevel = 2;
        eat(Items.BREAD);
        assertTrue(player().hasEffect(MobEffects.HUNGER));
        int refused = 0;
        // Each use normally flips OPEN, so an unchanged OPEN after a use counts as a refusal. Of
        // 60 uses, some but not all must be refused.
        for (int i = 0; i < 60; i++) {
            boolean open = level().getBlockState(door).getValue(DoorBlock.OPEN);
            Host.useOnBlock(door, InteractionHand.MAIN_HAND);
            if (level().getBlockState(door).getValue(DoorBlock.OPEN) == open) {
                refused++;
            }
        }
        assertTrue(refused > 0 && refused < 60, "refused " + refused);
        assertTrue(saw(takeServerMessages(), "prevents you from opening"));
    }

    /** J03 with J49, J52-J55: the curse-effects file's switches stop what they name and its numbers change it. */
    @Test
    void curseEffectSettingsAreRead() {
        CurseEffectConfig config = CurseEffectConfig.getInstance();
        // With a 10 s interval, moving the clock 10 s back loses one more slot on the next tick,
        // from 1 to 2.
        config.slotLossIntervalSeconds = 10;
        CurseData data = curse();
        data.lastReductionTime -= 10_000;
        Host.tick();
        assertEquals(2, data.slotsLost, "a slot lost after 10 s");

        // With food-to-ash and door blocking off, bread at level 2 gives no Hunger, and thirty
        // door uses bring no refusal message.
        config.foodTurnsToAsh = config.blockDoorInteraction = false;
        data.curseLevel = 2;
        eat(Items.BREAD);
        BlockPos door = new BlockPos(2, 64, 2);
        level().setBlock(door, Blocks.OAK_DOOR.defaultBlockState(), 3);
        for (int i = 0; i < 30; i++) {
            Host.useOnBlock(door, InteractionHand.MAIN_HAND);
        }
        assertFalse(player().hasEffect(MobEffects.HUNGER), "no ash");
        assertFalse(saw(takeServerMessages(), "prevents you from opening"));

        // With transfer off, a fish kill after five cakes leaves the curse on the player. With
        // transfer on and level3StartingSlotsLost set to 2, killing a victim hands the curse over
        // with 2 slots lost.
        config.allowCurseTransfer = false;
        data.cakesEaten = 5;
        hold(Items.TROPICAL_FISH, 1);
        kill(spawn(EntityType.ZOMBIE, 3, 3));
        assertTrue(CosmicCurseManager.isCursed(player()), "no transfer");
        config.allowCurseTransfer = true;
        config.level3StartingSlotsLost = 2;
        ServerPlayer victim = new ServerPlayer(Host.server(), level(), UUID.randomUUID(), "Victim");
        victim.moveTo(3, 64, 3);
        Host.server().getPlayerList().hostAdd(victim);
        kill(victim);
        assertEquals(2, CosmicCurseManager.getCurseData(victim).slotsLost);

        // With one lightning hit required, a single strike ends the curse. With 1 base bucket plus
        // 1 more per minute, a curse started 60 s earlier needs 2 buckets, so the first leaves it
        // and the second lifts it.
        config.baseMillkRequired = config.milkPerMinuteIncrement = config.lightningHitsRequired = 1;
        curse().tasksCompleted = true;
        strikeInCauldron();
        assertFalse(CosmicCurseManager.isCursed(player()), "one strike");
        data = curse();
        data.tasksCompleted = true;
        data.curseStartTime -= 60_000;
        eat(Items.MILK_BUCKET);
        assertTrue(CosmicCurseManager.isCursed(player()));
        eat(Items.MILK_BUCKET);
        assertFalse(CosmicCurseManager.isCursed(player()), "1 bucket + 1 a minute");

        // With persistence through death off, dying ends the curse.
        config.cursePersistsThroughDeath = false;
        curse();
        assertFalse(CosmicCurseManager.isCursed(Host.dieAndRespawn(player().damageSources().magic())));
    }

    /** J56: the five items thrown on the built altar in order complete the ritual; a wrong first item blows it up. */
    @Test
    void curseRitualAltar() {
        CurseData data = curse();
        // Soul sand goes at the centre, diamond blocks at the four corners two blocks out, and
        // obsidian at the four edge midpoints. Torches stand one block up on the other eight ring
        // spots. For example, 8, 64, 8 is diamond, 6, 64, 4 is obsidian, and a torch stands at 5,
        // 65, 4.
        BlockPos c = new BlockPos(6, 64, 6);
        level().setBlock(c, Blocks.SOUL_SAND.defaultBlockState(), 3);
        for (int[] o : new int[][] {{-2, -2}, {2, -2}, {-2, 2}, {2, 2}}) {
            level().setBlock(c.offset(o[0], 0, o[1]), Blocks.DIAMOND_BLOCK.defaultBlockState(), 3);
        }
        for (int[] o : new int[][] {{0, -2}, {0, 2}, {-2, 0}, {2, 0}}) {
            level().setBlock(c.offset(o[0], 0, o[1]), Blocks.OBSIDIAN.defaultBlockState(), 3);
        }
        for (int[] o : new int[][] {{-1, -2}, {1, -2}, {-1, 2}, {1, 2}, {-2, -1}, {-2, 1}, {2, -1}, {2, 1}}) {
            level().setBlock(c.offset(o[0], 1, o[1]), Blocks.TORCH.defaultBlockState(), 3);
        }
        int explosions = level().hostExplosions().size();
        // A Nether Star thrown first is the wrong first item. After 20 ticks its message must show
        // and exactly one explosion must be recorded.
        level().addFreshEntity(new ItemEntity(level(), 6.5, 65, 6.5, new ItemStack(Items.NETHER_STAR)));
        Host.tick(20);
        assertTrue(saw(takeServerMessages(), "Wrong order"));
        assertEquals(explosions + 1, level().hostExplosions().size());

        // The five items are thrown one at a time, 20 ticks apart, in ritual order. The player's
        // curse data must still exist afterwards.
        for (Item item : List.of(Items.DIAMOND, Items.ENDER_PEARL, Items.GOLD_BLOCK, Items.NETHER_STAR, Items.DRAGON_BREATH)) {
            level().addFreshEntity(new ItemEntity(level(), 6.5, 65, 6.5, new ItemStack(item)));
            Host.tick(20);
        }
        assertTrue(saw(takeServerMessages(), "RITUAL COMPLETE"));
        assertTrue(data.builtAltar);
        assertNotNull(CosmicCurseManager.getCurseData(player()));
    }
}
