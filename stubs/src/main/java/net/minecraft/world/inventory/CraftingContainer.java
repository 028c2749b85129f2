// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.CraftingContainer (plain, for the favoriteitems host):
// a crafting grid.
package net.minecraft.world.inventory;

public interface CraftingContainer extends net.minecraft.world.Container {
}
