package root.favoriteitems.mixins.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.integration.CuriosIntegration;

/**
 * Mixin to hide Curios slots from the screen when the hide option is enabled.
 * Uses @Pseudo to make Curios integration optional.
 */
@Pseudo
@Mixin(targets = "top.theillusivec4.curios.client.gui.CuriosScreen", remap = false)
public abstract class CuriosScreenMixin extends AbstractContainerScreen<AbstractContainerMenu> {

    // Dummy constructor for Mixin
    public CuriosScreenMixin() {
        // Exists only so the class compiles as a subclass. Mixin does not run this constructor.
        super(null, null, null);
    }

    /**
     * Cancelling at HEAD skips drawing the slot entirely.
     */
    @Inject(method = "renderSlot", at = @At("HEAD"), cancellable = true, remap = false)
    private void onRenderSlot(GuiGraphics guiGraphics, Slot slot, CallbackInfo ci) {
        // While hiding is on, the Curios slots drawn through this screen's renderSlot are
        // cancelled, except EMI, JEI and REI slots; the player's inventory still draws.
        if (MenuBuilder.shouldHideCurioSlots()) {
            // Don't hide EMI/JEI/REI slots
            if (slot != null) {
                try {
                    // The name is lowercased and matched by substring against the EMI, JEI and REI
                    // packages.
                    String slotClass = slot.getClass().getName().toLowerCase();
                    // Allow EMI, JEI, REI slots to render
                    if (slotClass.contains("dev.emi") || 
                        slotClass.contains("mezz.jei") || 
                        slotClass.contains("me.shedaniel.rei")) {
                        return; // Don't cancel, let it render
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }
            
            // Cancel rendering of all other Curios slots
            if (CuriosIntegration.isCuriosSlot(slot)) {
                ci.cancel();
            }
        }
    }
    
    @Inject(method = "render", at = @At("HEAD"), cancellable = false, remap = false)
    private void onRender(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks, CallbackInfo ci) {
        if (MenuBuilder.shouldHideCurioSlots()) {
        }
    }
    
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true, remap = false)
    private void onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        if (MenuBuilder.shouldHideCurioSlots()) {
            // Find the slot under the mouse using vanilla's method
            Slot hoveredSlot = this.getSlotUnderMouse();
            
            if (hoveredSlot != null) {
                // Check if it's a Curios slot by class name
                try {
                    String slotClass = hoveredSlot.getClass().getName().toLowerCase();
                    
                    // Allow EMI, JEI, REI slots to handle clicks
                    if (slotClass.contains("dev.emi") || 
                        slotClass.contains("mezz.jei") || 
                        slotClass.contains("me.shedaniel.rei")) {
                        return; // Let the click pass through to them
                    }
                    
                    // Block other Curios slots
                    if (slotClass.contains("curio")) {
                        // Setting the return value on a cancellable callback also cancels, so the
                        // screen reports the click as not handled.
                        cir.setReturnValue(false); // Consume click, don't process it
                    }
                } catch (Exception e) {
                    // If we can't determine the slot type, let it process normally
                }
            }
        }
    }
}
