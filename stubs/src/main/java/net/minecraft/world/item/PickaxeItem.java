// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.PickaxeItem (plain, for the favoriteitems host): only its kind matters here.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Item.Properties properties) {
        super(properties);
    }
}
