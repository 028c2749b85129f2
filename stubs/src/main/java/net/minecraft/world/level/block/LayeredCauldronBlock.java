// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.LayeredCauldronBlock (plain, for the favoriteitems host): a cauldron holding 1 to 3 levels of liquid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LayeredCauldronBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_CAULDRON;

    public LayeredCauldronBlock(String id) {
        super(id, 2.0f, true, LEVEL);
    }
}
