// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.EntityType (plain, for the favoriteitems host):
// an entity kind with its id, size and factory.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

/**
 * Holds one entity kind's id, fixed size and factory; create gives null only where the factory is
 * null (here the player and the fishing bobber), and it never checks the level's enabled features
 * as the game does.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>(null, "player", 0.6f, 1.8f);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity::new, "item", 0.25f, 0.25f);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = new EntityType<>(FallingBlockEntity::new, "falling_block", 0.98f, 0.98f);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>(LightningBolt::new, "lightning_bolt", 0.0f, 0.0f);
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>(Zombie::new, "zombie", 0.6f, 1.95f);
    public static final EntityType<Creeper> CREEPER = new EntityType<>(Creeper::new, "creeper", 0.6f, 1.7f);
    public static final EntityType<WitherSkeleton> WITHER_SKELETON = new EntityType<>(WitherSkeleton::new, "wither_skeleton", 0.7f, 2.4f);
    public static final EntityType<Sheep> SHEEP = new EntityType<>(Sheep::new, "sheep", 0.9f, 1.3f);
    public static final EntityType<FishingHook> FISHING_BOBBER = new EntityType<>(null, "fishing_bobber", 0.25f, 0.25f);
    public static final EntityType<Bat> BAT = new EntityType<>(Bat::new, "bat", 0.5f, 0.9f);

    private final EntityFactory<T> factory;
    private final String id;
    private final float width;
    private final float height;

    public EntityType(EntityFactory<T> factory, String id, float width, float height) {
        this.factory = factory;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    /** A new entity of this kind in the level (not yet added to it); null for kinds that cannot be made so (players). */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        return "entity.minecraft." + id;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
