/*
 * Draws a preview of the icon chosen in the shared ConfigHandler settings: a dark square box with
 * a grey slot outline centred inside, the icon texture shrunk to 16 pixels and placed in one
 * corner of the slot, and the icon name underneath. The widget keeps no state of its own, so every
 * frame reads currentIcon, iconPosition, iconRotation and bookmarkOpacity afresh and shows changes
 * at once.
 */
package root.favoriteitems.gui.widgets;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.client.IconTextureManager;

/**
 * Widget single purpose - Mostra solo l'anteprima dell'icona selezionata
 * Usa IconTextureManager per rendering corretto
 */
public class IconPreviewWidget extends AbstractWidget {
    
    private static final int PREVIEW_SIZE = 46; // 32 slot + 7px padding per lato
    private static final int SLOT_SIZE = 32; // Solo per bordo grigio
    
    public IconPreviewWidget(int x, int y) {
        // Include solo preview box (12px extra sotto per il testo)
        super(x, y, PREVIEW_SIZE, PREVIEW_SIZE + 12, Component.empty());
    }
    
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        int previewX = getX();
        int previewY = getY();
        
        // Disegna background esterno
        guiGraphics.fill(previewX, previewY, previewX + PREVIEW_SIZE, previewY + PREVIEW_SIZE, 0xFF1A1A1A);
        
        // Disegna bordo esterno solido
        guiGraphics.fill(previewX, previewY, previewX + PREVIEW_SIZE, previewY + 1, 0xFF000000);
        // Black top and left edges with grey bottom and right edges give the box a sunken look.
        guiGraphics.fill(previewX, previewY, previewX + 1, previewY + PREVIEW_SIZE, 0xFF000000);
        guiGraphics.fill(previewX, previewY + PREVIEW_SIZE - 1, previewX + PREVIEW_SIZE, previewY + PREVIEW_SIZE, 0xFF444444);
        guiGraphics.fill(previewX + PREVIEW_SIZE - 1, previewY, previewX + PREVIEW_SIZE, previewY + PREVIEW_SIZE, 0xFF444444);
        
        // Border dello slot interno (grigio) centrato
        int slotX = previewX + ((PREVIEW_SIZE - SLOT_SIZE) / 2);
        // Both offsets are (46 - 32) / 2 = 7, so the slot sits 7px in from each box edge.
        int slotY = previewY + ((PREVIEW_SIZE - SLOT_SIZE) / 2);
        guiGraphics.renderOutline(slotX, slotY, SLOT_SIZE, SLOT_SIZE, 0xFF888888);
        
        // Renderizza l'icona
        ResourceLocation iconTexture = IconTextureManager.getTexture(ConfigHandler.currentIcon);
        if (iconTexture != null) {
            // Usa la dimensione effettiva della texture
            int textureSize = IconTextureManager.getTextureSize(ConfigHandler.currentIcon);
            int displaySize = 16;
            
            // A 16px icon in a 32px slot leaves posOffset = 16; TOP_RIGHT shifts x by 16,
            // BOTTOM_LEFT shifts y, BOTTOM_RIGHT shifts both, and any other position keeps the
            // slot's top-left corner.
            int posOffset = SLOT_SIZE - displaySize;
            int finalX = slotX;
            int finalY = slotY;
            
            switch (ConfigHandler.iconPosition) {
                case TOP_RIGHT: finalX += posOffset; break;
                case BOTTOM_LEFT: finalY += posOffset; break;
                case BOTTOM_RIGHT: finalX += posOffset; finalY += posOffset; break;
                default: break;
            }
            
            // Disegna l'icona con blend attivo
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderTexture(0, iconTexture);
            
            guiGraphics.pose().pushPose();
            // Read bottom-up, the transforms centre the texture on the origin, scale it to 16px,
            // rotate it about its own centre, then move that centre to the middle of the chosen
            // 16px corner box; with a 64px texture the scale is 0.25 and the -32 shift becomes -8
            // screen pixels.
            guiGraphics.pose().translate(finalX + displaySize / 2.0f, finalY + displaySize / 2.0f, 0);
            if (ConfigHandler.iconRotation != 0) {
                guiGraphics.pose().mulPose(Axis.ZP.rotationDegrees(ConfigHandler.iconRotation));
            }
            guiGraphics.pose().scale(displaySize / (float)textureSize, displaySize / (float)textureSize, 1.0f);
            guiGraphics.pose().translate(-textureSize / 2.0f, -textureSize / 2.0f, 0);
            guiGraphics.setColor(1.0f, 1.0f, 1.0f, ConfigHandler.bookmarkOpacity);
            guiGraphics.blit(iconTexture, 0, 0, 0.0f, 0.0f, textureSize, textureSize, textureSize, textureSize);
            // Resets the tint so later drawing is not faded by bookmarkOpacity.
            guiGraphics.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            guiGraphics.pose().popPose();
            
            RenderSystem.disableBlend();
        }
        
        // Disegna il nome dell'icona sotto il riquadro (CENTRATO sul widget)
        String iconName = ConfigHandler.currentIcon.replace(".png", "");
        // The name is centred on the box's middle and drawn 4px below it, inside the extra 12px of
        // widget height.
        int nameX = previewX + PREVIEW_SIZE / 2;
        int nameY = previewY + PREVIEW_SIZE + 4;
        guiGraphics.drawCenteredString(
            Minecraft.getInstance().font, 
            Component.literal(iconName), 
            nameX, 
            nameY, 
            0xFFFFCC00 // Giallo stile Minecraft
        );
    }
    
    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        // Narration uses the same name as the caption, with ".png" removed.
        narrationElementOutput.add(NarratedElementType.TITLE, Component.literal("Icon Preview: " + ConfigHandler.currentIcon.replace(".png", "")));
    }
}
