/*
 * Drives the world-select screen as a player would, checking that the Quick World button is absent
 * at first and appears once ConfigHandler.enableQuickWorldButton is set. It then checks that
 * clicking the button replaces the running server with a flat world where the player is in
 * survival with permission level 2. quickWorldButton finds the button by its exact label on
 * whatever screen is open and returns null when there is none, which the first assertion relies
 * on. After the join, the test ticks the host until a client message arrives, then checks the game
 * rules the setup changed. The finally block restores the setting and reopens the earlier server,
 * so later tests run against it.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;
import standin.Host;

/** J38: the Quick World button on the world-select screen makes a flat world with cheats and sets it up on joining. */
class QuickWorldTest extends HostTest {
    static AbstractWidget quickWorldButton() {
        return (AbstractWidget) Minecraft.getInstance().screen.children().stream()
                .filter(l -> l instanceof AbstractWidget w && w.getMessage().getString().equals("Quick World"))
                .findFirst().orElse(null);
    }

    @Test
    void quickWorldButtonMakesAFlatWorldWithCheatsAndSetsItUp() throws InterruptedException {
        Minecraft mc = Minecraft.getInstance();
        // Kept for two reasons: the identity check after the click tells the new world apart from
        // this one, and the finally block reopens it.
        MinecraftServer oldWorld = Host.server();
        boolean setting = ConfigHandler.enableQuickWorldButton;
        try {
            mc.level = null; // the player is at the title screen, then Singleplayer
            mc.player = null;
            mc.setScreen(null);
            mc.setScreen(new SelectWorldScreen(mc.screen));
            assertNull(quickWorldButton());
            ConfigHandler.enableQuickWorldButton = true;
            // A fresh screen is opened after the flag changes, so its widget list is built with
            // the button enabled.
            mc.setScreen(new SelectWorldScreen(new TitleScreen()));
            AbstractWidget button = quickWorldButton();
            // Left click (button 0) 5 px inside the button's top-left corner.
            Host.click(button.getX() + 5, button.getY() + 5, 0);

            // Identity comparison: the click must have started a different server instance, not
            // reused the old one.
            assertTrue(Host.server() != oldWorld);
            assertEquals("flat", Host.dimensions().hostPreset());
            assertEquals(GameType.SURVIVAL, player().gameMode.getGameModeForPlayer());
            assertTrue(player().hasPermissions(2));
            assertNull(mc.screen);
            // Polls at most 100 times with 20 ms sleeps, so about two seconds, ticking the host
            // each pass so the delayed setup can run. The loop stops as soon as any message
            // arrives.
            for (int i = 0; i < 100 && Host.clientMessages().isEmpty(); i++) { // the setup runs a second after joining
                Thread.sleep(20);
                Host.tick();
            }
            // Exactly one message: the setup must report once, not once per tick.
            assertEquals(1, Host.clientMessages().size());
            assertTrue(Host.clientMessages().get(0).contains("Quick World Setup Complete!"));
            assertTrue(Host.server().getGameRules().hostGetBoolean("keepInventory"));
            // doDaylightCycle is read back as a string, so this compares against the text "false".
            assertEquals("false", Host.server().getGameRules().hostGet("doDaylightCycle"));
        } finally {
            ConfigHandler.enableQuickWorldButton = setting;
            // Runs even when an assertion fails, reopening the saved server with the player name
            // "Tester".
            Host.open(oldWorld, "Tester");
        }
    }
}
