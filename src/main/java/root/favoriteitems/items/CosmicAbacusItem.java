/*
 * Declares the Cosmic Abacus as a plain item with no behaviour of its own.
 */
package root.favoriteitems.items;

import net.minecraft.world.item.Item;

/**
 * The Cosmic Abacus.
 */
public class CosmicAbacusItem extends Item {
    public CosmicAbacusItem(Item.Properties properties) {
        super(properties);
    }
}
