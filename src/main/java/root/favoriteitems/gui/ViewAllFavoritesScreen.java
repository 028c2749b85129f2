/*
 * Shows a panel, pinned to the left edge and centred vertically, that lists player, item and count
 * rows from an in-memory list, drawn over the screen underneath after stepping past settings
 * screens. The constructor fills the list, init places the panel and its four buttons, and render
 * clamps scrollOffset before drawing the rows and the scrollbar. mouseScrolled and mouseClicked
 * recompute the same list geometry to move scrollOffset, so all three must keep matching numbers.
 * Keys that this screen does not consume go to the previous screen, except the favorite key.
 */
package root.favoriteitems.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.client.FavoriteItemsClient;
import root.favoriteitems.gui.widgets.AnimatedButton;

/**
 * Menu to view ALL favorites for ALL players.
 * Shows complete list with player names and scroll support.
 */
public class ViewAllFavoritesScreen extends Screen {
    /**
     * Screen this one was opened from; render draws the screen beneath it and keyPressed forwards
     * unhandled keys to it, and both allow it to be null.
     */
    private final Screen previousScreen;

    private static final int PANEL_WIDTH = 280;
    private static final int PANEL_HEIGHT = 320;

    private int panelX;
    private int panelY;

    /**
     * Index of the entry shown in the top row; render clamps it to 0..maxScroll on every frame, so
     * the handlers may set it loosely.
     */
    private int scrollOffset = 0;
    private static final int ITEM_HEIGHT = 20;
    private static final int SCROLLBAR_WIDTH = 8;

    /**
     * Rows are shown in list order and are never sorted or grouped, so one player's entries appear
     * together only if they were added that way.
     */
    private List<PlayerFavoriteEntry> allFavorites = new ArrayList<>();

    public ViewAllFavoritesScreen(Screen previousScreen) {
        super(Component.literal("📋 All Favorites"));
        this.previousScreen = previousScreen;
        loadFavorites();
    }

    /**
     * Clears the list before refilling it with fourteen fixed entries, so calling it again, as
     * Refresh does, gives the same fourteen rows rather than duplicates.
     */
    private void loadFavorites() {
        // Sample dataset
        allFavorites.clear();
        allFavorites.add(new PlayerFavoriteEntry("Player1", "Diamond Sword", 3));
        allFavorites.add(new PlayerFavoriteEntry("Player1", "Golden Apple", 2));
        allFavorites.add(new PlayerFavoriteEntry("Player2", "Netherite Pickaxe", 1));
        allFavorites.add(new PlayerFavoriteEntry("Player2", "Elytra", 1));
        allFavorites.add(new PlayerFavoriteEntry("Player3", "Ender Pearl", 16));
        allFavorites.add(new PlayerFavoriteEntry("Player3", "Diamond Armor", 4));
        allFavorites.add(new PlayerFavoriteEntry("Player4", "Totem of Undying", 1));
        allFavorites.add(new PlayerFavoriteEntry("Player5", "Shulker Box", 5));
        allFavorites.add(new PlayerFavoriteEntry("Player5", "Enchanted Book", 10));
        allFavorites.add(new PlayerFavoriteEntry("Player6", "Iron Ingot", 64));
        allFavorites.add(new PlayerFavoriteEntry("Player7", "Redstone Dust", 32));
        allFavorites.add(new PlayerFavoriteEntry("Player8", "Oak Planks", 128));
        allFavorites.add(new PlayerFavoriteEntry("Player9", "Cobblestone", 256));
        allFavorites.add(new PlayerFavoriteEntry("Player10", "Stone", 512));
    }

    public Screen getPreviousScreen() {
        return previousScreen;
    }

    @Override
    protected void init() {
        super.init();

        // The buttons below are placed from panelX and panelY, so these must be set first; for
        // example, a height of 400 gives panelY (400-320)/2 = 40.
        panelX = 0;
        panelY = (height - PANEL_HEIGHT) / 2;

        // Close button
        this.addRenderableWidget(AnimatedButton.createWithConfigTheme(
                panelX + PANEL_WIDTH - 20, panelY + 4,
                16, 16,
                Component.literal("✕"),
                this::onClose)
                .withTooltip(Component.literal("Close")));

        // Action buttons at bottom
        this.addRenderableWidget(AnimatedButton.createWithConfigTheme(
                panelX + 10, panelY + PANEL_HEIGHT - 24,
                70, 16,
                Component.literal("🔄 Refresh"),
                () -> {
                    // Refresh data
                    loadFavorites();
                    // Moves back to the top so the offset refers to the reloaded list.
                    scrollOffset = 0;
                })
                .withTooltip(Component.literal("Reload favorites from server")));

        this.addRenderableWidget(AnimatedButton.createWithConfigTheme(
                panelX + 85, panelY + PANEL_HEIGHT - 24,
                85, 16,
                Component.literal("🗑 Clear All"),
                () -> {
                    Minecraft mc = Minecraft.getInstance();
                    if (mc.player != null) {
                        // Sent through the client connection as a command without the leading
                        // slash; the list on this screen is not cleared locally and keeps its rows
                        // until reloaded.
                        mc.player.connection.sendCommand("favoriteitems clearall");
                    }
                })
                .withTooltip(Component.literal("Clear all favorites (irreversible!)")));

        this.addRenderableWidget(AnimatedButton.createWithConfigTheme(
                panelX + 175, panelY + PANEL_HEIGHT - 24,
                95, 16,
                Component.literal("💾 Export List"),
                this::exportToFile)
                .withTooltip(Component.literal("Export favorites list to file")));
    }

    private void exportToFile() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            mc.player.displayClientMessage(Component.literal("§aExport feature coming soon!"), false);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render parent screen
        Screen renderScreen = previousScreen;
        // Steps past up to three settings screens, in this order, to reach the screen beneath
        // them; each step applies only if the current screen is of that type, and the panel is
        // then drawn over whatever screen remains.
        if (renderScreen instanceof AdminSettingsScreen) {
            renderScreen = ((AdminSettingsScreen) renderScreen).getPreviousScreen();
        }
        if (renderScreen instanceof ModSettingsScreenScrollable) {
            renderScreen = ((ModSettingsScreenScrollable) renderScreen).getPreviousScreen();
        }
        if (renderScreen instanceof ConfigScreenNewAutoLayout) {
            renderScreen = ((ConfigScreenNewAutoLayout) renderScreen).getPreviousScreen();
        }
        if (renderScreen != null) {
            renderScreen.render(guiGraphics, mouseX, mouseY, partialTicks);
        }

        // Semi-transparent background
        guiGraphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xE0000000);

        // Panel border
        int[] colors = MenuColorScheme.getColors(ConfigHandler.utilityMenuTheme);
        // Fills the whole panel with the theme border colour; the next fill is inset by 2 pixels,
        // which leaves a 2-pixel frame.
        guiGraphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, colors[0]); // Border
        guiGraphics.fill(panelX + 2, panelY + 2, panelX + PANEL_WIDTH - 2, panelY + PANEL_HEIGHT - 2, colors[1]); // Background

        // Top highlight
        guiGraphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + 1, colors[3]);
        // One-pixel edges from theme entries 3 to 6 draw the lighter top and left edges and the
        // shadowed bottom and right edges.
        guiGraphics.fill(panelX, panelY, panelX + 1, panelY + PANEL_HEIGHT, colors[4]); // Left highlight
        guiGraphics.fill(panelX, panelY + PANEL_HEIGHT - 1, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, colors[5]); // Bottom shadow
        guiGraphics.fill(panelX + PANEL_WIDTH - 1, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, colors[6]); // Right shadow

        // Title
        guiGraphics.drawString(font, title, panelX + 8, panelY + 10, 0xFFFFCC00);

        // Column headers
        int headerY = panelY + 24;
        guiGraphics.drawString(font, Component.literal("Player"), panelX + 10, headerY, 0xFFAAAAAA);
        guiGraphics.drawString(font, Component.literal("Item"), panelX + 90, headerY, 0xFFAAAAAA);
        guiGraphics.drawString(font, Component.literal("Count"), panelX + 220, headerY, 0xFFAAAAAA);

        // Separator
        guiGraphics.fill(panelX + 6, headerY + 10, panelX + PANEL_WIDTH - 6, headerY + 11, 0xFF555555);

        // Scrollable list area
        int contentY = headerY + 14;
        // This geometry is shared with mouseScrolled and mouseClicked: 320-70 = 250 pixels gives
        // 250/20 = 12 whole rows, so with 14 entries maxScroll is 2.
        int contentHeight = PANEL_HEIGHT - 70;
        int maxVisible = contentHeight / ITEM_HEIGHT;
        int maxScroll = Math.max(0, allFavorites.size() - maxVisible);
        // Clamps any stored offset into 0..maxScroll before use, so 5 becomes 2, which keeps the
        // row indices below in range.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));

        // Enable scissor for scrolling
        guiGraphics.enableScissor(panelX + 6, contentY, panelX + PANEL_WIDTH - 16, contentY + contentHeight);

        // Render favorite entries
        for (int i = 0; i < Math.min(allFavorites.size(), maxVisible); i++) {
            // Visible row i shows entry i+scrollOffset; the break covers the case where fewer
            // entries remain than there are rows.
            int index = i + scrollOffset;
            if (index >= allFavorites.size())
                break;

            PlayerFavoriteEntry entry = allFavorites.get(index);
            int itemY = contentY + i * ITEM_HEIGHT;

            // Alternating background
            if (i % 2 == 0) {
                // Stripes follow the visible row rather than the entry index, so they stay in
                // place while the entries scroll beneath them.
                guiGraphics.fill(panelX + 6, itemY, panelX + PANEL_WIDTH - 16, itemY + ITEM_HEIGHT, 0x40FFFFFF);
            }

            // Hover highlight
            if (mouseX >= panelX + 6 && mouseX < panelX + PANEL_WIDTH - 16 &&
                    mouseY >= itemY && mouseY < itemY + ITEM_HEIGHT) {
                // Drawn after the stripe so that the hovered row looks brighter whether or not it
                // is striped; the x range stops 16 pixels short of the right edge, before the
                // scrollbar.
                guiGraphics.fill(panelX + 6, itemY, panelX + PANEL_WIDTH - 16, itemY + ITEM_HEIGHT, 0x80FFFFFF);
            }

            // Entry text
            guiGraphics.drawString(font, entry.playerName, panelX + 10, itemY + 6, 0xFFFFFFFF);
            guiGraphics.drawString(font, entry.itemName, panelX + 90, itemY + 6, 0xFFCCCCCC);
            guiGraphics.drawString(font, "×" + entry.count, panelX + 220, itemY + 6, 0xFFAAAA00);
        }

        // Pairs with enableScissor above; without it, the scrollbar, the total text and the
        // widgets would be clipped to the list area.
        guiGraphics.disableScissor();

        // Draw scrollbar if needed
        if (allFavorites.size() > maxVisible) {
            int scrollbarX = panelX + PANEL_WIDTH - SCROLLBAR_WIDTH - 6;
            int scrollbarY = contentY;
            int scrollbarHeight = contentHeight;

            // The thumb is sized by the visible share, with a 20-pixel minimum: 250*12/14 = 214
            // pixels for 14 entries.
            int thumbHeight = Math.max(20, scrollbarHeight * maxVisible / allFavorites.size());
            // maxScroll is at least 1 inside this branch, so the division never divides by zero;
            // at offset 1 of 2, the thumb starts (250-214)*1/2 = 18 pixels down.
            int thumbY = scrollbarY + (scrollbarHeight - thumbHeight) * scrollOffset / maxScroll;

            // Check if mouse is over scrollbar
            boolean isMouseOverScrollbar = mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
                    mouseY >= scrollbarY && mouseY <= scrollbarY + scrollbarHeight;
            // Thumb hover is tested against the thumb's own span, so the track and the thumb
            // highlight independently.
            boolean isMouseOverThumb = mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
                    mouseY >= thumbY && mouseY <= thumbY + thumbHeight;

            // Draw scrollbar background
            guiGraphics.fill(scrollbarX, scrollbarY, scrollbarX + SCROLLBAR_WIDTH, scrollbarY + scrollbarHeight,
                    isMouseOverScrollbar ? 0xFF404040 : 0xFF202020);

            // Draw scrollbar thumb (brighter when hovering)
            int thumbColor = isMouseOverThumb ? 0xFFDDDDDD : 0xFF808080;
            guiGraphics.fill(scrollbarX + 1, thumbY, scrollbarX + SCROLLBAR_WIDTH - 1, thumbY + thumbHeight,
                    thumbColor);

            // Scrollbar border
            guiGraphics.renderOutline(scrollbarX, thumbY, SCROLLBAR_WIDTH, thumbHeight,
                    isMouseOverThumb ? 0xFFFFFFFF : 0xFFAAAAAA);
        }

        // Info text
        guiGraphics.drawString(font,
                Component.literal("Total: " + allFavorites.size() + " favorites"),
                panelX + 10, panelY + PANEL_HEIGHT - 42, 0xFFAAAAAA);

        // Draws the added buttons last so they sit on top of the panel.
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int contentHeight = PANEL_HEIGHT - 70;
        int maxVisible = contentHeight / ITEM_HEIGHT;

        if (allFavorites.size() > maxVisible) {
            // Wheel up, which gives a positive scrollY, lowers the offset; the int cast truncates,
            // so a delta of 0.5 moves nothing, and the result is clamped to the same bound as in
            // render.
            scrollOffset = Math.max(0, Math.min(allFavorites.size() - maxVisible, scrollOffset - (int) scrollY));
            return true;
        }

        // Returns false when every row fits, reporting the scroll as unhandled.
        return false;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Handle scrollbar clicks
        int contentY = panelY + 38;
        // The contentY above equals render's headerY+14, that is panelY+24+14, so both must change
        // together.
        int contentHeight = PANEL_HEIGHT - 70;
        int maxVisible = contentHeight / ITEM_HEIGHT;
        int maxScroll = Math.max(0, allFavorites.size() - maxVisible);

        if (allFavorites.size() > maxVisible) {
            int scrollbarX = panelX + PANEL_WIDTH - SCROLLBAR_WIDTH - 6;
            int scrollbarY = contentY;
            int scrollbarHeight = contentHeight;

            if (mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
                    mouseY >= scrollbarY && mouseY <= scrollbarY + scrollbarHeight) {
                // Click on scrollbar track - jump to position
                int clickY = (int) mouseY - scrollbarY;
                // Maps the click's depth in the track linearly onto 0..maxScroll; a click 125
                // pixels down the 250-pixel track with maxScroll 2 gives round(1.0) = 1.
                scrollOffset = Math.max(0, Math.min(maxScroll,
                        Math.round((float) clickY * maxScroll / scrollbarHeight)));
                return true;
            }
        }

        // Clicks outside the track fall through to the screen's default handling, which lets the
        // buttons receive them.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The screen's own handling, such as Escape closing it, runs first.
        if (super.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }

        // The favorite key is reported as unhandled and is never forwarded to the previous screen.
        if (FavoriteItemsClient.FAVORITE_KEY.get().matches(keyCode, scanCode)) {
            return false;
        }

        if (previousScreen != null) {
            // Other keys are passed to the screen beneath, so its shortcuts still work while this
            // panel is open.
            return previousScreen.keyPressed(keyCode, scanCode, modifiers);
        }

        return false;
    }

    @Override
    public boolean isPauseScreen() {
        // In single player, the game keeps running while this screen is open.
        return false;
    }

    // Helper class for favorite entries
    private static class PlayerFavoriteEntry {
        /**
         * Immutable row; render prints count after a × sign in the Count column.
         */
        final String playerName;
        final String itemName;
        final int count;

        PlayerFavoriteEntry(String playerName, String itemName, int count) {
            this.playerName = playerName;
            this.itemName = itemName;
            this.count = count;
        }
    }
}
