package root.favoriteitems.gui.widgets;

import java.util.Stack;

import net.minecraft.client.gui.screens.Screen;

/**
 * Manages the visibility layering of stacked menus.
 * Handles showing/hiding of background menus when submenus are opened.
 */
public class MenuLayerManager {
    
    /**
     * Static and shared by all screens. Screens are matched by identity, not equals. Index 0 is
     * the bottom of the stack.
     */
    private static final Stack<MenuLayer> menuStack = new Stack<>();
    
    /**
     * Register a new menu being opened
     */
    public static void pushMenu(Screen screen) {
        // Check if this screen is already on the stack (re-opening a menu)
        for (int i = 0; i < menuStack.size(); i++) {
            // Re-opening a screen already on the stack only makes it visible again. It is not
            // moved to the top, and the current top is not hidden.
            if (menuStack.get(i).screen == screen) {
                // Already on stack - just make it visible again
                menuStack.get(i).setContentVisible(true);
                return;
            }
        }
        
        // Check if we're opening the same type of menu again
        // If so, replace instead of stack
        for (int i = menuStack.size() - 1; i >= 0; i--) {
            // Only the most recent instance of the same class is removed, even from the middle of
            // the stack. If it was the top, the menu beneath it gets hidden next.
            if (menuStack.get(i).screen.getClass() == screen.getClass()) {
                // Same menu type - remove the old one
                menuStack.remove(i);
                break;
            }
        }
        
        // Hide the current top menu if there is one
        if (!menuStack.isEmpty()) {
            MenuLayer top = menuStack.peek();
            top.setContentVisible(false);
        }
        
        // Add the new menu
        MenuLayer layer = new MenuLayer(screen);
        menuStack.push(layer);
    }
    
    /**
     * Unregister a menu being closed
     */
    public static void popMenu(Screen screen) {
        // Only the top screen can be popped. For any other screen this does nothing.
        if (!menuStack.isEmpty() && menuStack.peek().screen == screen) {
            menuStack.pop();
            
            // Show the new top menu
            if (!menuStack.isEmpty()) {
                menuStack.peek().setContentVisible(true);
            }
        }
    }
    
    /**
     * Check if a menu's content should be rendered
     */
    public static boolean shouldRenderContent(Screen screen) {
        for (MenuLayer layer : menuStack) {
            if (layer.screen == screen) {
                return layer.isContentVisible();
            }
        }
        // Screens outside the stack always draw their content.
        return true; // Not in stack, render normally
    }
    
    /**
     * Check if a menu's background should be rendered
     */
    public static boolean shouldRenderBackground(Screen screen) {
        // Backgrounds are always rendered
        return true;
    }
    
    /**
     * Get the depth of a menu in the stack (0 = bottom/home, higher = more recent)
     */
    public static int getMenuDepth(Screen screen) {
        for (int i = 0; i < menuStack.size(); i++) {
            if (menuStack.get(i).screen == screen) {
                return i;
            }
        }
        // -1 means the screen is not on the stack.
        return -1;
    }
    
    public static boolean isTopMenu(Screen screen) {
        return !menuStack.isEmpty() && menuStack.peek().screen == screen;
    }
    
    public static void clear() {
        menuStack.clear();
    }
    
    private static class MenuLayer {
        final Screen screen;
        private boolean contentVisible;
        
        MenuLayer(Screen screen) {
            this.screen = screen;
            this.contentVisible = true;
        }
        
        void setContentVisible(boolean visible) {
            this.contentVisible = visible;
        }
        
        boolean isContentVisible() {
            return contentVisible;
        }
    }
}
