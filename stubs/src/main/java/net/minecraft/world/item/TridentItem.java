// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.TridentItem (plain, for the favoriteitems host): only its kind matters here.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) {
        super(properties);
    }
}
