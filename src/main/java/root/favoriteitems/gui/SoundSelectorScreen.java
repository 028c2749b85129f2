package root.favoriteitems.gui;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.gui.widgets.AnimatedButton;

/**
 * Picks the lock or unlock sound from the configured list. Choosing one or resetting saves at
 * once, previews the sound and returns to the previous screen.
 */
public class SoundSelectorScreen extends Screen {

    private final Screen previousScreen;
    private final boolean isLockSound;
    private int scrollOffset = 0;
    private static final int BUTTON_HEIGHT = 24;
    private static final int BUTTON_WIDTH = 300;

    // Inheritance: Calls super constructor - Screen class from Minecraft
    public SoundSelectorScreen(Screen previousScreen, boolean isLockSound) {
        super(Component.literal(isLockSound ? "Select Lock Sound" : "Select Unlock Sound"));
        this.previousScreen = previousScreen;
        this.isLockSound = isLockSound;
    }

    @Override
    protected void init() {
        super.init();

        List<String> soundList = isLockSound ? ConfigHandler.availableLockSounds : ConfigHandler.availableUnlockSounds;
        String currentSound = isLockSound ? ConfigHandler.lockSound : ConfigHandler.unlockSound;
        String defaultSound = isLockSound ? "item.armor.equip_iron" : "item.armor.equip_chain";

        // Create buttons for each sound (scrollable)
        int startY = 60;
        int x = (this.width - BUTTON_WIDTH) / 2;

        for (int i = 0; i < soundList.size(); i++) {
            String soundId = soundList.get(i);
            // Rows are 28 px apart though buttons are 24 tall, leaving a 4 px gap, and
            // mouseScrolled uses the same 28 px pitch for its limit. For example, the fourth sound
            // (i = 3) with scrollOffset 20 lands at 60 + 84 - 20 = 124. A row gets a button only
            // if its y is between 50 and height - 110.
            int y = startY + i * 28 - scrollOffset;

            // Only render visible buttons
            if (y >= 50 && y <= this.height - 110) {
                // The check mark shows the saved sound, and the default gets its suffix whether or
                // not it is selected.
                boolean selected = soundId.equals(currentSound);
                boolean isDefault = soundId.equals(defaultSound);

                // Format display name
                String displayName = getSoundDisplayName(soundId);
                if (isDefault) displayName += " (Default)";

                addRenderableWidget(AnimatedButton.createWithConfigTheme(x, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                    Component.literal((selected ? "\u2713 " : "") + displayName),
                    () -> {
                        // Set the selected sound
                        if (isLockSound) {
                            ConfigHandler.lockSound = soundId;
                        } else {
                            ConfigHandler.unlockSound = soundId;
                        }
                        // Auto-save immediately when a sound is selected
                        ConfigHandler.save();

                        // Play preview sound
                        Minecraft mc = Minecraft.getInstance();
                        // The preview needs a player, so outside a world the choice is saved
                        // without a sound.
                        if (mc.player != null) {
                            mc.player.playSound(SoundEvent.createVariableRangeEvent(ResourceLocation.parse(soundId)), 1.0f, 1.0f);
                        }

                        // Go back to previous screen
                        this.onClose();
                    }
                ));
            }
        }

        // Top-right close button
        addRenderableWidget(AnimatedButton.createWithConfigTheme(this.width - 30, 10, 20, 20,
            Component.literal("\u2715"),
            this::onClose
        ).withTooltip(Component.literal("Save and Exit")));

        // Buttons below the list
        // Reset to default button
        addRenderableWidget(AnimatedButton.createWithConfigTheme(this.width / 2 - 100, this.height - 50, 200, 20,
            Component.literal("Reset to Default"),
            () -> {
                if (isLockSound) {
                    ConfigHandler.lockSound = defaultSound;
                } else {
                    ConfigHandler.unlockSound = defaultSound;
                }
                // Auto-save immediately when reset to default
                ConfigHandler.save();

                // Play preview of the default sound
                Minecraft mc = Minecraft.getInstance();
                if (mc.player != null) {
                    mc.player.playSound(SoundEvent.createVariableRangeEvent(ResourceLocation.parse(defaultSound)), 1.0f, 1.0f);
                }
                this.onClose();
            }
        ).withTooltip(Component.literal("Reset to default sound")));
    }


    /**
     * Gets a clean display name for a sound ID.
     * Formats the name nicely.
     */
    private String getSoundDisplayName(String soundId) {
        // Handle mod sounds (e.g., minecolonies:colony_farm_ambient)
        if (soundId.contains(":")) {
            // Only an id with exactly one colon takes this path, so "a:b:c" or "mod:" fall through
            // to the dotted formatting. Only the first letter is capitalised:
            // "minecolonies:colony_farm_ambient" becomes "Colony farm ambient (Mod)".
            String[] parts = soundId.split(":");
            if (parts.length == 2) {
                String name = parts[1].replace("_", " ");
                if (name.length() > 0) {
                    name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                }
                return name + " (Mod)";
            }
        }

        // Drop the first part of dotted sound ids
        String[] parts = soundId.split("\\.");
        StringBuilder result = new StringBuilder();

        // Starting at index 1 drops the first segment, so "item.armor.equip_iron" becomes "Armor
        // Equip iron" and an id without dots gives an empty string.
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].replace("_", " ");
            if (part.length() > 0) {
                part = Character.toUpperCase(part.charAt(0)) + part.substring(1);
            }
            result.append(part);
            if (i < parts.length - 1) {
                result.append(" ");
            }
        }

        return result.toString();
    }

    @Override
    // Overrides the render method from Screen class - changes GUI appearance/rendering
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render previous screen behind
        if (previousScreen != null) {
            // The previous screen is drawn first and renderBackground does nothing, so the title
            // and buttons appear directly over it.
            previousScreen.render(guiGraphics, mouseX, mouseY, partialTicks);
        }

        // Title
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFCC00);

        // Info text
        guiGraphics.drawCenteredString(this.font,
            Component.literal("Click a sound to select and preview"),
            this.width / 2, 40, 0xFFAAAAAA);

        super.render(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    // Overrides the mouseScrolled method from Screen class
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        scrollOffset -= (int) (scrollY * 20);
        List<String> soundList = isLockSound ? ConfigHandler.availableLockSounds : ConfigHandler.availableUnlockSounds;
        // Each wheel notch moves 20 px, clamped to [0, maxScroll]. For example, 10 sounds on a 240
        // px tall screen give 280 - 70 = 210, and a list that fits gives 0.
        int maxScroll = Math.max(0, soundList.size() * 28 - (this.height - 170));
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        // Button positions are fixed when they are created, so every widget is rebuilt from the
        // new offset, including the close and reset buttons.
        this.clearWidgets();
        this.init();
        return true;
    }

    @Override
    // Overrides the mouseClicked method from Screen class
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // First, try widget clicks
        boolean widgetClicked = super.mouseClicked(mouseX, mouseY, button);
        if (widgetClicked) return true;

        // If no widget was clicked, try to forward to previous screen chain (for overlays that need it)
        if (previousScreen != null) {
            // A click that misses every widget goes to the previous screen, which is still drawn
            // underneath, so it can react to clicks on its own widgets.
            return previousScreen.mouseClicked(mouseX, mouseY, button);
        }

        return false;
    }

    @Override
    // Overrides the mouseReleased method from Screen class
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // First, try widget releases (for sliders)
        boolean widgetReleased = super.mouseReleased(mouseX, mouseY, button);
        if (widgetReleased) return true;

        // If no widget was released, try to forward to previous screen chain
        if (previousScreen != null) {
            return previousScreen.mouseReleased(mouseX, mouseY, button);
        }

        return false;
    }

    @Override
    // Overrides the onClose method from Screen class
    public void onClose() {
        // Explicitly return to previous screen
        this.minecraft.setScreen(previousScreen);
    }



    @Override
    // Overrides the isPauseScreen method from Screen class
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    // Overrides the renderBackground method from Screen class - changes GUI appearance/rendering
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Don't render background - we're rendering over the previous screen
    }
}
