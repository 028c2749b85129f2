package root.favoriteitems;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;
import standin.Host;

/** Helpers for the favorites tests: the inventory screen as the player sees it, the V key, the player's config file. */
final class FavoritesOnScreen {
    private FavoritesOnScreen() {
    }

    /** E pressed in game: the inventory screen opens on the client player's inventory menu. */
    static InventoryScreen openInventory() {
        InventoryScreen screen = new InventoryScreen(Host.clientPlayer());
        Minecraft.getInstance().setScreen(screen);
        return screen;
    }

    /** One frame with the mouse over the menu slot (hotbar slot n is menu slot 36 + n). */
    static GuiGraphics renderOver(InventoryScreen screen, int menuSlot) {
        Slot slot = screen.getMenu().slots.get(menuSlot);
        return Host.render(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8);
    }

    static void typeV() {
        Host.typeKey(GLFW.GLFW_KEY_V);
    }

    /** The stack, locked by the joined player. */
    static ItemStack lock(ItemStack stack) {
        FavoriteItemHelper.setFavorited(stack, Host.serverPlayer(), true);
        return stack;
    }

    static boolean locked(ItemStack stack) {
        return FavoriteItemHelper.isFavoritedByPlayer(stack, Host.serverPlayer());
    }

    /** config/players/<uuid>.properties as the mod wrote it (empty before its first save). */
    static Properties playerFile() throws IOException {
        Properties properties = new Properties();
        Path file = Path.of("config/players", Host.serverPlayer().getStringUUID() + ".properties");
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                properties.load(reader);
            }
        }
        return properties;
    }

    /** The ';'-separated entries of one key of that file. */
    static Set<String> entries(String key) throws IOException {
        return new HashSet<>(Arrays.asList(playerFile().getProperty(key, "").split(";")));
    }
}
