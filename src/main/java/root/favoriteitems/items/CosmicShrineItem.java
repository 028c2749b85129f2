/*
 * Unlocks the ritual system for the player who uses the shrine item, and does so only on the
 * server side.
 */
package root.favoriteitems.items;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.player.Player;

import root.favoriteitems.ToolEffectManager;

/**
 * The ritual shrine: using it unlocks the ritual system for the player.
 */
public class CosmicShrineItem extends Item {
    public CosmicShrineItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The player is a ServerPlayer only on the server, so the unlock runs once there; the
        // stack is returned unchanged, so using the shrine does not consume it.
        if (player instanceof ServerPlayer serverPlayer) {
            ToolEffectManager.unlockRitualSystem(serverPlayer);
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
