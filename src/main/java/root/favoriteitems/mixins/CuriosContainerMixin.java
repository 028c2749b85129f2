package root.favoriteitems.mixins;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import root.favoriteitems.FavoriteItems;

/**
 * Intercepts Curios GUI clicks to protect favorited items in Curios slots
 */
@Pseudo  // Make this optional - only applies when Curios is present
@Mixin(targets = "top.theillusivec4.curios.common.inventory.container.CuriosContainer", remap = false)
public class CuriosContainerMixin {
    
    /**
     * Logs quickMoveStack calls. CuriosContainer declares no doClick: its clicks run AbstractContainerMenu's, where
     * AbstractContainerMenuMixin refuses locked items in Curios slots.
     */
    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true, remap = false)
    private void onCuriosQuickMove(Player player, int index, CallbackInfoReturnable<ItemStack> ci) {
        // Debug logging
        FavoriteItems.LOGGER.info("[CuriosContainerMixin] quickMoveStack called: index={}", index);
    }
}
