// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.Level (plain, for the favoriteitems host): a dimension holding
// block states by position (air where none is set) and entities; sounds, particles and explosions are recorded, not played.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    private static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private final GameRules gameRules = new GameRules();
    private long gameTime;
    private long dayTime;

    private final List<HostSound> hostSounds = new ArrayList<>();
    private final List<HostParticle> hostParticles = new ArrayList<>();
    private final List<Explosion> hostExplosions = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RandomSource getRandom() {
        return random;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }

    // ---- blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** Sets the state at pos (flags are accepted as the game's, without neighbour updates); false if nothing changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos.immutable(), state);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // The game keeps any fluid that was at pos and passes isMoving on as a flag; this stub
        // always leaves air and ignores isMoving.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Removes the block; with dropBlock its item is dropped at the block's centre. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock && !isClientSide) {
            // The game drops the block's loot through its loot table and plays break effects; this
            // stub drops one of the block's own item and ignores breaker.
            Item item = state.getBlock().asItem();
            if (item != Items.AIR) {
                ItemEntity drop = new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(item));
                drop.setDefaultPickUpDelay();
                addFreshEntity(drop);
            }
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public Stream<BlockState> getBlockStates(AABB box) {
        int x0 = (int) Math.floor(box.minX), y0 = (int) Math.floor(box.minY), z0 = (int) Math.floor(box.minZ);
        int x1 = (int) Math.floor(box.maxX), y1 = (int) Math.floor(box.maxY), z1 = (int) Math.floor(box.maxZ);
        List<BlockState> states = new ArrayList<>();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    states.add(getBlockState(new BlockPos(x, y, z)));
                }
            }
        }
        return states.stream();
    }

    // ---- entities

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) {
            return false;
        }
        // The game's addFreshEntity does not change an entity's level; this stub moves the entity
        // into this one.
        if (entity.level() != this) {
            entity.hostSetLevel(this);
        }
        // Adding the same object twice still returns true, while the game's server level returns
        // false for an entity whose UUID is already present.
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    /** Host: every entity in the level (removed ones leave at the end of the tick that removed them). */
    public List<Entity> hostEntities() {
        return Collections.unmodifiableList(entities);
    }

    /** Host: takes an entity out of the level without removing it (it moves to another level). */
    public void hostRemoveEntity(Entity entity) {
        entities.remove(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) {
                T t = type.cast(entity);
                if (predicate.test(t)) {
                    found.add(t);
                }
            }
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            // Spectators are included here, while the game's two-argument getEntities leaves them
            // out.
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Player player : players()) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** Host: one game tick of this level: each entity not removed ticks (between the entity tick hooks), then removed ones leave. */
    public void hostTickEntities() {
        gameTime++;
        // Day time advances every tick here even with doDaylightCycle false, a rule that stops it
        // in the game's server level.
        dayTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.isRemoved() || entity.level() != this) {
                continue;
            }
            if (Entity.hostHooks.entityTickPre(entity)) {
                entity.tick();
            }
            Entity.hostHooks.entityTickPost(entity);
        }
        entities.removeIf(Entity::isRemoved);
    }

    // ---- sounds, particles, explosions (recorded)

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        hostSounds.add(new HostSound(except, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, pitch);
    }

    public void playSeededSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, long seed) {
        // The seed is dropped, whereas the game uses it to pick which variant of the sound plays.
        playSound(except, x, y, z, sound, source, volume, pitch);
    }

    public void playSeededSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // The game's base Level does nothing for a local sound and only the client plays it; this
        // stub records it and ignores distanceDelay.
        playSound(null, x, y, z, sound, source, volume, pitch);
    }

    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch, distanceDelay);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        hostParticles.add(new HostParticle(particle, x, y, z, 0, dx, dy, dz, 0));
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // The game turns the interaction into a block interaction through game rules such as
        // mobGriefing; this stub stores it unchanged.
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, interaction);
        hostExplosions.add(explosion);
        return explosion;
    }

    public List<HostSound> hostSounds() {
        return hostSounds;
    }

    public List<HostParticle> hostParticles() {
        return hostParticles;
    }

    public List<Explosion> hostExplosions() {
        return hostExplosions;
    }

    /** A recorded sound; except is the player the game would not send it to. */
    public record HostSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** A recorded particle request (count 0 = one particle moving by dx/dy/dz times speed, as the game reads it). */
    public record HostParticle(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER;
    }
}
