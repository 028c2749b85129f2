// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.LivingEntity (plain, for the favoriteitems host): health,
// status effects, equipment, damage and death (the NeoForge damage and death events go through Entity.hostHooks).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Keeps health, effects and a death flag; hurt runs the host hooks and calls die at zero, and tick
 * removes non-players 20 ticks after death.
 */
public abstract class LivingEntity extends Entity {
    private static final int DEATH_TICKS = 20;

    private float health;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private boolean dead;
    private DamageSource lastDamageSource;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    // ---- health, damage, death

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        // Fixed at 20 in this stub unless a subclass overrides it, where the game reads the
        // max-health attribute.
        return 20.0f;
    }

    public void heal(float amount) {
        if (health > 0) {
            setHealth(health + amount);
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /** Server side: the incoming-damage hook may cancel, the damage hook may change the amount; health falls, at 0 the entity dies. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // No armor, absorption or invulnerability ticks apply here, unlike the game, so each
        // accepted hit costs the full hooked amount.
        if (level().isClientSide || isInvulnerableTo(source) || isDeadOrDying()) {
            return false;
        }
        if (!hostHooks.incomingDamage(this, source, amount)) {
            return false;
        }
        float taken = hostHooks.damagePre(this, source, amount);
        lastDamageSource = source;
        if (taken > 0) {
            setHealth(health - taken);
            hostHooks.damagePost(this, source, taken);
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** The death hook may cancel (the entity then stays as it is); otherwise it is dead and drops its loot. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        if (!hostHooks.death(this, source)) {
            return;
        }
        dead = true;
        health = 0;
        dropAllDeathLoot(source);
    }

    /**
     * Empty here, so nothing drops on death; the game drops loot, experience and equipment.
     */
    protected void dropAllDeathLoot(DamageSource source) {
    }

    public boolean hostIsDead() {
        return dead;
    }

    @Override
    protected void hostOutOfWorld() {
        hurt(damageSources().fellOutOfWorld(), 4.0f);
    }

    @Override
    public void tick() {
        super.tick();
        tickEffects();
        if (dead || isDeadOrDying()) {
            deathTime++;
            if (deathTime >= DEATH_TICKS && !(this instanceof net.minecraft.world.entity.player.Player)) {
                remove(RemovalReason.KILLED);
            }
        }
    }

    // ---- effects

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffectInstance present = activeEffects.get(effect.getEffect());
        if (present == null) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return present.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return Collections.unmodifiableCollection(activeEffects.values());
    }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        return activeEffects;
    }

    protected void tickEffects() {
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
    }

    // ---- equipment

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    public Iterable<ItemStack> getArmorSlots() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.isArmor()) {
                armor.add(getItemBySlot(slot));
            }
        }
        return armor;
    }

    /** The slot an item is worn in: an armor item's own slot, else the main hand. */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        // Only armor items get their own slot here; the game also slots other wearables, such as
        // elytra.
        if (stack.getItem() instanceof ArmorItem armor) {
            return armor.getEquipmentSlot();
        }
        return EquipmentSlot.MAINHAND;
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
}
