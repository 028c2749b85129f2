package root.favoriteitems;

/**
 * Corner of a slot where the favorite icon is drawn. next() cycles in declaration order.
 */
public enum IconPosition {
    TOP_LEFT("Top Left"),
    TOP_RIGHT("Top Right"),
    BOTTOM_LEFT("Bottom Left"),
    BOTTOM_RIGHT("Bottom Right");

    private final String displayName;

    IconPosition(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public IconPosition next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
