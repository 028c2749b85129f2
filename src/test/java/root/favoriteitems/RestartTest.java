/*
 * Runs only when the restart system property is set; each JVM start in the same folder then plays
 * one half of the check. The "first" run puts a Cosmic Shrine in slot 0, uses it with the main
 * hand, curses the player, and ages the curse until its level moves off 1. It then leaves the
 * world. The "second" run asserts that the ritual unlock, curse level 2 and the lost slots were
 * read back.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import standin.Host;

/**
 * J45, J49: the ritual unlock and the curse outlast a restart. The "restart-first" and "restart-second" Surefire
 * executions start the host twice in one folder (-Drestart=first, then second).
 */
class RestartTest extends HostTest {
    @Test
    void unlockAndCurseSurviveARestart() throws IOException {
        // In a plain test run the property is unset, so the test is skipped rather than failed.
        Assumptions.assumeTrue(System.getProperty("restart") != null, "run by the restart executions");
        if (System.getProperty("restart").equals("first")) {
            player().getInventory().setItem(0, new ItemStack(FavoriteItems.COSMIC_SHRINE.get()));
            Host.useItem(InteractionHand.MAIN_HAND);
            ConfigHandler.enableCurse = true;
            CurseEffectConfig.getInstance().level1EffectChance = 0;
            CosmicCurseManager.cursePlayer(player());
            CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(player());
            // Each pass moves lastReductionTime 30 000 ms earlier and ticks the host, for at most
            // 100 passes. The loop stops once curseLevel is no longer 1; the second run expects
            // that value to be 2.
            for (int i = 0; i < 100 && data.curseLevel == 1; i++) {
                data.lastReductionTime -= 30_000;
                Host.tick();
            }
            // The first run ends its session here; the second run can only see what was persisted
            // by this point.
            Host.leave();
        } else {
            assertTrue(ToolEffectManager.isRitualSystemUnlocked(player()));
            CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(player());
            assertEquals(2, data.curseLevel);
            // The number of slots lost must equal the whole configured maximum of favorited items.
            assertEquals(ConfigHandler.maxFavoritedItems, data.slotsLost);
        }
    }
}
