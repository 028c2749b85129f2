// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.Gui (plain, for the favoriteitems host).
// The in-game HUD: keeps the action-bar (overlay) message and the chat, so a run can read them.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
    private final ChatComponent chat;
    private final List<Component> overlayHistory = new ArrayList<>();
    private Component overlayMessageString;

    public Gui(Minecraft minecraft) {
        this.chat = new ChatComponent(minecraft);
    }

    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessageString = message;
        overlayHistory.add(message);
    }

    public ChatComponent getChat() {
        return chat;
    }

    /** Host only: the action-bar message now shown, or null. */
    public Component hostOverlayMessage() {
        return overlayMessageString;
    }

    /** Host only: every action-bar message shown, oldest first. */
    public List<Component> hostOverlayHistory() {
        return overlayHistory;
    }
}
