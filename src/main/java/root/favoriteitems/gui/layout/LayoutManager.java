package root.favoriteitems.gui.layout;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;

/**
 * Interface for layout management systems.
 * Provides a common contract for different layout strategies.
 */
public interface LayoutManager {
    /**
     * Position all widgets according to the layout strategy.
     * 
     * @param menuX         The menu's X position
     * @param menuY         The menu's Y position
     * @param contentStartY The Y position where content should start
     */
    void layout(int menuX, int menuY, int contentStartY);

    /**
     * Get all widgets managed by this layout.
     * 
     * @return List of all widgets in the layout
     */
    List<AbstractWidget> getWidgets();

    /**
     * Get the total height required by this layout.
     * 
     * @return Total height in pixels
     */
    int getTotalHeight();

    /**
     * Get the total width required by this layout.
     * 
     * @return Total width in pixels
     */
    int getTotalWidth();
}
