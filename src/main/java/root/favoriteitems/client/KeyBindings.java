/*
 * Defines one key mapping for favoriting, bound to V by default, active only while a GUI screen is
 * open and listed under the inventory key category.
 */
package root.favoriteitems.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyBindings {
    public static final KeyMapping FAVORITE_KEY = new KeyMapping(
            "key.favoriteitems.favorite",
            KeyConflictContext.GUI,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_V,
            "key.categories.inventory"
    );
}
