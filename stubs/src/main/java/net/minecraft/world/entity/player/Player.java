// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Player (plain, for the favoriteitems host): inventory and
// menus, abilities by game type, food, experience; the messages it is shown and the sounds it plays are kept readable.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    private GameType gameType = GameType.SURVIVAL;
    private int permissionLevel = 4;
    private final List<HostMessage> hostMessages = new ArrayList<>();
    private final List<Level.HostSound> hostSounds = new ArrayList<>();

    public Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        setUUID(uuid);
        this.name = name;
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    @Override
    public Component getDisplayName() {
        return getName();
    }

    public String getScoreboardName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public boolean canEat(boolean ignoreHunger) {
        return abilities.invulnerable || ignoreHunger || foodData.needsFood();
    }

    public void closeContainer() {
        if (containerMenu != inventoryMenu) {
            containerMenu.removed(this);
        }
        containerMenu = inventoryMenu;
    }

    // ---- game type, permissions

    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameType == GameType.SPECTATOR;
    }

    /** Host: the player's game type (set by ServerPlayer.setGameMode, copied to the client player); abilities follow it. */
    public GameType hostGameType() {
        return gameType;
    }

    public void hostSetGameType(GameType type) {
        this.gameType = type;
        type.updatePlayerAbilities(abilities);
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    /** Host: the op level (4 by default: the single-player owner with cheats on). */
    public void hostSetPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    // ---- messages and sounds (kept readable)

    public void displayClientMessage(Component message, boolean overlay) {
        hostMessages.add(new HostMessage(message, overlay));
    }

    public void sendSystemMessage(Component message) {
        hostMessages.add(new HostMessage(message, false));
    }

    /** Host: every message shown to this player, in order (overlay = the action bar). */
    public List<HostMessage> hostMessages() {
        return hostMessages;
    }

    /** The game plays it to the players around (not to this one, whose client plays it itself); recorded here and in the level. */
    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        Level.HostSound played = new Level.HostSound(this, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
        hostSounds.add(played);
        level().hostSounds().add(played);
    }

    /** Host: the sounds this player's playSound played, in order. */
    public List<Level.HostSound> hostSounds() {
        return hostSounds;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    // ---- experience

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0;
            totalExperience = 0;
        }
    }

    // ---- equipment: the inventory's selected, armor and offhand stacks

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    @Override
    public Iterable<ItemStack> getArmorSlots() {
        return inventory.armor;
    }

    @Override
    public float getEyeHeight() {
        return 1.62f;
    }

    // ---- dropping, damage, death, ticking

    /** A toss (Q, dropping from a screen): the toss hook may cancel, then nothing enters the level and null is returned. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity entity = makeDrop(stack, false, includeThrowerName);
        if (level().isClientSide) {
            return entity;
        }
        if (!hostHooks.itemToss(this, entity)) {
            return null;
        }
        level().addFreshEntity(entity);
        return entity;
    }

    /** A drop without the toss event (death drops): the item enters the level at once; throwRandomly scatters it. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity entity = makeDrop(stack, throwRandomly, retainOwnership);
        if (!level().isClientSide) {
            level().addFreshEntity(entity);
        }
        return entity;
    }

    private ItemEntity makeDrop(ItemStack stack, boolean throwRandomly, boolean owned) {
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        entity.setPickUpDelay(40);
        if (owned) {
            entity.setThrower(this);
        }
        if (throwRandomly) {
            float speed = random.nextFloat() * 0.5f;
            double angle = random.nextFloat() * Math.PI * 2;
            entity.setDeltaMovement(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        }
        return entity;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || ((abilities.invulnerable || isSpectator()) && !source.hostBypassesInvulnerability());
    }

    /** Without the keepInventory rule a dead player's inventory is dropped. */
    @Override
    protected void dropAllDeathLoot(DamageSource source) {
        if (!level().isClientSide && !level().getGameRules().hostGetBoolean("keepInventory")) {
            inventory.dropAll();
        }
    }

    /** The player tick hooks around the living tick; on the server the player then picks up the items it touches. */
    @Override
    public void tick() {
        hostHooks.playerTickPre(this);
        super.tick();
        foodData.hostTick();
        if (!level().isClientSide && isAlive() && !isSpectator()) {
            for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                item.playerTouch(this);
            }
        }
        hostHooks.playerTickPost(this);
    }

    /** A message shown to the player; overlay = on the action bar instead of in chat. */
    public record HostMessage(Component message, boolean overlay) {
        public String text() {
            return message.getString();
        }
    }
}
