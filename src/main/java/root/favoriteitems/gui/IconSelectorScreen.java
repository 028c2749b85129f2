/*
 * Draws the names in ConfigHandler.availableIcons as a scrollable five-column grid of 48-pixel
 * cells, highlights the one equal to ConfigHandler.currentIcon, and on a left click inside a
 * visible cell sets currentIcon and returns to the previous screen. render and mouseClicked
 * compute cell positions with the same formula and the same visibility cut, so a cell is clickable
 * only where it is drawn, and scrollOffset from mouseScrolled shifts both. Clicks and releases
 * that hit neither a widget nor a cell are passed to the previous screen.
 */
package root.favoriteitems.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.client.IconTextureManager;
import root.favoriteitems.gui.widgets.AnimatedButton;

/**
 * Screen for selecting an icon
 */
public class IconSelectorScreen extends Screen {
    private final Screen previousScreen;
    /**
     * Cell pitch; each box is drawn 2 pixels smaller, leaving a 2-pixel gap between cells.
     */
    private static final int GRID_SIZE = 48;
    private static final int COLUMNS = 5;
    /**
     * Pixels scrolled down, held between 0 and the maximum computed in mouseScrolled.
     */
    private int scrollOffset = 0;
    
    public IconSelectorScreen(Screen previousScreen) {
        super(Component.literal("Select Icon"));
        this.previousScreen = previousScreen;
    }
    
    @Override
    protected void init() {
        super.init();
        // Close button
        this.addRenderableWidget(AnimatedButton.createWithConfigTheme(
            this.width - 30, 10, 20, 20,
            Component.literal("✕"), this::onClose
        ).withTooltip(Component.literal("Save and Exit")));
    }
    
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Title
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFFFFF);
        
        // Icon grid
        int startX = (this.width - (COLUMNS * GRID_SIZE)) / 2;
        // The grid is centered: on a 480-wide screen startX is (480 - 240) / 2 = 120.
        int startY = 50;
        
        for (int i = 0; i < ConfigHandler.availableIcons.size(); i++) {
            // Index 7 gives column 2 and row 1, so the cell sits at startX + 96 and 50 + 48 -
            // scrollOffset.
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            int x = startX + col * GRID_SIZE;
            int y = startY + row * GRID_SIZE - scrollOffset;
            
            // Skip if out of view
            if (y < 40 || y > this.height - 60) continue;
            
            String iconName = ConfigHandler.availableIcons.get(i);
            // A null currentIcon simply leaves every cell unselected.
            boolean isSelected = iconName.equals(ConfigHandler.currentIcon);
            
            // Draw selection box
            int boxColor = isSelected ? 0xFF44FF44 : 0xFF404040;
            // Green fill marks the selected cell, grey the others.
            guiGraphics.fill(x, y, x + GRID_SIZE - 2, y + GRID_SIZE - 2, boxColor);
            guiGraphics.renderOutline(x, y, GRID_SIZE - 2, GRID_SIZE - 2, isSelected ? 0xFFFFFF00 : 0xFF888888);
            
            // Draw icon
            ResourceLocation iconTexture = IconTextureManager.getTexture(iconName);
            // Icons without a texture still get their box and name.
            if (iconTexture != null) {
                int textureSize = IconTextureManager.getTextureSize(iconName);
                int iconSize = 32;
                int iconX = x + (GRID_SIZE - iconSize) / 2;
                int iconY = y + (GRID_SIZE - iconSize) / 2;
                
                RenderSystem.enableBlend();
                RenderSystem.setShaderTexture(0, iconTexture);
                
                guiGraphics.pose().pushPose();
                guiGraphics.pose().translate(iconX, iconY, 0);
                // Scales any texture to 32 pixels: a 64-pixel texture gets a scale of 0.5.
                float scale = (float)iconSize / textureSize;
                guiGraphics.pose().scale(scale, scale, 1);
                // Draws the whole texture at native size; the pose scale above shrinks or grows
                // it.
                guiGraphics.blit(iconTexture, 0, 0, 0, 0, 0, textureSize, textureSize, textureSize, textureSize);
                guiGraphics.pose().popPose();
                
                RenderSystem.disableBlend();
            }
            
            // Draw icon name
            String displayName = iconName.replace(".png", "");
            // Names lose ".png" and are cut to 8 characters, so "diamond_sword.png" shows as
            // "diamond_".
            if (displayName.length() > 8) {
                displayName = displayName.substring(0, 8);
            }
            int textWidth = this.font.width(displayName);
            guiGraphics.drawString(this.font, displayName, x + (GRID_SIZE - textWidth) / 2, y + GRID_SIZE - 12, 0xFFAAAAAA);
        }
        
        // Called after the grid so the close button draws on top of it.
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Check widget clicks first (including close button)
        boolean widgetClicked = super.mouseClicked(mouseX, mouseY, button);
        // The close button gets the click before any cell.
        if (widgetClicked) {
            return true;
        }
        
        // Only the left button selects; other buttons fall through to the previous screen.
        if (button == 0) {
            int startX = (this.width - (COLUMNS * GRID_SIZE)) / 2;
            int startY = 50;
            
            for (int i = 0; i < ConfigHandler.availableIcons.size(); i++) {
                int col = i % COLUMNS;
                int row = i / COLUMNS;
                int x = startX + col * GRID_SIZE;
                int y = startY + row * GRID_SIZE - scrollOffset;
                
                // Same visibility cut as render, so hidden cells cannot be clicked.
                if (y < 40 || y > this.height - 60) continue;
                
                // Hit area matches the drawn 46-pixel box, not the full 48-pixel cell.
                if (mouseX >= x && mouseX < x + GRID_SIZE - 2 && mouseY >= y && mouseY < y + GRID_SIZE - 2) {
                    // Sets the in-memory field; onClose here only switches screens.
                    ConfigHandler.currentIcon = ConfigHandler.availableIcons.get(i);
                    onClose();
                    return true;
                }
            }
        }
        // Propagate to previous screen for outside clicks
        if (previousScreen != null) {
            return previousScreen.mouseClicked(mouseX, mouseY, button);
        }
        return false;
    }
    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // One wheel notch down (scrollY of -1) adds 20 pixels to the offset.
        scrollOffset -= (int)(scrollY * 20);
        // Content height is the rounded-up row count times 48, minus the visible height less 120;
        // 12 icons on a 240-high screen give 3 rows, 144 - 120 = 24.
        int maxScroll = Math.max(0, ((ConfigHandler.availableIcons.size() + COLUMNS - 1) / COLUMNS * GRID_SIZE) - (this.height - 120));
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        // Always consumed, so scrolling never reaches the previous screen.
        return true;
    }
    
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Check widget releases first (including close button)
        boolean widgetReleased = super.mouseReleased(mouseX, mouseY, button);
        if (widgetReleased) {
            return true;
        }
        // Propagate to previous screen
        if (previousScreen != null) {
            return previousScreen.mouseReleased(mouseX, mouseY, button);
        }
        return false;
    }
    
    @Override
    public void onClose() {
        this.minecraft.setScreen(previousScreen);
    }
    
    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running.
        return false;
    }
    
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Prevent default background rendering
    }
}
