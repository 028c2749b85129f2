/*
 * Checks, in one test, what loading the mod registered. It compares the item paths and sound paths
 * in the mod's namespace as ordered lists, and counts the data component types and the payloads
 * sent to the server. It also checks the key mappings' display names, that the config screen
 * factory builds ConfigScreenNewAutoLayout, that the tooleffect command exists, and that two
 * classes are listed as event subscribers.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import root.favoriteitems.gui.ConfigScreenNewAutoLayout;
import standin.Host;
import standin.Loader;

/** J01: the constructor, as the loader calls it, registers everything the mod offers. */
class ModLoadTest extends HostTest {
    /**
     * Keeps only the ids in the mod's namespace and returns their paths; comparing with
     * List.equals makes the order part of the check.
     */
    private static List<String> ids(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(FavoriteItems.MODID))
                .map(ResourceLocation::getPath).toList();
    }

    @Test
    void registersItemsComponentsSoundsPayloadsKeysScreenAndCommand() {
        assertEquals(List.of("favorite_helper", "cosmic_abacus", "cosmic_fruit", "cosmic_piece", "cosmic_shrine"),
                ids(BuiltInRegistries.ITEM));
        assertEquals(11, ids(BuiltInRegistries.DATA_COMPONENT_TYPE).size());
        assertEquals(List.of("lock", "unlock", "clickon", "clickoff", "pop", "denied", "shake", "foof", "crack"),
                ids(BuiltInRegistries.SOUND_EVENT));
        // Counts the payload ids of the mod that are registered for sending to the server.
        assertEquals(4, PayloadRegistrar.HOST_TO_SERVER.keySet().stream()
                .filter(id -> id.getNamespace().equals(FavoriteItems.MODID)).count());
        assertEquals(List.of("V", "Left Alt"), Host.keyMappings().stream()
                .map(key -> key.getKey().getDisplayName().getString()).toList());
        // Builds the config screen through the registered factory with a null parent screen.
        assertInstanceOf(ConfigScreenNewAutoLayout.class, Loader.mod().container()
                .getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(Loader.mod().container(), null));
        // Looks for a literal node named tooleffect directly under the dispatcher's root.
        assertTrue(Host.commands().getDispatcher().getRoot().getChild("tooleffect") != null);
        assertTrue(Loader.mod().subscribers().contains(DeathPenalty.class));
        assertTrue(Loader.mod().subscribers().contains(root.favoriteitems.client.FavoriteItemsClient.class));
    }
}
