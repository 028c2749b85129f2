package root.favoriteitems.gui.layout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;

/**
 * Represents a group of widgets that should be arranged together.
 * Supports horizontal, vertical, and centered layouts.
 */
public class WidgetGroup {
    public enum Alignment {
        HORIZONTAL,
        VERTICAL,
        CENTER
    }

    private final List<AbstractWidget> widgets = new ArrayList<>();
    private final Alignment alignment;
    private final int spacing;

    public WidgetGroup(Alignment alignment, int spacing) {
        this.alignment = alignment;
        this.spacing = spacing;
    }

    public WidgetGroup addWidget(AbstractWidget widget) {
        widgets.add(widget);
        return this;
    }

    /**
     * Layout all widgets in this group starting at the given position.
     * 
     * @param x        Starting X position
     * @param y        Starting Y position
     * @param maxWidth Maximum width available for the group
     * @return The Y position after the group (for next element)
     */
    public int layout(int x, int y, int maxWidth) {
        // An empty group takes no space and leaves y unchanged.
        if (widgets.isEmpty()) {
            return y;
        }

        switch (alignment) {
            case HORIZONTAL:
                return layoutHorizontal(x, y, maxWidth);
            case VERTICAL:
                return layoutVertical(x, y, maxWidth);
            case CENTER:
                return layoutCentered(x, y, maxWidth);
            default:
                return y;
        }
    }

    /**
     * Widgets go in a single row with no wrapping. Returns y plus the tallest widget's height.
     */
    private int layoutHorizontal(int x, int y, int maxWidth) {
        int currentX = x;
        int maxHeight = 0;

        for (AbstractWidget widget : widgets) {
            widget.setX(currentX);
            widget.setY(y);
            currentX += widget.getWidth() + spacing;
            maxHeight = Math.max(maxHeight, widget.getHeight());
        }

        return y + maxHeight;
    }

    private int layoutVertical(int x, int y, int maxWidth) {
        int currentY = y;

        for (AbstractWidget widget : widgets) {
            widget.setX(x);
            widget.setY(currentY);
            currentY += widget.getHeight() + spacing;
        }

        // Example: heights 20 and 20 with spacing 4 leave currentY at y+48, returned as y+44,
        // which matches getHeight.
        return currentY - spacing; // Remove last spacing
    }

    private int layoutCentered(int x, int y, int maxWidth) {
        // Calculate total width of all widgets
        int totalWidth = 0;
        for (int i = 0; i < widgets.size(); i++) {
            totalWidth += widgets.get(i).getWidth();
            if (i < widgets.size() - 1) {
                totalWidth += spacing;
            }
        }

        // Start X position to center the group
        int startX = x + (maxWidth - totalWidth) / 2;

        // Example: maxWidth 150 and two 60-wide widgets with spacing 10 total 130, so the row
        // starts at x+10. A row wider than maxWidth starts left of x.
        return layoutHorizontal(startX, y, maxWidth);
    }

    /**
     * Get the height of this group when laid out.
     * 
     * @return The total height in pixels
     */
    public int getHeight() {
        if (widgets.isEmpty()) {
            return 0;
        }

        // Must match how far layout advances y: the tallest widget for rows, or the heights plus
        // inner gaps for a column.
        switch (alignment) {
            case HORIZONTAL:
            case CENTER:
                int maxHeight = 0;
                for (AbstractWidget widget : widgets) {
                    maxHeight = Math.max(maxHeight, widget.getHeight());
                }
                return maxHeight;

            case VERTICAL:
                int totalHeight = 0;
                for (int i = 0; i < widgets.size(); i++) {
                    totalHeight += widgets.get(i).getHeight();
                    if (i < widgets.size() - 1) {
                        totalHeight += spacing;
                    }
                }
                return totalHeight;

            default:
                return 0;
        }
    }

    /**
     * Get all widgets in this group.
     * 
     * @return List of widgets
     */
    public List<AbstractWidget> getWidgets() {
        // Returns a copy, so adding to the result does not change the group.
        return new ArrayList<>(widgets);
    }

    /**
     * Create a horizontal group with the given spacing.
     */
    public static WidgetGroup horizontal(int spacing) {
        return new WidgetGroup(Alignment.HORIZONTAL, spacing);
    }

    /**
     * Create a vertical group with the given spacing.
     */
    public static WidgetGroup vertical(int spacing) {
        return new WidgetGroup(Alignment.VERTICAL, spacing);
    }

    /**
     * Create a centered horizontal group with the given spacing.
     */
    public static WidgetGroup centered(int spacing) {
        return new WidgetGroup(Alignment.CENTER, spacing);
    }
}
