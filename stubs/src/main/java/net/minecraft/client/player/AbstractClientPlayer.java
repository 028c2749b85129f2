// Stand-in for Minecraft 1.21.1's net.minecraft.client.player.AbstractClientPlayer (plain, for the favoriteitems host).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel clientLevel;

    public AbstractClientPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.clientLevel = level;
    }
}
