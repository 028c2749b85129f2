// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.DiggerItem (plain, for the favoriteitems host): only its kind matters here.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    public DiggerItem(Item.Properties properties) {
        super(properties);
    }
}
