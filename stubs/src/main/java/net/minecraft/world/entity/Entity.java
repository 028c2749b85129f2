// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Entity (plain, for the favoriteitems host): position, motion,
// UUID, tags, level and removal. No AI; only item and falling-block entities move by themselves (see hostMove).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    /**
     * Host: what NeoForge fires around the game's own entity code (the host's runtime sets this to post the events;
     * by default nothing is fired and nothing is cancelled).
     */
    public static HostHooks hostHooks = new HostHooks() {
    };

    private final EntityType<?> type;
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean glowingTag;
    private boolean sprinting;
    private boolean swimming;
    private int remainingFireTicks;
    private UUID uuid = UUID.randomUUID();
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    protected final RandomSource random = RandomSource.create();
    public int tickCount;
    /** Set by whoever changes the motion on the server; as in the game, only then is the motion sent to the client. */
    public boolean hurtMarked;
    private final Set<String> tags = new HashSet<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void hostSetLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public RandomSource getRandom() {
        return random;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** False if the entity already has the tag. */
    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public Component getName() {
        return Component.translatable(type.getDescriptionId());
    }

    public Component getDisplayName() {
        return getName();
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** Host: the persistent data read back from the player's saved file. */
    public void hostSetPersistentData(CompoundTag data) {
        persistentData = data;
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    // ---- position and motion

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public float getEyeHeight() {
        return type.getHeight() * 0.85f;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void moveTo(BlockPos pos, float yRot, float xRot) {
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot);
    }

    public void moveTo(Vec3 pos) {
        setPos(pos);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public double distanceTo(Entity other) {
        return Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Host: moves by the current motion, stopping at blocks that block motion (block-sized collision: the feet's block when
     * falling, the head's block when rising, the block ahead sideways; the block the entity is already inside does not count).
     */
    protected void hostMove() {
        Vec3 d = deltaMovement;
        double height = type.getHeight();
        double nx = x, ny = y + d.y, nz = z;
        double dx = d.x, dy = d.y, dz = d.z;
        onGround = false;
        if (dy < 0) {
            int below = (int) Math.floor(ny);
            if (below < (int) Math.floor(y) && solidAt(x, below, z)) {
                ny = below + 1;
                dy = 0;
                onGround = true;
            }
        } else if (dy > 0) {
            int head = (int) Math.floor(ny + height);
            if (head > (int) Math.floor(y + height - 1.0E-7) && solidAt(x, head, z)) {
                ny = head - height;
                dy = 0;
            }
        } else if (solidAt(x, (int) Math.floor(y - 0.01), z) && Math.floor(y - 0.01) < Math.floor(y)) {
            onGround = true;
        }
        if (dx != 0) {
            if (Math.floor(x + dx) != Math.floor(x) && solidAt(x + dx, (int) Math.floor(ny), z)) {
                dx = 0;
            } else {
                nx = x + dx;
            }
        }
        if (dz != 0) {
            if (Math.floor(z + dz) != Math.floor(z) && solidAt(nx, (int) Math.floor(ny), z + dz)) {
                dz = 0;
            } else {
                nz = z + dz;
            }
        }
        setPos(nx, ny, nz);
        deltaMovement = new Vec3(dx, dy, dz);
    }

    private boolean solidAt(double px, int by, double pz) {
        return level.getBlockState(BlockPos.containing(px, by, pz)).blocksMotion();
    }

    // ---- state

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || (invulnerable && !source.hostBypassesInvulnerability());
    }

    public boolean hasGlowingTag() {
        return glowingTag;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowingTag = glowing;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isInWater() {
        BlockState state = level.getBlockState(blockPosition());
        return state.is(Blocks.WATER);
    }

    public boolean isInWaterRainOrBubble() {
        return isInWater();
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
        if (y < -128) {
            hostOutOfWorld();
        }
    }

    /** Host: below the world's floor (y < -128): the game removes the entity (living ones take out-of-world damage). */
    protected void hostOutOfWorld() {
        discard();
    }

    // ---- removal

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "', x=" + x + ", y=" + y + ", z=" + z + (isRemoved() ? ", removed" : "") + "]";
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION;
    }

    /** Host: the NeoForge events the game fires from entity code; the host's runtime posts them on the game bus. */
    public interface HostHooks {
        /** EntityTickEvent.Pre; false = cancelled, the entity does not tick. */
        default boolean entityTickPre(Entity entity) {
            return true;
        }

        /** EntityTickEvent.Post. */
        default void entityTickPost(Entity entity) {
        }

        /** PlayerTickEvent.Pre, at the start of the player's own tick. */
        default void playerTickPre(Player player) {
        }

        /** PlayerTickEvent.Post, at its end. */
        default void playerTickPost(Player player) {
        }

        /** LivingIncomingDamageEvent; false = cancelled, no damage. */
        default boolean incomingDamage(LivingEntity entity, DamageSource source, float amount) {
            return true;
        }

        /** LivingDamageEvent.Pre: returns the damage to take (the event's new damage). */
        default float damagePre(LivingEntity entity, DamageSource source, float amount) {
            return amount;
        }

        /** LivingDamageEvent.Post, after health went down by amount. */
        default void damagePost(LivingEntity entity, DamageSource source, float amount) {
        }

        /** LivingDeathEvent; false = cancelled, the entity does not die. */
        default boolean death(LivingEntity entity, DamageSource source) {
            return true;
        }

        /** ItemTossEvent, before a dropped item enters the level; false = cancelled, it does not. */
        default boolean itemToss(Player player, ItemEntity item) {
            return true;
        }

        /** ItemEntityPickupEvent.Pre: null = the game decides, TRUE/FALSE = the event's TriState. */
        default Boolean itemPickupPre(Player player, ItemEntity item) {
            return null;
        }

        /** ItemEntityPickupEvent.Post, with the stack as it was before the pickup. */
        default void itemPickupPost(Player player, ItemEntity item, net.minecraft.world.item.ItemStack original) {
        }

        /** PlayerEvent.Clone, after restoreFrom. */
        default void playerClone(ServerPlayer fresh, ServerPlayer old, boolean wasDeath) {
        }

        /** PlayerEvent.PlayerRespawnEvent. */
        default void playerRespawn(ServerPlayer player, boolean endConquered) {
        }

        /** PlayerEvent.PlayerChangedDimensionEvent. */
        default void changedDimension(ServerPlayer player, ResourceKey<Level> from, ResourceKey<Level> to) {
        }
    }
}
