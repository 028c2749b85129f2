// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.ShearsItem (plain, for the favoriteitems host): only its kind matters here.
package net.minecraft.world.item;

public class ShearsItem extends Item {
    public ShearsItem(Item.Properties properties) {
        super(properties);
    }
}
