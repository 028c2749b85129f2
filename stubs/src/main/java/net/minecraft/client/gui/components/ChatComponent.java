// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.ChatComponent (plain, for the favoriteitems host).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) {
    }

    public void addMessage(Component message) {
        messages.add(message);
    }

    public void clearMessages(boolean clearSentMsgHistory) {
        messages.clear();
    }

    /** Host only: the chat lines received, oldest first. */
    public List<Component> hostMessages() {
        return messages;
    }
}
