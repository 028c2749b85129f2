// Stand-in for Minecraft 1.21.1's net.minecraft.world.inventory.MenuType (plain, for the favoriteitems host): only the
// type named by the menu constructors; menus here pass null as the real player inventory menu does.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}
