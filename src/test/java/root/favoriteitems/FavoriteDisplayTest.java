/*
 * Checks what the client shows for locked and lost favorite stacks by reading the tooltip lines
 * and texture blits the Host harness records while rendering. Stacks are placed in the server
 * player's inventory and synced, and then the inventory screen is opened. renderOver hovers a menu
 * slot to capture its tooltip. Icon draws are found by filtering the blits for the texture of the
 * current icon. Each test saves the ConfigHandler fields it changes and restores them in finally.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static root.favoriteitems.FavoritesOnScreen.openInventory;
import static root.favoriteitems.FavoritesOnScreen.renderOver;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import root.favoriteitems.client.IconTextureManager;
import standin.Host;

/** J14, J15: what a locked stack shows, read from the tooltip and the frames the game draws. */
class FavoriteDisplayTest extends HostTest {
    /**
     * Returns a new pickaxe marked as favorited by the test player, the simplest locked stack.
     */
    private static ItemStack lockedPickaxe() {
        ItemStack pickaxe = new ItemStack(Items.DIAMOND_PICKAXE);
        FavoriteItemHelper.setFavorited(pickaxe, player(), true);
        return pickaxe;
    }

    @Test
    void tooltipsShowLockOwnerTaskAndLostFavorite() {
        boolean tooltip = ConfigHandler.showFavoriteTooltip;
        boolean info = ConfigHandler.showLockInfo;
        try {
            ConfigHandler.showFavoriteTooltip = true;
            ConfigHandler.showLockInfo = true;
            ItemStack pickaxe = lockedPickaxe();
            // The task components make the pickaxe a taskable tool with 7 of 20 done, which the
            // tooltip must show as 35%, from 7 * 100 / 20.
            pickaxe.set(FavoriteItems.IS_TASKABLE.get(), true);
            pickaxe.set(FavoriteItems.TASK_PROGRESS.get(), 7);
            pickaxe.set(FavoriteItems.TASK_GOAL.get(), 20);
            pickaxe.set(FavoriteItems.TASK_TYPE.get(), "mine_blocks");
            ItemStack lost = new ItemStack(Items.BOW);
            // A stack that carries only a previous owner name, and is not favorited by this
            // player, stands for a favorite that was lost.
            lost.set(FavoriteItems.PREVIOUS_OWNER_NAME.get(), "Alex");
            player().getInventory().setItem(0, pickaxe);
            player().getInventory().setItem(1, lost);
            Host.syncToClient();
            InventoryScreen screen = openInventory();

            // Menu slot 36 is hotbar slot 0 in the player inventory menu, where the pickaxe is.
            // get(0) takes the first tooltip drawn in that frame.
            List<String> lines = renderOver(screen, 36).hostTooltips().get(0);
            for (String line : List.of("✨ Taskable Tool (Enchanted)", "Progress: 7/20 (35%)", "Task: Mine blocks",
                    "⭐ Favorited by Tester", "⭐ Favorited - Locked", "💡 Press V to unfavorite", "[DEBUG INFO]", "Slot: 0")) {
                assertTrue(lines.contains(line), line + " in " + lines);
            }
            // Slot 37 is hotbar slot 1, the lost bow. It must show the lost warning and its owner
            // but not the locked line.
            lines = renderOver(screen, 37).hostTooltips().get(0);
            assertTrue(lines.containsAll(List.of("⚠ Lost Favorited Item", "Previously owned by: Alex")), lines.toString());
            assertFalse(lines.contains("⭐ Favorited - Locked"));

            List<Component> noPlayer = new ArrayList<>(List.of(pickaxe.getHoverName())); // as search indexing: no player
            // Posting the tooltip event directly with a null player must still add the debug
            // lines, and the slot must be reported as -1.
            Host.post(new ItemTooltipEvent(pickaxe, null, noPlayer));
            assertTrue(noPlayer.stream().anyMatch(l -> l.getString().equals("Slot: -1")), noPlayer.toString());
        } finally {
            ConfigHandler.showFavoriteTooltip = tooltip;
            ConfigHandler.showLockInfo = info;
        }
    }

    /**
     * Keeps only the blits of the texture for the currently selected icon, so item and slot draws
     * are left out.
     */
    private static List<GuiGraphics.HostBlit> icons(GuiGraphics graphics) {
        ResourceLocation icon = IconTextureManager.getTexture(ConfigHandler.currentIcon);
        return graphics.hostBlits().stream().filter(b -> b.texture().equals(icon)).toList();
    }

    @Test
    void iconsOverLockedStacksInTheInventoryAndOnTheHotbar() {
        IconPosition position = ConfigHandler.iconPosition;
        float opacity = ConfigHandler.bookmarkOpacity;
        int rotation = ConfigHandler.iconRotation;
        try {
            // BOTTOM_RIGHT and half opacity give a known position and alpha to look for.
            ConfigHandler.iconPosition = IconPosition.BOTTOM_RIGHT;
            ConfigHandler.bookmarkOpacity = 0.5f;
            player().getInventory().setItem(2, lockedPickaxe());
            player().getInventory().setItem(3, new ItemStack(Items.BOW));
            Host.syncToClient();
            int size = ConfigHandler.displaySizeX;
            InventoryScreen screen = openInventory();
            // Menu slot 38 is hotbar slot 2, which holds the locked pickaxe. The icon's bottom
            // right corner meets the item's 16 pixel square, so its top left is slot position + 16
            // - size. For example, with slot.x 44 and size 8, x is guiLeft + 52.
            Slot slot = screen.getMenu().slots.get(38);
            float x = screen.getGuiLeft() + slot.x + 16 - size;
            float y = screen.getGuiTop() + slot.y + 16 - size;
            List<GuiGraphics.HostBlit> drawn = icons(Host.render(0, 0));
            assertTrue(drawn.stream().anyMatch(b -> b.x() == x && b.y() == y && b.width() == size && b.color()[3] == 0.5f), drawn.toString());
            // Slots are 18 pixels apart, so x + 18 is where an icon over slot 3's unlocked bow
            // would start.
            assertTrue(drawn.stream().noneMatch(b -> b.x() == x + 18), "no icon over the unlocked bow");

            Minecraft.getInstance().setScreen(null);
            // The hotbar is drawn with no screen open, with the icon turned 90 degrees.
            ConfigHandler.iconRotation = 90;
            drawn = icons(Host.renderHotbar());
            int width = Minecraft.getInstance().getWindow().getGuiScaledWidth();
            int height = Minecraft.getInstance().getWindow().getGuiScaledHeight();
            // The 182 wide hotbar is centred, its slots are 20 apart and items sit 3 in from each
            // slot edge. So slot 2's icon starts at width / 2 - 91 + 43 + 16 - size; on a width of
            // 400 with size 8 that is 200 - 91 + 43 + 8 = 160. The division is on ints, so an odd
            // width rounds down.
            float hotbarX = width / 2 - 91 + 2 * 20 + 3 + 16 - size;
            float hotbarY = height - 22 + 3 + 16 - size;
            // Turned a quarter about the icon's centre, so its box still covers the same place.
            assertTrue(drawn.stream().anyMatch(b -> Math.min(b.x(), b.x() + b.width()) == hotbarX
                    && Math.min(b.y(), b.y() + b.height()) == hotbarY && Math.abs(b.pose().m00()) < 1e-4), drawn.toString());
            // Taking the smaller end of each box keeps the check valid when a rotated blit has a
            // negative width or height. 20 further right is slot 3, which holds the bow.
            assertTrue(drawn.stream().noneMatch(b -> Math.min(b.x(), b.x() + b.width()) == hotbarX + 20), "no icon over the bow");
            // hideIcons must stop the hotbar draws as well, not only those on screens.
            ConfigHandler.hideIcons = true;
            assertTrue(icons(Host.renderHotbar()).isEmpty(), "Show Icons off hides them on the hotbar too");
        } finally {
            // hideIcons is reset to false here rather than to a saved value.
            ConfigHandler.hideIcons = false;
            ConfigHandler.iconPosition = position;
            ConfigHandler.bookmarkOpacity = opacity;
            ConfigHandler.iconRotation = rotation;
        }
    }
}
