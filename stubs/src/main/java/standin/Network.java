// Part of the stand-in host: carries a client payload to the integrated server the way the game does,
// through the payload's registered stream codec, and handles it with the sending ServerPlayer.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Encodes the payload and decodes it again in the same process, then calls the registered handler
 * at once on the calling thread; unlike NeoForge, enqueueWork hands back an already completed
 * future, and the queued tasks run only after the handler returns.
 */
public final class Network {
    /** Every payload the server received, decoded, in order. */
    public static final List<CustomPacketPayload> RECEIVED = new ArrayList<>();

    private Network() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.Registration registration = PayloadRegistrar.HOST_TO_SERVER.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        ((StreamCodec) registration.codec()).encode(buf, payload);
        CustomPacketPayload decoded = (CustomPacketPayload) ((StreamCodec) registration.codec()).decode(buf);
        if (buf.isReadable()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        RECEIVED.add(decoded);
        ServerPlayer sender = Host.serverPlayer();
        List<Runnable> work = new ArrayList<>();
        registration.handler().handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return sender;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                work.add(task);
                return CompletableFuture.completedFuture(null);
            }
        });
        work.forEach(Runnable::run);
        Host.syncToClient();
    }
}
