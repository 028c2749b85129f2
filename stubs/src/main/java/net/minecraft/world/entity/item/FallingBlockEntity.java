// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.item.FallingBlockEntity (plain, for the favoriteitems host):
// a falling block (e.g. an anvil); it falls and, on landing, becomes its block again.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.STONE.defaultBlockState();
    public int time;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    /** The block at pos starts to fall: it is replaced by air and a falling entity takes its place in the level. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(EntityType.FALLING_BLOCK, level);
        entity.blockState = state;
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        level.addFreshEntity(entity);
        return entity;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    @Override
    public void tick() {
        super.tick();
        time++;
        if (!isNoGravity()) {
            setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        }
        hostMove();
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (!level().isClientSide && onGround() && !isRemoved()) {
            BlockPos pos = blockPosition();
            if (level().getBlockState(pos).isAir()) {
                level().setBlock(pos, blockState, 3);
            }
            discard();
        }
    }
}
