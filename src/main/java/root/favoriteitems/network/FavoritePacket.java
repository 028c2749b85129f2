/*
 * Applies a client's request to favorite or unfavorite one item on the server, where the item is
 * named by a slot index and its item registry id. The handler logs the arrival and then queues the
 * work on the main thread. That work looks for a matching stack in three places, in this order:
 * the open menu's slots by slot.index, the player inventory by index, and then, through
 * reflection, every Curios slot by item id alone. A found stack is passed to
 * FavoriteItemHelper.setFavorited. A Curios stack is then written back to its handler, and the
 * inventory and open menu are marked changed so the client receives the update.
 */
package root.favoriteitems.network;

import io.netty.buffer.ByteBuf;

import java.lang.reflect.Method;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import root.favoriteitems.FavoriteItemHelper;
import root.favoriteitems.FavoriteItems;

/**
 * slotIndex is either a menu slot's index or a player inventory index. itemId must equal the
 * registry id of the item in the slot, so a slot whose contents changed before the packet arrived
 * is not altered. favorite is the value to set.
 */
public record FavoritePacket(int slotIndex, boolean favorite, String itemId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<FavoritePacket> TYPE =
            new CustomPacketPayload.Type<>(FavoriteItems.id("favorite"));

    /**
     * Fields are encoded in the order int, boolean, UTF-8 string and decoded in the same order
     * into the constructor, so both sides must list them identically.
     */
    public static final StreamCodec<ByteBuf, FavoritePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, FavoritePacket::slotIndex,
            ByteBufCodecs.BOOL, FavoritePacket::favorite,
            ByteBufCodecs.STRING_UTF8, FavoritePacket::itemId,
            FavoritePacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The two log calls at the top run on the network thread before anything is queued; each sits
     * in its own try so a logging failure cannot stop the request.
     */
    public static void handle(FavoritePacket packet, IPayloadContext context) {
        // DIAGNOSTIC: Log packet arrival
        try {
            FavoriteItems.LOGGER.info("[FavoritePacket] ===== PACKET RECEIVED =====");
            FavoriteItems.LOGGER.info("[FavoritePacket] SlotIndex={} | Favorite={} | ItemId={}",
                packet.slotIndex(), packet.favorite(), packet.itemId());
        } catch (Exception e) {
            FavoriteItems.LOGGER.error("[FavoritePacket] Error logging packet arrival", e);
        }

        // enqueueWork runs the lambda on the main thread, so the reads and writes to inventories
        // do not overlap with the game tick.
        context.enqueueWork(() -> {
            try {
                FavoriteItems.LOGGER.info("[FavoritePacket] Handler starting execution");
            } catch (Exception e) {
                FavoriteItems.LOGGER.error("[FavoritePacket] Error in handler start", e);
            }

            try {
            // Only a ServerPlayer is handled; any other player type falls through and the request
            // does nothing.
            Player contextPlayer = context.player();

            // Check if player is a ServerPlayer (server-side check)
            if (contextPlayer instanceof ServerPlayer) {
                ServerPlayer player = (ServerPlayer) contextPlayer;

                ItemStack stack = null;
                boolean found = false;

                // Track Curios slot info for write-back
                Object curiosStackHandler = null;
                // -1 means no Curios slot was matched; the write-back below runs only for an index
                // of 0 or more.
                int curiosSlotIndex = -1;

                // Check the open menu's slots (a hovered slot is sent by its menu index)
                // Match on slot.index, not the position in the menu's slot list
                if (player.containerMenu != null) {
                    // slot.index is a slot's position in its own container, so in a menu showing
                    // two containers several slots can share one index. The first slot in list
                    // order whose index and item id both match is used; a slot with the right
                    // index but a different item does not end the search.
                    for (Slot slot : player.containerMenu.slots) {
                        if (slot != null && slot.index == packet.slotIndex()) {
                            ItemStack containerItem = slot.getItem();
                            if (!containerItem.isEmpty()) {
                                String containerItemId = BuiltInRegistries.ITEM.getKey(containerItem.getItem()).toString();
                                // Only the item's registry id is compared; count and components
                                // are ignored, so any stack of that item type matches.
                                if (containerItemId.equals(packet.itemId())) {
                                    stack = containerItem;
                                    found = true;
                                    FavoriteItems.LOGGER.info("[FavoritePacket] Found in container menu slot.index={}", slot.index);
                                    break;
                                }
                            }
                        }
                    }
                }

                // Else a player inventory slot (the hotbar slot sent with no screen open)
                if (!found && packet.slotIndex() >= 0 && packet.slotIndex() < player.getInventory().getContainerSize()) {
                    // stack may be set here to a non-matching item, but found stays false, so the
                    // Curios search can still replace it and the final check ignores it.
                    stack = player.getInventory().getItem(packet.slotIndex());
                    if (!stack.isEmpty()) {
                        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                        if (itemId.equals(packet.itemId())) {
                            found = true;
                            FavoriteItems.LOGGER.info("[FavoritePacket] Found in player inventory slot {}", packet.slotIndex());
                        }
                    }
                }

                // Check Curios slots (if applicable)
                if (!found) {
                    try {
                        // Use reflection to avoid direct dependency on Curios API
                        Class<?> curiosApiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                        Method getCuriosInventoryMethod = curiosApiClass.getMethod("getCuriosInventory", LivingEntity.class);

                        // getCuriosInventory is static, so it is invoked with a null receiver. Its
                        // result is handled as an Optional through reflective isPresent and get
                        // calls.
                        Object curiosInventoryOptional = getCuriosInventoryMethod.invoke(null, player);
                        if (curiosInventoryOptional != null) {
                            // Call isPresent() on the Optional
                            Method isPresentMethod = curiosInventoryOptional.getClass().getMethod("isPresent");
                            isPresentMethod.setAccessible(true);
                            boolean isPresent = (boolean) isPresentMethod.invoke(curiosInventoryOptional);

                            if (isPresent) {
                                // Call get() on the Optional
                                Method getMethod = curiosInventoryOptional.getClass().getMethod("get");
                                getMethod.setAccessible(true);
                                Object handler = getMethod.invoke(curiosInventoryOptional);

                                // Get curios map and iterate through slots
                                Method getCuriosMethod = handler.getClass().getMethod("getCurios");
                                getCuriosMethod.setAccessible(true);
                                Map<String, ?> curiosMap = (Map<String, ?>) getCuriosMethod.invoke(handler);

                                // Every slot type's stack handler is scanned and the packet's
                                // slotIndex is not used. The first stack anywhere with the same
                                // item id wins, together with its handler and its index in that
                                // handler.
                                for (Object slotTypeHandler : curiosMap.values()) {
                                    Method getStacksMethod = slotTypeHandler.getClass().getMethod("getStacks");
                                    getStacksMethod.setAccessible(true);
                                    Object stackHandler = getStacksMethod.invoke(slotTypeHandler);

                                    Method getSlotsMethod = stackHandler.getClass().getMethod("getSlots");
                                    getSlotsMethod.setAccessible(true);
                                    int slots = (int) getSlotsMethod.invoke(stackHandler);

                                    for (int i = 0; i < slots; i++) {
                                        Method getStackInSlotMethod = stackHandler.getClass().getMethod("getStackInSlot", int.class);
                                        getStackInSlotMethod.setAccessible(true);
                                        ItemStack curiosItem = (ItemStack) getStackInSlotMethod.invoke(stackHandler, i);

                                        if (!curiosItem.isEmpty()) {
                                            String curiosItemId = BuiltInRegistries.ITEM.getKey(curiosItem.getItem()).toString();
                                            if (curiosItemId.equals(packet.itemId())) {
                                                stack = curiosItem;
                                                curiosStackHandler = stackHandler; // Store handler for write-back
                                                curiosSlotIndex = i; // Store slot index
                                                found = true;
                                                break;
                                            }
                                        }
                                    }
                                    // Ends the loop over slot types once the inner loop has found
                                    // a match.
                                    if (found) break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Curios not available or error, silently ignore
                    }
                }

                // Now modify the correct stack if found
                if (found && stack != null && !stack.isEmpty()) {
                    // Applies the change only when a lookup succeeded and the stack holds an item.
                    FavoriteItems.LOGGER.info("[FavoritePacket] Found item to favorite: {} | IsCurios={}",
                        stack.getHoverName().getString(), curiosStackHandler != null);

                    // Set favorite data on the ItemStack
                    FavoriteItemHelper.setFavorited(stack, player, packet.favorite());
                    FavoriteItems.LOGGER.info("[FavoritePacket] Set favorite data on ItemStack");

                    // If this is a Curios item, write the modified ItemStack back to the handler
                    if (curiosStackHandler != null && curiosSlotIndex >= 0) {
                        try {
                            FavoriteItems.LOGGER.info("[FavoritePacket] Attempting to write back to Curios slot {}", curiosSlotIndex);
                            // Call setStackInSlot(int, ItemStack) to write the modified stack back
                            Method setStackInSlotMethod = curiosStackHandler.getClass().getMethod("setStackInSlot", int.class, ItemStack.class);
                            setStackInSlotMethod.setAccessible(true);
                            // Puts the changed stack back into the same Curios handler at the
                            // index where it was found.
                            setStackInSlotMethod.invoke(curiosStackHandler, curiosSlotIndex, stack);
                            FavoriteItems.LOGGER.info("[FavoritePacket] \u2713 Successfully wrote modified Curios ItemStack back to slot " + curiosSlotIndex);
                        } catch (Exception e) {
                            FavoriteItems.LOGGER.error("[FavoritePacket] \u2717 Failed to write Curios ItemStack back: " + e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        FavoriteItems.LOGGER.info("[FavoritePacket] Not a Curios item, skipping write-back");
                    }

                    // Mark the player's inventory as changed to trigger sync to client
                    player.getInventory().setChanged();

                    // Also broadcast container changes so the menu is updated
                    if (player.containerMenu != null) {
                        player.containerMenu.broadcastChanges();
                    }
                }
            }
            } catch (Exception e) {
                // Any exception in the queued work is logged here, so a failure during lookup or
                // change does not pass unreported.
                FavoriteItems.LOGGER.error("[FavoritePacket] CRITICAL ERROR in packet handler", e);
                e.printStackTrace();
            }
        });
    }
}
