/*
 * Opens the helper screen on the client when the item is used, building the screen and calling
 * Minecraft.setScreen through reflection. The server side only reports success. Any failure along
 * the reflective path is logged and not thrown, so a use never crashes.
 */
package root.favoriteitems.items;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.player.Player;

import root.favoriteitems.FavoriteItems;

/**
 * Using the Favorite Helper opens the helper screen on the client. The client classes are reached by
 * name, so this common class never links to them.
 */
public class FavoriteHelperItem extends Item {
    public FavoriteHelperItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) {
            try {
                Class<?> screenClass = Class.forName("net.minecraft.client.gui.screens.Screen");
                // The screen's constructor takes a parent Screen. Null is cast to Object so it is
                // passed as one argument, not as an empty varargs array.
                Object screen = Class.forName("root.favoriteitems.gui.FavoriteHelperScreen")
                        .getConstructor(screenClass).newInstance((Object) null);
                Class<?> minecraftClass = Class.forName("net.minecraft.client.Minecraft");
                Object minecraft = minecraftClass.getMethod("getInstance").invoke(null);
                minecraftClass.getMethod("setScreen", screenClass).invoke(minecraft, screen);
            } catch (Exception e) {
                // Catching Exception covers missing classes and methods as well as errors thrown
                // inside the constructor, which arrive wrapped in InvocationTargetException.
                FavoriteItems.LOGGER.error("Could not open the Favorite Helper screen", e);
            }
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
