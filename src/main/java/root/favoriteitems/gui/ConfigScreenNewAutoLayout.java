/*
 * Builds a non-pausing, two-column settings menu and draws it on top of the screen it was opened
 * from. init creates the widgets, whose callbacks write straight into ConfigHandler's static
 * fields, lays them out with AutoLayoutMenuBuilder, adds the built widgets to the screen and
 * pushes the screen onto MenuLayerManager. onClose pops the screen, saves the config and goes back
 * to previousScreen. render draws the previous screen first, then scales the menu in over 200 ms.
 * A static flag, set in init and cleared in onClose and removed, lets other code ask isOpen
 * whether the screen is showing.
 */
package root.favoriteitems.gui;

import java.lang.reflect.Field;
import java.nio.file.Files;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.client.IconTextureManager;
import root.favoriteitems.gui.layout.AutoLayoutMenuBuilder;
import root.favoriteitems.gui.layout.WidgetGroup;
import root.favoriteitems.gui.widgets.AnimatedButton;
import root.favoriteitems.gui.widgets.AnimatedCheckbox;
import root.favoriteitems.gui.widgets.IconPreviewWidget;
import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.gui.widgets.MenuLayerManager;
import root.favoriteitems.gui.widgets.SliderWidget;

public class ConfigScreenNewAutoLayout extends Screen {
    private final Screen previousScreen;
    private AutoLayoutMenuBuilder.BuiltAutoLayoutMenu menu;
    /**
     * Position of ConfigHandler.currentIcon within ConfigHandler.availableIcons; init recomputes
     * it and switchIcon keeps it in step.
     */
    private int currentIconIndex = 0;
    /**
     * Static, so it is shared by every instance and readable through isOpen without a reference to
     * the screen.
     */
    private static boolean isConfigScreenOpen = false;
    
    // Animation
    private long openTime;
    /**
     * At 100 ms after opening, animProgress in render is 100 / 200 = 0.5.
     */
    private static final long ANIMATION_DURATION = 200; // 200ms animation
    
    // Widgets we need to reference
    private AnimatedButton rotationButton;
    private AnimatedButton positionButton;
    private AnimatedCheckbox showIconsCheckbox;
    private IconPreviewWidget previewWidget;
    
    public ConfigScreenNewAutoLayout(Screen previousScreen) {
        super(Component.literal("⭐ True Favorite Items Settings"));
        this.previousScreen = previousScreen;
        // Set in the constructor, not in init, so rebuildWidgets and returning from a child screen
        // re-run init without replaying the open animation.
        this.openTime = System.currentTimeMillis();
    }
    
    public static boolean isOpen() {
        return isConfigScreenOpen;
    }
    
    @Override
    protected void init() {
        super.init();
        isConfigScreenOpen = true;
        // Stays hidden while this screen is active; removed switches it back.
        MenuBuilder.setHideCurioSlots(true);
        this.currentIconIndex = ConfigHandler.availableIcons.indexOf(ConfigHandler.currentIcon);
        // indexOf gives -1 when the current icon is not in the list, so the arrows then start from
        // the first icon; currentIcon itself is unchanged until an arrow is pressed.
        if (this.currentIconIndex == -1) this.currentIconIndex = 0;
        
        // Create auto-layout menu
        AutoLayoutMenuBuilder builder = new AutoLayoutMenuBuilder(this, 
            "⭐ True Favorite Items", ConfigHandler.favoritesMenuTheme)
            .withSize(150, 170)
            .withPosition(0, MenuBuilder.Position.CENTER_VERTICAL)
            .withCloseButton(true)
            .onClose(this::onClose);
        
        // Create widgets
        previewWidget = new IconPreviewWidget(0, 0);
        
        // Icon selection buttons
        AnimatedButton leftArrow = AnimatedButton.createWithConfigTheme(0, 0, 
            22, 14, Component.literal("◀"), () -> switchIcon(-1))
                .withTooltip(Component.literal("Previous Icon"));
        
        AnimatedButton rightArrow = AnimatedButton.createWithConfigTheme(0, 0, 
            22, 14, Component.literal("▶"), () -> switchIcon(1))
                .withTooltip(Component.literal("Next Icon"));
        
        AnimatedButton selectIcon = AnimatedButton.createWithConfigTheme(0, 0, 
            14, 14, Component.literal("📋"), 
            () -> Minecraft.getInstance().setScreen(new IconSelectorScreen(this)))
                .withTooltip(Component.literal("Select Icon"));
        
        // Refresh button
        AnimatedButton refresh = AnimatedButton.createWithConfigTheme(0, 0, 
            22, 14, Component.literal("🔄"), () -> {
                IconTextureManager.scanAndLoadIcons();
                // Rebuilding re-runs init, so currentIconIndex is looked up again against the
                // freshly scanned icon list.
                rebuildWidgets();
            })
                .withTooltip(Component.literal("Refresh"));
        
        // Open icons folder
        AnimatedButton openIcons = AnimatedButton.createWithConfigTheme(0, 0, 
            22, 14, Component.literal("📁"), 
            () -> Util.getPlatform().openFile(ConfigHandler.getIconsPath().toFile()))
                .withTooltip(Component.literal("Open Icons Folder"));

        // Open sounds folder
        AnimatedButton openSounds = AnimatedButton.createWithConfigTheme(0, 0, 
            14, 14, Component.literal("🔊"), 
            () -> {
                // Ensure directory exists before opening
                try {
                    // createDirectories does nothing if the folder already exists; if it fails,
                    // the trace is printed and opening the folder is still attempted.
                    Files.createDirectories(ConfigHandler.getSoundsPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Util.getPlatform().openFile(ConfigHandler.getSoundsPath().toFile());
            })
                .withTooltip(Component.literal("Open Sounds Folder"));
        
        // Opacity slider
        SliderWidget opacitySlider = SliderWidget.percentage(0, 0, 60, 12, "Opacity", 
            ConfigHandler.bookmarkOpacity * 100.0f, val -> {
                // The slider works in percent and the config stores a fraction, so a slider value
                // of 75 is saved as 0.75; it is saved on every change.
                ConfigHandler.bookmarkOpacity = (float)(val / 100.0);
                ConfigHandler.save();
            });
        
        // Rotation button
        rotationButton = AnimatedButton.createWithConfigTheme(0, 0, 60, 12, 
            Component.literal("↻ " + ConfigHandler.iconRotation + "°"), () -> {
                // Cycles 0, 90, 180, 270 and back, e.g. (270 + 90) % 360 = 0. It is not saved
                // here; onClose saves it. The label is refreshed through the field, which is
                // assigned before any click can happen.
                ConfigHandler.iconRotation = (ConfigHandler.iconRotation + 90) % 360;
                rotationButton.setMessage(Component.literal("↻ " + ConfigHandler.iconRotation + "°"));
            })
            .withTooltip(Component.literal("Rotate Icon"));
        
        // Position button
        positionButton = AnimatedButton.createWithConfigTheme(0, 0, 60, 12, 
            Component.literal(ConfigHandler.iconPosition.getDisplayName()), () -> {
                // Like rotation, this change is saved only when onClose calls ConfigHandler.save.
                ConfigHandler.iconPosition = ConfigHandler.iconPosition.next();
                positionButton.setMessage(Component.literal(ConfigHandler.iconPosition.getDisplayName()));
            })
            .withTooltip(Component.literal("Change Icon Position"));
        
        // Settings button
        AnimatedButton settingsButton = AnimatedButton.createWithConfigTheme(0, 0, 60, 12, 
            Component.literal("⚙ Settings"), 
            () -> Minecraft.getInstance().setScreen(new ModSettingsScreenScrollable(this)))
                .withTooltip(Component.literal("Mod Settings"));
        
        // Taskable button (ritual menu) - only show if ritual system is enabled
        AnimatedButton taskableButton = null;
        // When the ritual system is off, the button stays null and the layout skips it.
        if (ConfigHandler.enableRitualSystem) {
            taskableButton = AnimatedButton.createWithConfigTheme(0, 0, 60, 12, 
                Component.literal("⚡ Taskable"), 
                () -> Minecraft.getInstance().setScreen(new ToolEffectMenuScreen(this)))
                    .withTooltip(Component.literal("Taskable Ritual"));
        }
        
        AnimatedButton preventionButton = AnimatedButton.createWithConfigTheme(0, 0, 60, 12, 
            Component.literal("🛡 Prevention"), 
            () -> Minecraft.getInstance().setScreen(new ProtectionSettingsScreenAutoLayout(this)))
                .withTooltip(Component.literal("Prevention Settings"));
            
        // Show Icons toggle using AnimatedCheckbox
        showIconsCheckbox = AnimatedCheckbox.createWithTheme(0, 0, Component.literal(""), 
            !ConfigHandler.hideIcons, checked -> {
                // The checkbox means "show" and the config stores "hide", so the value is inverted
                // in both directions: checked sets hideIcons to false.
                ConfigHandler.hideIcons = !checked;
                ConfigHandler.save();
            })
            .withStyle(AnimatedCheckbox.CheckboxStyle.TOGGLE);
        showIconsCheckbox.setTooltip(Tooltip.create(Component.literal("Toggle visibility of favorited item icons")));

        // Admin Panel button (only without a player or with permission level 2)
        AnimatedButton adminButton = null;
        Minecraft mc = Minecraft.getInstance();
        // No player means no world is loaded, so the admin button is offered; in a world it needs
        // permission level 2.
        if (mc.player == null || mc.player.hasPermissions(2)) {
            adminButton = AnimatedButton.createWithConfigTheme(0, 0, 54, 12, 
                Component.literal("👑 Admin"), 
                () -> Minecraft.getInstance().setScreen(new AdminSettingsScreen(this)))
                    .withTooltip(Component.literal("Admin Panel"));
        }

        // Build auto-layout structure
        builder
            // Preview & Icon Controls Column
            .addColumn(60)
                .addSpacing(2)
                .addWidget(previewWidget)
                .addSpacing(8)
                .addGroup(WidgetGroup.horizontal(2)
                    .addWidget(leftArrow)
                    .addWidget(rightArrow)
                    .addWidget(selectIcon))
                .addSpacing(2)
                .addGroup(WidgetGroup.horizontal(2)
                    .addWidget(refresh)
                    .addWidget(openIcons)
                    .addWidget(openSounds))
                .addSpacing(2);
        // The builder is still on the first column, so the admin button goes below the two
        // icon-control rows.
        if (adminButton != null) {
            builder.addWidget(adminButton);
        }
            
        // Everything from here goes into the second column.
        builder
            // Settings Column
            .addColumn(60)
                .withSeparator(-4)
                .addSpacing(1)
                .addWidget(opacitySlider)
                .addSpacing(1)
                .addWidget(rotationButton)
                .addSpacing(1)
                .addWidget(positionButton)
                .addSpacing(1)
                .addWidget(settingsButton)
                .addSpacing(1);
        if (taskableButton != null) {
            // The ritual button adds slightly more space after itself than the other buttons.
            builder.addWidget(taskableButton).addSpacing(2);
        }
        builder
                .addWidget(preventionButton)
                .addSpacing(1)
                .addSection("Display")
                .addSpacing(2)
                .addWidget(showIconsCheckbox);

        
        // Build and add to screen
        menu = builder.build();
        
        // Add all widgets
        for (AbstractWidget widget : menu.getWidgets()) {
            // Registering the widgets lets Screen route input to them and draw them in
            // super.render.
            this.addRenderableWidget(widget);
        }
        // Both the close button and the scrollbar may be absent from the built menu, so each is
        // added only when present.
        if (menu.getCloseButton() != null) {this.addRenderableWidget(menu.getCloseButton());}
        if (menu.getScrollbar() != null) {this.addRenderableWidget(menu.getScrollbar());}
        
        // Register with global layer manager
        MenuLayerManager.pushMenu(this);
    }
    
    private void switchIcon(int direction) {
        // Adding the list size before the modulo keeps the index non-negative: with 5 icons, going
        // back from index 0 gives (0 - 1 + 5) % 5 = 4, and going forward from 4 gives (4 + 1 + 5)
        // % 5 = 0.
        currentIconIndex = (currentIconIndex + direction + ConfigHandler.availableIcons.size()) 
            % ConfigHandler.availableIcons.size();
        ConfigHandler.currentIcon = ConfigHandler.availableIcons.get(currentIconIndex);
    }
    
    public void rebuildWidgets() {
        // All widgets are removed first so the re-run init does not add a second copy of each one.
        this.clearWidgets();
        this.init();
    }
    
    public Screen getPreviousScreen() {
        return previousScreen;
    }

    
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render the previous screen behind this menu
        if (previousScreen != null) {
            // renderBackground draws nothing, so the previous screen is what appears behind the
            // menu.
            previousScreen.render(guiGraphics, mouseX, mouseY, partialTicks);
        }
        
        // Mouse at (-1000, -1000) marks background rendering
        boolean isBackground = (mouseX == -1000 && mouseY == -1000);
        
        // Calculate animation progress
        long currentTime = System.currentTimeMillis();
        // Clamped at 1 so the scale stops at full size once 200 ms have passed.
        float animProgress = Math.min(1.0f, (float)(currentTime - openTime) / ANIMATION_DURATION);
        // At progress 0.5, ease = 1 - 0.5³ = 0.875, which gives a scale of 0.8 + 0.2 × 0.875 =
        // 0.975.
        float easeProgress = 1.0f - (float)Math.pow(1.0f - animProgress, 3); // Ease out cubic
        
        // Apply animation transforms
        guiGraphics.pose().pushPose();
        
        // Scale from center
        float scale = 0.8f + (0.2f * easeProgress); // Scale from 80% to 100%
        int menuCenterX = menu.getX() + menu.getWidth() / 2;
        int menuCenterY = menu.getY() + menu.getHeight() / 2;
        // Translating to the centre, scaling, then translating back makes the menu grow from its
        // centre rather than from the top-left corner.
        guiGraphics.pose().translate(menuCenterX, menuCenterY, 0);
        guiGraphics.pose().scale(scale, scale, 1.0f);
        guiGraphics.pose().translate(-menuCenterX, -menuCenterY, 0);
        
        // Draw shadow once the animation is past halfway
        if (animProgress > 0.5f) {
            // The shadow is drawn before the menu so the menu covers it, leaving a 4-pixel black
            // edge on the right and bottom.
            int shadowOffset = 4;
            int shadowAlpha = (int)(100 * easeProgress);
            // The alpha goes in the top byte; at full progress 100 gives 0x64000000. Past the
            // halfway point, ease is at least 0.875, so alpha starts at 87.
            int shadowColor = (shadowAlpha << 24) | 0x000000;
            guiGraphics.fill(menu.getX() + shadowOffset, menu.getY() + shadowOffset, 
                menu.getX() + menu.getWidth() + shadowOffset, menu.getY() + menu.getHeight() + shadowOffset, 
                shadowColor);
        }
        
        // Render menu (pass super.render as the widget renderer)
        menu.render(guiGraphics, mouseX, mouseY, partialTicks, font, () -> {
            // super.render draws the registered widgets, so they are drawn only when this screen
            // is in the foreground and is the top menu.
            if (!isBackground && MenuLayerManager.isTopMenu(this)) {
                super.render(guiGraphics, mouseX, mouseY, partialTicks);
            }
        });
        
        // Render content labels (only if not in background and not closing)
        if (!isBackground && MenuLayerManager.isTopMenu(this) && 
            MenuLayerManager.shouldRenderContent(this) && 
            (menu == null || !menu.isClosing())) {
            
            int menuX = menu.getX();
            int menuY = menu.getY();
            
            // Column headers
            guiGraphics.drawString(font, Component.literal("§7Preview"), 
                menuX + 16, menuY + 18, 0xFFAAAAAA);
            
            guiGraphics.drawString(font, Component.literal("§7Settings"), 
                menuX + 80, menuY + 18, 0xFFAAAAAA);
        }
        
        // Restores the matrix pushed before scaling, so later drawing is not affected by the
        // scale.
        guiGraphics.pose().popPose();
    }
    
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Close on E when opened from another screen
        if (keyCode == GLFW.GLFW_KEY_E && previousScreen != null) {
            onClose();
            return true;
        }
        
        // Close when the config key is pressed
        try {
            // The key mapping is read by reflection from a static field, which is fetched with
            // get() and then checked with matches(keyCode, scanCode). If any step throws, the
            // outer catch falls through to the default key handling.
            Class<?> clientClass = Class.forName("root.favoriteitems.client.FavoriteItemsClient");
            Field keyField = clientClass.getDeclaredField("OPEN_CONFIG_KEY");
            keyField.setAccessible(true);
            Object lazyKey = keyField.get(null);
            Object keyMapping = lazyKey.getClass().getMethod("get").invoke(lazyKey);
            Boolean matches = (Boolean)keyMapping.getClass().getMethod("matches", int.class, int.class)
                .invoke(keyMapping, keyCode, scanCode);
            if (matches != null && matches) {
                // Update the lastMenuClose timestamp
                try {
                    Field closeTimeField = clientClass.getDeclaredField("lastMenuClose");
                    closeTimeField.setAccessible(true);
                    // Stores the close time in the client class's static lastMenuClose field; if
                    // that field cannot be written, the screen still closes.
                    closeTimeField.setLong(null, System.currentTimeMillis());
                } catch (Exception ex) {
                    // Continue anyway
                }
                onClose();
                return true;
            }
        } catch (Exception e) {
            // Continue with default handling
        }
        
        // Other keys take Screen's default path, where Escape normally leads to onClose.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
    
    @Override
    public void onClose() {
        // The flag is cleared before setScreen so that isOpen already reads false while the next
        // screen is set.
        isConfigScreenOpen = false;
        menu.startCloseAnimation();
        MenuLayerManager.popMenu(this);
        // Saving here persists rotation and position changes, which their buttons do not save
        // themselves.
        ConfigHandler.save();
        // setScreen also triggers removed on this screen; a null previousScreen returns to the
        // game.
        this.minecraft.setScreen(previousScreen);
    }
    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Handle scroll for menu
        if (menu != null && menu.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
    
    @Override
    public void removed() {
        // Also runs when a child screen replaces this one, so curio slots show again until init
        // runs on return.
        isConfigScreenOpen = false;
        MenuBuilder.setHideCurioSlots(false);
        super.removed();
    }
    
    @Override
    public boolean isPauseScreen() {
        // Don't pause the game when this menu is open
        return false;
    }
    
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Render nothing - keep the game world visible
    }
}
