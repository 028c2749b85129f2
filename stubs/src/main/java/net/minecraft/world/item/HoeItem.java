// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.HoeItem (plain, for the favoriteitems host): only its kind matters here.
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Item.Properties properties) {
        super(properties);
    }
}
