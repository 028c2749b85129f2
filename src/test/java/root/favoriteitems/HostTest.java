package root.favoriteitems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;

import net.minecraft.server.level.ServerPlayer;
import standin.Host;
import standin.Loader;

/**
 * Boots the mod through the stand-in loader once per test JVM (in the scratch working directory the build
 * gives the tests) and lets one player join the integrated server.
 */
public abstract class HostTest {
    @BeforeAll
    static void bootOnce() throws IOException {
        if (Loader.mod() == null && Files.isDirectory(Path.of("config"))) {
            // Every test JVM starts as a first run: no settings files yet.
            try (Stream<Path> files = Files.walk(Path.of("config"))) {
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
        Loader.boot();
        if (Host.serverPlayer() == null) {
            Host.join("Tester");
        }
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
