package root.favoriteitems.items;

import net.minecraft.world.item.Item;

/**
 * A Cosmic Piece, crushed out of a Nether Star. Its uses live in AnvilNetherStarBreaker and CosmicFruitRitual.
 */
public class CosmicPieceItem extends Item {
    public CosmicPieceItem(Item.Properties properties) {
        super(properties);
    }
}
