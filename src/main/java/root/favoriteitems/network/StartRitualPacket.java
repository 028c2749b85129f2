/*
 * Carries a slot index and tier from the client to the server, where handle passes both to
 * ToolEffectManager.assignRitualTask on the main thread.
 */
package root.favoriteitems.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import root.favoriteitems.ToolEffectManager;

/**
 * Packet from client to server to start a ritual.
 */
public record StartRitualPacket(int slotIndex, int tier) implements CustomPacketPayload {

    public static final Type<StartRitualPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("favoriteitems", "start_ritual"));

    /**
     * Writes slotIndex and then tier as two ints, and reads them back in the same order into the
     * record constructor, so the field order here must match the constructor's parameter order.
     */
    public static final StreamCodec<ByteBuf, StartRitualPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, StartRitualPacket::slotIndex,
            ByteBufCodecs.INT, StartRitualPacket::tier,
            StartRitualPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(StartRitualPacket packet, IPayloadContext context) {
        // Defers the work from the network thread to the main game thread before it touches player
        // state.
        context.enqueueWork(() -> {
            // Skips any context whose player is not a ServerPlayer. Note that assignRitualTask
            // takes the tier before the slot index, the reverse of the record's field order.
            if (context.player() instanceof ServerPlayer player) {
                // Uses the tier sent by the client.
                ToolEffectManager.assignRitualTask(player, packet.tier(), packet.slotIndex());
            }
        });
    }
}
