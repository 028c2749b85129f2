// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.BarrelBlock (plain, for the favoriteitems host).
package net.minecraft.world.level.block;

public class BarrelBlock extends Block {
    public BarrelBlock(String id, float destroySpeed) {
        super(id, destroySpeed, true);
    }
}
