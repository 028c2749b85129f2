// Stand-in for Minecraft 1.21.1's net.minecraft.server.players.PlayerList (plain, for the favoriteitems host):
// the players on the server; respawn() makes the new player entity after a death, as the game does.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public int getPlayerCount() {
        return players.size();
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getName().getString().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** Host: a player joins: listed and put into its level (the host fires the login event). */
    public void hostAdd(ServerPlayer player) {
        players.add(player);
        player.serverLevel().addFreshEntity(player);
    }

    public void remove(ServerPlayer player) {
        player.serverLevel().hostRemoveEntity(player);
        players.remove(player);
    }

    /**
     * The dead (or End-leaving) player is replaced by a new entity with the same UUID and name at the overworld spawn;
     * restoreFrom copies what the game keeps, then the clone and respawn hooks run.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData) {
        old.serverLevel().hostRemoveEntity(old);
        old.remove(Entity.RemovalReason.DISCARDED);
        ServerLevel level = server.overworld();
        ServerPlayer fresh = new ServerPlayer(server, level, old.getUUID(), old.getName().getString());
        fresh.restoreFrom(old, keepAllPlayerData);
        BlockPos spawn = level.getSharedSpawnPos();
        fresh.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        int index = players.indexOf(old);
        if (index >= 0) {
            players.set(index, fresh);
        } else {
            players.add(fresh);
        }
        level.addFreshEntity(fresh);
        Entity.hostHooks.playerClone(fresh, old, !keepAllPlayerData);
        Entity.hostHooks.playerRespawn(fresh, keepAllPlayerData);
        return fresh;
    }
}
