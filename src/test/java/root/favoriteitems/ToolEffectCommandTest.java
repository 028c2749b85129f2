/*
 * Types /tooleffect commands through the host and checks the server's chat replies for each
 * subcommand in order. The order matters: ritual is refused while locked, unlock opens it, a tier
 * 2 ritual then shows in status, and clear and two toggles follow. Malformed input throws from the
 * dispatcher rather than giving a reply.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.Host;

/** J42: /tooleffect typed in chat, through the dispatcher the mod registers it on. */
class ToolEffectCommandTest extends HostTest {
    private static boolean saw(List<String> messages, String part) {
        return messages.stream().anyMatch(m -> m.contains(part));
    }

    @Test
    void statusUnlockRitualClearAndToggle() throws Exception {
        player().getInventory().selected = 0;
        player().getInventory().setItem(0, new ItemStack(Items.DIAMOND_PICKAXE));
        Host.syncToClient();
        // Messages left over from earlier steps are drained so they cannot satisfy the first
        // check.
        takeServerMessages();

        Host.command("/tooleffect ritual 1");
        assertTrue(saw(takeServerMessages(), "Ritual system is locked"));

        Host.command("/tooleffect status");
        assertTrue(saw(takeServerMessages(), "LOCKED"));

        Host.command("/tooleffect unlock");
        assertTrue(saw(takeServerMessages(), "RITUAL SYSTEM UNLOCKED"));

        Host.command("/tooleffect ritual 2");
        List<String> ritual = takeServerMessages();
        // Any reply will do, provided none of the messages says the system is locked.
        assertTrue(!ritual.isEmpty() && !saw(ritual, "locked"), ritual.toString());

        Host.command("/tooleffect status");
        assertTrue(saw(takeServerMessages(), "Tier 2"));

        Host.command("/tooleffect clear");
        assertTrue(saw(takeServerMessages(), "cleared"));

        Host.command("/tooleffect toggle");
        assertTrue(saw(takeServerMessages(), "DISABLED"));
        Host.command("/tooleffect toggle");
        assertTrue(saw(takeServerMessages(), "ENABLED"));

        // A ritual tier of 5 and an unknown subcommand both fail while parsing and throw instead
        // of replying.
        assertThrows(CommandSyntaxException.class, () -> Host.command("/tooleffect ritual 5"));
        assertThrows(CommandSyntaxException.class, () -> Host.command("/tooleffect bogus"));
    }
}
