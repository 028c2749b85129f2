// Stand-in for Sophisticated Core 1.21.1's net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase (plain,
// for the favoriteitems host): a storage's menu, its storage slots first, then the player's inventory. Like the real
// one, it handles clicks on its storage slots with its own code instead of the vanilla click (doClick).
package net.p3pp3rf1y.sophisticatedcore.common.gui;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class StorageContainerMenuBase extends AbstractContainerMenu {
    private final int storageSlots;

    protected StorageContainerMenuBase(MenuType<?> menuType, int containerId, Player player, int storageSlots) {
        super(menuType, containerId);
        this.storageSlots = storageSlots;
        SimpleContainer storage = new SimpleContainer(storageSlots);
        for (int i = 0; i < storageSlots; i++) {
            addSlot(new Slot(storage, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        }
        int top = 32 + (storageSlots + 8) / 9 * 18;
        for (int i = 0; i < 36; i++) {
            addSlot(new Slot(player.getInventory(), (i + 9) % 36, 8 + i % 9 * 18, top + i / 9 * 18 + (i >= 27 ? 4 : 0)));
        }
    }

    /** A left or right click on a storage slot swaps the carried stack with the slot's. */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId >= 0 && slotId < storageSlots && clickType == ClickType.PICKUP) {
            ItemStack carried = getCarried();
            setCarried(getSlot(slotId).getItem());
            getSlot(slotId).set(carried);
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
