// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.TrapDoorBlock (plain, for the favoriteitems host).
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(String id, float destroySpeed) {
        super(id, destroySpeed, true);
    }
}
