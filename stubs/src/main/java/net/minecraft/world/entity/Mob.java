// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Mob (plain, for the favoriteitems host): equipment and a target; no AI.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import java.util.Arrays;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Holds two hand and four armor stacks indexed by slot index and a target it never acts on;
 * interact skips the game's leash and name-tag handling.
 */
public abstract class Mob extends LivingEntity {
    private final ItemStack[] handItems = {ItemStack.EMPTY, ItemStack.EMPTY};
    private final ItemStack[] armorItems = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** A player right-clicks the mob (after the interact event); the mob's own reaction. */
    public final InteractionResult interact(Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot.isArmor() ? armorItems[slot.getIndex()] : handItems[slot.getIndex()];
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        (slot.isArmor() ? armorItems : handItems)[slot.getIndex()] = stack;
    }

    @Override
    public Iterable<ItemStack> getArmorSlots() {
        return Arrays.asList(armorItems);
    }
}
