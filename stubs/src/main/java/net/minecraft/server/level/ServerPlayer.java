// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerPlayer (plain, for the favoriteitems host):
// the server's player, without a network connection.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public boolean setGameMode(GameType type) {
        boolean changed = gameMode.changeGameModeForPlayer(type);
        hostSetGameType(type);
        return changed;
    }

    @Override
    public boolean isCreative() {
        return gameMode.isCreative();
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    /** Moves to the position, into another level if given one (the changed-dimension hook runs then). */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (level != from) {
            from.hostRemoveEntity(this);
            hostSetLevel(level);
            level.addFreshEntity(this);
        }
        moveTo(x, y, z, yRot, xRot);
        if (level != from) {
            ResourceKey<Level> fromKey = from.dimension();
            hostHooks.changedDimension(this, fromKey, level.dimension());
        }
    }

    /** Q (Ctrl+Q for the whole stack): the selected stack, or one of it, leaves the inventory and is tossed. */
    public boolean drop(boolean fullStack) {
        ItemStack selected = getInventory().getSelected();
        if (selected.isEmpty()) {
            return false;
        }
        ItemStack stack = getInventory().removeItem(getInventory().selected, fullStack ? selected.getCount() : 1);
        return drop(stack, true) != null;
    }

    /**
     * Copies what a new player entity keeps from the old one: everything when keepEverything (leaving the End), else the
     * inventory and experience only under keepInventory; always the game mode and NeoForge's "PlayerPersisted" data.
     */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        if (keepEverything || serverLevel().getGameRules().hostGetBoolean("keepInventory")) {
            for (int i = 0; i < getInventory().getContainerSize(); i++) {
                getInventory().setItem(i, that.getInventory().getItem(i));
            }
            getInventory().selected = that.getInventory().selected;
            experienceLevel = that.experienceLevel;
            totalExperience = that.totalExperience;
            experienceProgress = that.experienceProgress;
        }
        if (keepEverything) {
            setHealth(that.getHealth());
            foodData = that.foodData;
        }
        setGameMode(that.gameMode.getGameModeForPlayer());
        if (that.getPersistentData().contains("PlayerPersisted")) {
            getPersistentData().put("PlayerPersisted", that.getPersistentData().getCompound("PlayerPersisted"));
        }
    }
}
