package root.favoriteitems.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.gui.layout.AutoLayoutMenuBuilder;
import root.favoriteitems.gui.widgets.AnimatedCheckbox;
import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.gui.widgets.MenuLayerManager;

/**
 * Auto-layout Protection settings screen with checkboxes
 */
public class ProtectionSettingsScreenAutoLayout extends Screen {
    /**
     * Screen drawn behind this menu, and the one returned to when the menu closes.
     */
    private final Screen previousScreen;
    private AutoLayoutMenuBuilder.BuiltAutoLayoutMenu menu;

    private static final int MENU_WIDTH = 150;
    /**
     * The checkbox column is MENU_WIDTH - 16 = 134 px wide, leaving 8 px per side.
     */
    private static final int MENU_HEIGHT = 148;

    public ProtectionSettingsScreenAutoLayout(Screen previousScreen) {
        super(Component.literal("🛡 Prevention Settings"));
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        super.init();

        // Use fixed layout menu (no scrolling) with theme from ConfigHandler
        AutoLayoutMenuBuilder builder = new AutoLayoutMenuBuilder(this, "🛡 Prevention Settings", ConfigHandler.preventionMenuTheme)
                .withSize(MENU_WIDTH, MENU_HEIGHT)
                .withPosition(0, MenuBuilder.Position.CENTER_VERTICAL)
                .withCloseButton(true)
                .onClose(this::onClose);

        // Add prevention settings checkboxes
        AnimatedCheckbox craftingCheckbox = AnimatedCheckbox.createWithLabelAndTooltip(
                0, 0, // Position will be managed by builder
                Component.literal("Prevent Crafting"),
                Component.literal("Prevent crafting favorited items with regular items"),
                ConfigHandler.preventCrafting,
                checked -> {
                    // Each toggle writes its flag and saves immediately, so a change survives even
                    // without onClose(). onClose() saves once more.
                    ConfigHandler.preventCrafting = checked;
                    ConfigHandler.save();
                }
        );

        AnimatedCheckbox villagerCheckbox = AnimatedCheckbox.createWithLabelAndTooltip(
                0, 0, // Position will be managed by builder
                Component.literal("Prevent Trade"),
                Component.literal("Prevent trading favorited items with regular items"),
                ConfigHandler.preventVillagerTrade,
                checked -> {
                    ConfigHandler.preventVillagerTrade = checked;
                    ConfigHandler.save();
                }
        );

        // This label toggles ConfigHandler.preventChestPlacement.
        AnimatedCheckbox shiftClickCheckbox = AnimatedCheckbox.createWithLabelAndTooltip(
                0, 0, // Position will be managed by builder
                Component.literal("Prevent Shift Click"),
                Component.literal("Prevent shift-clicking favorited items with regular items"),
                ConfigHandler.preventChestPlacement,
                checked -> {
                    ConfigHandler.preventChestPlacement = checked;
                    ConfigHandler.save();
                }
        );

        AnimatedCheckbox preventUseCheckbox = AnimatedCheckbox.createWithLabelAndTooltip(
                0, 0, // Position will be managed by builder
                Component.literal("Prevent Use"),
                Component.literal("Prevent using favorited items (blocks all usage)"),
                ConfigHandler.preventUse,
                checked -> {
                    ConfigHandler.preventUse = checked;
                    ConfigHandler.save();
                }
        );

        AnimatedCheckbox preventToolBreakCheckbox = AnimatedCheckbox.createWithLabelAndTooltip(
                0, 0, // Position will be managed by builder
                Component.literal("Prevent Tool Break"),
                Component.literal("Prevent ALL tools from breaking (stops at 1 durability)"),
                ConfigHandler.preventToolBreak,
                checked -> {
                    ConfigHandler.preventToolBreak = checked;
                    ConfigHandler.save();
                }
        );

        AnimatedCheckbox slotProtectionCheckbox = AnimatedCheckbox.createWithLabelAndTooltip(
                0, 0, // Position will be managed by builder
                Component.literal("⚰️ Slot Protection"),
                Component.literal("Keep favorited items in their original slots after death"),
                ConfigHandler.protectFavoritedSlotPositions,
                checked -> {
                    ConfigHandler.protectFavoritedSlotPositions = checked;
                    ConfigHandler.save();
                }
        );

        // Widgets stack in call order from the top: a 10 px gap before the first, then 4 px
        // between each.
        builder.addColumn(MENU_WIDTH - 16)
                .addSpacing(10)
                .addWidget(craftingCheckbox)
                .addSpacing(4)
                .addWidget(villagerCheckbox)
                .addSpacing(4)
                .addWidget(shiftClickCheckbox)
                .addSpacing(4)
                .addWidget(preventUseCheckbox)
                .addSpacing(4)
                .addWidget(preventToolBreakCheckbox)
                .addSpacing(4)
                .addWidget(slotProtectionCheckbox);

        // Build only after the column is filled. The builder assigns the positions that were
        // passed as 0, 0.
        menu = builder.build();

        // Add menu widgets
        for (AbstractWidget widget : menu.getWidgets()) {
            addRenderableWidget(widget);
        }
        
        // Register close button as a widget of this screen
        if (menu.getCloseButton() != null) {
            // The close button is registered on its own, and only when the builder created one.
            addRenderableWidget(menu.getCloseButton());
        }

        // Push this menu to the layer manager
        MenuLayerManager.pushMenu(this);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render the appropriate background layer
        Screen renderScreen = previousScreen;

        // Check if previousScreen is a ConfigScreenNewAutoLayout and get its stored background
        if (previousScreen instanceof ConfigScreenNewAutoLayout configScreen) {
            // Opened from ConfigScreenNewAutoLayout, this draws that screen's own background
            // instead of the config menu.
            renderScreen = configScreen.getPreviousScreen();
        }

        // Render the background screen, if any
        if (renderScreen != null) {
            // Content is drawn inside the menu callback through super.render(), and only when this
            // screen is the top menu and the mouse is not at the (-1000, -1000) background marker.
            renderScreen.render(guiGraphics, mouseX, mouseY, partialTicks);
        }

        // Check if we should render background content
        boolean isBackground = mouseX == -1000 && mouseY == -1000;

        // Simple menu render without scrolling content
        menu.render(guiGraphics, mouseX, mouseY, partialTicks, font, () -> {
            // Check if we should render content
            if (!isBackground && MenuLayerManager.isTopMenu(this)) {
                // Render checkboxes normally (no scrolling)
                super.render(guiGraphics, mouseX, mouseY, partialTicks);
            }
        });
    }

    @Override
    public void onClose() {
        // Popped before switching screens so the layer manager no longer lists this menu once the
        // previous screen takes over.
        menu.startCloseAnimation();
        MenuLayerManager.popMenu(this);
        ConfigHandler.save();
        // Guards a close before the screen was ever initialised.
        if (minecraft != null) {
            minecraft.setScreen(previousScreen);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Don't pause the game when this menu is open as an overlay
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Skip rendering the default background to allow the previous screen to show through
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Pass scroll events to the menu
        if (menu != null && menu.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            // The menu gets the event first. The screen's default handling runs only if the menu
            // does not consume it.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Get the previous screen for proper navigation
     */
    public Screen getPreviousScreen() {
        return previousScreen;
    }
}
