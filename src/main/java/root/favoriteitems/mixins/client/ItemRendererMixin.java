/*
 * Hooks the end of slot rendering in container screens, leaving what each slot draws unchanged.
 */
package root.favoriteitems.mixins.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public class ItemRendererMixin {

    /**
     * At RETURN the hook runs after renderSlot finishes for each slot; without cancellable set, it
     * cannot stop or alter the draw.
     */
    @Inject(method = "renderSlot", at = @At("RETURN"))
    private void afterRenderSlot(GuiGraphics guiGraphics, Slot slot, CallbackInfo ci) {
        // Intentionally empty
    }
}
