// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.animal.Sheep (plain, for the favoriteitems host): shears take
// its wool (no wool item is dropped here); no AI.
package net.minecraft.world.entity.animal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    private boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    public boolean isSheared() {
        return sheared;
    }

    public void setSheared(boolean sheared) {
        this.sheared = sheared;
    }

    public boolean readyForShearing() {
        return isAlive() && !sheared;
    }

    /** Shears on a woolly sheep shear it; anything else does nothing. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!(player.getItemInHand(hand).getItem() instanceof ShearsItem) || !readyForShearing()) {
            return InteractionResult.PASS;
        }
        if (!level().isClientSide) {
            sheared = true;
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }
}
