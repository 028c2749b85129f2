// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.BowItem (plain, for the favoriteitems host): only its kind matters here.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Item.Properties properties) {
        super(properties);
    }
}
