/*
 * Positions widgets in side-by-side columns of fixed width. Each column stacks its elements top to
 * bottom, and each element places itself at the Y it is given and returns the Y where the next one
 * starts. Section headers take 12 pixels with no row spacing after them, widgets and groups are
 * followed by the row spacing, and spacing elements add exactly their pixel count. Column X
 * positions start at the left padding and advance by each column's width plus the column spacing.
 * Each getHeight must match how far position advances, or the column totals used for scrolling and
 * separators drift from the real layout.
 */
package root.favoriteitems.gui.layout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;

/**
 * Grid-based layout system for widgets.
 * Supports multi-column layouts with different widths and section headers.
 */
public class GridLayoutManager implements LayoutManager {
    private final List<Column> columns = new ArrayList<>();
    private final int columnSpacing;
    private final int rowSpacing;
    private final int padding;

    public GridLayoutManager(int columnSpacing, int rowSpacing, int padding) {
        this.columnSpacing = columnSpacing;
        this.rowSpacing = rowSpacing;
        this.padding = padding;
    }

    public Column addColumn(int width) {
        Column column = new Column(width);
        columns.add(column);
        return column;
    }

    @Override
    public void layout(int menuX, int menuY, int contentStartY) {
        // Example: menuX 100, padding 8, spacing 10 and columns 70 and 60 wide give left edges 108
        // and 188. Each column stacks independently from contentStartY, so rows in different
        // columns line up only when their heights match.
        int currentX = menuX + padding;

        for (Column column : columns) {
            column.layout(currentX, contentStartY, rowSpacing);
            currentX += column.getWidth() + columnSpacing;
        }
    }

    @Override
    public List<AbstractWidget> getWidgets() {
        // Builds a new list on every call, column by column in insertion order, with group members
        // flattened in.
        List<AbstractWidget> allWidgets = new ArrayList<>();
        for (Column column : columns) {
            allWidgets.addAll(column.getWidgets());
        }
        return allWidgets;
    }

    public List<Column> getColumns() {
        return columns;
    }

    @Override
    public int getTotalHeight() {
        // Uses the tallest column rather than the sum of all columns, plus padding top and bottom
        // and 20 more. Example: a section (12), a 20-pixel widget (20 + 4 spacing) and 6 pixels of
        // spacing total 42, giving 42 + 16 + 20 = 78 with padding 8.
        int maxHeight = 0;
        for (Column column : columns) {
            maxHeight = Math.max(maxHeight, column.getTotalHeight(rowSpacing));
        }
        return maxHeight + (padding * 2) + 20; // Include header height
    }

    @Override
    public int getTotalWidth() {
        // Example: padding 8, spacing 10 and columns 70 and 60 give 16 + 70 + 10 + 60 = 156; with
        // no columns the result is just the padding, 16.
        int totalWidth = (padding * 2); // Left and right padding

        for (int i = 0; i < columns.size(); i++) {
            totalWidth += columns.get(i).getWidth();
            // Add column spacing between columns (but not after last column)
            if (i < columns.size() - 1) {
                totalWidth += columnSpacing;
            }
        }

        return totalWidth;
    }

    /**
     * Represents a column in the grid layout.
     */
    public static class Column {
        private final List<LayoutElement> elements = new ArrayList<>();
        private final int width;
        private boolean hasSeparator = false;
        private int separatorOffset = 0;

        public Column(int width) {
            this.width = width;
        }

        public Column withSeparator(int offset) {
            this.hasSeparator = true;
            this.separatorOffset = offset;
            return this;
        }

        /**
         * Returns the element itself so the caller can read the header's X and Y once layout has
         * run.
         */
        public SectionElement addSection(String label) {
            SectionElement section = new SectionElement(label);
            elements.add(section);
            return section;
        }

        public Column addWidget(AbstractWidget widget) {
            elements.add(new WidgetElement(widget));
            return this;
        }

        public Column addGroup(WidgetGroup group) {
            elements.add(new GroupElement(group));
            return this;
        }

        public Column addSpacing(int pixels) {
            elements.add(new SpacingElement(pixels));
            return this;
        }

        void layout(int x, int startY, int rowSpacing) {
            int currentY = startY;

            for (LayoutElement element : elements) {
                currentY = element.position(x, currentY, width, rowSpacing);
            }
        }

        List<AbstractWidget> getWidgets() {
            List<AbstractWidget> widgets = new ArrayList<>();
            for (LayoutElement element : elements) {
                widgets.addAll(element.getWidgets());
            }
            return widgets;
        }

        /**
         * Sums element heights plus the rowSpacing that position() adds after widgets and groups,
         * so it matches how far layout advances.
         */
        int getTotalHeight(int rowSpacing) {
            int height = 0;
            for (LayoutElement element : elements) {
                height += element.getHeight()
                        + (element instanceof WidgetElement || element instanceof GroupElement ? rowSpacing : 0);
            }
            return height;
        }

        boolean hasSeparator() {
            return hasSeparator;
        }

        int getSeparatorOffset() {
            return separatorOffset;
        }

        int getWidth() {
            return width;
        }
    }

    /**
     * Base interface for layout elements.
     */
    interface LayoutElement {
        /**
         * Places the element with its top at y and returns the Y for the next element. width is
         * the column width, which only groups pass on; spacing is the row spacing, which only
         * widgets and groups add.
         */
        int position(int x, int y, int width, int spacing);

        int getHeight();

        List<AbstractWidget> getWidgets();
    }

    /**
     * Section header element.
     */
    public static class SectionElement implements LayoutElement {
        private final String label;
        private int x;
        private int y;

        SectionElement(String label) {
            this.label = label;
        }

        @Override
        public int position(int x, int y, int width, int spacing) {
            this.x = x;
            this.y = y;
            // Must stay equal to getHeight so Column.getTotalHeight matches how far layout
            // advances; x and y stay 0 until this runs.
            return y + 12; // Section header height
        }

        @Override
        public int getHeight() {
            return 12;
        }

        @Override
        public List<AbstractWidget> getWidgets() {
            return List.of();
        }

        public String getLabel() {
            return label;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    /**
     * Single widget element.
     */
    static class WidgetElement implements LayoutElement {
        private final AbstractWidget widget;

        WidgetElement(AbstractWidget widget) {
            this.widget = widget;
        }

        @Override
        public int position(int x, int y, int width, int spacing) {
            widget.setX(x);
            widget.setY(y);
            // Reads the widget's current height, so a widget resized after layout changes
            // getTotalHeight but not positions already set.
            return y + widget.getHeight() + spacing;
        }

        @Override
        public int getHeight() {
            return widget.getHeight();
        }

        @Override
        public List<AbstractWidget> getWidgets() {
            return List.of(widget);
        }
    }

    /**
     * Group of widgets.
     */
    static class GroupElement implements LayoutElement {
        private final WidgetGroup group;

        GroupElement(WidgetGroup group) {
            this.group = group;
        }

        @Override
        public int position(int x, int y, int width, int spacing) {
            // The group returns the Y just below its last widget, or y unchanged when it is empty,
            // so even an empty group advances by the row spacing.
            return group.layout(x, y, width) + spacing;
        }

        @Override
        public int getHeight() {
            return group.getHeight();
        }

        @Override
        public List<AbstractWidget> getWidgets() {
            return group.getWidgets();
        }
    }

    /**
     * Spacing element.
     */
    static class SpacingElement implements LayoutElement {
        private final int pixels;

        SpacingElement(int pixels) {
            this.pixels = pixels;
        }

        @Override
        public int position(int x, int y, int width, int spacing) {
            // Adds pixels as given, with no row spacing; a negative value moves the next element
            // up.
            return y + pixels;
        }

        @Override
        public int getHeight() {
            return pixels;
        }

        @Override
        public List<AbstractWidget> getWidgets() {
            return List.of();
        }
    }
}
