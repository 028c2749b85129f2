// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.item.ItemEntity (plain, for the favoriteitems host): a stack
// lying in the world. It falls (unless no-gravity), has a pickup delay, despawns after 6000 ticks, and is picked up by
// players touching it (Player.tick).
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A stack in the world that falls, slows, counts down its pickup delay and despawns; it never
 * merges with nearby items as the game's does.
 */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private UUID thrower;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, 0, 0, 0);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    @Override
    public Component getName() {
        return item.isEmpty() ? super.getName() : item.getHoverName();
    }

    public int getAge() {
        return age;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    public void setNeverPickUp() {
        pickupDelay = INFINITE_PICKUP_DELAY;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    public void setExtendedLifetime() {
        // Five lifetimes back here, where the game sets one (-6000), so such an item lasts 36000
        // ticks instead of 12000.
        age = -LIFETIME * 5;
    }

    public void setUnlimitedLifetime() {
        age = Integer.MIN_VALUE;
    }

    public void setThrower(Entity entity) {
        this.thrower = entity == null ? null : entity.getUUID();
    }

    public Entity getOwner() {
        return thrower == null ? null : level().getPlayerByUUID(thrower);
    }

    public void setTarget(UUID target) {
        this.target = target;
    }

    public UUID hostThrower() {
        return thrower;
    }

    /** Falls and slows like a dropped item, counts down the pickup delay, despawns after its lifetime. */
    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        if (!isNoGravity()) {
            setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        }
        hostMove();
        Vec3 d = getDeltaMovement();
        // Ground friction is fixed at 0.6 here, where the game uses the friction of the block
        // below.
        double friction = onGround() ? 0.98 * 0.6 : 0.98;
        setDeltaMovement(d.x * friction, d.y * 0.98, d.z * friction);
        if (age != Integer.MIN_VALUE) {
            age++;
        }
        if (!level().isClientSide && age >= LIFETIME) {
            discard();
        }
    }

    /** A player touches the item: taken into the inventory when the delay is over and it is for them (pickup hooks around it). */
    public void playerTouch(Player player) {
        if (level().isClientSide || isRemoved() || item.isEmpty()) {
            return;
        }
        Boolean allowed = hostHooks.itemPickupPre(player, this);
        if (Boolean.FALSE.equals(allowed)) {
            return;
        }
        if (allowed == null && (pickupDelay > 0 || (target != null && !target.equals(player.getUUID())))) {
            return;
        }
        ItemStack original = item.copy();
        int before = item.getCount();
        player.getInventory().add(item);
        if (item.getCount() != before) {
            hostHooks.itemPickupPost(player, this, original);
        }
        if (item.isEmpty()) {
            discard();
        }
    }
}
