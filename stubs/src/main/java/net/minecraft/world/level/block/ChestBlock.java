// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.ChestBlock (plain, for the favoriteitems host).
package net.minecraft.world.level.block;

public class ChestBlock extends Block {
    public ChestBlock(String id, float destroySpeed) {
        super(id, destroySpeed, true);
    }
}
