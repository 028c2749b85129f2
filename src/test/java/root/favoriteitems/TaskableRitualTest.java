/*
 * Drives taskable items and ritual tasks end to end through the host. A tool is put in slot 0,
 * made taskable or given a ritual through the packets the screens send, then worked with block
 * breaks, bow and trident releases, a fishing catch, sheep interactions and teleports. Results are
 * read from the stack's data components and the player's effects, and effects are checked only
 * after Host.tick(200), the interval at which held-tool tiers are applied. The tests switch the
 * ritual gates on only while they need them and clear the effects and flags they touched
 * afterwards.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;
import root.favoriteitems.network.MakeTaskablePacket;
import root.favoriteitems.network.StartRitualPacket;
import standin.Host;

/** J40 (effects toggle), J41, J43, J44, J45: taskable items, ritual tasks, the tools' Haste / Fatigue and the Cosmic Shrine. */
class TaskableRitualTest extends HostTest {
    /**
     * This is the fixed spot where mine sets and breaks blocks; the block above it is used by
     * place_blocks and cleared again in the shrine test.
     */
    private static final BlockPos AT = new BlockPos(3, 64, 3);

    /**
     * Matches a substring of any message, so a line only needs to contain the part.
     */
    private static boolean saw(List<String> messages, String part) {
        return messages.stream().anyMatch(m -> m.contains(part));
    }

    private static ItemStack hold(ItemStack stack) {
        // Slot 0 is the slot the packets name and the one the tool is held in.
        player().getInventory().setItem(0, stack);
        Host.syncToClient();
        // The stack is read back from slot 0 rather than returning the argument, so later
        // component reads see the stack the inventory actually holds.
        return player().getInventory().getItem(0);
    }

    /** The held item made taskable as the screen offers it (its goal), for a player with the ritual system; then only {@code goal} to go. */
    private static void makeTaskable(String type, int offered, int goal) {
        ToolEffectManager.ToolEffectData data = ToolEffectManager.getEffectData(player());
        // Both gates have to be on for the server to accept the packet.
        ConfigHandler.enableRitualSystem = data.ritualSystemUnlocked = true;
        PacketDistributor.sendToServer(new MakeTaskablePacket(0, type, offered));
        // Both gates are closed again right away so they stay off for whatever runs next.
        ConfigHandler.enableRitualSystem = data.ritualSystemUnlocked = false;
        // The goal is overwritten after the item is made taskable, so a task the screen offers at,
        // say, 1000 finishes after 2 actions here.
        player().getInventory().getItem(0).set(FavoriteItems.TASK_GOAL.get(), goal);
    }

    private static void mine(net.minecraft.world.level.block.Block block) {
        // Flag 3 sets the block the usual way; the assert below fails the test if the host could
        // not break it.
        player().serverLevel().setBlock(AT, block.defaultBlockState(), 3);
        assertTrue(Host.breakBlock(AT));
    }

    /** J41: the item made taskable counts its blocks; completion raises its Haste tier, which is then applied. */
    @Test
    void taskableItemCompletesAndGrantsHaste() {
        ItemStack pick = hold(new ItemStack(Items.DIAMOND_PICKAXE));
        makeTaskable("mine_blocks", 1000, 2);
        mine(Blocks.STONE);
        // After one stone the progress is 1 of the goal of 2; the second stone completes the task.
        assertEquals(1, pick.get(FavoriteItems.TASK_PROGRESS.get()));
        mine(Blocks.STONE);
        assertTrue(saw(takeServerMessages(), "TASK COMPLETE"));
        // Completion removes the taskable marker and raises the Haste tier from none to 1.
        assertNull(pick.get(FavoriteItems.IS_TASKABLE.get()));
        assertEquals(1, pick.get(FavoriteItems.RITUAL_HASTE_TIER.get()));
        Host.tick(200);
        // Tier 1 shows as amplifier 0, once the 200-tick cycle has applied it.
        assertEquals(0, player().getEffect(MobEffects.DIG_SPEED).getAmplifier());
        ToolEffectManager.clearAllEffects(player());
    }

    /** J41: the task types the screen gives bows, tridents, rods and shears are counted by their own actions only. */
    @Test
    void screenTaskTypesAreCounted() {
        ItemStack bow = hold(new ItemStack(Items.BOW));
        makeTaskable("shoot_arrows", 500, 2);
        Host.releaseUsing(InteractionHand.MAIN_HAND, 20);
        // Mining with the bow must not count, so the progress stays at 1 from the single shot.
        mine(Blocks.STONE);
        assertEquals(1, bow.get(FavoriteItems.TASK_PROGRESS.get()));
        // The second shot meets the goal of 2 and raises the Haste tier to 1.
        Host.releaseUsing(InteractionHand.MAIN_HAND, 20);
        assertEquals(1, bow.get(FavoriteItems.RITUAL_HASTE_TIER.get()));

        ItemStack trident = hold(new ItemStack(Items.TRIDENT));
        // A goal of 5 keeps the trident task open, so a single throw only moves progress to 1.
        makeTaskable("throw_trident", 200, 5);
        Host.releaseUsing(InteractionHand.MAIN_HAND, 20);
        assertEquals(1, trident.get(FavoriteItems.TASK_PROGRESS.get()));

        ItemStack rod = hold(new ItemStack(Items.FISHING_ROD));
        makeTaskable("catch_fish", 100, 5);
        Host.reelInCatch(new ItemStack(Items.TROPICAL_FISH));
        assertEquals(1, rod.get(FavoriteItems.TASK_PROGRESS.get()));

        ItemStack shears = hold(new ItemStack(Items.SHEARS));
        makeTaskable("shear_sheep", 200, 5);
        Sheep sheep = EntityType.SHEEP.create(player().level());
        sheep.moveTo(player().getX() + 1, player().getY(), player().getZ());
        player().level().addFreshEntity(sheep);
        Host.interactOn(sheep, InteractionHand.MAIN_HAND);
        // The second interaction is on a sheep that is already shorn, so it must not add to the
        // progress.
        Host.interactOn(sheep, InteractionHand.MAIN_HAND);
        assertTrue(sheep.isSheared());
        assertEquals(1, shears.get(FavoriteItems.TASK_PROGRESS.get()), "a shorn sheep counts once");
        // The sheep is removed so later tests do not meet it in the level.
        sheep.discard();
        ToolEffectManager.clearAllEffects(player());
    }

    /** J40: the server makes an item taskable only as the screen offers it, with the ritual system on and unlocked. */
    @Test
    void makeTaskableOnlyAsTheScreenOffersIt() {
        ItemStack pick = hold(new ItemStack(Items.DIAMOND_PICKAXE));
        // With the system off this packet is refused.
        PacketDistributor.sendToServer(new MakeTaskablePacket(0, "mine_blocks", 1000));
        ToolEffectManager.ToolEffectData data = ToolEffectManager.getEffectData(player());
        ConfigHandler.enableRitualSystem = true;
        try {
            // This one is refused because the system is on but not unlocked for the player.
            PacketDistributor.sendToServer(new MakeTaskablePacket(0, "mine_blocks", 1000));
            data.ritualSystemUnlocked = true;
            // This is refused because the count of 1 is not what the screen offers.
            PacketDistributor.sendToServer(new MakeTaskablePacket(0, "mine_blocks", 1));
            // This is refused because kill_mobs is not a task offered for a pickaxe.
            PacketDistributor.sendToServer(new MakeTaskablePacket(0, "kill_mobs", 100));
            assertNull(pick.get(FavoriteItems.IS_TASKABLE.get()));
        } finally {
            ConfigHandler.enableRitualSystem = data.ritualSystemUnlocked = false;
        }
    }

    /** J45 then J43: the shrine unlocks the rituals; a task is assigned, counted from its actions, and won or lost. */
    @Test
    void shrineUnlocksRitualTasksWinAndFail() {
        ToolEffectManager.ToolEffectData data = ToolEffectManager.getEffectData(player());
        try {
            hold(new ItemStack(FavoriteItems.COSMIC_SHRINE.get()));
            // Using the shrine is what sets ritualSystemUnlocked for the player.
            Host.useItem(InteractionHand.MAIN_HAND);
            assertTrue(data.ritualSystemUnlocked);

            ItemStack pick = hold(new ItemStack(Items.DIAMOND_PICKAXE));
            for (int tier = 1; tier <= 2; tier++) {
                // Rituals of tiers 1 and 2 are each won in turn, and the Haste tier on the pick
                // ends at the tier just won.
                PacketDistributor.sendToServer(new StartRitualPacket(0, tier));
                assertTrue(data.taskActive);
                // The cap of 60 actions makes a task that never completes fail the assert below
                // instead of looping forever.
                for (int i = 0; data.taskActive && i < 60; i++) {
                    perform(data.currentTask);
                }
                assertFalse(data.taskActive);
                assertEquals(tier, pick.get(FavoriteItems.RITUAL_HASTE_TIER.get()));
            }

            PacketDistributor.sendToServer(new StartRitualPacket(0, 3));
            // The time limit is in seconds and the start time in milliseconds, so moving the start
            // back by limit×1000 makes the next tick find it expired.
            data.taskStartTime -= data.taskTimeLimit * 1000L; // the time limit (wall-clock seconds) runs out
            Host.tick();
            assertTrue(saw(takeServerMessages(), "RITUAL TASK FAILED"));
            // Losing the tier 3 ritual puts Mining Fatigue tier 3 on the pick.
            assertEquals(3, pick.get(FavoriteItems.RITUAL_FATIGUE_TIER.get()));
        } finally {
            data.ritualSystemUnlocked = false;
            data.taskActive = false;
            // This removes the stone that place_blocks may have left above AT.
            player().serverLevel().setBlock(AT.above(), Blocks.AIR.defaultBlockState(), 3);
            player().setHealth(player().getMaxHealth());
            ToolEffectManager.clearAllEffects(player());
        }
    }

    private static void perform(String task) {
        // Each task name maps to one action that counts toward it; any name not listed here mines
        // gold ore.
        switch (task) {
            case "place_blocks" -> Host.placeBlock(AT.above(), Blocks.STONE.defaultBlockState());
            case "visit_nether" -> {
                // Going to the Nether and straight back to the overworld counts as the visit and
                // leaves the player where the other actions expect.
                player().teleportTo(player().getServer().getLevel(Level.NETHER), 0, 64, 0, 0, 0);
                player().teleportTo(player().getServer().overworld(), 0, 64, 0, 0, 0);
            }
            case "mine_stone" -> mine(Blocks.STONE);
            case "mine_coal" -> mine(Blocks.DEEPSLATE_COAL_ORE);
            case "collect_wood" -> mine(Blocks.OAK_LOG);
            case "mine_iron" -> mine(Blocks.IRON_ORE);
            case "mine_diamond" -> mine(Blocks.DIAMOND_ORE);
            default -> mine(Blocks.GOLD_ORE);
        }
    }

    /** J44: every 200 ticks the held tool's tiers give Haste and Mining Fatigue; a tool without tiers gives none. */
    @Test
    void heldToolTiersApplyEffects() {
        ItemStack pick = hold(new ItemStack(Items.DIAMOND_PICKAXE));
        pick.set(FavoriteItems.RITUAL_HASTE_TIER.get(), 3);
        pick.set(FavoriteItems.RITUAL_FATIGUE_TIER.get(), 1);
        Host.tick(200);
        // The effect amplifier is the tier minus one, so Haste tier 3 gives 2 and Fatigue tier 1
        // gives 0.
        assertEquals(2, player().getEffect(MobEffects.DIG_SPEED).getAmplifier());
        assertEquals(0, player().getEffect(MobEffects.DIG_SLOWDOWN).getAmplifier());
        ConfigHandler.enableRitualSystem = true; // J40: the Taskable screen's effects toggle, off then on
        ScreensTest.pressConfigKey();
        ScreensTest.click("Taskable");
        // The Taskable panel is 110 high and centred, and the toggle sits 70 below its top; with
        // the host's 240-high GUI this is (240−110)/2+70 = 135.
        int toggleY = (ScreensTest.screen().height - 110) / 2 + 70; // above "Make Taskable"
        Host.click(15, toggleY, 0);
        assertTrue(saw(takeServerMessages(), "DISABLED"));
        Host.tick(200);
        // With the toggle off, the next 200-tick cycle gives no Haste even though the pick still
        // has its tiers.
        assertFalse(player().hasEffect(MobEffects.DIG_SPEED));
        Host.click(15, toggleY, 0);
        assertTrue(saw(takeServerMessages(), "ENABLED"));
        // Switching the ritual system off does not stop the effects of tiers a tool already has,
        // as the next check shows.
        ConfigHandler.enableRitualSystem = false;
        Host.tick(200);
        assertTrue(player().hasEffect(MobEffects.DIG_SPEED));
        ToolEffectManager.clearAllEffects(player());
        // A fresh pickaxe has no tiers, so the following cycle gives no Haste.
        hold(new ItemStack(Items.DIAMOND_PICKAXE));
        Host.tick(200);
        assertFalse(player().hasEffect(MobEffects.DIG_SPEED));
    }
}
