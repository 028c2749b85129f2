// Stand-in for Curios 9's top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler (plain, for the favoriteitems host).
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

public interface IDynamicStackHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    void setStackInSlot(int slot, ItemStack stack);
}
