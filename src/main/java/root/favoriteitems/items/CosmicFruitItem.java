package root.favoriteitems.items;

import net.minecraft.world.item.Item;

/**
 * The Cosmic Fruit. Its behaviour lives in CosmicFruitBehavior and CosmicFruitRitual.
 */
public class CosmicFruitItem extends Item {
    public CosmicFruitItem(Item.Properties properties) {
        super(properties);
    }
}
