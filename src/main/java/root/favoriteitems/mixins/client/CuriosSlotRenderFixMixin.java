package root.favoriteitems.mixins.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.util.Deque;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItems;

/**
 * Mixin for diagnosing Curios slot scaling problems.
 * 
 * Logs the pose stack depth before and after each Curios slot render
 * when admin debug mode is enabled.
 */
@Pseudo
@Mixin(targets = "top.theillusivec4.curios.client.gui.CuriosScreen", remap = false)
public class CuriosSlotRenderFixMixin {

    /**
     * Inject BEFORE each slot is rendered to capture the pose stack depth.
     */
    @Inject(
        method = "renderSlot",
        at = @At("HEAD"),
        remap = false
    )
    private void beforeRenderCurioSlot(GuiGraphics guiGraphics, Slot slot, CallbackInfo ci) {
        // This only logs and never changes the pose stack. It writes output only when
        // adminDebugMode is also on.
        if (!ConfigHandler.fixCuriosScalingBug) return;
        
        try {
            PoseStack poseStack = guiGraphics.pose();
            // Get current depth using reflection (pose stack doesn't expose this publicly)
            int depth = getPoseStackDepth(poseStack);
            
            if (ConfigHandler.adminDebugMode) {
                FavoriteItems.LOGGER.debug("[CuriosRenderFix] Before slot render - Depth: {}", depth);
            }
        } catch (Exception e) {
            FavoriteItems.LOGGER.error("[CuriosRenderFix] Error in beforeRenderCurioSlot: " + e.getMessage());
        }
    }

    /**
     * Inject AFTER each slot is rendered to capture the pose stack depth.
     */
    @Inject(
        method = "renderSlot",
        at = @At("RETURN"),
        remap = false
    )
    private void afterRenderCurioSlot(GuiGraphics guiGraphics, Slot slot, CallbackInfo ci) {
        // If before and after depths differ for one slot, that slot's render left a push or pop
        // unmatched.
        if (!ConfigHandler.fixCuriosScalingBug) return;
        
        try {
            PoseStack poseStack = guiGraphics.pose();
            int depth = getPoseStackDepth(poseStack);
            
            if (ConfigHandler.adminDebugMode) {
                FavoriteItems.LOGGER.debug("[CuriosRenderFix] After slot render - Depth: {}", depth);
            }
            
        } catch (Exception e) {
            FavoriteItems.LOGGER.error("[CuriosRenderFix] Error in afterRenderCurioSlot: " + e.getMessage());
        }
    }

    /**
     * Get the current depth of the pose stack using reflection.
     */
    private int getPoseStackDepth(PoseStack poseStack) {
        try {
            // The field is looked up by its literal name. Any failure returns -1, which is then
            // logged as the depth.
            Field field = PoseStack.class.getDeclaredField("poseStack");
            field.setAccessible(true);
            // The pose stack keeps its entries in a Deque, so its size is the current nesting
            // depth.
            Deque<?> stack = (Deque<?>) field.get(poseStack);
            return stack.size();
        } catch (Exception e) {
            return -1;
        }
    }
}
