// Stand-in for NeoForge 21.1's net.neoforged.neoforge.network.registration.PayloadRegistrar (plain, for the favoriteitems host).
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Every payload a mod registered to be sent to the server, by id. */
    public static final Map<ResourceLocation, Registration<?>> HOST_TO_SERVER = new LinkedHashMap<>();

    public record Registration<T extends CustomPacketPayload>(StreamCodec<?, T> codec, IPayloadHandler<T> handler) {
    }

    /**
     * Kept but never read in this stub; NeoForge checks payload versions when client and server
     * negotiate channels.
     */
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super net.minecraft.network.RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (HOST_TO_SERVER.putIfAbsent(type.id(), new Registration<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
        return this;
    }
}
