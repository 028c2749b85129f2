/*
 * Listens for damage before it is applied to a living entity. When durability protection is
 * switched on in the config and the entity is a player, it goes through the main hand stack, the
 * off hand stack and each armor stack that can take damage, and checks with FavoriteItemHelper
 * whether that player has favorited it.
 */
package root.favoriteitems;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "favoriteitems")
public class PreventionEventHandler {

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        // With the option off, the handler returns before doing any item checks.
        if (!ConfigHandler.preventDurabilityLoss) return;

        if (event.getEntity() instanceof Player player) {
            // Checks equipped favorited items; no durability change is applied here
            // Main hand
            ItemStack mainHand = player.getMainHandItem();
            if (!mainHand.isEmpty() && mainHand.isDamageableItem()) {
                if (FavoriteItemHelper.isFavoritedByPlayer(mainHand, player)) {
                }
            }

            // Off hand
            ItemStack offHand = player.getOffhandItem();
            if (!offHand.isEmpty() && offHand.isDamageableItem()) {
                if (FavoriteItemHelper.isFavoritedByPlayer(offHand, player)) {
                }
            }

            // Armor slots
            for (ItemStack armorPiece : player.getArmorSlots()) {
                if (!armorPiece.isEmpty() && armorPiece.isDamageableItem()) {
                    if (FavoriteItemHelper.isFavoritedByPlayer(armorPiece, player)) {
                    }
                }
            }
        }
    }
}
