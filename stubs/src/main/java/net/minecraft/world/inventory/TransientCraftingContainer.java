// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.TransientCraftingContainer (plain, for the
// favoriteitems host): a menu's crafting grid; every change tells the menu (slotsChanged), which updates the result.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    private final AbstractContainerMenu menu;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        super(width * height);
        this.menu = menu;
    }

    @Override
    public void setChanged() {
        menu.slotsChanged(this);
    }
}
