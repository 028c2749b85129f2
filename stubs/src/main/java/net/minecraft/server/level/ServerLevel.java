// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerLevel (plain, for the favoriteitems host):
// a server-side level with its saved data storage; sent particles are recorded.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private BlockPos sharedSpawn = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public GameRules getGameRules() {
        return server.getGameRules();
    }

    public BlockPos getSharedSpawnPos() {
        return sharedSpawn;
    }

    /**
     * The angle is dropped here, unlike Minecraft, which stores it with the spawn position.
     */
    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        this.sharedSpawn = pos;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : hostEntities()) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    /** Sends particles to the level's players; recorded. Returns how many players they went to. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        hostParticles().add(new HostParticle(type, x, y, z, count, xDist, yDist, zDist, speed));
        // Counts every live player whatever its distance; Minecraft counts only players near
        // enough to receive the particles.
        return players().size();
    }
}
