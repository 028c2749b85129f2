/*
 * Registers the mod's four client-to-server payloads (favorite, start ritual, make taskable and
 * preset) and provides a small wrapper for sending one from the client. Each registration pairs a
 * payload's type id with its codec and handler. The favorite, ritual and taskable handlers are
 * static methods that take the packet, while the preset handler is an instance method on the
 * packet.
 */
package root.favoriteitems.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import root.favoriteitems.FavoriteItems;

/**
 * Central network packet registration and sending utilities.
 */
public class NetworkHandler {

    public static void register(RegisterPayloadHandlersEvent event) {
        // Payloads registered with playToServer are accepted only from client to server. Their
        // handlers run with a context whose player is the sender.
        PayloadRegistrar registrar = event.registrar("favoriteitems");

        // Client -> Server: Toggle favorite
        registrar.playToServer(
                FavoritePacket.TYPE,
                FavoritePacket.STREAM_CODEC,
                (packet, context) -> FavoritePacket.handle(packet, context)
        );

        // Client -> Server: Start task ritual
        registrar.playToServer(
                StartRitualPacket.TYPE,
                StartRitualPacket.STREAM_CODEC,
                (packet, context) -> StartRitualPacket.handle(packet, context)
        );

        // Client -> Server: Make item taskable
        registrar.playToServer(
                MakeTaskablePacket.TYPE,
                MakeTaskablePacket.STREAM_CODEC,
                (packet, context) -> MakeTaskablePacket.handle(packet, context)
        );

        // Client -> Server: Preset save/load/clear
        registrar.playToServer(
                PresetPacket.TYPE,
                PresetPacket.STREAM_CODEC,
                (packet, context) -> packet.handle(context)
        );

        FavoriteItems.LOGGER.info("Registered network packets for FavoriteItems");
    }

    /**
     * Send a packet from client to server
     */
    public static void sendToServer(CustomPacketPayload packet) {
        // Delegates to PacketDistributor.sendToServer. The payload's type must be one registered
        // above for the server to handle it.
        PacketDistributor.sendToServer(packet);
    }
}
