/*
 * Builds a fixed-size admin panel at the left edge of the screen, drawn over the previous screen.
 * It holds collapsible checkbox groups that read and write static ConfigHandler fields and save on
 * every toggle, a button that cycles the favorite limit, a reload button and a debug-settings
 * button. init stacks the widgets top-down using a running y offset and registers the screen with
 * MenuLayerManager. render draws the underlying screen first and adds the panel only when this
 * screen is the top layer. It then hides widgets covered by expanded lists and paints those lists
 * and their tooltips last. onClose pops the layer, saves, and returns to the previous screen.
 */
package root.favoriteitems.gui;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.client.FavoriteItemsClient;
import root.favoriteitems.gui.widgets.AnimatedButton;
import root.favoriteitems.gui.widgets.MenuLayerManager;
import root.favoriteitems.gui.widgets.ScrollableCheckboxList;

/**
 * Admin settings panel
 */
public class AdminSettingsScreen extends Screen {
    /**
     * Kept for three uses: it is drawn underneath, it receives keys this screen does not handle,
     * and it is restored by onClose.
     */
    private final Screen previousScreen;

    /**
     * The panel size is fixed and does not scale with the window; only its vertical position
     * depends on the screen height.
     */
    private static final int PANEL_WIDTH = 150;
    private static final int PANEL_HEIGHT = 145;

    private int panelX;
    private int panelY;

    // Scrollable checkbox groups
    private ScrollableCheckboxList featuresGroup;
    /**
     * featuresGroup stays null when the secret settings are off, so every use of the three groups
     * is null-checked.
     */
    private ScrollableCheckboxList permissionsGroup;
    private ScrollableCheckboxList tooltipsGroup;
    /**
     * Kept as a field so the button's own click lambda can rewrite its label after changing the
     * limit.
     */
    private AnimatedButton maxFavoritesButton;

    // Last clicked group (its expanded list is rendered on top)
    private ScrollableCheckboxList lastClickedGroup = null;

    // Control button tracking for visibility management
    private List<AnimatedButton> controlButtons = new ArrayList<>();

    public AdminSettingsScreen(Screen previousScreen) {
        super(Component.literal("\ud83d\udc51 Admin Panel"));
        this.previousScreen = previousScreen;
    }

    /**
     * Get the previous screen
     */
    public Screen getPreviousScreen() {
        return previousScreen;
    }

    @Override
    protected void init() {
        // init runs again on resize and from the reload button, so the per-layout state below is
        // cleared before widgets are rebuilt.
        super.init();

        // Clear control buttons list for fresh state
        controlButtons.clear();
        // The groups are recreated below, so an old reference would never match the new instances.
        // render would also keep drawing the stale group's list.
        lastClickedGroup = null;

        panelX = 0;
        // Centres the panel vertically; for example, a height of 245 gives panelY = (245 - 145) /
        // 2 = 50.
        panelY = (this.height - PANEL_HEIGHT) / 2;

        // Close button
        this.addRenderableWidget(AnimatedButton.createWithConfigTheme(
                panelX + PANEL_WIDTH - 20, panelY + 4, 16, 16,
                Component.literal("\u2715"),
                this::onClose
        ).withTooltip(Component.literal("Save and Exit")));

        // Rows start 24 px below the panel top, under the title. Each group advances y by only its
        // 14 px header plus 6 px spacing, because an expanded list overlays the rows below instead
        // of pushing them down.
        int currentY = panelY + 24;
        int groupSpacing = 6;

        // === EXPERIMENTAL FEATURES GROUP ===
        // Only show if adminShowSuperSecretSettings is enabled
        if (ConfigHandler.adminShowSuperSecretSettings) {
            // Each item pairs a getter with a setter that writes the static field and calls
            // ConfigHandler.save, so a toggle persists at once, even if the panel is never closed
            // normally.
            List<ScrollableCheckboxList.CheckboxItem> featureItems = new ArrayList<>();
            featureItems.add(new ScrollableCheckboxList.CheckboxItem("Cosmic Fruit",
                    () -> ConfigHandler.enableCosmicFruitExplosion,
                    (val) -> { ConfigHandler.enableCosmicFruitExplosion = val; ConfigHandler.save(); },
                    "Enable cosmic fruit explosions"));
            featureItems.add(new ScrollableCheckboxList.CheckboxItem("Curse System",
                    () -> ConfigHandler.enableCurse,
                    (val) -> { ConfigHandler.enableCurse = val; ConfigHandler.save(); },
                    "Enable curse effects on players"));
            featureItems.add(new ScrollableCheckboxList.CheckboxItem("Ritual/Taskable",
                    () -> ConfigHandler.enableRitualSystem,
                    (val) -> { ConfigHandler.enableRitualSystem = val; ConfigHandler.save(); },
                    "Enable ritual upgrade system"));
            featureItems.add(new ScrollableCheckboxList.CheckboxItem("Loot Pi\u00f1ata",
                    () -> ConfigHandler.enableLootPinata,
                    (val) -> { ConfigHandler.enableLootPinata = val; ConfigHandler.save(); },
                    "Enable NPC loot explosion effect"));

            featureItems.add(new ScrollableCheckboxList.CheckboxItem("Death Penalty",
                    () -> ConfigHandler.enableDeathPenalty,
                    (val) -> { ConfigHandler.enableDeathPenalty = val; ConfigHandler.save(); },
                    "Enable death penalty (halves favorite limit on death)"));

            this.featuresGroup = new ScrollableCheckboxList(
                    panelX + 10, currentY, 130, "Experimental Features", featureItems, 5) {
                @Override
                public boolean mouseClicked(double mouseX, double mouseY, int button) {
                    // The anonymous subclass records this group as the last clicked only when the
                    // base list handled the click. render uses that to paint this group's expanded
                    // list above the others.
                    boolean result = super.mouseClicked(mouseX, mouseY, button);
                    if (result) lastClickedGroup = this;
                    return result;
                }
            };
            this.addRenderableWidget(featuresGroup);
            currentY += 14 + groupSpacing;
        }

        // === PERMISSIONS GROUP ===
        List<ScrollableCheckboxList.CheckboxItem> permissionItems = new ArrayList<>();
        permissionItems.add(new ScrollableCheckboxList.CheckboxItem("Notifications",
                () -> ConfigHandler.adminNotifications,
                (val) -> { ConfigHandler.adminNotifications = val; ConfigHandler.save(); },
                "Chat notifications for favorites"));
        permissionItems.add(new ScrollableCheckboxList.CheckboxItem("Container Favs",
                () -> ConfigHandler.allowContainerFavoriting,
                (val) -> { ConfigHandler.allowContainerFavoriting = val; ConfigHandler.save(); },
                "Allow favoriting in chests/backpacks"));
        permissionItems.add(new ScrollableCheckboxList.CheckboxItem("Quick World Btn",
                () -> ConfigHandler.enableQuickWorldButton,
                (val) -> { ConfigHandler.enableQuickWorldButton = val; ConfigHandler.save(); },
                "Show Quick World button on world select"));
        permissionItems.add(new ScrollableCheckboxList.CheckboxItem("Test Features",
                () -> ConfigHandler.adminShowTestFeatures,
                (val) -> { ConfigHandler.adminShowTestFeatures = val; ConfigHandler.save(); },
                "Show experimental test features button"));

        permissionItems.add(new ScrollableCheckboxList.CheckboxItem("Inventory Presets",
                () -> ConfigHandler.enableInventoryPresets,
                (val) -> { ConfigHandler.enableInventoryPresets = val; ConfigHandler.save(); },
                "Show preset selector on inventory top"));

        this.permissionsGroup = new ScrollableCheckboxList(
                panelX + 10, currentY, 130, "Permissions", permissionItems, 7) {
            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                boolean result = super.mouseClicked(mouseX, mouseY, button);
                if (result) lastClickedGroup = this;
                return result;
            }
        };
        this.addRenderableWidget(permissionsGroup);
        currentY += 14 + groupSpacing;

        // === TOOLTIPS GROUP ===
        List<ScrollableCheckboxList.CheckboxItem> tooltipItems = new ArrayList<>();
        tooltipItems.add(new ScrollableCheckboxList.CheckboxItem("Show Tooltips",
                () -> ConfigHandler.showFavoriteTooltip,
                (val) -> { ConfigHandler.showFavoriteTooltip = val; ConfigHandler.save(); },
                "Display \u2B50 Favorited and \u2728 Light Tagged tooltips"));
        tooltipItems.add(new ScrollableCheckboxList.CheckboxItem("Hide Details",
                () -> ConfigHandler.hideItemTooltips,
                (val) -> { ConfigHandler.hideItemTooltips = val; ConfigHandler.save(); },
                "Hide grey details & tips (keeps Favorited/Tagged header)"));
        tooltipItems.add(new ScrollableCheckboxList.CheckboxItem("Debug Tooltip",
                () -> ConfigHandler.showLockInfo,
                (val) -> { ConfigHandler.showLockInfo = val; ConfigHandler.save(); },
                "Show debug info (item name, type, slot)"));
        tooltipItems.add(new ScrollableCheckboxList.CheckboxItem("Hide Tag System",
                () -> ConfigHandler.hideTagSystem,
                (val) -> { ConfigHandler.hideTagSystem = val; ConfigHandler.save(); },
                "Hide the unused tag system UI elements"));


        this.tooltipsGroup = new ScrollableCheckboxList(
                panelX + 10, currentY, 130, "Tooltips", tooltipItems, 4) {
            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                boolean result = super.mouseClicked(mouseX, mouseY, button);
                if (result) lastClickedGroup = this;
                return result;
            }
        };
        this.addRenderableWidget(tooltipsGroup);
        currentY += 14 + groupSpacing;

        // === MAX FAVORITES (cycle through preset values) ===
        this.maxFavoritesButton = AnimatedButton.createWithConfigTheme(
                panelX + 10, currentY, 130, 14,
                Component.literal("Max Favorites: " + (ConfigHandler.maxFavoritedItems == -1 ? "Unlimited" : String.valueOf(ConfigHandler.maxFavoritedItems))),
                () -> {
                    // Cycle through common values: -1 (unlimited), 10, 25, 50, 100, 200
                    int[] limits = {-1, 10, 25, 50, 100, 200};
                    // A value not in the table, such as 30 read from disk, leaves currentIndex at
                    // 0, so the next click jumps to 10.
                    int currentIndex = 0;
                    for (int i = 0; i < limits.length; i++) {
                        if (ConfigHandler.maxFavoritedItems == limits[i]) {
                            currentIndex = i;
                            break;
                        }
                    }
                    // The modulo wraps the last entry back to the first: from 200 the index is 5,
                    // and (5 + 1) % 6 = 0 gives -1, shown as Unlimited.
                    int nextIndex = (currentIndex + 1) % limits.length;
                    ConfigHandler.maxFavoritedItems = limits[nextIndex];
                    ConfigHandler.save();
                    this.maxFavoritesButton.setMessage(Component.literal("Max Favorites: " + (ConfigHandler.maxFavoritedItems == -1 ? "Unlimited" : String.valueOf(ConfigHandler.maxFavoritedItems))));
                }
        ).withTooltip(Component.literal("Set server-wide favorite item limit"));
        this.addRenderableWidget(maxFavoritesButton);
        // Only control buttons go into this list, and updateHeaderVisibility hides them when an
        // expanded group covers their row.
        this.controlButtons.add(maxFavoritesButton);
        // With the features group shown, this button sits at panelY + 84, reload at + 102 and
        // debug at + 119. Without the group each moves up 20 px to 64, 82 and 99.
        currentY += 18;

        // === CONTROL BUTTONS ROW ===
        AnimatedButton reloadBtn = AnimatedButton.createWithConfigTheme(
                panelX + 75, currentY, 65, 13,
                Component.literal("\ud83d\udd04 Reload"),
                () -> {
                    // Reloads the config from disk and writes it straight back. Clearing and
                    // re-running init then rebuilds every widget, so labels such as Max Favorites
                    // reflect the reloaded values.
                    ConfigHandler.load();
                    ConfigHandler.save();
                    this.clearWidgets();
                    this.init();
                }
        ).withTooltip(Component.literal("Reload configuration from disk"));
        this.addRenderableWidget(reloadBtn);
        this.controlButtons.add(reloadBtn);
        currentY += 17;

        // === DEBUG SETTINGS BUTTON ===
        AnimatedButton debugBtn = AnimatedButton.createWithConfigTheme(
                panelX + 10, currentY, 130, 13,
                Component.literal("\ud83d\udc1b Debug Settings"),
                () -> {
                    // minecraft is null until the screen has been attached, so the click does
                    // nothing in that case.
                    if (this.minecraft != null) {
                        // Passing this lets the debug screen return to this panel rather than to
                        // the previous screen.
                        this.minecraft.setScreen(new DebugSettingsScreen(this));
                    }
                }
        ).withTooltip(Component.literal("Configure granular debug logging"));
        this.addRenderableWidget(debugBtn);
        this.controlButtons.add(debugBtn);
        currentY += 13;

        // Push to menu stack
        MenuLayerManager.pushMenu(this);
    }

    /**
     * Update header visibility based on which group is expanded
     * When a group is expanded, hide headers of groups whose expanded bounds overlap them
     * and hide control buttons that overlap the expanded group
     */
    private void updateHeaderVisibility() {
        // Show all headers by default
        if (featuresGroup != null) featuresGroup.setHeaderVisible(true);
        if (permissionsGroup != null) permissionsGroup.setHeaderVisible(true);
        if (tooltipsGroup != null) tooltipsGroup.setHeaderVisible(true);

        // Show all control buttons by default
        for (AnimatedButton button : controlButtons) {
            // Visibility is rebuilt from scratch every frame, so collapsing a group restores
            // whatever it had hidden. When two groups are expanded, their hidden sets simply
            // combine.
            button.visible = true;
        }

        // Check each group to see if it's expanded, and if so, hide overlapping headers and buttons
        ScrollableCheckboxList[] groups = {featuresGroup, permissionsGroup, tooltipsGroup};

        // For each expanded group, a header or button is hidden when its top y falls in [y, y +
        // expanded height). For example, permissions at 44 with height 50 gives a bottom of 94:
        // tooltips at 64 and Max Favorites at 84 are hidden, while reload at 102 stays visible.
        // The expanded group's own header is never hidden.
        for (ScrollableCheckboxList expanded : groups) {
            if (expanded != null && expanded.isExpanded()) {
                int expandedY = expanded.getY();
                int expandedHeight = expanded.getExpandedHeight();
                int expandedBottom = expandedY + expandedHeight;

                // Hide overlapping group headers
                for (ScrollableCheckboxList other : groups) {
                    if (other != null && other != expanded) {
                        int otherY = other.getY();
                        // Check if other's header is within expanded bounds
                        if (otherY >= expandedY && otherY < expandedBottom) {
                            other.setHeaderVisible(false);
                        }
                    }
                }

                // Hide overlapping control buttons
                for (AnimatedButton button : controlButtons) {
                    int buttonY = button.getY();
                    if (buttonY >= expandedY && buttonY < expandedBottom) {
                        button.visible = false;
                    }
                }
            }
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Draw previous screen underneath (with nested menu support)
        Screen renderScreen = previousScreen;
        // Skips wrapper screens so the underlying screen is drawn behind the panel. A
        // ModSettingsScreenScrollable is unwrapped first, then a ConfigScreenNewAutoLayout, each
        // at most one level.
        if (renderScreen instanceof ModSettingsScreenScrollable modSettings) {
            renderScreen = modSettings.getPreviousScreen();
        }
        // Also unwrap ConfigScreenNewAutoLayout
        if (renderScreen instanceof ConfigScreenNewAutoLayout configScreenNew) {
            renderScreen = configScreenNew.getPreviousScreen();
        }
        if (renderScreen != null) {
            renderScreen.render(guiGraphics, mouseX, mouseY, partialTicks);
        }

        // Don't draw panel on background layer
        boolean isBackground = mouseX == -1000 && mouseY == -1000;

        // Only draw if we're the top menu
        if (isBackground || !MenuLayerManager.isTopMenu(this)) {
            return;
        }

        // Get theme colors
        int[] colors = MenuColorScheme.getColors(ConfigHandler.utilityMenuTheme);

        // Draw background panel
        guiGraphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, colors[0]);
        guiGraphics.fill(panelX + 2, panelY + 2, panelX + PANEL_WIDTH - 2, panelY + PANEL_HEIGHT - 2, colors[1]);
        guiGraphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + 1, colors[3]);
        guiGraphics.fill(panelX, panelY, panelX + 1, panelY + PANEL_HEIGHT, colors[4]);
        guiGraphics.fill(panelX, panelY + PANEL_HEIGHT - 1, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, colors[5]);
        guiGraphics.fill(panelX + PANEL_WIDTH - 1, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, colors[6]);

        // Title with gold color
        guiGraphics.drawString(this.font, this.title, panelX + 8, panelY + 10, 0xFFFFCC00);

        // Draw content area separator
        guiGraphics.fill(panelX + 8, panelY + 22, panelX + PANEL_WIDTH - 8, panelY + PANEL_HEIGHT - 65, colors[1]);

        // Update header visibility based on which group is expanded
        updateHeaderVisibility();

        // Render widgets
        super.render(guiGraphics, mouseX, mouseY, partialTicks);

        // Render expanded lists for non-clicked groups first (lowest z-order)
        if (featuresGroup != null && featuresGroup != lastClickedGroup) {
            // Expanded lists are drawn after super.render so they overlay other widgets. The
            // last-clicked group is skipped here so it is painted once, above the rest.
            featuresGroup.renderExpandedList(guiGraphics, mouseX, mouseY);
        }
        if (permissionsGroup != null && permissionsGroup != lastClickedGroup) {
            permissionsGroup.renderExpandedList(guiGraphics, mouseX, mouseY);
        }
        if (tooltipsGroup != null && tooltipsGroup != lastClickedGroup) {
            tooltipsGroup.renderExpandedList(guiGraphics, mouseX, mouseY);
        }

        // Render last-clicked group's expanded list on top of non-clicked groups
        if (lastClickedGroup != null) {
            // Drawn last among the lists, so the group clicked most recently stays on top where
            // lists overlap.
            lastClickedGroup.renderExpandedList(guiGraphics, mouseX, mouseY);
        }

        // Render tooltips for each group (AFTER all lists are rendered, so tooltips are on top)
        if (featuresGroup != null) {
            // Tooltips come after every list so that no expanded list covers them.
            featuresGroup.renderTooltip(guiGraphics, mouseX, mouseY);
        }
        if (permissionsGroup != null) {
            permissionsGroup.renderTooltip(guiGraphics, mouseX, mouseY);
        }
        if (tooltipsGroup != null) {
            tooltipsGroup.renderTooltip(guiGraphics, mouseX, mouseY);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Close the menu on E
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_E) {
            // E always closes the panel, whatever the keybinding settings are.
            onClose();
            return true;
        }

        // Also check FavoriteItemsClient.OPEN_CONFIG_KEY for remapped keys
        try {
            // Reads the static OPEN_CONFIG_KEY by reflection, calls get() on it, then calls
            // matches(keyCode, scanCode) on the result. Any exception along this chain, including
            // a null field value, is swallowed, and handling falls through to the checks below.
            Class<?> favItemsClientClass = Class.forName("root.favoriteitems.client.FavoriteItemsClient");
            Field openConfigKeyField = favItemsClientClass.getDeclaredField("OPEN_CONFIG_KEY");
            openConfigKeyField.setAccessible(true);
            Object lazyKeyMapping = openConfigKeyField.get(null);
            Object openConfigKey = lazyKeyMapping.getClass().getMethod("get").invoke(lazyKeyMapping);
            Boolean matches = (Boolean) openConfigKey.getClass().getMethod("matches", int.class, int.class)
                    .invoke(openConfigKey, keyCode, scanCode);
            if (matches != null && matches) {
                onClose();
                return true;
            }
        } catch (Exception e) {
            // Fallback: just use the E key check above
        }

        // Default screen handling (ESC, widget keyboard navigation)
        if (super.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }

        // Don't let the favorite item keybind escape to game UI
        if (FavoriteItemsClient.FAVORITE_KEY.get().matches(keyCode, scanCode)) {
            // Returning false consumes nothing but still stops the favorite key from being
            // forwarded to the previous screen.
            return false; // Don't pass it to the previous screen
        }

        // Pass other keys to previous screen (skip this layer and go to the parent)
        if (previousScreen != null) {
            // Keys go to the stored previousScreen itself, not to the unwrapped screen drawn in
            // render.
            return previousScreen.keyPressed(keyCode, scanCode, modifiers);
        }

        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Pass scroll events to panels FIRST - they know which panel is under the mouse
        if (featuresGroup != null && featuresGroup.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            // Groups are asked in order and the first that handles the scroll wins; only after all
            // three decline does the base Screen handling run.
            return true;
        }
        if (permissionsGroup != null && permissionsGroup.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        if (tooltipsGroup != null && tooltipsGroup.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        // Pass other scroll events to parent
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game from pausing while the panel is open.
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Don't render our own background - previous screen already drew it
    }

    /**
     * Every close path runs through here: the close button, E, the open-config key and the base
     * Screen's escape handling.
     */
    @Override
    public void onClose() {
        // Pop from menu stack
        MenuLayerManager.popMenu(this);

        // Toggles already save individually; this also saves any value changed elsewhere before
        // leaving.
        ConfigHandler.save();
        if (this.minecraft != null) {
            this.minecraft.setScreen(previousScreen);
        }
    }
}
