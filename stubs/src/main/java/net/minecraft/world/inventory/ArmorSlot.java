// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.ArmorSlot (plain, for the favoriteitems host): an
// armor slot of the player's inventory menu; holds one item that its owner wears in this equipment slot.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

class ArmorSlot extends Slot {
    private final LivingEntity owner;
    private final EquipmentSlot slot;

    ArmorSlot(Container container, LivingEntity owner, EquipmentSlot slot, int containerSlot, int x, int y) {
        super(container, containerSlot, x, y);
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return owner.getEquipmentSlotForItem(stack) == slot;
    }
}
