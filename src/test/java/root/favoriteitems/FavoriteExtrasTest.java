/*
 * Exercises several side features against the server and client run by the Host harness: use and
 * tool break protection, the inventory preset buttons and their files, the Favorite Helper item
 * given on a first log pickup, and the public helper and conversion calls. Items are placed in the
 * server player's inventory and synced before the client acts. Results are read back from the
 * server inventory, the world, client messages and rendered text. Config flags, blocks and player
 * files that a test changes are restored in finally blocks.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static root.favoriteitems.FavoritesOnScreen.lock;
import static root.favoriteitems.FavoritesOnScreen.locked;
import static root.favoriteitems.FavoritesOnScreen.openInventory;
import static root.favoriteitems.FavoritesOnScreen.playerFile;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import root.favoriteitems.api.FavoriteConversionAPI;
import root.favoriteitems.client.FavoriteItemsClient;
import root.favoriteitems.gui.FavoriteHelperScreen;
import standin.Host;

/** J12 use protection, J19 inventory presets, J20 the Favorite Helper, J62 the public calls. */
class FavoriteExtrasTest extends HostTest {
    @Test
    void lockedItemsAreNotUsedAndWornToolsDoNotBreak() {
        boolean use = ConfigHandler.preventUse;
        boolean tool = ConfigHandler.preventToolBreak;
        // Uses a door two blocks east and stone two further south, so the player's own block is
        // untouched. The old states are saved so they can be put back.
        ServerLevel level = player().serverLevel();
        BlockPos door = player().blockPosition().offset(2, 0, 0);
        BlockPos stone = door.offset(0, 0, 2);
        BlockState[] before = {level.getBlockState(door), level.getBlockState(stone)};
        try {
            ConfigHandler.preventUse = true;
            ConfigHandler.preventToolBreak = true;
            // Flag 3 updates neighbours and sends the change to clients, so the client sees the
            // door and the stone.
            level.setBlock(door, Blocks.OAK_DOOR.defaultBlockState(), 3);
            level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
            // A locked Favorite Helper goes in slot 0. With preventUse on, neither using it in the
            // air nor using it on the door may act.
            player().getInventory().setItem(0, lock(new ItemStack(FavoriteItems.FAVORITE_HELPER.get())));
            Host.syncToClient();
            Host.useItem(InteractionHand.MAIN_HAND);
            assertNull(Minecraft.getInstance().screen, "the locked helper does not open its screen");
            Host.useOnBlock(door, InteractionHand.MAIN_HAND);
            assertFalse(level.getBlockState(door).getValue(DoorBlock.OPEN));
            // The refusal must reach the client as this exact text, including the section sign
            // colour code.
            assertTrue(Host.clientMessages().contains("§c⚠ Item is locked! Disable 'Prevent Use' to use."));

            // Only one point of durability is left. The pickaxe is not locked, so preventToolBreak
            // alone must refuse the break, leaving both the stone and the damage as they were.
            ItemStack worn = new ItemStack(Items.DIAMOND_PICKAXE);
            worn.setDamageValue(worn.getMaxDamage() - 1);
            player().getInventory().setItem(0, worn);
            Host.syncToClient();
            assertFalse(Host.breakBlock(stone));
            assertSame(Blocks.STONE, level.getBlockState(stone).getBlock());
            assertEquals(worn.getMaxDamage() - 1, player().getInventory().getItem(0).getDamageValue());
        } finally {
            ConfigHandler.preventUse = use;
            ConfigHandler.preventToolBreak = tool;
            // Puts back the blocks saved before the test, whatever they were.
            level.setBlock(door, before[0], 3);
            level.setBlock(stone, before[1], 3);
        }
    }

    @Test
    void presetButtonsSaveLoadClearAndAreReadBackAfterARestart() throws Exception {
        boolean presets = ConfigHandler.enableInventoryPresets;
        // The UUID names both the preset file and the player's properties file checked below.
        String uuid = player().getStringUUID();
        try {
            ConfigHandler.enableInventoryPresets = true;
            ItemStack pickaxe = lock(new ItemStack(Items.DIAMOND_PICKAXE));
            player().getInventory().setItem(3, pickaxe);
            Host.syncToClient();
            InventoryScreen screen = openInventory();
            // Buttons are placed from 78 left of centre. The test takes left + 5 at y 15 as the
            // Preset 1 button and left + 40 as the button beside it.
            int left = screen.width / 2 - 78;
            assertTrue(Host.render(0, 0).hostVisibleText().contains("Empty"));
            // Clicking the empty preset must save the current locked items into it, label it
            // Preset 1 and write the presets file. Its locations must record slot 3.
            Host.click(left + 5, 15, 0);
            assertTrue(Host.render(0, 0).hostVisibleText().contains("Preset 1"));
            Path file = Path.of("config/favoriteitems/presets_" + uuid + ".dat");
            assertTrue(Files.exists(file));
            assertTrue(playerFile().getProperty("preset1.locations").endsWith(":3"));

            // With the pickaxe moved to slot 7, clicking the saved preset must load it and put the
            // item back in slot 3.
            player().getInventory().setItem(3, ItemStack.EMPTY);
            player().getInventory().setItem(7, pickaxe);
            Host.syncToClient();
            Host.click(left + 5, 15, 0);
            assertTrue(locked(player().getInventory().getItem(3)));
            assertTrue(player().getInventory().getItem(7).isEmpty());

            // The file's bytes are kept before the two clicks that clear the preset, so the
            // restart below can write them back.
            byte[] saved = Files.readAllBytes(file);
            Host.click(left + 40, 15, 0);
            Host.click(left + 40, 15, 0);
            assertFalse(Host.render(0, 0).hostVisibleText().contains("Preset 1"));
            // A restart: the file is as the last session left it, and the player joins.
            Files.write(file, saved);
            // Posting the client login event must be enough to read the presets back into the
            // buttons.
            Host.post(new ClientPlayerNetworkEvent.LoggingIn(Minecraft.getInstance().gameMode, Host.clientPlayer()));
            assertTrue(Host.render(0, 0).hostVisibleText().contains("Preset 1"));
            player().getInventory().setItem(7, player().getInventory().getItem(3));
            player().getInventory().setItem(3, ItemStack.EMPTY);
            Host.syncToClient();
            Host.click(left + 5, 15, 0);
            assertTrue(locked(player().getInventory().getItem(3)), "the preset read back moves the same item");
            // The favorites file of that session, read by a fresh session, keeps its slots.
            String other = UUID.nameUUIDFromBytes(new byte[] {1}).toString();
            Files.copy(Path.of("config/players", uuid + ".properties"), Path.of("config/players", other + ".properties"));
            PlayerFavoritesConfig.initPlayerConfig(other, "Tester");
            assertTrue(PlayerFavoritesConfig.getCurrentPlayerData().presets.get(0).locations.containsValue(3));
        } finally {
            // Points the config back at the test player and clears preset 0, so later tests find
            // it empty.
            ConfigHandler.enableInventoryPresets = presets;
            PlayerFavoritesConfig.initPlayerConfig(uuid, "Tester");
            root.favoriteitems.client.PresetManager.clearPreset(0, player());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void firstLogPickupGivesTheHelperOnceAndUsingItOpensItsScreen() throws Exception {
        ServerLevel level = player().serverLevel();
        // The set of players who saw the welcome is private, so it is reached by reflection.
        // Removing the test player makes the next pickup count as the first.
        Field seen = WelcomeMessageWorldData.class.getDeclaredField("playersWhoSawMessage");
        seen.setAccessible(true);
        ((Set<UUID>) seen.get(WelcomeMessageWorldData.get(level))).remove(player().getUUID());
        // Drops a log at the player's feet; two ticks let it be picked up and the helper be given.
        level.addFreshEntity(new ItemEntity(level, player().getX(), player().getY(), player().getZ(), new ItemStack(Items.OAK_LOG)));
        Host.tick(2);
        int helper = player().getInventory().findSlotMatchingItem(new ItemStack(FavoriteItems.FAVORITE_HELPER.get()));
        assertTrue(helper >= 0, player().getInventory().items.toString());

        // After the helper is removed, a second log pickup must not give another.
        player().getInventory().setItem(helper, ItemStack.EMPTY);
        level.addFreshEntity(new ItemEntity(level, player().getX(), player().getY(), player().getZ(), new ItemStack(Items.OAK_LOG)));
        Host.tick(2);
        assertEquals(-1, player().getInventory().findSlotMatchingItem(new ItemStack(FavoriteItems.FAVORITE_HELPER.get())));

        // The helper goes in slot 8, unlocked this time, and the client selects that slot, so
        // using the main hand uses it.
        player().getInventory().setItem(8, new ItemStack(FavoriteItems.FAVORITE_HELPER.get()));
        Host.clientPlayer().getInventory().selected = 8;
        Host.syncToClient();
        Host.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(FavoriteHelperScreen.class, Minecraft.getInstance().screen);
        assertTrue(Host.render(0, 0).hostVisibleText().contains("[V] Favorite • [Left Alt] Menu"));
        // The favorite key must be the mapping registered under the key.favoriteitems.favorite
        // name.
        assertSame(FavoriteItemsClient.FAVORITE_KEY.get(), KeyMapping.hostAll().get("key.favoriteitems.favorite"));
    }

    @Test
    void helperAndConversionCallsAnswerAsTheJobsDo() {
        ItemStack pickaxe = lock(new ItemStack(Items.DIAMOND_PICKAXE));
        player().getInventory().setItem(0, pickaxe);
        Host.syncToClient();
        // Menu slot 36 is hotbar slot 0, where the pickaxe lies. A one-slot SimpleContainer stands
        // for a chest slot.
        Slot inventory = player().inventoryMenu.slots.get(36);
        Slot chest = new Slot(new SimpleContainer(1), 0, 0, 0);
        boolean containers = ConfigHandler.allowContainerFavoriting;
        try {
            assertTrue(FavoriteItemHelper.isProtectedFor(pickaxe, inventory, player()));
            // With container favoriting off, the same locked pickaxe in a container slot must not
            // be protected.
            ConfigHandler.allowContainerFavoriting = false;
            assertFalse(FavoriteItemHelper.isProtectedFor(pickaxe, chest, player()));
        } finally {
            ConfigHandler.allowContainerFavoriting = containers;
        }

        // The conversion runs on the client's copy of the stack, but the server's stack is
        // expected to be unlocked as well.
        ItemStack client = Host.clientPlayer().getInventory().getItem(0);
        assertTrue(FavoriteConversionAPI.canConvertToLightFavorite(client, Host.clientPlayer()));
        assertTrue(FavoriteConversionAPI.convertLockedToLightFavorite(client, 36, Host.clientPlayer(), null));
        assertFalse(locked(player().getInventory().getItem(0)));
        assertTrue(FavoriteConversionAPI.isLightFavorited(client));
        // Once the stack is light favorited, it can no longer be converted.
        assertFalse(FavoriteConversionAPI.canConvertToLightFavorite(client, Host.clientPlayer()));
    }
}
