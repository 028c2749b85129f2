// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.ShovelItem (plain, for the favoriteitems host): only its kind matters here.
package net.minecraft.world.item;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Item.Properties properties) {
        super(properties);
    }
}
