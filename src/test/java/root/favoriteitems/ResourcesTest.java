/*
 * Checks that the mod's resources resolve through the game's own lookups. It gathers every sound
 * id in the mod's namespace from the sound registry, every id the config offers, and every id the
 * config currently selects, then asserts the sound manager knows each one. Because the result is
 * compared against an empty list, a failure prints exactly the ids that are missing. The test then
 * checks the display names of the key mappings and of the mod's items in registry order, and that
 * each selectable icon has a loaded texture.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import root.favoriteitems.client.IconTextureManager;
import standin.Host;

/** Issue 4: the mod's resources resolve as the game resolves them (sounds.json, the language file, the icon textures). */
class ResourcesTest extends HostTest {
    @Test
    void soundsTheCodePlaysOrOffersKeyNamesItemNamesAndIconsResolve() {
        // Copied into an ArrayList because toList() returns an unmodifiable list and the config
        // ids are appended afterwards.
        List<ResourceLocation> sounds = new ArrayList<>(BuiltInRegistries.SOUND_EVENT.keySet().stream()
                .filter(id -> id.getNamespace().equals(FavoriteItems.MODID)).toList());
        for (String id : ConfigHandler.availableLockSounds) {
            sounds.add(ResourceLocation.parse(id));
        }
        for (String id : ConfigHandler.availableUnlockSounds) {
            sounds.add(ResourceLocation.parse(id));
        }
        // The five sounds currently chosen in the config. An id that ResourceLocation.parse
        // rejects throws here and fails the test before the lookup.
        for (String id : List.of(ConfigHandler.lockSound, ConfigHandler.unlockSound, ConfigHandler.lightTagSound,
                ConfigHandler.lightUntagSound, ConfigHandler.epaSlotPopSound)) {
            sounds.add(ResourceLocation.parse(id));
        }
        assertEquals(List.of(), sounds.stream().filter(id -> !Minecraft.getInstance().getSoundManager().hostNamed(id)).toList());

        // Names pass through Component.translatable, so a key missing from the language file would
        // come back as the raw key and fail the comparison.
        assertEquals(List.of("Favorite", "Open Config"), Host.keyMappings().stream()
                .map(key -> Component.translatable(key.getName()).getString()).toList());
        // Order matters: the expected names must match the iteration order of the registry's key
        // set filtered to the mod's namespace.
        assertEquals(List.of("Favorite Helper", "Cosmic Abacus", "Cosmic Fruit", "Cosmic Piece", "Cosmic Shrine"),
                BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(FavoriteItems.MODID))
                        .map(id -> new ItemStack(BuiltInRegistries.ITEM.get(id)).getHoverName().getString()).toList());

        // The lower bound makes a shrunken icon list fail, not just a missing texture.
        assertTrue(ConfigHandler.availableIcons.size() >= 41);
        for (String icon : ConfigHandler.availableIcons) {
            // The icon name is passed as the assertion message, so a failure names the icon whose
            // texture is missing.
            assertNotNull(Minecraft.getInstance().getTextureManager().getTexture(IconTextureManager.getTexture(icon)), icon);
        }
    }
}
