// Part of the stand-in host: the one-JVM single-player world of ../shared/HOST.md ("The world"). It holds the
// integrated server and the client, turns input (keys, clicks, ticks, block and item actions, commands) into the
// calls and events the game makes, and copies the server player's inventory and menu to the client after each
// action, as the game syncs them. A player's persistent data is kept when the player leaves, in
// playerdata/<uuid>.dat of the run folder (the game's playerdata file), and read back when the player joins.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiFunction;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;

public final class Host {
    private static MinecraftServer server;
    private static Commands commands;
    private static UUID playerId;
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static final List<Pack> CLIENT_PACKS = new ArrayList<>();
    private static WorldDimensions dimensions;

    private Host() {
    }

    /** The loader's last steps: key mappings, pack finders, then the integrated server and its commands. */
    static void start(IEventBus modBus) {
        Entity.hostHooks = new EventHooks();
        // The game's sound engine opens an OpenAL device for the process; the host's is OpenAL Soft's silent null output
        // (the build sets ALSOFT_DRIVERS=null), so direct OpenAL playback (the mod's CustomSoundPlayer) runs unheard.
        long device = ALC10.alcOpenDevice((java.nio.ByteBuffer) null);
        if (device != 0 && ALC10.alcMakeContextCurrent(ALC10.alcCreateContext(device, (java.nio.IntBuffer) null))) {
            AL.createCapabilities(ALC.createCapabilities(device));
        }
        Minecraft mc = Minecraft.getInstance();
        KEY_MAPPINGS.addAll(modBus.post(new RegisterKeyMappingsEvent(mc.options)).hostRegistered());
        for (PackType type : PackType.values()) {
            modBus.post(new AddPackFindersEvent(type, source -> {
                if (type == PackType.CLIENT_RESOURCES) {
                    source.loadPacks(CLIENT_PACKS::add);
                }
            }));
        }
        server = new MinecraftServer();
        ServerLifecycleHooks.hostSetServer(server);
        mc.hostSetSingleplayerServer(server);
        commands = new Commands();
        for (String rule : new GameRules().hostValues().keySet()) { // vanilla /gamerule <rule> true|false (op level 2)
            for (String value : List.of("true", "false")) {
                commands.getDispatcher().register(Commands.literal("gamerule").requires(s -> s.getPlayer().hasPermissions(2))
                        .then(Commands.literal(rule).then(Commands.literal(value)
                                .executes(c -> server.getGameRules().hostSet(rule, value) ? 1 : 0))));
            }
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        WorldOpenFlows.hostSetLevelCreator(Host::createLevel);
        ClientPacketListener.hostSetServerLink(new ClientPacketListener.HostServerLink() {
            @Override
            public void command(String command) {
                try {
                    Host.command(command);
                } catch (CommandSyntaxException e) {
                    serverPlayer().sendSystemMessage(Component.literal(e.getMessage()));
                }
            }

            @Override
            public void containerClick(int containerId, int slotId, int button, ClickType clickType) {
                ServerPlayer player = serverPlayer();
                if (player.containerMenu.containerId == containerId) {
                    player.containerMenu.clicked(slotId, button, clickType, player);
                }
                syncToClient();
            }

            @Override
            public void creativeSlot(int slotId, ItemStack stack) {
                ServerPlayer player = serverPlayer();
                if (player.isCreative() && slotId >= 1 && slotId < player.inventoryMenu.slots.size()) {
                    player.inventoryMenu.getSlot(slotId).setByPlayer(stack);
                }
            }

            @Override
            public void selectTrade(int item) {
                if (serverPlayer().containerMenu instanceof MerchantMenu merchant) {
                    merchant.setSelectionHint(item);
                    merchant.tryMoveItems(item);
                }
                syncToClient();
            }

            @Override
            public void containerClosed(int containerId) {
                ServerPlayer player = serverPlayer();
                if (player.containerMenu.containerId == containerId) {
                    player.closeContainer();
                }
                syncToClient();
            }
        });
    }

    public static MinecraftServer server() {
        return server;
    }

    /** The dimensions of the world made by the last fresh-level request (null before one). */
    public static WorldDimensions dimensions() {
        return dimensions;
    }

    /** The game makes a requested fresh world (its presets, rules, game type, cheats) and the player joins it. */
    private static void createLevel(WorldOpenFlows.HostLevelRequest request) {
        MappedRegistry<WorldPreset> presets = new MappedRegistry<>(Registries.WORLD_PRESET);
        for (String name : List.of("normal", "flat")) {
            presets.hostRegister(ResourceLocation.withDefaultNamespace(name), new WorldPreset(name));
        }
        dimensions = request.dimensions().apply(RegistryAccess.hostOf(List.of(presets)));
        MinecraftServer world = new MinecraftServer();
        request.settings().gameRules().hostValues().forEach(world.getGameRules()::hostSet);
        String name = serverPlayer() == null ? "Player" : serverPlayer().getName().getString();
        ServerPlayer player = open(world, name);
        player.setGameMode(request.settings().gameType());
        player.hostSetPermissionLevel(request.settings().allowCommands() ? 4 : 0);
        syncToClient();
    }

    /** The client joins the given integrated server as the named player (after a world is made or to go back). */
    public static ServerPlayer open(MinecraftServer world, String name) {
        server = world;
        ServerLifecycleHooks.hostSetServer(world);
        Minecraft.getInstance().hostSetSingleplayerServer(world);
        return join(name);
    }

    public static Commands commands() {
        return commands;
    }

    public static List<KeyMapping> keyMappings() {
        return KEY_MAPPINGS;
    }

    public static List<Pack> clientPacks() {
        return CLIENT_PACKS;
    }

    /** The joined player on the server (a new object after each respawn). */
    public static ServerPlayer serverPlayer() {
        return playerId == null ? null : server.getPlayerList().getPlayer(playerId);
    }

    public static LocalPlayer clientPlayer() {
        return Minecraft.getInstance().player;
    }

    /** A player joins the integrated server: its saved data is read, the server side logs in, then the client gets its player and level. */
    public static ServerPlayer join(String name) {
        playerId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, playerId, name);
        Path saved = Path.of("playerdata", playerId + ".dat");
        try {
            if (Files.exists(saved)) {
                player.hostSetPersistentData(NbtIo.readCompressed(saved, NbtAccounter.unlimitedHeap()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        BlockPos spawn = level.getSharedSpawnPos();
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        server.getPlayerList().hostAdd(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, playerId, name);
        mc.gameMode = new MultiPlayerGameMode(mc, mc.player.connection);
        mc.setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.gameMode, mc.player));
        syncToClient();
        return player;
    }

    /** The player leaves (quits the world, or the game stops): the server side logs out, then its data is saved and it is gone. */
    public static void leave() throws IOException {
        ServerPlayer player = serverPlayer();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        Files.createDirectories(Path.of("playerdata"));
        NbtIo.writeCompressed(player.getPersistentData(), Path.of("playerdata", playerId + ".dat"));
        server.getPlayerList().remove(player);
        playerId = null;
        Minecraft.getInstance().player = null;
        Minecraft.getInstance().level = null;
    }

    /** The client's view of its inventory and open menu follows the server's, slot by slot; so does a marked motion. */
    public static void syncToClient() {
        ServerPlayer player = serverPlayer();
        LocalPlayer local = clientPlayer();
        if (player == null || local == null) {
            return;
        }
        local.hostSetGameType(player.hostGameType());
        local.inventoryMenu.hostSyncFrom(player.inventoryMenu);
        AbstractContainerMenu open = player.containerMenu;
        if (local.containerMenu != local.inventoryMenu && open.getClass() == local.containerMenu.getClass()) {
            local.containerMenu.hostSyncFrom(open);
        }
        local.getInventory().hostSyncFrom(player.getInventory());
        // The client moves its own player: a motion set on the server reaches it only when marked, as in the game.
        if (player.hurtMarked) {
            player.hurtMarked = false;
            local.setDeltaMovement(player.getDeltaMovement());
        }
    }

    /** The client's selected hotbar slot reaches the server, as the game's carried-item packet does. */
    private static void syncSelected() {
        serverPlayer().getInventory().selected = clientPlayer().getInventory().selected;
    }

    /** One game tick: the client, then the server with its levels, players, entities and queued tasks. */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        mc.hostCountTick();
        if (mc.screen != null) {
            mc.screen.tick();
        }
        LocalPlayer local = clientPlayer();
        if (local != null) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(local));
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(local));
            if (mc.screen == null) {
                while (mc.options.keyInventory.consumeClick()) {
                    mc.setScreen(local.getAbilities().instabuild ? new CreativeModeInventoryScreen(local) : new InventoryScreen(local));
                }
                while (mc.options.keyDrop.consumeClick()) {
                    syncSelected();
                    serverPlayer().drop(Screen.hasControlDown());
                }
            }
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        mc.hostRunTasks();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
        server.hostTick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        syncToClient();
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** A key goes down: the key mappings, then the open screen's events and handler, then InputEvent.Key. */
    public static void pressKey(int key) {
        pressKey(key, 0);
    }

    public static void pressKey(int key, int modifiers) {
        Minecraft mc = Minecraft.getInstance();
        InputConstants.hostSetKeyDown(key, true);
        InputConstants.Key input = InputConstants.Type.KEYSYM.getOrCreate(key);
        Screen screen = mc.screen;
        if (screen == null) { // as the game: key mappings go down only with no screen open
            KeyMapping.set(input, true);
            KeyMapping.click(input);
        } else if (!post(new ScreenEvent.KeyPressed.Pre(screen, key, 0, modifiers))) {
            if (!screen.keyPressed(key, 0, modifiers)) {
                post(new ScreenEvent.KeyPressed.Post(screen, key, 0, modifiers));
            }
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 0, GLFW.GLFW_PRESS, modifiers));
    }

    public static void releaseKey(int key) {
        Minecraft mc = Minecraft.getInstance();
        InputConstants.hostSetKeyDown(key, false);
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(key), false);
        Screen screen = mc.screen;
        if (screen != null && !post(new ScreenEvent.KeyReleased.Pre(screen, key, 0, 0))) {
            if (!screen.keyReleased(key, 0, 0)) {
                post(new ScreenEvent.KeyReleased.Post(screen, key, 0, 0));
            }
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 0, GLFW.GLFW_RELEASE, 0));
    }

    /** A key pressed and released. */
    public static void typeKey(int key) {
        pressKey(key);
        releaseKey(key);
    }

    /** The mouse moves to (x, y) and the button is clicked on the open screen. */
    public static boolean click(double x, double y, int button) {
        Screen screen = Minecraft.getInstance().screen;
        screen.mouseMoved(x, y);
        if (post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button))) {
            return true;
        }
        boolean handled = screen.mouseClicked(x, y, button);
        NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(screen, x, y, button, handled));
        screen.mouseReleased(x, y, button);
        return handled;
    }

    /** The mouse moves to (x, y) and its wheel turns by amount notches (up positive) over the open screen. */
    public static boolean scroll(double x, double y, double amount) {
        Screen screen = Minecraft.getInstance().screen;
        screen.mouseMoved(x, y);
        return screen.mouseScrolled(x, y, 0, amount);
    }

    /** Text typed on the keyboard: each character goes to the open screen (its focused widget). */
    public static void typeText(String text) {
        for (char c : text.toCharArray()) {
            Minecraft.getInstance().screen.charTyped(c, 0);
        }
    }

    /** One frame of the open screen with the mouse at (x, y): Render.Pre, the screen's render, Render.Post. */
    public static GuiGraphics render(int x, int y) {
        GuiGraphics graphics = GuiGraphics.hostCreate();
        Screen screen = Minecraft.getInstance().screen;
        if (screen != null && !post(new ScreenEvent.Render.Pre(screen, graphics, x, y, 1.0f))) {
            screen.render(graphics, x, y, 1.0f);
            post(new ScreenEvent.Render.Post(screen, graphics, x, y, 1.0f));
        }
        return graphics;
    }

    /** One frame of the HUD's hotbar layer: RenderGuiLayerEvent.Post for minecraft:hotbar (the host draws no hotbar itself). */
    public static GuiGraphics renderHotbar() {
        GuiGraphics graphics = GuiGraphics.hostCreate();
        post(new RenderGuiLayerEvent.Post(ResourceLocation.withDefaultNamespace("hotbar"), graphics, DeltaTracker.ONE));
        return graphics;
    }

    /** A command typed in chat, run by the server for the joined player; returns the command's result. */
    public static int command(String line) throws CommandSyntaxException {
        String command = line.startsWith("/") ? line.substring(1) : line;
        int result = commands.getDispatcher().execute(command, new CommandSourceStack(serverPlayer()));
        syncToClient();
        return result;
    }

    /** Right-click with the held item in the air: the event on both sides, then the item's use on the server. */
    public static void useItem(InteractionHand hand) {
        syncSelected();
        Minecraft mc = Minecraft.getInstance();
        if (post(new PlayerInteractEvent.RightClickItem(mc.player, hand))) {
            return;
        }
        mc.player.getItemInHand(hand).getItem().use(mc.level, mc.player, hand);
        ServerPlayer player = serverPlayer();
        if (!post(new PlayerInteractEvent.RightClickItem(player, hand))) {
            player.getItemInHand(hand).getItem().use(player.level(), player, hand);
        }
        syncToClient();
    }

    /** Right-click on a block: the event on both sides, then the block's own use (a door, a cake) on the server. */
    public static void useOnBlock(BlockPos pos, InteractionHand hand) {
        syncSelected();
        if (post(new PlayerInteractEvent.RightClickBlock(clientPlayer(), hand, pos))) {
            return;
        }
        ServerPlayer player = serverPlayer();
        if (!post(new PlayerInteractEvent.RightClickBlock(player, hand, pos))) {
            ServerLevel level = player.serverLevel();
            level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false));
        }
        syncToClient();
    }

    /** The held item is used to its end (food eaten, milk drunk): its effect, then LivingEntityUseItemEvent.Finish with it as it was. */
    public static void finishUsing(InteractionHand hand) {
        syncSelected();
        ServerPlayer player = serverPlayer();
        ItemStack used = player.getItemInHand(hand);
        ItemStack before = used.copy();
        net.minecraft.world.food.FoodProperties food = used.getItem().getFoodProperties(used, player);
        if (food != null) {
            player.getFoodData().eat(food.nutrition(), food.saturation());
        } else if (used.is(net.minecraft.world.item.Items.MILK_BUCKET)) {
            player.removeAllEffects();
        }
        used.shrink(1);
        var finish = new net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Finish(player, before, used);
        NeoForge.EVENT_BUS.post(finish);
        player.setItemInHand(hand, finish.getResultStack());
        syncToClient();
    }

    /** The use key, held for some ticks (ticksHeld) with the item in hand, is let go: LivingEntityUseItemEvent.Stop on the server. */
    public static void releaseUsing(InteractionHand hand, int ticksHeld) {
        syncSelected();
        ServerPlayer player = serverPlayer();
        post(new net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Stop(player, player.getItemInHand(hand), 72000 - ticksHeld));
        syncToClient();
    }

    /** Right-click on an entity: the interact event on the server, then the mob's own reaction (shears on a sheep). */
    public static void interactOn(Entity target, InteractionHand hand) {
        syncSelected();
        ServerPlayer player = serverPlayer();
        if (!post(new PlayerInteractEvent.EntityInteract(player, hand, target)) && target instanceof net.minecraft.world.entity.Mob mob) {
            mob.interact(player, hand);
        }
        syncToClient();
    }

    /** The rod in hand reels in a bite: ItemFishedEvent, then (not cancelled) the catch goes into the inventory. */
    public static void reelInCatch(ItemStack caught) {
        syncSelected();
        ServerPlayer player = serverPlayer();
        net.minecraft.world.entity.projectile.FishingHook hook = new net.minecraft.world.entity.projectile.FishingHook(player, player.level(), 0, 0);
        if (!post(new net.neoforged.neoforge.event.entity.player.ItemFishedEvent(List.of(caught), 1, hook))) {
            player.getInventory().add(caught);
        }
        syncToClient();
    }

    /** The player breaks a block: left-click on both sides, the break event, then the block goes. */
    public static boolean breakBlock(BlockPos pos) {
        syncSelected();
        if (post(new PlayerInteractEvent.LeftClickBlock(clientPlayer(), pos))) {
            return false;
        }
        ServerPlayer player = serverPlayer();
        ServerLevel level = player.serverLevel();
        if (post(new PlayerInteractEvent.LeftClickBlock(player, pos))
                || post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player))) {
            syncToClient();
            return false;
        }
        boolean broken = level.destroyBlock(pos, true, player);
        syncToClient();
        return broken;
    }

    /** The player places a block: it is set, then the place event may undo it. */
    public static boolean placeBlock(BlockPos pos, BlockState state) {
        ServerPlayer player = serverPlayer();
        ServerLevel level = player.serverLevel();
        BlockState before = level.getBlockState(pos);
        level.setBlock(pos, state, 3);
        if (post(new BlockEvent.EntityPlaceEvent(level, pos, state, player))) {
            level.setBlock(pos, before, 3);
            syncToClient();
            return false;
        }
        syncToClient();
        return true;
    }

    /** The player dies from the damage source; the host then respawns it (a new ServerPlayer, same id). */
    public static ServerPlayer dieAndRespawn(DamageSource source) {
        ServerPlayer player = serverPlayer();
        player.hurt(source, Float.MAX_VALUE);
        ServerPlayer fresh = server.getPlayerList().respawn(player, false);
        Minecraft mc = Minecraft.getInstance();
        mc.player = new LocalPlayer(mc.level, playerId, fresh.getName().getString());
        mc.gameMode = new MultiPlayerGameMode(mc, mc.player.connection);
        syncToClient();
        return fresh;
    }

    /** Opens a menu on the server and its screen on the client, as the game's open-screen packet does. */
    public static <M extends AbstractContainerMenu> void openMenu(BiFunction<Player, Boolean, M> menu,
            java.util.function.Function<M, Screen> screen) {
        ServerPlayer player = serverPlayer();
        player.containerMenu = menu.apply(player, false);
        LocalPlayer local = clientPlayer();
        M clientMenu = menu.apply(local, true);
        local.containerMenu = clientMenu;
        Minecraft.getInstance().setScreen(screen.apply(clientMenu));
        syncToClient();
    }

    /** Posts a game-bus event; true when it is cancellable and got cancelled. */
    public static boolean post(Event event) {
        NeoForge.EVENT_BUS.post(event);
        return event instanceof ICancellableEvent c && c.isCanceled();
    }

    /** Every message the client player was shown, as plain text. */
    public static List<String> clientMessages() {
        return clientPlayer().hostMessages().stream().map(m -> m.text()).toList();
    }

    /** The NeoForge events fired from inside the game's entity code. */
    private static final class EventHooks implements Entity.HostHooks {
        @Override
        public boolean entityTickPre(Entity entity) {
            return !post(new EntityTickEvent.Pre(entity));
        }

        @Override
        public void entityTickPost(Entity entity) {
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }

        @Override
        public void playerTickPre(Player player) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
        }

        @Override
        public void playerTickPost(Player player) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }

        @Override
        public boolean incomingDamage(LivingEntity entity, DamageSource source, float amount) {
            return !post(new LivingIncomingDamageEvent(entity, source, amount));
        }

        @Override
        public float damagePre(LivingEntity entity, DamageSource source, float amount) {
            return NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(entity, source, amount)).getNewDamage();
        }

        @Override
        public boolean death(LivingEntity entity, DamageSource source) {
            return !post(new LivingDeathEvent(entity, source));
        }

        @Override
        public boolean itemToss(Player player, ItemEntity item) {
            return !post(new ItemTossEvent(item, player));
        }

        @Override
        public Boolean itemPickupPre(Player player, ItemEntity item) {
            NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, item));
            return null;
        }

        @Override
        public void playerClone(ServerPlayer fresh, ServerPlayer old, boolean wasDeath) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, wasDeath));
        }

        @Override
        public void playerRespawn(ServerPlayer player, boolean endConquered) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, endConquered));
        }

        @Override
        public void changedDimension(ServerPlayer player, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> from,
                net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> to) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from, to));
        }
    }
}
