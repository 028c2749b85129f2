// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ClientPacketListener (plain, for the favoriteitems host).
// The client's side of the connection for what is not a custom payload: chat commands, container clicks and closes,
// the chosen trade, creative slots.
// The host links it to the integrated server (hostSetServerLink); every message is also kept for a run to read.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

public class ClientPacketListener {
    /** What the host's integrated server does with what the client sends. */
    public interface HostServerLink {
        default void command(String command) {
        }

        default void containerClick(int containerId, int slotId, int button, ClickType clickType) {
        }

        default void containerClosed(int containerId) {
        }

        default void selectTrade(int item) {
        }

        default void creativeSlot(int slotId, ItemStack stack) {
        }
    }

    private static HostServerLink serverLink;
    private final List<String> sentCommands = new ArrayList<>();

    /** Host only: sets the link to the integrated server (null: messages are only recorded). */
    public static void hostSetServerLink(HostServerLink link) {
        serverLink = link;
    }

    public void sendCommand(String command) {
        sentCommands.add(command);
        if (serverLink != null) {
            serverLink.command(command);
        }
    }

    /** Host only: sends a container click to the server, as the game's click packet does. */
    public void hostSendContainerClick(int containerId, int slotId, int button, ClickType clickType) {
        if (serverLink != null) {
            serverLink.containerClick(containerId, slotId, button, clickType);
        }
    }

    /** Host only: tells the server a container was closed, as the game's close packet does. */
    public void hostSendContainerClose(int containerId) {
        if (serverLink != null) {
            serverLink.containerClosed(containerId);
        }
    }

    /** Host only: tells the server which trade was chosen, as the game's select-trade packet does. */
    public void hostSendSelectTrade(int item) {
        if (serverLink != null) {
            serverLink.selectTrade(item);
        }
    }

    /** Host only: a creative player's slot, set by the client, as the game's set-creative-slot packet does. */
    public void hostSendCreativeSlot(int slotId, ItemStack stack) {
        if (serverLink != null) {
            serverLink.creativeSlot(slotId, stack);
        }
    }

    /** Host only: every command sent, oldest first (without the leading slash). */
    public List<String> hostSentCommands() {
        return sentCommands;
    }
}
