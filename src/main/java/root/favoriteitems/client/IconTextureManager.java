/*
 * Keeps the lookup from icon file names to texture locations and pixel sizes used to draw favorite
 * markers, and the list of names offered in the config. scanAndLoadIcons rebuilds everything: it
 * first drops previously loaded custom icons, then registers the 41 built-in icons shipped as mod
 * resources, then walks the icons folder for extra PNG files. Each extra file is read into a
 * DynamicTexture, registered with the client texture manager, and tracked so it can be closed on
 * the next rescan. getTexture and getTextureSize read the shared maps and fall back to lock.png
 * and 16 for unknown names.
 */
package root.favoriteitems.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItems;

public class IconTextureManager {
    /**
     * Icon file name to texture location; built-ins point at mod resources, custom entries hold
     * the location the texture manager returned on registration. Keys are matched exactly, case
     * included.
     */
    private static final Map<String, ResourceLocation> TEXTURE_CACHE = new HashMap<>();

    /**
     * Only custom icons land here, so that clearCustomIcons can close exactly the GPU textures
     * this class created; built-in resources are never closed by this class.
     */
    private static final Map<String, DynamicTexture> DYNAMIC_TEXTURES = new HashMap<>();

    /**
     * Icon size in pixels used when drawing; built-ins are fixed below, custom icons take the
     * width of their image.
     */
    private static final Map<String, Integer> TEXTURE_SIZES = new HashMap<>();

    /**
     * The order of steps matters: clearing first closes the old custom textures before
     * replacements are registered, and listing built-ins before the walk lets the contains filter
     * below skip any custom file whose name matches a built-in, so a folder file named heart.png
     * is ignored. Any new built-in must be added to the name list, the texture map, the size map
     * and the set in clearCustomIcons.
     */
    public static void scanAndLoadIcons() {
        clearCustomIcons();
        ConfigHandler.availableIcons.clear();

        ConfigHandler.availableIcons.add("lock.png");
        ConfigHandler.availableIcons.add("lock_orange.png");
        ConfigHandler.availableIcons.add("lock_solid.png");
        ConfigHandler.availableIcons.add("bookmark.png");
        ConfigHandler.availableIcons.add("rubberducky.png");
        ConfigHandler.availableIcons.add("big_lock.png");
        ConfigHandler.availableIcons.add("lock_encased.png");
        ConfigHandler.availableIcons.add("orangelock.png");
        ConfigHandler.availableIcons.add("small-lock.png");
        ConfigHandler.availableIcons.add("star_gold.png");
        ConfigHandler.availableIcons.add("star_orange.png");
        ConfigHandler.availableIcons.add("star_silver.png");
        ConfigHandler.availableIcons.add("gold_star.png");
        ConfigHandler.availableIcons.add("silver_star.png");
        ConfigHandler.availableIcons.add("bronze_star.png");
        ConfigHandler.availableIcons.add("mark_blue.png");
        ConfigHandler.availableIcons.add("mark_green.png");
        ConfigHandler.availableIcons.add("mark_purple.png");
        ConfigHandler.availableIcons.add("mark_red.png");
        ConfigHandler.availableIcons.add("arrow_down.png");
        ConfigHandler.availableIcons.add("arrow_red.png");
        ConfigHandler.availableIcons.add("sheep_blue.png");
        ConfigHandler.availableIcons.add("sheep_green.png");
        ConfigHandler.availableIcons.add("sheep_pink.png");
        ConfigHandler.availableIcons.add("tiny_sheep.png");
        ConfigHandler.availableIcons.add("cat.png");
        ConfigHandler.availableIcons.add("duck.png");
        ConfigHandler.availableIcons.add("checkmark.png");
        ConfigHandler.availableIcons.add("heart.png");
        ConfigHandler.availableIcons.add("burger.png");
        ConfigHandler.availableIcons.add("cheese.png");
        ConfigHandler.availableIcons.add("cobweb.png");
        ConfigHandler.availableIcons.add("coin.png");
        ConfigHandler.availableIcons.add("crown.png");
        ConfigHandler.availableIcons.add("fire.png");
        ConfigHandler.availableIcons.add("mug.png");
        ConfigHandler.availableIcons.add("pin.png");
        ConfigHandler.availableIcons.add("tinypin.png");
        ConfigHandler.availableIcons.add("rock.png");
        ConfigHandler.availableIcons.add("shiny_tag.png");
        ConfigHandler.availableIcons.add("tag.png");

        // FavoriteItems.id builds a location under the mod's namespace, so each built-in resolves
        // to textures/gui/<name> inside the mod's assets.
        TEXTURE_CACHE.put("lock.png", FavoriteItems.id("textures/gui/lock.png"));
        TEXTURE_CACHE.put("lock_orange.png", FavoriteItems.id("textures/gui/lock_orange.png"));
        TEXTURE_CACHE.put("lock_solid.png", FavoriteItems.id("textures/gui/lock_solid.png"));
        TEXTURE_CACHE.put("bookmark.png", FavoriteItems.id("textures/gui/bookmark.png"));
        TEXTURE_CACHE.put("rubberducky.png", FavoriteItems.id("textures/gui/rubberducky.png"));
        TEXTURE_CACHE.put("big_lock.png", FavoriteItems.id("textures/gui/big_lock.png"));
        TEXTURE_CACHE.put("lock_encased.png", FavoriteItems.id("textures/gui/lock_encased.png"));
        TEXTURE_CACHE.put("orangelock.png", FavoriteItems.id("textures/gui/orangelock.png"));
        TEXTURE_CACHE.put("small-lock.png", FavoriteItems.id("textures/gui/small-lock.png"));

        TEXTURE_CACHE.put("star_gold.png", FavoriteItems.id("textures/gui/star_gold.png"));
        TEXTURE_CACHE.put("star_orange.png", FavoriteItems.id("textures/gui/star_orange.png"));
        TEXTURE_CACHE.put("star_silver.png", FavoriteItems.id("textures/gui/star_silver.png"));
        TEXTURE_CACHE.put("gold_star.png", FavoriteItems.id("textures/gui/gold_star.png"));
        TEXTURE_CACHE.put("silver_star.png", FavoriteItems.id("textures/gui/silver_star.png"));
        TEXTURE_CACHE.put("bronze_star.png", FavoriteItems.id("textures/gui/bronze_star.png"));
        TEXTURE_CACHE.put("mark_blue.png", FavoriteItems.id("textures/gui/mark_blue.png"));
        TEXTURE_CACHE.put("mark_green.png", FavoriteItems.id("textures/gui/mark_green.png"));
        TEXTURE_CACHE.put("mark_purple.png", FavoriteItems.id("textures/gui/mark_purple.png"));
        TEXTURE_CACHE.put("mark_red.png", FavoriteItems.id("textures/gui/mark_red.png"));
        TEXTURE_CACHE.put("arrow_down.png", FavoriteItems.id("textures/gui/arrow_down.png"));
        TEXTURE_CACHE.put("arrow_red.png", FavoriteItems.id("textures/gui/arrow_red.png"));
        TEXTURE_CACHE.put("sheep_blue.png", FavoriteItems.id("textures/gui/sheep_blue.png"));
        TEXTURE_CACHE.put("sheep_green.png", FavoriteItems.id("textures/gui/sheep_green.png"));
        TEXTURE_CACHE.put("sheep_pink.png", FavoriteItems.id("textures/gui/sheep_pink.png"));
        TEXTURE_CACHE.put("tiny_sheep.png", FavoriteItems.id("textures/gui/tiny_sheep.png"));
        TEXTURE_CACHE.put("cat.png", FavoriteItems.id("textures/gui/cat.png"));
        TEXTURE_CACHE.put("duck.png", FavoriteItems.id("textures/gui/duck.png"));
        TEXTURE_CACHE.put("checkmark.png", FavoriteItems.id("textures/gui/checkmark.png"));
        TEXTURE_CACHE.put("heart.png", FavoriteItems.id("textures/gui/heart.png"));
        TEXTURE_CACHE.put("burger.png", FavoriteItems.id("textures/gui/burger.png"));
        TEXTURE_CACHE.put("cheese.png", FavoriteItems.id("textures/gui/cheese.png"));
        TEXTURE_CACHE.put("cobweb.png", FavoriteItems.id("textures/gui/cobweb.png"));
        TEXTURE_CACHE.put("coin.png", FavoriteItems.id("textures/gui/coin.png"));
        TEXTURE_CACHE.put("crown.png", FavoriteItems.id("textures/gui/crown.png"));
        TEXTURE_CACHE.put("fire.png", FavoriteItems.id("textures/gui/fire.png"));
        TEXTURE_CACHE.put("mug.png", FavoriteItems.id("textures/gui/mug.png"));
        TEXTURE_CACHE.put("pin.png", FavoriteItems.id("textures/gui/pin.png"));
        TEXTURE_CACHE.put("tinypin.png", FavoriteItems.id("textures/gui/tinypin.png"));
        TEXTURE_CACHE.put("rock.png", FavoriteItems.id("textures/gui/rock.png"));
        TEXTURE_CACHE.put("shiny_tag.png", FavoriteItems.id("textures/gui/shiny_tag.png"));
        TEXTURE_CACHE.put("tag.png", FavoriteItems.id("textures/gui/tag.png"));

        // Lock-style icons draw at 16 pixels and the rest at 8; a name missing here is drawn at
        // the default 16 from getTextureSize.
        TEXTURE_SIZES.put("lock.png", 16);
        TEXTURE_SIZES.put("lock_orange.png", 16);
        TEXTURE_SIZES.put("lock_solid.png", 16);
        TEXTURE_SIZES.put("bookmark.png", 16);
        TEXTURE_SIZES.put("rubberducky.png", 16);
        TEXTURE_SIZES.put("big_lock.png", 16);
        TEXTURE_SIZES.put("lock_encased.png", 16);
        TEXTURE_SIZES.put("orangelock.png", 16);
        TEXTURE_SIZES.put("small-lock.png", 16);

        TEXTURE_SIZES.put("star_gold.png", 8);
        TEXTURE_SIZES.put("star_orange.png", 8);
        TEXTURE_SIZES.put("star_silver.png", 8);
        TEXTURE_SIZES.put("gold_star.png", 8);
        TEXTURE_SIZES.put("silver_star.png", 8);
        TEXTURE_SIZES.put("bronze_star.png", 8);
        TEXTURE_SIZES.put("mark_blue.png", 8);
        TEXTURE_SIZES.put("mark_green.png", 8);
        TEXTURE_SIZES.put("mark_purple.png", 8);
        TEXTURE_SIZES.put("mark_red.png", 8);
        TEXTURE_SIZES.put("arrow_down.png", 8);
        TEXTURE_SIZES.put("arrow_red.png", 8);
        TEXTURE_SIZES.put("sheep_blue.png", 8);
        TEXTURE_SIZES.put("sheep_green.png", 8);
        TEXTURE_SIZES.put("sheep_pink.png", 8);
        TEXTURE_SIZES.put("tiny_sheep.png", 8);
        TEXTURE_SIZES.put("cat.png", 8);
        TEXTURE_SIZES.put("duck.png", 8);
        TEXTURE_SIZES.put("checkmark.png", 8);
        TEXTURE_SIZES.put("heart.png", 8);
        TEXTURE_SIZES.put("burger.png", 8);
        TEXTURE_SIZES.put("cheese.png", 8);
        TEXTURE_SIZES.put("cobweb.png", 8);
        TEXTURE_SIZES.put("coin.png", 8);
        TEXTURE_SIZES.put("crown.png", 8);
        TEXTURE_SIZES.put("fire.png", 8);
        TEXTURE_SIZES.put("mug.png", 8);
        TEXTURE_SIZES.put("pin.png", 8);
        TEXTURE_SIZES.put("tinypin.png", 8);
        TEXTURE_SIZES.put("rock.png", 8);
        TEXTURE_SIZES.put("shiny_tag.png", 8);
        TEXTURE_SIZES.put("tag.png", 8);

        // Creating the folder keeps Files.walk from failing on first run; an IOException from
        // either call ends the custom scan early, but the built-ins registered above stay in
        // place.
        try {
            Files.createDirectories(ConfigHandler.getIconsPath());

            // Files.walk also descends into subfolders; the bare file name is the icon's name, and
            // the icon is loaded from the path where it was found.
            try (Stream<Path> paths = Files.walk(ConfigHandler.getIconsPath())) {
                // The suffix test is case-insensitive, so "Star.PNG" is accepted, while the name
                // keeps its original case as the key.
                paths.filter(Files::isRegularFile)
                        .filter(path -> path.getFileName().toString().toLowerCase().endsWith(".png"))
                        .filter(path -> !ConfigHandler.availableIcons.contains(path.getFileName().toString()))
                        .forEach(path -> {
                            String name = path.getFileName().toString();
                            // The name is listed before loading is attempted, so if loading fails
                            // it still appears as a choice while getTexture hands back the
                            // lock.png texture for it.
                            ConfigHandler.availableIcons.add(name);
                            loadCustomIcon(name, path);
                            FavoriteItems.LOGGER.info("Loaded custom icon: " + name);
                        });
            }
        } catch (IOException e) {
            FavoriteItems.LOGGER.error("Failed to scan for custom icons", e);
        }
    }

    /**
     * Reads the PNG into a NativeImage, records its width, wraps it in a DynamicTexture and
     * registers it under a lowercased name with the .png text removed, for example "Star_Gold.PNG"
     * becomes "favoriteitems/custom/star_gold". Names that differ only in case therefore register
     * under the same texture name. A missing file returns quietly with no entries added.
     */
    private static void loadCustomIcon(String iconName, Path iconPath) {
        if (!Files.exists(iconPath)) {
            return;
        }

        DynamicTexture dynamicTexture = null;
        try (FileInputStream stream = new FileInputStream(iconPath.toFile())) {
            NativeImage image = NativeImage.read(stream);

            // Only the width is stored as the size, so a 32x16 image is drawn as size 32.
            int textureSize = image.getWidth();
            TEXTURE_SIZES.put(iconName, textureSize);

            dynamicTexture = new DynamicTexture(image);

            ResourceLocation rl = Minecraft.getInstance().getTextureManager()
                    .register("favoriteitems/custom/" + iconName.toLowerCase().replace(".png", ""), dynamicTexture);

            // Both maps are filled only after registration succeeds, so a failure leaves no
            // texture entry for the name.
            TEXTURE_CACHE.put(iconName, rl);
            DYNAMIC_TEXTURES.put(iconName, dynamicTexture);

        } catch (Exception e) {
            // A texture that was built but not registered is closed here, with its image.
            if (dynamicTexture != null) {
                dynamicTexture.close();
            }
            FavoriteItems.LOGGER.error("Failed to load custom icon: " + iconName, e);
        }
    }

    /**
     * Unknown names fall back to the lock.png location; before any scan has run the map is empty
     * and the result is null.
     */
    public static ResourceLocation getTexture(String iconName) {
        return TEXTURE_CACHE.getOrDefault(iconName, TEXTURE_CACHE.get("lock.png"));
    }

    /**
     * Unknown names draw at 16 pixels.
     */
    public static int getTextureSize(String iconName) {
        return TEXTURE_SIZES.getOrDefault(iconName, 16);
    }

    /**
     * Closes every custom texture, then prunes all non-built-in keys from the texture and size
     * maps so a rescan starts from built-ins alone. The set below repeats the built-in names and
     * has to match the lists in scanAndLoadIcons.
     */
    public static void clearCustomIcons() {
        DYNAMIC_TEXTURES.values().forEach(DynamicTexture::close);
        DYNAMIC_TEXTURES.clear();

        Set<String> builtInIcons = Set.of(
                "lock.png", "lock_orange.png", "lock_solid.png", "bookmark.png",
                "rubberducky.png", "big_lock.png", "lock_encased.png", "orangelock.png", "small-lock.png",
                "star_gold.png", "star_orange.png", "star_silver.png", "gold_star.png", "silver_star.png",
                "bronze_star.png", "mark_blue.png", "mark_green.png", "mark_purple.png", "mark_red.png",
                "arrow_down.png", "arrow_red.png", "sheep_blue.png", "sheep_green.png", "sheep_pink.png",
                "tiny_sheep.png", "cat.png", "duck.png", "checkmark.png", "heart.png",
                "burger.png", "cheese.png", "cobweb.png", "coin.png", "crown.png",
                "fire.png", "mug.png", "pin.png", "tinypin.png", "rock.png",
                "shiny_tag.png", "tag.png"
        );

        // Keeping built-in entries preserves the lock.png fallback that getTexture relies on.
        TEXTURE_CACHE.entrySet().removeIf(entry -> !builtInIcons.contains(entry.getKey()));
        TEXTURE_SIZES.entrySet().removeIf(entry -> !builtInIcons.contains(entry.getKey()));
    }
}
