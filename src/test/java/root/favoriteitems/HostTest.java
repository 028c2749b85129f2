package root.favoriteitems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import standin.Host;
import standin.Loader;

/**
 * Boots the mod through the stand-in loader once per test JVM (in the scratch working directory the build
 * gives the tests) and lets one player join the integrated server.
 */
public abstract class HostTest {
    @BeforeAll
    static void bootOnce() throws IOException {
        // Every test JVM starts as a first run: no settings or player files yet (but RestartTest's second start).
        for (String dir : List.of("config", "playerdata")) {
            if (Loader.mod() == null && Files.isDirectory(Path.of(dir)) && !"second".equals(System.getProperty("restart"))) {
                try (Stream<Path> files = Files.walk(Path.of(dir))) {
                    for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                        Files.delete(file);
                    }
                }
            }
        }
        Loader.boot();
        if (Host.serverPlayer() == null) {
            Host.join("Tester");
        }
    }

    /** Each test starts with no screen, no open menu, empty inventories and craft grid, hotbar slot 0, no messages. */
    @BeforeEach
    void resetPlayer() {
        Minecraft.getInstance().setScreen(null);
        Host.clientPlayer().closeContainer();
        player().closeContainer();
        player().inventoryMenu.setCarried(ItemStack.EMPTY);
        Host.clientPlayer().inventoryMenu.setCarried(ItemStack.EMPTY);
        player().getInventory().clearContent();
        for (int slot = 1; slot <= 4; slot++) {
            player().inventoryMenu.getSlot(slot).set(ItemStack.EMPTY);
        }
        player().getInventory().selected = 0;
        Host.clientPlayer().getInventory().selected = 0;
        Host.syncToClient();
        player().hostMessages().clear();
        Host.clientPlayer().hostMessages().clear();
    }

    protected static ServerPlayer player() {
        return Host.serverPlayer();
    }

    /** Plain text of every message the server player got since the last call. */
    protected static List<String> takeServerMessages() {
        List<String> texts = player().hostMessages().stream().map(m -> m.message().getString()).toList();
        player().hostMessages().clear();
        return texts;
    }
}
