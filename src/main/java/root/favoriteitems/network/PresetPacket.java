/*
 * Asks the server to save, load or clear one numbered preset for the sending player. The handler
 * queues work on the main thread and passes the preset index and player to the PresetManager
 * method that matches the action.
 */
package root.favoriteitems.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import root.favoriteitems.client.PresetManager;

/**
 * Packet for preset save/load/clear operations.
 * Delegates to PresetManager for actual business logic.
 */
public record PresetPacket(Action action, int presetIndex) implements CustomPacketPayload {

    /**
     * The constants are sent by ordinal, so their order is part of the wire format: reordering
     * them or inserting one in the middle changes what existing numbers mean.
     */
    public enum Action {
        SAVE,
        LOAD,
        CLEAR
    }

    public static final CustomPacketPayload.Type<PresetPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("favoriteitems", "preset"));

    /**
     * The action travels as its ordinal in a VarInt and is rebuilt with Action.values()[ordinal].
     * For example, LOAD is sent as 1. An ordinal outside 0 to 2 throws during decoding.
     * presetIndex is passed to PresetManager as it arrives.
     */
    public static final StreamCodec<ByteBuf, PresetPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, packet -> packet.action.ordinal(),
            ByteBufCodecs.VAR_INT, packet -> packet.presetIndex,
            (actionOrdinal, presetIndex) -> new PresetPacket(Action.values()[actionOrdinal], presetIndex)
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext context) {
        // Handler runs on server thread (registered via playToServer)
        context.enqueueWork(() -> {
            Player contextPlayer = context.player();
            // A sender that is not a ServerPlayer is ignored, so PresetManager only ever receives
            // a server-side player.
            if (!(contextPlayer instanceof ServerPlayer)) return;
            ServerPlayer player = (ServerPlayer) contextPlayer;

            // Delegate to PresetManager for actual work
            switch (action) {
                case SAVE:
                    PresetManager.savePreset(presetIndex, player);
                    break;
                case LOAD:
                    PresetManager.loadPreset(presetIndex, player);
                    break;
                case CLEAR:
                    PresetManager.clearPreset(presetIndex, player);
                    break;
            }
        });
    }
}
