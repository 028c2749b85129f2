// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.InventoryMenu (plain, for the favoriteitems host): the
// player's own menu. Slots: 0 craft result, 1-4 the 2x2 grid, 5-8 armor (head..feet), 9-35 main, 36-44 hotbar,
// 45 offhand. Crafting is shapeless from a table the host keeps (hostAddRecipe); one oak log makes 4 oak planks.
package net.minecraft.world.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Builds the player's 46-slot menu and fills the result slot from a static shapeless table keyed
 * by how many grid cells hold each item, so the grid's layout does not matter and the result is
 * worked out on either side, unlike the game, which looks up shaped and shapeless recipes in its
 * recipe manager on the server.
 */
public class InventoryMenu extends AbstractContainerMenu {
    private static final Map<Map<Item, Integer>, ItemStack> HOST_RECIPES = new LinkedHashMap<>();
    private static final EquipmentSlot[] ARMOR_ORDER = {
        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    static {
        hostAddRecipe(new ItemStack(Items.OAK_PLANKS, 4), Items.OAK_LOG);
    }

    public final boolean active;
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player owner;

    public InventoryMenu(Inventory playerInventory, boolean active, Player owner) {
        super(null, 0);
        this.active = active;
        this.owner = owner;
        addSlot(new ResultSlot(playerInventory.player, craftSlots, resultSlots, 0, 154, 28));
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) {
                addSlot(new Slot(craftSlots, col + row * 2, 98 + col * 18, 18 + row * 18));
            }
        }
        for (int i = 0; i < 4; i++) {
            addSlot(new ArmorSlot(playerInventory, owner, ARMOR_ORDER[i], 39 - i, 8, 8 + i * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
        addSlot(new Slot(playerInventory, 40, 77, 62));
    }

    /** Host: adds a shapeless recipe (the ingredients, one item each, fill the grid's cells in any order). */
    public static void hostAddRecipe(ItemStack result, Item... ingredients) {
        Map<Item, Integer> key = new LinkedHashMap<>();
        for (Item item : ingredients) {
            key.merge(item, 1, Integer::sum);
        }
        HOST_RECIPES.put(key, result.copy());
    }

    /** Host: the result of the grid's filled cells in the recipe table, or EMPTY. */
    public static ItemStack hostCraftResult(Container grid) {
        Map<Item, Integer> key = new LinkedHashMap<>();
        for (int i = 0; i < grid.getContainerSize(); i++) {
            if (!grid.getItem(i).isEmpty()) {
                key.merge(grid.getItem(i).getItem(), 1, Integer::sum);
            }
        }
        ItemStack result = key.isEmpty() ? null : HOST_RECIPES.get(key);
        return result == null ? ItemStack.EMPTY : result.copy();
    }

    @Override
    public void slotsChanged(Container container) {
        if (container == craftSlots) {
            resultSlots.setItem(0, hostCraftResult(craftSlots));
        }
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        resultSlots.removeItemNoUpdate(0);
        // Unlike the game, which gives the grid back only on the server, this stub also clears it
        // into the inventory on the client.
        clearContainer(player, craftSlots);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** Shift-click: result and grid to the inventory, armor to main, main and hotbar to armor or to each other. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        int armorSlot = armorMenuSlot(player.getEquipmentSlotForItem(stack));
        if (index == 0) {
            if (!moveItemStackTo(stack, 9, 45, true)) {
                return ItemStack.EMPTY;
            }
        } else if (index < 9) {
            if (!moveItemStackTo(stack, 9, 45, false)) {
                return ItemStack.EMPTY;
            }
        } else if (armorSlot >= 0 && !slots.get(armorSlot).hasItem()) {
            if (!moveItemStackTo(stack, armorSlot, armorSlot + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (index < 36) {
            if (!moveItemStackTo(stack, 36, 45, false)) {
                return ItemStack.EMPTY;
            }
        } else if (index < 45) {
            if (!moveItemStackTo(stack, 9, 36, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 9, 45, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY, before);
        } else {
            slot.setChanged();
        }
        if (stack.getCount() == before.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return before;
    }

    /** The menu slot (5 head .. 8 feet) worn at this equipment slot, or -1. */
    private static int armorMenuSlot(EquipmentSlot slot) {
        for (int i = 0; i < ARMOR_ORDER.length; i++) {
            if (ARMOR_ORDER[i] == slot) {
                return 5 + i;
            }
        }
        return -1;
    }
}
