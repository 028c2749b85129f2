// Stand-in for Curios 9's top.theillusivec4.curios.common.inventory.CurioStacksHandler (plain, for the favoriteitems
// host): the stacks of one slot type; it is its own stack handler and the container its CurioSlots show.
package top.theillusivec4.curios.common.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CurioStacksHandler extends SimpleContainer implements ICurioStacksHandler, IDynamicStackHandler {
    public CurioStacksHandler(int size) {
        super(size);
    }

    @Override
    public IDynamicStackHandler getStacks() {
        return this;
    }

    @Override
    public int getSlots() {
        return getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return getItem(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        setItem(slot, stack);
    }
}
