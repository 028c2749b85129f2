package root.favoriteitems.gui.animations;

/**
 * Enum defining animation types for menu transitions.
 */
public enum MenuAnimation {
    /** No animation - instant show/hide */
    NONE;

    /**
     * Every name, including null, maps to NONE. The argument is never read.
     */
    public static MenuAnimation fromString(String name) {
        return NONE;
    }
}
