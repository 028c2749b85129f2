// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.TieredItem (plain, for the favoriteitems host): only its kind matters here.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Item.Properties properties) {
        super(properties);
    }
}
