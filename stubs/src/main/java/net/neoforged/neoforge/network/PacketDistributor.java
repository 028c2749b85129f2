// Stand-in for NeoForge 21.1's net.neoforged.neoforge.network.PacketDistributor (plain, for the favoriteitems host).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class PacketDistributor {
    /** The client sends a payload; the host carries it to the integrated server. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        standin.Network.sendToServer(payload);
        for (CustomPacketPayload more : payloads) {
            standin.Network.sendToServer(more);
        }
    }
}
