// Stand-in for Minecraft 1.21.1's net.minecraft.client.player.LocalPlayer (plain, for the favoriteitems host).
// The client's player: its connection, messages shown on the HUD (action bar) or in the chat, its own sounds played on
// the client's sound manager, and closing its container as the game does (tell the server, back to the inventory menu,
// close the screen). Messages and sounds are also kept by Player, as for any player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    protected final Minecraft minecraft;

    public LocalPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.minecraft = Minecraft.getInstance();
        this.connection = new ClientPacketListener();
    }

    @Override
    public void closeContainer() {
        connection.hostSendContainerClose(containerMenu.containerId);
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        super.displayClientMessage(message, actionBar);
        if (actionBar) {
            minecraft.gui.setOverlayMessage(message, false);
        } else {
            minecraft.gui.getChat().addMessage(message);
        }
    }

    @Override
    public void sendSystemMessage(Component message) {
        super.sendSystemMessage(message);
        minecraft.gui.getChat().addMessage(message);
    }

    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        super.playSound(sound, volume, pitch);
        minecraft.getSoundManager().play(new SimpleSoundInstance(sound, getSoundSource(), volume, pitch,
                RandomSource.create(), getX(), getY(), getZ()));
    }

    public boolean isLocalPlayer() {
        return true;
    }
}
