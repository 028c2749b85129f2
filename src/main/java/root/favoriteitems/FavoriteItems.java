/*
 * Registers the mod's data component types, sound events and items through three deferred
 * registers bound to the mod namespace, and attaches those registers plus setup and payload
 * listeners to the mod event bus when NeoForge constructs the class. Each component type pairs a
 * persistent codec, used when stacks are saved, with a stream codec, used when stacks are
 * synchronized to clients. Holders declared here resolve only after the registers have been
 * attached in the constructor and their registry events have fired. Client-only hooks and the
 * Curios integration are reached by class name through reflection, so this class has no
 * compile-time link to them.
 */
package root.favoriteitems;

import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import root.favoriteitems.items.CosmicAbacusItem;
import root.favoriteitems.items.CosmicFruitItem;
import root.favoriteitems.items.CosmicPieceItem;
import root.favoriteitems.items.CosmicShrineItem;
import root.favoriteitems.items.FavoriteHelperItem;
import root.favoriteitems.network.NetworkHandler;

@Mod(FavoriteItems.MODID)
public class FavoriteItems {
    /**
     * Namespace shared by the annotation, all three registers and id(), so every registered entry
     * ends up under favoriteitems.
     */
    public static final String MODID = "favoriteitems";

    public static final Logger LOGGER = LoggerFactory.getLogger(FavoriteItems.class);
    /**
     * Holds every component type below; entries are only created once the register is attached to
     * the mod bus in the constructor.
     */
    private static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, MODID);
    private static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(
            Registries.SOUND_EVENT, MODID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MODID);

    /**
     * Single-item stack, so any per-stack component data on it belongs to exactly one item.
     */
    public static final DeferredHolder<Item, Item> FAVORITE_HELPER =
            ITEMS.register("favorite_helper",
                    () -> new FavoriteHelperItem(new Item.Properties().stacksTo(1)));

    /**
     * A plain flag stored as a boolean in saves and sent as a single boolean on the wire.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> FAVORITE_COMPONENT =
            DATA_COMPONENTS.register("favorite",
                    () -> DataComponentType.<Boolean>builder()
                            .persistent(Codec.BOOL)
                            .networkSynchronized(ByteBufCodecs.BOOL)
                            .build());

    /**
     * The owner UUID is stored in saves as its text form through xmap, and is also sent as a UTF-8
     * string rather than two longs; a malformed string makes UUID.fromString throw while decoding.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> FAVORITE_OWNER_UUID =
            DATA_COMPONENTS.register("favorite_owner_uuid",
                    () -> DataComponentType.<UUID>builder()
                            .persistent(Codec.STRING.xmap(UUID::fromString, UUID::toString))
                            .networkSynchronized(StreamCodec.of(
                                    (RegistryFriendlyByteBuf buf, UUID uuid) -> ByteBufCodecs.STRING_UTF8.encode(buf, uuid.toString()),
                                    (RegistryFriendlyByteBuf buf) -> UUID.fromString(ByteBufCodecs.STRING_UTF8.decode(buf))
                            ))
                            .build());

    /**
     * Stored and synced as a plain string; nothing here checks that it matches the UUID component.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> FAVORITE_OWNER_NAME =
            DATA_COMPONENTS.register("favorite_owner_name",
                    () -> DataComponentType.<String>builder()
                            .persistent(Codec.STRING)
                            .networkSynchronized(ByteBufCodecs.STRING_UTF8)
                            .build());

    /**
     * Written as a fixed eight-byte long; the lambda unboxes the Long, so a null value would throw
     * a NullPointerException on encode.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> FAVORITE_TIMESTAMP =
            DATA_COMPONENTS.register("favorite_timestamp",
                    () -> DataComponentType.<Long>builder()
                            .persistent(Codec.LONG)
                            .networkSynchronized(StreamCodec.of(
                                    (RegistryFriendlyByteBuf buf, Long value) -> buf.writeLong(value),
                                    (RegistryFriendlyByteBuf buf) -> buf.readLong()))
                            .build());

    /**
     * Same string encoding as the owner name; kept as a separate component so the current and
     * previous owner can both sit on one stack.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> PREVIOUS_OWNER_NAME =
            DATA_COMPONENTS.register("previous_owner_name",
                    () -> DataComponentType.<String>builder()
                            .persistent(Codec.STRING)
                            .networkSynchronized(ByteBufCodecs.STRING_UTF8)
                            .build());

    // Ritual component types
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> RITUAL_HASTE_TIER =
            DATA_COMPONENTS.register("ritual_haste_tier",
                    () -> DataComponentType.<Integer>builder()
                            .persistent(Codec.INT)
                            .networkSynchronized(StreamCodec.of(
                                    (RegistryFriendlyByteBuf buf, Integer value) -> buf.writeInt(value),
                                    (RegistryFriendlyByteBuf buf) -> buf.readInt()))
                            .build());

    /**
     * Like the haste tier, uses a fixed four-byte writeInt on the wire, and any int, negative
     * included, passes both codecs.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> RITUAL_FATIGUE_TIER =
            DATA_COMPONENTS.register("ritual_fatigue_tier",
                    () -> DataComponentType.<Integer>builder()
                            .persistent(Codec.INT)
                            .networkSynchronized(StreamCodec.of(
                                    (RegistryFriendlyByteBuf buf, Integer value) -> buf.writeInt(value),
                                    (RegistryFriendlyByteBuf buf) -> buf.readInt()))
                            .build());

    // Taskable item system component types
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> IS_TASKABLE =
            DATA_COMPONENTS.register("is_taskable",
                    () -> DataComponentType.<Boolean>builder()
                            .persistent(Codec.BOOL)
                            .networkSynchronized(StreamCodec.of(
                                    (RegistryFriendlyByteBuf buf, Boolean value) -> buf.writeBoolean(value),
                                    (RegistryFriendlyByteBuf buf) -> buf.readBoolean()))
                            .build());

    /**
     * Progress and goal are independent components; nothing here keeps progress at or below goal.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> TASK_PROGRESS =
            DATA_COMPONENTS.register("task_progress",
                    () -> DataComponentType.<Integer>builder()
                            .persistent(Codec.INT)
                            .networkSynchronized(StreamCodec.of(
                                    (RegistryFriendlyByteBuf buf, Integer value) -> buf.writeInt(value),
                                    (RegistryFriendlyByteBuf buf) -> buf.readInt()))
                            .build());

    /**
     * Read back with readInt in the same order it is written, so the encoder and decoder must stay
     * in step if either changes.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> TASK_GOAL =
            DATA_COMPONENTS.register("task_goal",
                    () -> DataComponentType.<Integer>builder()
                            .persistent(Codec.INT)
                            .networkSynchronized(StreamCodec.of(
                                    (RegistryFriendlyByteBuf buf, Integer value) -> buf.writeInt(value),
                                    (RegistryFriendlyByteBuf buf) -> buf.readInt()))
                            .build());

    /**
     * Uses the buffer's own writeUtf/readUtf pair instead of ByteBufCodecs.STRING_UTF8; both send
     * a length-prefixed UTF-8 string.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> TASK_TYPE =
            DATA_COMPONENTS.register("task_type",
                    () -> DataComponentType.<String>builder()
                            .persistent(Codec.STRING)
                            .networkSynchronized(StreamCodec.of(
                                    (RegistryFriendlyByteBuf buf, String value) -> buf.writeUtf(value),
                                    (RegistryFriendlyByteBuf buf) -> buf.readUtf()))
                            .build());

    /**
     * Sound events, each registered as a variable-range event under the mod namespace.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> LOCK_SOUND =
            SOUND_EVENTS.register("lock",
                    () -> SoundEvent.createVariableRangeEvent(id("lock")));
    /**
     * The registry name and the event location use the same path, so id("unlock") gives
     * favoriteitems:unlock, which is the sound key the event plays.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> UNLOCK_SOUND =
            SOUND_EVENTS.register("unlock",
                    () -> SoundEvent.createVariableRangeEvent(id("unlock")));
    public static final DeferredHolder<SoundEvent, SoundEvent> CLICKON_SOUND =
            SOUND_EVENTS.register("clickon",
                    () -> SoundEvent.createVariableRangeEvent(id("clickon")));
    public static final DeferredHolder<SoundEvent, SoundEvent> CLICKOFF_SOUND =
            SOUND_EVENTS.register("clickoff",
                    () -> SoundEvent.createVariableRangeEvent(id("clickoff")));
    public static final DeferredHolder<SoundEvent, SoundEvent> POP_SOUND =
            SOUND_EVENTS.register("pop",
                    () -> SoundEvent.createVariableRangeEvent(id("pop")));
    public static final DeferredHolder<SoundEvent, SoundEvent> DENIED_SOUND =
            SOUND_EVENTS.register("denied",
                    () -> SoundEvent.createVariableRangeEvent(id("denied")));
    public static final DeferredHolder<SoundEvent, SoundEvent> SHAKE_SOUND =
            SOUND_EVENTS.register("shake",
                    () -> SoundEvent.createVariableRangeEvent(id("shake")));
    public static final DeferredHolder<SoundEvent, SoundEvent> FOOF_SOUND =
            SOUND_EVENTS.register("foof",
                    () -> SoundEvent.createVariableRangeEvent(id("foof")));
    /**
     * Every sound holder follows this pattern; adding one means keeping the register name and the
     * id path identical.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> CRACK_SOUND =
            SOUND_EVENTS.register("crack",
                    () -> SoundEvent.createVariableRangeEvent(id("crack")));

    // Cosmic items
    public static final DeferredHolder<Item, Item> COSMIC_ABACUS =
            ITEMS.register("cosmic_abacus",
                    () -> new CosmicAbacusItem(new Item.Properties().durability(240)));
    /**
     * Stacks up to 16, unlike the piece, which stacks to the full 64.
     */
    public static final DeferredHolder<Item, Item> COSMIC_FRUIT =
            ITEMS.register("cosmic_fruit",
                    () -> new CosmicFruitItem(new Item.Properties().stacksTo(16)));
    public static final DeferredHolder<Item, Item> COSMIC_PIECE =
            ITEMS.register("cosmic_piece",
                    () -> new CosmicPieceItem(new Item.Properties().stacksTo(64)));
    /**
     * One per stack, like the helper item.
     */
    public static final DeferredHolder<Item, Item> COSMIC_SHRINE =
            ITEMS.register("cosmic_shrine",
                    () -> new CosmicShrineItem(new Item.Properties().stacksTo(1)));

    /**
     * Builds a location in this mod's namespace, e.g. id("pop") gives favoriteitems:pop; the path
     * must use valid resource characters or construction throws.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    /**
     * NeoForge passes in the mod bus and container; the registers must be attached here, before
     * the registry events fire, or none of the holders above would ever resolve.
     */
    public FavoriteItems(IEventBus modEventBus, ModContainer modContainer) {
        // Component types are attached first; the listener order on the bus does not depend on
        // this order, since each register handles only its own registry.
        DATA_COMPONENTS.register(modEventBus);
        SOUND_EVENTS.register(modEventBus);
        ITEMS.register(modEventBus);

        // Runs later, during common setup, after registries are filled.
        modEventBus.addListener(this::commonSetup);
        // Packet handlers are registered when NeoForge fires the payload registration event, not
        // at construction time.
        modEventBus.addListener(this::registerPackets);

        // The client class is resolved by name so this common class never links to it directly. On
        // a dedicated server the lookup fails and lands in the first catch. Any other exception,
        // including ones thrown inside the two invoked methods, is logged.
        try {
            // Loading succeeds only where the client class is packaged and loadable.
            Class<?> clientClass = Class.forName("root.favoriteitems.client.FavoriteItemsClient");
            // Both methods are static, so they are invoked with a null receiver; bus events are
            // hooked before the config screen is registered.
            clientClass.getMethod("registerModBusEvents", IEventBus.class).invoke(null, modEventBus);
            clientClass.getMethod("registerConfigScreen", ModContainer.class).invoke(null, modContainer);
        } catch (ClassNotFoundException ignored) {
            // Client class unavailable (e.g. on a dedicated server) – no action needed.
        } catch (Exception e) {
            // Construction carries on after this, so the mod still loads without its client hooks.
            LOGGER.error("Failed to register the client side of FavoriteItems", e);
        }
    }

    /**
     * Loads both configs synchronously, then queues the integration init, so the configs are
     * already read when that queued work runs.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Favorite Items Mod Initialized");
        // ConfigHandler is loaded before CurseEffectConfig; keep this order if the second config
        // reads values from the first.
        ConfigHandler.load();
        CurseEffectConfig.load();
        // enqueueWork defers the integration init to run after parallel setup. If that class is
        // missing or its init throws, the error is logged.
        event.enqueueWork(() -> {
            try {
                // Static no-argument init looked up by name, so the integration class is only
                // touched at this point.
                Class.forName("root.favoriteitems.integration.CuriosIntegration")
                        .getMethod("init").invoke(null);
            } catch (Exception e) {
                // The failure is contained here; common setup itself still completes.
                LOGGER.error("Failed to set up the Curios integration", e);
            }
        });
    }

    private void registerPackets(RegisterPayloadHandlersEvent event) {
        // All payload types and their handlers are declared in NetworkHandler; this listener only
        // hands the event over.
        NetworkHandler.register(event);
    }
}
