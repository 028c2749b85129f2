// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.FurnaceBlock (plain, for the favoriteitems host).
package net.minecraft.world.level.block;

public class FurnaceBlock extends Block {
    public FurnaceBlock(String id, float destroySpeed) {
        super(id, destroySpeed, true);
    }
}
