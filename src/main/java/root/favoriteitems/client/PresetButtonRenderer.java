/*
 * Draws three preset buttons above the player's inventory screen and turns left clicks on them
 * into preset packets for the server. The render and click handlers each recompute the same
 * layout, so any change to positions or sizes has to be made in both. Whether a button is empty
 * comes from PresetManager, which is filled from file on login. Clearing takes two clicks: the
 * first arms confirmingClearIndex, the second sends CLEAR, and an armed state lapses after 5
 * seconds.
 */
package root.favoriteitems.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.network.NetworkHandler;
import root.favoriteitems.network.PresetPacket;

@EventBusSubscriber(modid = "favoriteitems", value = Dist.CLIENT)
public class PresetButtonRenderer {
    private static final int PRESET_COUNT = 3;
    private static final int BUTTON_WIDTH = 50;
    private static final int BUTTON_HEIGHT = 14;
    private static final int BUTTON_SPACING = 2;
    private static final int CLEAR_BUTTON_SIZE = 12;

    /**
     * Index of the preset waiting for a second click on its X, or -1 for none; at most one preset
     * is armed at a time.
     */
    private static int confirmingClearIndex = -1;
    private static long confirmStartTime = 0;
    /**
     * In milliseconds, compared against confirmStartTime.
     */
    private static final long CONFIRM_TIMEOUT = 5000;

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // The player's saved presets are read back when they join, before a button shows them
        PresetManager.loadFromFile(event.getPlayer());
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!ConfigHandler.enableInventoryPresets) return;
        if (!(event.getScreen() instanceof InventoryScreen)) return;

        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;

        GuiGraphics guiGraphics = event.getGuiGraphics();
        InventoryScreen screen = (InventoryScreen) event.getScreen();

        int screenWidth = screen.width;
        // The buttons span 3*50 + 2*2 = 154 pixels starting 78 left of centre; for a 320-wide
        // screen they sit at x = 82, 134 and 186, the last ending at 236, all at y = 10.
        int startX = (screenWidth / 2) - 78;
        int startY = 10;

        for (int i = 0; i < PRESET_COUNT; i++) {
            int x = startX + i * (BUTTON_WIDTH + BUTTON_SPACING);
            int y = startY;

            renderPresetButton(guiGraphics, x, y, i, player);
        }

        // The timeout is only checked while the inventory is rendered, so an armed clear survives
        // a closed screen until the next inventory frame.
        if (confirmingClearIndex >= 0 && System.currentTimeMillis() - confirmStartTime > CONFIRM_TIMEOUT) {
            confirmingClearIndex = -1;
        }
    }

    private static void renderPresetButton(GuiGraphics guiGraphics, int x, int y, int presetIndex, Player player) {
        boolean isEmpty = PresetManager.isPresetEmpty(presetIndex);
        boolean isConfirming = confirmingClearIndex == presetIndex;

        // ARGB colours: grey for empty, green for a saved preset, both half transparent.
        int bgColor = isEmpty ? 0x80404040 : 0x80206020;
        guiGraphics.fill(x, y, x + BUTTON_WIDTH, y + BUTTON_HEIGHT, bgColor);

        // A red border while confirming takes priority over the empty and filled colours.
        int borderColor = isConfirming ? 0xFFFF4040 : (isEmpty ? 0xFF808080 : 0xFF40FF40);
        guiGraphics.renderOutline(x, y, BUTTON_WIDTH, BUTTON_HEIGHT, borderColor);

        String text = isEmpty ? "Empty" : "Preset " + (presetIndex + 1);
        if (isConfirming) {
            text = "Confirm?";
        }

        int textColor = isEmpty ? 0xFF808080 : 0xFFFFFFFF;
        guiGraphics.drawCenteredString(Minecraft.getInstance().font, text,
                x + BUTTON_WIDTH / 2, y + 3, textColor);

        // The X box sits in the button's top-right corner, from x+37 to x+49 and y+1 to y+13, and
        // is hidden while confirming.
        if (!isEmpty && !isConfirming) {
            int clearX = x + BUTTON_WIDTH - CLEAR_BUTTON_SIZE - 1;
            int clearY = y + 1;
            guiGraphics.fill(clearX, clearY, clearX + CLEAR_BUTTON_SIZE, clearY + CLEAR_BUTTON_SIZE, 0x80FF0000);
            guiGraphics.drawCenteredString(Minecraft.getInstance().font, "X",
                    clearX + CLEAR_BUTTON_SIZE / 2, clearY + 2, 0xFFFFFFFF);
        }
    }

    @SubscribeEvent
    public static void onScreenClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!ConfigHandler.enableInventoryPresets) return;
        if (!(event.getScreen() instanceof InventoryScreen)) return;
        // Only the left mouse button is handled.
        if (event.getButton() != 0) return;

        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;

        InventoryScreen screen = (InventoryScreen) event.getScreen();
        int screenWidth = screen.width;
        int startX = (screenWidth / 2) - 78;
        int startY = 10;

        int mouseX = (int) event.getMouseX();
        int mouseY = (int) event.getMouseY();

        for (int i = 0; i < PRESET_COUNT; i++) {
            int x = startX + i * (BUTTON_WIDTH + BUTTON_SPACING);
            int y = startY;

            // Bounds are half-open so adjacent buttons never both match one pixel.
            if (mouseX >= x && mouseX < x + BUTTON_WIDTH &&
                    mouseY >= y && mouseY < y + BUTTON_HEIGHT) {

                handlePresetClick(i, mouseX, mouseY, x, y, player);
                // Cancelling keeps the inventory screen from also handling this click.
                event.setCanceled(true);
                return;
            }
        }
    }

    /**
     * The checks run in order: a click in the X area of a filled preset confirms or arms a clear;
     * otherwise a click on an armed button cancels the clear; otherwise an empty preset is saved
     * and a filled one loaded. The X area is tested even while the box is hidden, so clicking the
     * same spot again confirms.
     */
    private static void handlePresetClick(int presetIndex, int mouseX, int mouseY,
                                          int buttonX, int buttonY, Player player) {
        boolean isEmpty = PresetManager.isPresetEmpty(presetIndex);

        if (!isEmpty) {
            int clearX = buttonX + BUTTON_WIDTH - CLEAR_BUTTON_SIZE - 1;
            int clearY = buttonY + 1;

            if (mouseX >= clearX && mouseX < clearX + CLEAR_BUTTON_SIZE &&
                    mouseY >= clearY && mouseY < clearY + CLEAR_BUTTON_SIZE) {

                // Arming a different preset simply replaces the armed index, disarming the
                // previous one.
                if (confirmingClearIndex == presetIndex) {
                    playClickSound(player, 1.0f, 0.8f);
                    // Only the request is sent here; the button's empty state follows
                    // PresetManager, not this call.
                    NetworkHandler.sendToServer(new PresetPacket(PresetPacket.Action.CLEAR, presetIndex));
                    confirmingClearIndex = -1;
                    // The true flag shows the message above the hotbar rather than in chat; the §
                    // codes set its colour.
                    player.displayClientMessage(Component.literal("§ePreset " + (presetIndex + 1) + " cleared"), true);
                } else {
                    playClickSound(player, 0.8f, 1.2f);
                    confirmingClearIndex = presetIndex;
                    confirmStartTime = System.currentTimeMillis();
                    player.displayClientMessage(Component.literal("§cClick X again to confirm clearing preset " + (presetIndex + 1)), true);
                }
                return;
            }
        }

        // Any click on the armed button outside the X cancels rather than loading.
        if (confirmingClearIndex == presetIndex) {
            playClickSound(player, 0.5f, 1.0f);
            confirmingClearIndex = -1;
            player.displayClientMessage(Component.literal("§eCancelled"), true);
            return;
        }

        // An empty slot saves the current inventory; a filled one asks the server to load it.
        if (isEmpty) {
            playClickSound(player, 1.0f, 1.0f);
            NetworkHandler.sendToServer(new PresetPacket(PresetPacket.Action.SAVE, presetIndex));
            player.displayClientMessage(Component.literal("§aSaved preset " + (presetIndex + 1)), true);
        } else {
            playClickSound(player, 1.0f, 1.5f);
            NetworkHandler.sendToServer(new PresetPacket(PresetPacket.Action.LOAD, presetIndex));
            player.displayClientMessage(Component.literal("§bLoading preset " + (presetIndex + 1) + "..."), true);
        }
    }

    /**
     * Each action uses its own volume and pitch, for example 0.8 and 1.2 when arming a clear.
     */
    private static void playClickSound(Player player, float volume, float pitch) {
        player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), volume, pitch);
    }
}
