/*
 * Presents six checkboxes that each toggle one ConfigHandler debug-logging flag and save at once,
 * plus two buttons that set all six flags together. init lays these out in one column with
 * AutoLayoutMenuBuilder, registers the built widgets and pushes the screen onto MenuLayerManager.
 * onClose pops it, saves and returns to the previous screen. render draws only this panel, and
 * draws the widgets only while this screen is the top layer. keyPressed closes the screen on E, or
 * on the mod's config key found by reflection.
 */
package root.favoriteitems.gui;

import java.lang.reflect.Field;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.gui.layout.AutoLayoutMenuBuilder;
import root.favoriteitems.gui.widgets.AnimatedButton;
import root.favoriteitems.gui.widgets.AnimatedCheckbox;
import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.gui.widgets.MenuLayerManager;

/**
 * Debug settings screen with granular controls for different categories of debug logging.
 * Provides fine-grained control over what information is logged for debugging purposes.
 */
public class DebugSettingsScreen extends Screen {

    /**
     * onClose returns to this screen. Unlike the config settings screen, render here never draws
     * it behind the panel.
     */
    private final Screen previousScreen;
    /**
     * Replaced on every init call, including the refreshes triggered by Enable All and Disable
     * All.
     */
    private AutoLayoutMenuBuilder.BuiltAutoLayoutMenu menu;
    
    // Menu dimensions
    private static final int MENU_WIDTH = 200;
    private static final int MENU_HEIGHT = 230;

    public DebugSettingsScreen(Screen previousScreen) {
        super(Component.literal("🐛 Debug Settings"));
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        super.init();
        
        // Build the menu using AutoLayoutMenuBuilder
        AutoLayoutMenuBuilder builder = new AutoLayoutMenuBuilder(this, "🐛 Debug Settings", ConfigHandler.utilityMenuTheme)
            .withSize(MENU_WIDTH, MENU_HEIGHT)
            .withPosition(0, MenuBuilder.Position.CENTER_VERTICAL)
            .withCloseButton(true)
            .onClose(this::onClose);
        
        // Create debug category checkboxes with tooltips
        AnimatedCheckbox containerDebugCheckbox = AnimatedCheckbox.createWithLabelAndTooltip(
            0, 0,
            Component.literal("Container Debug"),
            Component.literal("Log container interactions, slot clicks, and protection events"),
            ConfigHandler.debugContainerOperations,
            checked -> {
                // All six checkbox callbacks follow the same two steps: assign one debug flag,
                // then save right away.
                ConfigHandler.debugContainerOperations = checked;
                ConfigHandler.save();
            }
        );
        
        AnimatedCheckbox slotProtectionDebugCheckbox = AnimatedCheckbox.createWithLabelAndTooltip(
            0, 0,
            Component.literal("Slot Protection"),
            Component.literal("Log slot position saving and restoration on death"),
            ConfigHandler.debugSlotProtection,
            checked -> {
                ConfigHandler.debugSlotProtection = checked;
                ConfigHandler.save();
            }
        );
        
        AnimatedCheckbox curiosDebugCheckbox = AnimatedCheckbox.createWithLabelAndTooltip(
            0, 0,
            Component.literal("Curios Integration"),
            Component.literal("Log Curios mod integration and slot detection"),
            ConfigHandler.debugCuriosIntegration,
            checked -> {
                ConfigHandler.debugCuriosIntegration = checked;
                ConfigHandler.save();
            }
        );
        
        AnimatedCheckbox welcomeDebugCheckbox = AnimatedCheckbox.createWithLabelAndTooltip(
            0, 0,
            Component.literal("Welcome System"),
            Component.literal("Log welcome notification and helper item events"),
            ConfigHandler.debugWelcomeSystem,
            checked -> {
                ConfigHandler.debugWelcomeSystem = checked;
                ConfigHandler.save();
            }
        );
        
        AnimatedCheckbox renderDebugCheckbox = AnimatedCheckbox.createWithLabelAndTooltip(
            0, 0,
            Component.literal("Rendering"),
            Component.literal("Log render fixes and pose stack operations"),
            ConfigHandler.debugRendering,
            checked -> {
                ConfigHandler.debugRendering = checked;
                ConfigHandler.save();
            }
        );
        
        AnimatedCheckbox itemOpsDebugCheckbox = AnimatedCheckbox.createWithLabelAndTooltip(
            0, 0,
            Component.literal("Item Operations"),
            Component.literal("Log item favoriting, unfavoriting, and ownership changes"),
            ConfigHandler.debugItemOperations,
            checked -> {
                ConfigHandler.debugItemOperations = checked;
                ConfigHandler.save();
            }
        );
        
        // Control buttons
        AnimatedButton enableAllButton = AnimatedButton.createWithConfigTheme(
            0, 0, 85, 20,
            Component.literal("Enable All"),
            () -> {
                // Sets the same six flags the checkboxes control. A new debug category needs its
                // own checkbox plus a line here and in Disable All, or these buttons leave it
                // untouched.
                ConfigHandler.debugContainerOperations = true;
                ConfigHandler.debugSlotProtection = true;
                ConfigHandler.debugCuriosIntegration = true;
                ConfigHandler.debugWelcomeSystem = true;
                ConfigHandler.debugRendering = true;
                ConfigHandler.debugItemOperations = true;
                ConfigHandler.save();
                // Refresh the screen to update checkboxes
                this.clearWidgets();
                // init reads the flags again, so every checkbox is recreated showing its new state
                // and menu is rebuilt. This also calls MenuLayerManager.pushMenu again.
                this.init();
            }
        );
        
        AnimatedButton disableAllButton = AnimatedButton.createWithConfigTheme(
            0, 0, 85, 20,
            Component.literal("Disable All"),
            () -> {
                ConfigHandler.debugContainerOperations = false;
                ConfigHandler.debugSlotProtection = false;
                ConfigHandler.debugCuriosIntegration = false;
                ConfigHandler.debugWelcomeSystem = false;
                ConfigHandler.debugRendering = false;
                ConfigHandler.debugItemOperations = false;
                ConfigHandler.save();
                // Refresh the screen to update checkboxes
                this.clearWidgets();
                this.init();
            }
        );
        
        // Build the menu
        builder.addColumn(MENU_WIDTH - 20)
            .addSpacing(10)
            .addWidget(containerDebugCheckbox)
            .addSpacing(4)
            .addWidget(slotProtectionDebugCheckbox)
            .addSpacing(4)
            .addWidget(curiosDebugCheckbox)
            .addSpacing(4)
            .addWidget(welcomeDebugCheckbox)
            .addSpacing(4)
            .addWidget(renderDebugCheckbox)
            .addSpacing(4)
            .addWidget(itemOpsDebugCheckbox)
            .addSpacing(8)
            .addWidget(enableAllButton)
            .addSpacing(4)
            .addWidget(disableAllButton);
        
        // The column is MENU_WIDTH - 20 = 180 wide. The two 85-wide buttons sit one below the
        // other inside it.
        menu = builder.build();
        
        // Add all menu widgets to the screen
        for (AbstractWidget widget : menu.getWidgets()) {
            addRenderableWidget(widget);
        }
        if (menu.getCloseButton() != null) {
            addRenderableWidget(menu.getCloseButton());
        }

        // Register with layer manager
        MenuLayerManager.pushMenu(this);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Unlike the config settings screen, background state comes only from MenuLayerManager and
        // not from sentinel mouse coordinates, and no parent screen is drawn first.
        boolean isBackground = !MenuLayerManager.isTopMenu(this);
        
        // Render the menu with background if this is a background menu
        menu.render(guiGraphics, mouseX, mouseY, partialTicks, this.font, () -> {
            // Only render super if NOT a background menu
            if (!isBackground) {
                super.render(guiGraphics, mouseX, mouseY, partialTicks);
            }
        });
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The E key closes the menu
        if (keyCode == GLFW.GLFW_KEY_E) {
            // Returning true stops E from reaching super.keyPressed.
            onClose();
            return true;
        }
        
        // Also close when the mod's "Open Config" key mapping matches
        try {
            // The reflection chain reads the static field OPEN_CONFIG_KEY on FavoriteItemsClient,
            // calls get() on it, then calls matches(keyCode, scanCode) on the result. If any step
            // fails, such as a missing class, field or method, a null holder or a non-Boolean
            // result, the exception is swallowed below and the key falls through to
            // super.keyPressed. This lookup runs on every key press except E.
            Class<?> clientClass = Class.forName("root.favoriteitems.client.FavoriteItemsClient");
            Field keyField = clientClass.getDeclaredField("OPEN_CONFIG_KEY");
            keyField.setAccessible(true);
            Object keyLazy = keyField.get(null);
            Object key = keyLazy.getClass().getMethod("get").invoke(keyLazy);
            Boolean matches = (Boolean) key.getClass().getMethod("matches", int.class, int.class)
                .invoke(key, keyCode, scanCode);
            if (matches != null && matches.booleanValue()) {
                onClose();
                return true;
            }
        } catch (Exception e) {
            // If reflection fails, just continue with normal key handling
        }
        
        // Every other key gets the default Screen handling.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while this panel is open.
        return false;
    }
    
    @Override
    public void onClose() {
        // Unregister from layer manager
        menu.startCloseAnimation();
        // Removes the layer entry that init pushed, before switching away from this screen.
        MenuLayerManager.popMenu(this);
        
        // Save any pending changes
        ConfigHandler.save();
        
        // Return to the previous screen
        if (this.minecraft != null) {
            // Skipped when minecraft is null, though the menu has already been popped and the
            // config saved.
            this.minecraft.setScreen(previousScreen);
        }
    }
}
