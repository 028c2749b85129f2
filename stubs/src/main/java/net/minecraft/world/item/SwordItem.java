// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.SwordItem (plain, for the favoriteitems host): only its kind matters here.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(Item.Properties properties) {
        super(properties);
    }
}
