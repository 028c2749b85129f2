// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.AxeItem (plain, for the favoriteitems host): only its kind matters here.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Item.Properties properties) {
        super(properties);
    }
}
