// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.FishingRodItem (plain, for the favoriteitems host): only its kind matters here.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Item.Properties properties) {
        super(properties);
    }
}
