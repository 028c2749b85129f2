package root.favoriteitems.gui;

import java.util.Arrays;
import java.util.List;

import root.favoriteitems.ConfigHandler;

/**
 * Manages color themes and theme presets for the menu system.
 */
public class MenuColorScheme {

    // 9-color palette for top-level menus
    public static final List<String> AVAILABLE_THEMES = Arrays.asList(
        "Purple", "Green", "Orange", "Blue", "Red", "Cyan", "Yellow", "Pink", "Gray"
    );

    // Theme presets for quick selection
    public static final List<String> THEME_PRESETS = Arrays.asList(
        "Default",      // Mixed themes per menu
        "Dark",         // All gray
        "Vibrant",      // Colorful themes
        "Pastel",       // Soft pastel colors
        "Monochrome"    // Mostly a single color
    );

    /**
     * Apply a theme preset to all menu color settings.
     */
    public static void applyThemePreset(String preset) {
        // An unknown preset matches no case and leaves every theme field unchanged, but the slider
        // refresh and save below still run. A null preset throws NullPointerException here,
        // because Java's String switch does not accept null.
        switch (preset) {
            case "Default":
                // Each preset assigns all eight theme fields, so switching presets never leaves a
                // value from the previous preset behind.
                ConfigHandler.favoritesMenuTheme = "Gray";
                ConfigHandler.taskableMenuTheme = "Purple";
                ConfigHandler.preventionMenuTheme = "Green";
                ConfigHandler.soundsMenuTheme = "Orange";
                ConfigHandler.utilityMenuTheme = "Blue";
                ConfigHandler.buttonColorTheme = "Blue";
                ConfigHandler.colorMenuTheme = "Blue";
                ConfigHandler.sliderWidgetTheme = "Blue";
                break;

            case "Dark":
                // All menus use gray
                ConfigHandler.favoritesMenuTheme = "Gray";
                ConfigHandler.taskableMenuTheme = "Gray";
                ConfigHandler.preventionMenuTheme = "Gray";
                ConfigHandler.soundsMenuTheme = "Gray";
                ConfigHandler.utilityMenuTheme = "Gray";
                ConfigHandler.buttonColorTheme = "Gray";
                ConfigHandler.colorMenuTheme = "Gray";
                ConfigHandler.sliderWidgetTheme = "Gray";
                break;

            case "Vibrant":
                // Vibrant colors
                ConfigHandler.favoritesMenuTheme = "Pink";
                ConfigHandler.taskableMenuTheme = "Purple";
                ConfigHandler.preventionMenuTheme = "Cyan";
                ConfigHandler.soundsMenuTheme = "Orange";
                ConfigHandler.utilityMenuTheme = "Red";
                ConfigHandler.buttonColorTheme = "Purple";
                ConfigHandler.colorMenuTheme = "Pink";
                ConfigHandler.sliderWidgetTheme = "Purple";
                break;

            case "Pastel":
                // Soft pastel theme
                ConfigHandler.favoritesMenuTheme = "Blue";
                ConfigHandler.taskableMenuTheme = "Pink";
                ConfigHandler.preventionMenuTheme = "Green";
                ConfigHandler.soundsMenuTheme = "Yellow";
                ConfigHandler.utilityMenuTheme = "Cyan";
                ConfigHandler.buttonColorTheme = "Pink";
                ConfigHandler.colorMenuTheme = "Cyan";
                ConfigHandler.sliderWidgetTheme = "Blue";
                break;

            case "Monochrome":
                // Blue everywhere except the favorites menu
                ConfigHandler.favoritesMenuTheme = "Gray";
                ConfigHandler.taskableMenuTheme = "Blue";
                ConfigHandler.preventionMenuTheme = "Blue";
                ConfigHandler.soundsMenuTheme = "Blue";
                ConfigHandler.utilityMenuTheme = "Blue";
                ConfigHandler.buttonColorTheme = "Blue";
                ConfigHandler.colorMenuTheme = "Blue";
                ConfigHandler.sliderWidgetTheme = "Blue";
                break;
        }

        // Update slider colors based on preset
        updateSliderColors();

        // Save to config
        ConfigHandler.save();
    }

    /**
     * 7-color palette for each theme:
     * [0] Background - Main menu background
     * [1] Panel - Panel/container background
     * [2] Header - Header background
     * [3] Border light
     * [4] Border dark
     * [5] Border bright
     * [6] Accent
     */
    public static int[] getColors(String theme) {
        // Each call returns a new 7-element array, so a caller can change its copy without
        // affecting later calls. Any unrecognised name gets the Purple palette, and a null name
        // throws NullPointerException.
        switch (theme) {
            case "Purple":
                return new int[] {
                    0xFF1A0A2E,  // Background
                    0xFF2E1A47,  // Panel
                    0xFF3D1F5C,  // Header
                    0xFFAA88FF,  // Border light
                    0xFF8855DD,  // Border dark
                    0xFF6633BB,  // Border bright
                    0xFF9966FF   // Accent
                };
            case "Green":
                return new int[] {
                    0xFF0A2E1A,  // Background
                    0xFF1A472E,  // Panel
                    0xFF1F5C3D,  // Header
                    0xFF88FFAA,  // Border light
                    0xFF55DD88,  // Border dark
                    0xFF33BB66,  // Border bright
                    0xFF66FF99   // Accent
                };
            case "Orange":
                return new int[] {
                    0xFF2E1A0A,  // Background
                    0xFF472E1A,  // Panel
                    0xFF5C3D1F,  // Header
                    0xFFFFAA88,  // Border light
                    0xFFDD8855,  // Border dark
                    0xFFBB6633,  // Border bright
                    0xFFFF9966   // Accent
                };
            case "Blue":
                return new int[] {
                    0xFF0A1A2E,  // Background
                    0xFF1A2E47,  // Panel
                    0xFF1F3D5C,  // Header
                    0xFF88AAFF,  // Border light
                    0xFF5588DD,  // Border dark
                    0xFF3366BB,  // Border bright
                    0xFF6699FF   // Accent
                };
            case "Red":
                return new int[] {
                    0xFF2E0A0A,  // Background
                    0xFF471A1A,  // Panel
                    0xFF5C1F1F,  // Header
                    0xFFFFAAAA,  // Border light
                    0xFFDD5555,  // Border dark
                    0xFFBB3333,  // Border bright
                    0xFFFF6666   // Accent
                };
            case "Cyan":
                return new int[] {
                    0xFF0A2E2E,  // Background
                    0xFF1A4747,  // Panel
                    0xFF1F5C5C,  // Header
                    0xFFAAFFFF,  // Border light
                    0xFF55DDDD,  // Border dark
                    0xFF33BBBB,  // Border bright
                    0xFF66FFFF   // Accent
                };
            case "Yellow":
                return new int[] {
                    0xFF2E2E0A,  // Background
                    0xFF47471A,  // Panel
                    0xFF5C5C1F,  // Header
                    0xFFFFFFAA,  // Border light
                    0xFFDDDD55,  // Border dark
                    0xFFBBBB33,  // Border bright
                    0xFFFFFF66   // Accent
                };
            case "Pink":
                return new int[] {
                    0xFF2E0A2E,  // Background
                    0xFF471A47,  // Panel
                    0xFF5C1F5C,  // Header
                    0xFFFFAAFF,  // Border light
                    0xFFDD55DD,  // Border dark
                    0xFFBB33BB,  // Border bright
                    0xFFFF66FF   // Accent
                };
            case "Gray":
                return new int[] {
                    0xFF1A1A1A,  // Background
                    0xFF2E2E2E,  // Panel
                    0xFF3D3D3D,  // Header
                    0xFFAAAAAA,  // Border light
                    0xFF888888,  // Border dark
                    0xFF666666,  // Border bright
                    0xFF999999   // Accent
                };
            default:
                // This recursion always ends, because "Purple" is handled by its own case above.
                return getColors("Purple"); // Default fallback
        }
    }

    /**
     * Update slider colors based on sliderWidgetTheme.
     * Call this after changing sliderWidgetTheme to keep colors in sync.
     */
    public static void updateSliderColors() {
        // Run this after sliderWidgetTheme is set. applyThemePreset therefore calls it after its
        // switch and before saving, so the saved slider colors match the new preset.
        String theme = ConfigHandler.sliderWidgetTheme;
        int[] colors = getColors(theme);

        // Set slider colors to match theme
        // Primary = Border light (index 3), Secondary = Border dark (index 4), Hover = Accent (index 6)
        ConfigHandler.sliderColorPrimary = colors[3] & 0xFFFFFF;  // Strip alpha
        // The indices follow the palette layout from getColors: 3 is border light, 4 is border
        // dark and 6 is accent. Reordering that layout changes the slider colors. The mask keeps
        // only RGB, for example Blue's 0xFF88AAFF & 0xFFFFFF = 0x88AAFF.
        ConfigHandler.sliderColorSecondary = colors[4] & 0xFFFFFF;
        ConfigHandler.sliderColorHover = colors[6] & 0xFFFFFF;
    }

    /**
     * Get themed display name with Minecraft color codes.
     */
    public static String getDisplayName(String theme) {
        // For example, "Green" becomes "§aGreen". An unrecognised name is shown with the white
        // code 'f'.
        return "§" + getColorCode(theme) + theme;
    }

    /**
     * Get theme preset display name with descriptive colors.
     * Shows what the preset includes.
     */
    public static String getThemePresetDisplayName(String preset) {
        // An unknown preset is returned as-is, with no color code added. A null preset throws
        // NullPointerException.
        switch (preset) {
            case "Default":
                return "§fDefault §7(§dP§a/G§6/O§9/B§7)";

            case "Dark":
                return "§7Dark §8(All Gray)";

            case "Vibrant":
                return "§dVibrant §7(§d/§d§5/§b/§6/§c)";

            case "Pastel":
                return "§bPastel §7(§9/§d/§a/§e/§b)";

            case "Monochrome":
                return "§9Monochrome §7(§9Blue)";

            default:
                return preset;
        }
    }

    /**
     * Get Minecraft color code for theme name.
     */
    private static char getColorCode(String theme) {
        switch (theme) {
            // Purple and Pink both map to 'd', so their display names have the same color.
            case "Purple": return 'd';   // Light purple
            case "Green": return 'a';    // Light green
            case "Orange": return '6';   // Gold
            case "Blue": return '9';     // Blue
            case "Red": return 'c';      // Red
            case "Cyan": return 'b';     // Aqua
            case "Yellow": return 'e';   // Yellow
            case "Pink": return 'd';     // Light purple (closest to pink)
            case "Gray": return '7';     // Gray
            default: return 'f';         // White
        }
    }

    /**
     * Get button colors for a theme.
     * Returns three fill shades from dark to light, followed by two border colors.
     */
    public static int[] getButtonColors(String theme) {
        // Each call returns a new 5-element array in the order dark, base, light fill, then two
        // borders. The unknown-name fallback here is Blue, while getColors falls back to Purple,
        // so the same unknown name gives panels and buttons from different palettes.
        switch (theme) {
            case "Purple":
                return new int[] {
                    0xFF2A1A4A,  // Dark
                    0xFF3D2A5D,  // Base
                    0xFF503D70,  // Light
                    0xFFAA88FF,  // Border
                    0xFF8855DD   // Border
                };
            case "Green":
                return new int[] {
                    0xFF1A4A2A,  // Dark
                    0xFF2A5D3D,  // Base
                    0xFF3D7050,  // Light
                    0xFF88FFAA,  // Border
                    0xFF55DD88   // Border
                };
            case "Orange":
                return new int[] {
                    0xFF4A2A1A,  // Dark
                    0xFF5D3D2A,  // Base
                    0xFF70503D,  // Light
                    0xFFFFAA88,  // Border
                    0xFFDD8855   // Border
                };
            case "Blue":
                return new int[] {
                    0xFF1A2A4A,  // Dark
                    0xFF2A3D5D,  // Base
                    0xFF3D5070,  // Light
                    0xFF88AAFF,  // Border
                    0xFF6699FF   // Border
                };
            case "Red":
                return new int[] {
                    0xFF4A1A1A,  // Dark
                    0xFF5D2A2A,  // Base
                    0xFF703D3D,  // Light
                    0xFFFF8888,  // Border
                    0xFFDD5555   // Border
                };
            case "Cyan":
                return new int[] {
                    0xFF1A4A4A,  // Dark
                    0xFF2A5D5D,  // Base
                    0xFF3D7070,  // Light
                    0xFF88FFFF,  // Border
                    0xFF55DDDD   // Border
                };
            case "Yellow":
                return new int[] {
                    0xFF4A4A1A,  // Dark
                    0xFF5D5D2A,  // Base
                    0xFF70703D,  // Light
                    0xFFFFFF88,  // Border
                    0xFFDDDD55   // Border
                };
            case "Pink":
                return new int[] {
                    0xFF4A1A4A,  // Dark
                    0xFF5D2A5D,  // Base
                    0xFF703D70,  // Light
                    0xFFFF88FF,  // Border
                    0xFFDD55DD   // Border
                };
            case "Gray":
                return new int[] {
                    0xFF303030,  // Dark
                    0xFF404040,  // Base
                    0xFF505050,  // Light
                    0xFFAAAAAA,  // Border
                    0xFF888888   // Border
                };
            default:
                // This recursion always ends, because "Blue" is handled by its own case above.
                return getButtonColors("Blue"); // Default fallback
        }
    }
}
