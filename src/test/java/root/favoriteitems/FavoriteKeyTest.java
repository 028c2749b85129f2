/*
 * Drives the favorite toggle through client input and checks its effects on both sides. Each test
 * puts items in the server inventory, syncs them to the client and opens the inventory screen. It
 * renders one frame with the mouse over a menu slot, so the screen knows which slot is hovered,
 * and then types V or Ctrl+clicks. The assertions check the lock on the server and client stacks,
 * the sounds the sound manager recorded, chat messages and the entries in the player's properties
 * file. ConfigHandler fields are static and shared by every test, so any test that changes one
 * restores it in a finally block.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static root.favoriteitems.FavoritesOnScreen.locked;
import static root.favoriteitems.FavoritesOnScreen.openInventory;
import static root.favoriteitems.FavoritesOnScreen.entries;
import static root.favoriteitems.FavoritesOnScreen.renderOver;
import static root.favoriteitems.FavoritesOnScreen.typeV;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.Host;

/** J04, J05, J06, J25: the V key and Ctrl+click, from the key press or click to the server's item and the config file. */
class FavoriteKeyTest extends HostTest {
    /**
     * The number of sounds recorded so far; take it before an action and pass it to played(from)
     * to see only the sounds that action caused.
     */
    private static int sounds() {
        return Minecraft.getInstance().getSoundManager().hostPlayed().size();
    }

    private static List<String> played(int from) {
        var all = Minecraft.getInstance().getSoundManager().hostPlayed();
        // Slices the recorded list from the saved count to the end and turns each sound into its
        // location string, so it can be compared with ConfigHandler.lockSound.
        return all.subList(from, all.size()).stream().map(s -> s.getLocation().toString()).toList();
    }

    @Test
    void vOverSlotLocksUnlocksAndRefusesPastTheLimit() throws Exception {
        player().getInventory().setItem(0, new ItemStack(Items.DIAMOND_PICKAXE));
        player().getInventory().setItem(1, new ItemStack(Items.BOW));
        Host.syncToClient();
        InventoryScreen screen = openInventory();
        // V acts on the hovered slot, so a frame must be rendered with the mouse over menu slot 36
        // (hotbar slot 0) before the key is typed.
        renderOver(screen, 36);
        int before = sounds();
        typeV();
        assertTrue(locked(player().getInventory().getItem(0)));
        assertTrue(locked(Host.clientPlayer().getInventory().getItem(0)));
        assertTrue(played(before).contains(ConfigHandler.lockSound), played(before).toString());
        // A location entry is the item id plus the menu slot number: the pickaxe in hotbar slot 0
        // is "minecraft:diamond_pickaxe:36". entries() splits the file value on ';' into a set.
        assertTrue(entries("favoriteLocations").contains("minecraft:diamond_pickaxe:36"), entries("favoriteLocations").toString());
        assertTrue(entries("favorites").contains("minecraft:diamond_pickaxe"));

        // The mouse is still over slot 36, so a second V on the same locked stack unlocks it.
        typeV();
        assertFalse(locked(player().getInventory().getItem(0)));

        // The hovered stack is locked, not the hotbar stack whose inventory index is the menu slot's number.
        player().inventoryMenu.getSlot(4).set(new ItemStack(Items.OAK_LOG));
        // Both stacks are the same item, so only the slot, not the item, decides which one the key
        // locks.
        player().getInventory().setItem(4, new ItemStack(Items.OAK_LOG));
        Host.syncToClient();
        renderOver(screen, 4);
        typeV();
        assertTrue(locked(player().inventoryMenu.getSlot(4).getItem()));
        assertFalse(locked(player().getInventory().getItem(4)));

        // Saved so the finally block can put back the shared limit whatever the assertions do.
        int limit = ConfigHandler.maxFavoritedItems;
        try {
            // A limit of 0 refuses any new lock, and the refusal message reports that limit.
            ConfigHandler.maxFavoritedItems = 0;
            renderOver(screen, 37);
            typeV();
            assertFalse(locked(player().getInventory().getItem(1)));
            // Exact match, including the leading § colour code.
            assertTrue(Host.clientMessages().contains("§cCannot favorite more items! Limit: 0"), Host.clientMessages().toString());
        } finally {
            ConfigHandler.maxFavoritedItems = limit;
        }
    }

    @Test
    void vWithNoScreenTogglesTheHeldItem() {
        player().getInventory().setItem(2, new ItemStack(Items.DIAMOND_AXE));
        // Only the client's selected slot is moved to 2, yet the server stack at index 2 gets
        // locked, so the key handler takes the slot from the client.
        Host.clientPlayer().getInventory().selected = 2;
        Host.syncToClient();
        typeV();
        // Reads the raw component with false as the default instead of the player-aware locked()
        // helper.
        assertTrue(player().getInventory().getItem(2).getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false));
        assertTrue(Host.clientPlayer().getInventory().getItem(2).getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false));
        typeV();
        assertFalse(player().getInventory().getItem(2).getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false));
    }

    @Test
    void ctrlClickTurnsALockIntoALightTagAndVRemovesIt() {
        // The tag system is switched on for this test and restored afterwards, because Ctrl+click
        // only makes light tags while it is shown.
        boolean hidden = ConfigHandler.hideTagSystem;
        try {
            ConfigHandler.hideTagSystem = false;
            player().getInventory().setItem(0, new ItemStack(Items.DIAMOND_PICKAXE));
            Host.syncToClient();
            InventoryScreen screen = openInventory();
            renderOver(screen, 36);
            typeV();
            assertTrue(locked(player().getInventory().getItem(0)));

            // Control is held down only around the click and released straight after.
            Host.pressKey(GLFW.GLFW_KEY_LEFT_CONTROL);
            var slot = screen.getMenu().slots.get(36);
            // Adding 8 aims at the centre of the 16-pixel slot; 0 is the left button.
            Host.click(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, 0);
            Host.releaseKey(GLFW.GLFW_KEY_LEFT_CONTROL);
            // The server stack loses its lock component but stays in the slot, and nothing is left
            // on the cursor.
            assertFalse(player().getInventory().getItem(0).has(FavoriteItems.FAVORITE_COMPONENT.get()));
            assertTrue(screen.getMenu().getCarried().isEmpty());
            ItemStack client = Host.clientPlayer().getInventory().getItem(0);
            // A light tag is kept in the client's favorites config under the item identifier, not
            // on the stack itself.
            assertTrue(PlayerFavoritesConfig.isLightFavorited(PlayerFavoritesConfig.getItemIdentifier(client)));
            assertTrue(drawsTag(renderOver(screen, 36)));
            // After this sync the assertion below shows the tag is still drawn for the new client
            // copy with its changed damage.
            player().getInventory().getItem(0).setDamageValue(1); // the server updates the pickaxe (the client gets a new copy)
            Host.syncToClient();
            assertTrue(drawsTag(renderOver(screen, 36)), "the tag stays on the updated stack");

            // V over a tagged stack removes the tag and does not lock the stack.
            typeV();
            assertFalse(PlayerFavoritesConfig.isLightFavorited(PlayerFavoritesConfig.getItemIdentifier(client)));
            assertFalse(locked(player().getInventory().getItem(0)));
            assertFalse(drawsTag(renderOver(screen, 36)));
        } finally {
            ConfigHandler.hideTagSystem = hidden;
        }
    }

    private static boolean drawsTag(GuiGraphics graphics) {
        // The tag counts as drawn when any recorded blit used the tag texture.
        return graphics.hostBlits().stream().anyMatch(b -> b.texture().getPath().equals("textures/item/tag.png"));
    }

    @Test
    void lockInAContainerScreenBouncesAndSpawnsParticles() throws Exception {
        boolean particles = ConfigHandler.enableGUIParticles;
        float intensity = ConfigHandler.bounceIntensity;
        try {
            ConfigHandler.enableGUIParticles = true;
            // A high bounce makes the icon rise above the slot's top edge within a few frames.
            ConfigHandler.bounceIntensity = 5.0f;
            player().getInventory().setItem(0, new ItemStack(Items.DIAMOND_PICKAXE));
            Host.syncToClient();
            InventoryScreen screen = openInventory();
            // A baseline fill count from the frame before the lock; particles show up as extra
            // fills.
            int fills = renderOver(screen, 36).hostFills().size();
            typeV();
            // Lets real time pass so the bounce and particle animation has moved on by the next
            // frame.
            Thread.sleep(30);
            GuiGraphics frame = renderOver(screen, 36);
            int slotTop = screen.getGuiTop() + screen.getMenu().slots.get(36).y;
            List<Float> iconYs = frame.hostBlits().stream().map(b -> b.y()).toList();
            // A blit whose y is above the slot's top edge shows the icon has bounced.
            assertTrue(iconYs.stream().anyMatch(y -> y < slotTop), iconYs + " vs " + slotTop);
            // The lock must add at least particleCount fills over the baseline frame.
            assertTrue(frame.hostFills().size() >= fills + ConfigHandler.particleCount);
        } finally {
            ConfigHandler.enableGUIParticles = particles;
            ConfigHandler.bounceIntensity = intensity;
        }
    }
}
