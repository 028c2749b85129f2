package root.favoriteitems.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import root.favoriteitems.FavoriteItems;

public record MakeTaskablePacket(int slotIndex, String taskType, int taskGoal) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MakeTaskablePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("favoriteitems", "make_taskable"));

    public static final StreamCodec<ByteBuf, MakeTaskablePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT,  MakeTaskablePacket::slotIndex,
            ByteBufCodecs.STRING_UTF8, MakeTaskablePacket::taskType,
            ByteBufCodecs.INT,  MakeTaskablePacket::taskGoal,
            MakeTaskablePacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(MakeTaskablePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player contextPlayer = context.player();
            if (!(contextPlayer instanceof ServerPlayer)) return;
            ServerPlayer player = (ServerPlayer) contextPlayer;

            // Get the item from the player's inventory
            if (packet.slotIndex() < 0 || packet.slotIndex() >= player.getInventory().getContainerSize()) {
                return;
            }
            ItemStack stack = player.getInventory().getItem(packet.slotIndex());
            if (stack.isEmpty()) {
                return;
            }

            // Set task data
            stack.set(FavoriteItems.IS_TASKABLE.get(), true);
            stack.set(FavoriteItems.TASK_PROGRESS.get(), 0);
            stack.set(FavoriteItems.TASK_GOAL.get(), packet.taskGoal());
            stack.set(FavoriteItems.TASK_TYPE.get(), packet.taskType());

            // Enable enchantment glint
            stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);

            // Mark inventory as changed to force sync
            player.getInventory().setChanged();

            FavoriteItems.LOGGER.info("Made item taskable on server: slot=" + packet.slotIndex() +
                    ", type=" + packet.taskType() + ", goal=" + packet.taskGoal());
        });
    }
}
