// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.FenceGateBlock (plain, for the favoriteitems host).
package net.minecraft.world.level.block;

public class FenceGateBlock extends Block {
    public FenceGateBlock(String id, float destroySpeed) {
        super(id, destroySpeed, true);
    }
}
