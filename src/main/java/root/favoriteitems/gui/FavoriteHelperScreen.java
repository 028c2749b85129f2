package root.favoriteitems.gui;

import java.lang.reflect.Field;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.util.Lazy;

import root.favoriteitems.client.FavoriteItemsClient;
import root.favoriteitems.gui.layout.AutoLayoutMenuBuilder;
import root.favoriteitems.gui.widgets.AnimatedButton;
import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.gui.widgets.MenuLayerManager;

/**
 * Favorite Helper Screen - Centered menu overlay showing hotkeys and info
 * Uses AutoLayoutMenuBuilder for proper text layout
 */
public class FavoriteHelperScreen extends Screen {
    private final Screen previousScreen;
    private AutoLayoutMenuBuilder.BuiltAutoLayoutMenu menu;
    /**
     * These defaults stay on screen whenever the key lookups in init fail.
     */
    private String favoriteKey = "V";
    private String menuKey = "Left Alt";
    private long openTime;

    // Animation settings
    private static final long ANIMATION_DURATION = 200; // 200ms animation

    public FavoriteHelperScreen(Screen previousScreen) {
        super(Component.literal("Helper Stick"));
        this.previousScreen = previousScreen;
        // Set in the constructor rather than in init, so a resize that reruns init does not
        // restart the open animation.
        this.openTime = System.currentTimeMillis();
    }

    @Override
    protected void init() {
        super.init();

        // Update key names from actual key bindings
        try {
            // Any exception leaves the default "V".
            favoriteKey = FavoriteItemsClient.FAVORITE_KEY.get().getKey().getDisplayName().getString();
        } catch (Exception ignored) {}

        try {
            // The key is read by reflection from a static Lazy field. A missing class or field, a
            // wrong type or a null value all land in the catch, keeping "Left Alt".
            Class<?> clientClass = Class.forName("root.favoriteitems.client.FavoriteItemsClient");
            Field keyField = clientClass.getDeclaredField("OPEN_CONFIG_KEY");
            keyField.setAccessible(true);
            Lazy<?> lazyKey = (Lazy<?>) keyField.get(null);
            KeyMapping keyMapping = (KeyMapping) lazyKey.get();
            menuKey = keyMapping.getKey().getDisplayName().getString();
        } catch (Exception ignored) {}

        // Menu dimensions - compact for text layout
        int contentHeight = 120; // Text content needs more vertical space
        int menuWidth = 230; // Slightly wider for hotkey text

        // Center the menu horizontally
        int centerX = (this.width - menuWidth) / 2;

        // Create auto-layout menu with centered title
        AutoLayoutMenuBuilder builder = new AutoLayoutMenuBuilder(
                this,
                "⭐ True Favorite Items Helper ⭐",
                "Gray"
        )
                .withSize(menuWidth, contentHeight)
                .withPosition(centerX, MenuBuilder.Position.CENTER_VERTICAL) // Centered both ways
                .withCloseButton(false)
                .onClose(this::onClose);

        // Build the menu - we'll render text manually for better control
        builder.addColumn(menuWidth - 20).addSpacing(contentHeight - 40);

        // The column holds no widgets. Its spacing of contentHeight - 40 (80 px) only reserves
        // room for the text drawn by hand in render.
        menu = builder.build();

        // Add all widgets from the menu to the screen
        for (AbstractWidget widget : menu.getWidgets()) {
            this.addRenderableWidget(widget);
        }

        // Calculate center position for close button
        int buttonWidth = 80;
        int buttonHeight = 20;
        // The button is centered: (230 - 80) / 2 = 75 px from the menu's left. buttonY is menuY +
        // 120 - 20 - 6 = menuY + 94, which leaves 6 px below the button.
        int buttonX = menu.getX() + (menuWidth - buttonWidth) / 2;
        int buttonY = menu.getY() + contentHeight - buttonHeight - 6;

        AnimatedButton closeButton = AnimatedButton.createWithConfigTheme(
                buttonX, buttonY, buttonWidth, buttonHeight,
                Component.literal("Close"),
                this::onClose
        );

        this.addRenderableWidget(closeButton);

        MenuLayerManager.pushMenu(this);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render previous screen as background
        if (previousScreen != null) {
            // The -1000 marker tells the previous screen to draw its frame without widgets or
            // hover.
            previousScreen.render(guiGraphics, -1000, -1000, partialTicks);
        }

        // Check if this is a background call
        boolean isBackground = (mouseX == -1000 && mouseY == -1000);

        // Animation: scale up
        long currentTime = System.currentTimeMillis();
        // Progress runs from 0 to 1 over 200 ms and then stays at 1. At 100 ms it is 0.5, which
        // eases to 1 - 0.5^3 = 0.875.
        float animProgress = Math.min(1.0f, (float)(currentTime - openTime) / ANIMATION_DURATION);
        float easeProgress = 1.0f - (float)Math.pow(1.0f - animProgress, 3); // Ease out cubic

        // Apply scale effect
        guiGraphics.pose().pushPose();
        // At 0.875 ease the scale is 0.8 + 0.875 * 0.2 = 0.975.
        float scale = 0.8f + (easeProgress * 0.2f); // Scale from 0.8 to 1.0
        int menuCenterX = menu.getX() + menu.getWidth() / 2;
        int menuCenterY = menu.getY() + menu.getHeight() / 2;

        // Translate, scale and translate back so the menu grows around its own center instead of
        // the screen origin.
        guiGraphics.pose().translate(menuCenterX, menuCenterY, 0);
        guiGraphics.pose().scale(scale, scale, 1.0f);
        guiGraphics.pose().translate(-menuCenterX, -menuCenterY, 0);

        // Draw shadow for depth (offset by 4 pixels)
        if (animProgress > 0.5f) {
            // The shadow appears only after the halfway point (100 ms). Its alpha is easeProgress
            // * 100, so it never passes 100 of 255. For example, 0.875 gives 87, or 0x57000000.
            int shadowOffset = 4;
            int shadowAlpha = (int)(easeProgress * 100); // Fade in shadow
            int shadowColor = (shadowAlpha << 24) | 0x000000; // Black shadow with alpha
            guiGraphics.fill(
                menu.getX() + shadowOffset,
                menu.getY() + shadowOffset,
                menu.getX() + menu.getWidth() + shadowOffset,
                menu.getY() + menu.getHeight() + shadowOffset,
                shadowColor
            );
        }

        // Render menu
        menu.render(guiGraphics, mouseX, mouseY, partialTicks, this.font, () -> {
            // Text and widgets, including the close button, are drawn only on a normal pass while
            // this is the top menu.
            if (!isBackground && MenuLayerManager.isTopMenu(this)) {
                // Layout: [Title - rendered by menu] + [Hotkeys] + [Button]
                int menuX = menu.getX();
                int menuY = menu.getY();
                // Rows start at menuY + 20, 29, 40, 49, 60 and 69. That is 9 px per line and 11 px
                // after a section, and the text ends well above the button at menuY + 94.
                int y = menuY + 20; // Start below title

                // Render signature in top-right corner
                String signature = "-QRS";
                int sigWidth = font.width(signature);
                guiGraphics.drawString(font, signature, menuX + menu.getWidth() - sigWidth - 10, menuY + 8, 0xFF55AAFF); // Light blue

                // Hotkeys section
                guiGraphics.drawString(font, "🎮 Hotkeys:", menuX + 10, y, 0xFF00AAAA); // Dark aqua
                y += 9;

                // Key bindings
                String hotkeysLine = "[" + favoriteKey + "] Favorite • [" + menuKey + "] Menu";
                guiGraphics.drawString(font, hotkeysLine, menuX + 15, y, 0xFFFFFF55); // Yellow
                y += 11; // Extra spacing after hotkeys

                // Features section
                guiGraphics.drawString(font, "✨ Features:", menuX + 10, y, 0xFFFFAA00); // Gold
                y += 9;
                guiGraphics.drawString(font, "Lock, Favorite, Protect, Animate", menuX + 15, y, 0xFFAAAAAA); // Light gray
                y += 11; // Extra spacing after features

                // Settings info
                guiGraphics.drawString(font, "✨ Settings: ESC → Options → Controls", menuX + 10, y, 0xFF55AAFF); // Light blue
                y += 9;
                guiGraphics.drawString(font, "✨ Thanks for using my Mod! ✨", menuX + 10, y, 0xFF55AAFF); // Light blue

                // Widgets draw inside the scaled pose, so the close button grows with the menu.
                super.render(guiGraphics, mouseX, mouseY, partialTicks);
            }
        });

        // This must pair with pushPose on every pass, background passes included, or the scale
        // would carry into later rendering.
        guiGraphics.pose().popPose();
    }

    @Override
    public void onClose() {
        // Pop before switching screens so the previous menu becomes the top menu again.
        menu.startCloseAnimation();
        MenuLayerManager.popMenu(this);
        if (this.minecraft != null) {
            this.minecraft.setScreen(previousScreen);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Keep transparent - we render the menu backdrop manually
    }
}
