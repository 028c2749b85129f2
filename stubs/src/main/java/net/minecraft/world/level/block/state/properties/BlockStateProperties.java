// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.properties.BlockStateProperties (plain, for the favoriteitems host).
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    public static final IntegerProperty LEVEL_CAULDRON = IntegerProperty.create("level", 1, 3);
    public static final IntegerProperty BITES = IntegerProperty.create("bites", 0, 6);
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
}
