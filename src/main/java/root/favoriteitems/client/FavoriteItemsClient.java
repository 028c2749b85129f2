package root.favoriteitems.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.util.Lazy;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.lwjgl.glfw.GLFW;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItemHelper;
import root.favoriteitems.FavoriteItemLimitChecker;
import root.favoriteitems.FavoriteItems;
import root.favoriteitems.PlayerFavoriteLimitManager;
import root.favoriteitems.PlayerFavoritesConfig;
import root.favoriteitems.api.FavoriteConversionAPI;
import root.favoriteitems.gui.ConfigScreenNewAutoLayout;
import root.favoriteitems.gui.SoundsConfigScreenNew;
import root.favoriteitems.integration.CuriosIntegration;
import root.favoriteitems.integration.RecipeViewerIntegration;
import root.favoriteitems.integration.SophisticatedBackpacksIntegration;
import root.favoriteitems.integration.TinyItemAnimationsIntegration;
import root.favoriteitems.network.FavoritePacket;

@EventBusSubscriber(modid = "favoriteitems", value = Dist.CLIENT)
public class FavoriteItemsClient {

    /**
     * Register all mod bus event listeners responsible for client setup and key mappings.
     */
    public static void registerModBusEvents(IEventBus modBus) {
        // These three are mod-bus events. @SubscribeEvent methods here go to the game bus, so these
        // must be added by hand.
        modBus.addListener(FavoriteItemsClient::onClientSetup);
        modBus.addListener(FavoriteItemsClient::onRegisterKeyMappings);
        modBus.addListener(FavoriteItemsClient::onAddPackFinders);
    }

    /**
     * Register the custom configuration screen factory for this mod.
     */
    public static void registerConfigScreen(ModContainer modContainer) {
        modContainer.registerExtensionPoint(
                IConfigScreenFactory.class,
                (container, parent) -> {
                    // Create config screen via reflection
                    try {
                        // The class is loaded by name, so renaming or moving it only fails at
                        // runtime. Failure is logged and the parent screen is returned, so the
                        // config button leaves the player where they were.
                        Class<?> configScreenClass = Class.forName("root.favoriteitems.gui.ConfigScreenNewAutoLayout");
                        return (Screen) configScreenClass.getConstructor(Screen.class).newInstance(parent);
                    } catch (Exception error) {
                        FavoriteItems.LOGGER.error("Failed to create config screen", error);
                        return parent; // Fallback to parent if error
                    }
                }
        );
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers this block to the main thread after parallel setup. Texture loading
        // runs there.
        event.enqueueWork(() -> {
            // Load favorite item icons
            IconTextureManager.scanAndLoadIcons();
            FavoriteItems.LOGGER.info("Loaded favorite item icons");

            // Initialize Curios integration
            CuriosIntegration.init();

            // Initialize Tiny Item Animations integration
            TinyItemAnimationsIntegration.init();

            // Initialize Sophisticated Backpacks integration
            SophisticatedBackpacksIntegration.init();

            // Initialize custom sounds directory
            try {
                // A directory that already exists is not an error. A failure is logged and setup
                // continues without the sounds directory.
                Files.createDirectories(ConfigHandler.getSoundsPath());
                FavoriteItems.LOGGER.info("Custom sounds directory ready: {}", ConfigHandler.getSoundsPath());
            } catch (IOException error) {
                FavoriteItems.LOGGER.error("Failed to create custom sounds directory", error);
            }
        });
    }

    private static void onAddPackFinders(AddPackFindersEvent event) {
        // Only add client resources pack finder for custom sounds
        if (event.getPackType() == PackType.CLIENT_RESOURCES) {
            try {
                // The source runs each time the pack repository is scanned. A null pack is logged
                // and nothing is added.
                event.addRepositorySource(consumer -> {
                    Pack customSoundsPack = CustomSoundsPack.create();
                    if (customSoundsPack != null) {
                        consumer.accept(customSoundsPack);
                        FavoriteItems.LOGGER.info("Registered custom sounds resource pack");
                    } else {
                        FavoriteItems.LOGGER.warn("Custom sounds pack creation returned null - custom sounds will not be available");
                    }
                });
            } catch (Exception error) {
                FavoriteItems.LOGGER.error("Failed to register custom sounds pack", error);
            }
        }
    }

    @SubscribeEvent
    @SuppressWarnings("unused")
    public static void onPlayerLoggedIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // Reloads only for the client-side level of the login event.
        if (event.getPlayer().level().isClientSide()) {
            // Reload icons when joining a server
            IconTextureManager.scanAndLoadIcons();
            FavoriteItems.LOGGER.info("Reloaded favorite item icons on server join");
        }
    }

    // Key bindings
    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // Lazy hands back the same instance on every get. The mapping registered here is the one
        // polled and matched elsewhere, so rebinding in options affects all handlers.
        event.register(FAVORITE_KEY.get());
        event.register(OPEN_CONFIG_KEY.get());
    }

    /**
     * Default binding V, listed under the vanilla inventory category.
     */
    public static final Lazy<KeyMapping> FAVORITE_KEY = Lazy.of(() -> new KeyMapping(
            "key.favoriteitems.favorite",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            "key.categories.inventory"
    ));

    /**
     * Whether the favorite key is held now. Read from the keyboard, since a key mapping goes down only
     * with no screen open; the mixins call this by name.
     */
    public static boolean isFavoriteKeyDown() {
        return InputConstants.isKeyDown(Minecraft.getInstance().getWindow().getWindow(), FAVORITE_KEY.get().getKey().getValue());
    }

    /**
     * The same for the player who acts: the key is this client's, so it counts only for the client's own player, on
     * the client or as that player on the integrated server (null: the caller knows no player, as Slot.remove).
     */
    public static boolean isFavoriteKeyDown(Player player) {
        return (player == null || player.getUUID().equals(Minecraft.getInstance().player.getUUID())) && isFavoriteKeyDown();
    }

    /**
     * Default binding left Alt.
     */
    private static final Lazy<KeyMapping> OPEN_CONFIG_KEY = Lazy.of(() -> new KeyMapping(
            "key.favoriteitems.openconfig",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_LEFT_ALT,
            "key.categories.inventory"
    ));

    /**
     * Edge-trigger flags. favoriteKeyHeld is set in onKeyPressed and cleared on release.
     * configKeyHeld is managed only by onClientTick.
     */
    private static boolean favoriteKeyHeld = false;
    private static boolean configKeyHeld = false;

    /**
     * Polls the config key every client tick. configKeyHeld turns the held state into one action
     * per press. With no screen open, the config screen opens with a null parent. Only the screens
     * listed here are closed by this path; onKeyPressed keeps its own list, so a new config screen
     * must be added to both.
     */
    @SubscribeEvent
    public static void onClientTick(net.neoforged.neoforge.client.event.ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        // Handle config key - toggles the config screen
        if (OPEN_CONFIG_KEY.get().isDown()) {
            if (!configKeyHeld && mc.player != null) {
                configKeyHeld = true;

                // If no screen is open, open config screen
                if (mc.screen == null) {
                    // Open config screen
                    mc.setScreen(new root.favoriteitems.gui.ConfigScreenNewAutoLayout(null));
                }
                // If config screen is open, close it
                else if (mc.screen instanceof root.favoriteitems.gui.ConfigScreenNewAutoLayout ||
                         mc.screen instanceof root.favoriteitems.gui.SoundsConfigScreenNew ||
                         mc.screen instanceof root.favoriteitems.gui.ColorConfigScreenNew ||
                         mc.screen instanceof root.favoriteitems.gui.GUIEffectsSettingsScreenNewAutoLayout ||
                         mc.screen instanceof root.favoriteitems.gui.ConfigSettingsScreenAutoLayout ||
                         mc.screen instanceof root.favoriteitems.gui.ProtectionSettingsScreenAutoLayout ||
                         mc.screen instanceof root.favoriteitems.gui.AdminSettingsScreen ||
                         mc.screen instanceof root.favoriteitems.gui.ModSettingsScreenScrollable ||
                         mc.screen instanceof root.favoriteitems.gui.IconSelectorScreen ||
                         mc.screen instanceof root.favoriteitems.gui.SoundSelectorScreen) {
                    // Clear all layers and close
                    root.favoriteitems.gui.widgets.MenuLayerManager.clear();
                    mc.screen.onClose();
                }
            }
        } else {
            // Cleared only when the key reads as up, so holding the key does not toggle the screen
            // open and shut each tick.
            configKeyHeld = false;
        }
    }

    @SubscribeEvent
    public static void onScreenRender(net.neoforged.neoforge.client.event.ScreenEvent.Render.Post event) {
        // Finds the container screen behind the mod's config screens so favorite icons keep
        // drawing over the inventory while a config screen is shown. Depth is limited to Sounds,
        // then Config, then the container.
        Screen screen = event.getScreen();
        AbstractContainerScreen<?> containerScreen = null;

        // Check if this is an AbstractContainerScreen or our config screens
        if (screen instanceof AbstractContainerScreen) {
            containerScreen = (AbstractContainerScreen<?>) screen;
        } else if (screen instanceof ConfigScreenNewAutoLayout configScreen) {
            // Get the previous screen from our config screen
            Screen prevScreen = configScreen.getPreviousScreen();
            if (prevScreen instanceof AbstractContainerScreen) {
                containerScreen = (AbstractContainerScreen<?>) prevScreen;
            }
        } else if (screen instanceof SoundsConfigScreenNew soundsScreen) {
            // Navigate through screen hierarchy: SoundsConfigScreenNew → ConfigScreenNewAutoLayout → AbstractContainerScreen
            Screen prevScreen = soundsScreen.getPreviousScreen();
            if (prevScreen instanceof ConfigScreenNewAutoLayout configScreen) {
                Screen originalScreen = configScreen.getPreviousScreen();
                if (originalScreen instanceof AbstractContainerScreen) {
                    containerScreen = (AbstractContainerScreen<?>) originalScreen;
                }
            } else if (prevScreen instanceof AbstractContainerScreen) {
                containerScreen = (AbstractContainerScreen<?>) prevScreen;
            }
        }

        // Any other screen draws nothing: no icons, particles, or Curios overlay.
        if (containerScreen == null) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        GuiGraphics guiGraphics = event.getGuiGraphics();
        int guiLeft = containerScreen.getGuiLeft();
        int guiTop = containerScreen.getGuiTop();

        // Check if icons should be hidden
        if (ConfigHandler.hideIcons) return;

        // Get current icon texture and tag texture
        ResourceLocation iconTexture = IconTextureManager.getTexture(ConfigHandler.currentIcon);
        ResourceLocation tagTexture = ResourceLocation.fromNamespaceAndPath("favoriteitems", "textures/item/tag.png");

        // With no texture for the current icon, the whole pass is skipped, including tags, Curios
        // icons, and particles.
        if (iconTexture == null) return;

        // Enable blending once for the whole batch
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        int textureSize = IconTextureManager.getTextureSize(ConfigHandler.currentIcon);
        int displaySize = ConfigHandler.displaySizeX; // Configurable icon size

        // Initialize player config once per frame
        String playerUUID = mc.player.getStringUUID();
        String playerName = mc.player.getName().getString();
        // Runs every frame while a container screen renders.
        PlayerFavoritesConfig.initPlayerConfig(playerUUID, playerName);

        // Tick the bounce animation system once per frame for all slots
        ItemBounceAnimator.tick();

        // Render particles above all slots (behind icons)
        GUIParticleSpawner.renderParticles(guiGraphics);

        // Single loop through all slots
        for (Slot slot : containerScreen.getMenu().slots) {
            // Skip slots in recipe viewer
            if (RecipeViewerIntegration.isRecipeViewerSlot(slot)) {
                continue;
            }

            // Check the locked flag first
            final ItemStack stack = slot.getItem();
            // Locked takes precedence. The light-favorite lookup is skipped for locked stacks, so
            // a slot is never drawn with both tag and icon.
            final boolean isLocked = !stack.isEmpty() && stack.getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false);
            boolean isLightFavorited = false;

            // Only check light favorites if tag system is enabled and item isn't locked
            if (!ConfigHandler.hideTagSystem && !stack.isEmpty() && !isLocked) {
                String itemId = PlayerFavoritesConfig.getItemIdentifier(stack);
                isLightFavorited = PlayerFavoritesConfig.isLightFavorited(itemId);
            }

            // Only render if item is locked or light favorited
            if (!isLocked && !isLightFavorited) {
                continue;
            }

            // Get bounce offset for this slot
            float bounceOffset = ItemBounceAnimator.getBounceOffset(slot.index);

            // Pre-calculate position
            int x = guiLeft + slot.x;
            // The cast truncates the bounce offset toward zero. For example, 2.7 moves the icon 2
            // pixels.
            int y = guiTop + slot.y + (int) bounceOffset; // Apply bounce offset to Y position

            // Apply position offset based on configuration
            switch (ConfigHandler.iconPosition) {
                case TOP_RIGHT -> x += (16 - displaySize);
                case BOTTOM_LEFT -> y += (16 - displaySize);
                case BOTTOM_RIGHT -> {
                    x += (16 - displaySize);
                    y += (16 - displaySize);
                }
                default -> {
                    // No offset needed
                }
            }

            // Push matrix once per slot
            guiGraphics.pose().pushPose();
            // Depth 300 keeps the icon in front of the item drawn in the slot.
            guiGraphics.pose().translate(x, y, 300.0f);

            // Render tag for light favorites, icon for locked items
            if (isLightFavorited) {
                // Render tag texture with rotation if needed
                guiGraphics.setColor(1.0f, 1.0f, 0.3f, ConfigHandler.bookmarkOpacity);

                // Apply iconRotation if set
                if (ConfigHandler.iconRotation != 0) {
                    // Rotates about the icon's centre. The pose applies these in reverse: shift
                    // the centre to the origin, rotate, shift back. For example, displaySize 10
                    // pivots at (5, 5).
                    guiGraphics.pose().translate(displaySize / 2.0f, displaySize / 2.0f, 0);
                    guiGraphics.pose().mulPose(com.mojang.math.Axis.ZP.rotationDegrees(ConfigHandler.iconRotation));
                    guiGraphics.pose().translate(-displaySize / 2.0f, -displaySize / 2.0f, 0);
                }

                // The tag texture is always 16×16, so it scales by displaySize / 16. For example,
                // displaySize 8 gives 0.5.
                float scale = displaySize / 16.0f;
                guiGraphics.pose().scale(scale, scale, 1.0f);
                guiGraphics.blit(tagTexture, 0, 0, 0, 0, 0, 16, 16, 16, 16);
            } else {
                // Render locked icon with rotation
                guiGraphics.setColor(1.0f, 1.0f, 1.0f, ConfigHandler.bookmarkOpacity);

                // Apply iconRotation if set
                if (ConfigHandler.iconRotation != 0) {
                    guiGraphics.pose().translate(displaySize / 2.0f, displaySize / 2.0f, 0);
                    guiGraphics.pose().mulPose(com.mojang.math.Axis.ZP.rotationDegrees(ConfigHandler.iconRotation));
                    guiGraphics.pose().translate(-displaySize / 2.0f, -displaySize / 2.0f, 0);
                }

                // The icon scales from its real texture size. For example, a 32 px texture shown
                // at 8 scales by 0.25.
                float scale = (float) displaySize / textureSize;
                guiGraphics.pose().scale(scale, scale, 1.0f);
                guiGraphics.blit(iconTexture, 0, 0, 0, 0, 0, textureSize, textureSize, textureSize, textureSize);
            }

            // Pop matrix once per slot
            guiGraphics.pose().popPose();
        }

        // Reset color once at the end
        guiGraphics.setColor(1.0f, 1.0f, 1.0f, 1.0f);

        // Render Curios favorites
        CuriosIntegration.renderCuriosFavorites(
                guiGraphics,
                containerScreen,
                mc.player
        );

        // Render GUI particles (on top of icons)
        GuiParticleManager.update();
        // Updated and drawn after the icons, so these particles sit on top. The particles rendered
        // before the loop sit behind the icons.
        GuiParticleManager.render(guiGraphics);
    }

    // Track menu close to prevent immediate reopening
    private static long lastMenuClose = 0;
    private static final long MENU_CLOSE_COOLDOWN = 300; // 300ms cooldown

    @SubscribeEvent
    public static void onKeyPressed(net.neoforged.neoforge.client.event.ScreenEvent.KeyPressed.Post event) {
        Minecraft mc = Minecraft.getInstance();

        // Handle OPEN_CONFIG_KEY to close config screens when pressed again
        if (OPEN_CONFIG_KEY.get().matches(event.getKeyCode(), event.getScanCode())) {
            // Check if any mod screen is open
            boolean isModScreenOpen = mc.screen instanceof root.favoriteitems.gui.ConfigScreenNewAutoLayout ||
                                       mc.screen instanceof root.favoriteitems.gui.SoundsConfigScreenNew ||
                                       mc.screen instanceof root.favoriteitems.gui.IconSelectorScreen ||
                                       mc.screen instanceof root.favoriteitems.gui.SoundSelectorScreen ||
                                       mc.screen instanceof root.favoriteitems.gui.AdminSettingsScreen ||
                                       mc.screen instanceof root.favoriteitems.gui.DebugSettingsScreen ||
                                       mc.screen instanceof root.favoriteitems.gui.ModSettingsScreenScrollable ||
                                       mc.screen instanceof root.favoriteitems.gui.ColorConfigScreenNew ||
                                       mc.screen instanceof root.favoriteitems.gui.ButtonCosmeticScreenNew ||
                                       mc.screen instanceof root.favoriteitems.gui.GUIEffectsSettingsScreenNewAutoLayout ||
                                       mc.screen instanceof root.favoriteitems.gui.EffectsFeedbackSettingsScreenNewAutoLayout ||
                                       mc.screen instanceof root.favoriteitems.gui.ShakeEffectsScreenAutoLayout ||
                                       mc.screen instanceof root.favoriteitems.gui.ProtectionSettingsScreenAutoLayout ||
                                       mc.screen instanceof root.favoriteitems.gui.ConfigSettingsScreenAutoLayout;

            if (isModScreenOpen) {
                // The close time is stored before onClose so the cooldown check below covers this
                // press.
                lastMenuClose = System.currentTimeMillis();

                // Clear all layers when closing via key press
                root.favoriteitems.gui.widgets.MenuLayerManager.clear();

                // Closes through the screen's own onClose, so any override on that screen decides
                // where the player ends up.
                mc.screen.onClose();
                return;
            }

            // Don't reopen if we just closed the menu
            if (System.currentTimeMillis() - lastMenuClose <= MENU_CLOSE_COOLDOWN) {
                return;
            }

            // Check if we're in main menu and not in a world - don't open config
            if (mc.screen instanceof net.minecraft.client.gui.screens.TitleScreen) {
                return;
            }

            // Don't open config from world creation screen
            if (mc.screen != null) {
                // Matches on the lowercased fully qualified class name, so package names count
                // too. For example,
                // "net.minecraft.client.gui.screens.worldselection.CreateWorldScreen" contains
                // "createworld" and is blocked, and so would any modded screen whose package holds
                // one of these words.
                String screenClassName = mc.screen.getClass().getName().toLowerCase();
                if (screenClassName.contains("createworld") ||
                    screenClassName.contains("worldgen") ||
                    screenClassName.contains("worldcreation") ||
                    screenClassName.contains("datapacks")) {
                    return;
                }
            }

            // Show config screen (player is in world or using a non-TitleScreen GUI)
            if (!isModScreenOpen && !root.favoriteitems.gui.ConfigScreenNewAutoLayout.isOpen()) {
                Screen previousScreen = mc.screen; // Store current screen

                // Special handling for Curios screen
                if (mc.screen != null && mc.screen.getClass().getName().toLowerCase().contains("curio")) {
                    // Try to find the underlying inventory screen
                    try {
                        // For Curios, look through the screen's fields for a wrapped container screen
                        var fields = mc.screen.getClass().getDeclaredFields();
                        for (var field : fields) {
                            field.setAccessible(true);
                            Object value = field.get(mc.screen);
                            // A field is taken only if it holds an AbstractContainerScreen, so the
                            // config screen's parent stays one the render pass can draw icons
                            // over.
                            if (value instanceof Screen screen && value instanceof AbstractContainerScreen) {
                                previousScreen = screen;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // If we can't find it, just use the Curios screen as is
                        previousScreen = mc.screen;
                    }
                }

                // Open config screen
                mc.setScreen(new root.favoriteitems.gui.ConfigScreenNewAutoLayout(previousScreen));
            }
            return;
        }

        // Check if FAVORITE_KEY is pressed
        if (!FAVORITE_KEY.get().matches(event.getKeyCode(), event.getScanCode())) return;

        // Don't allow favoriting from world creation screens
        if (mc.screen != null) {
            String screenClassName = mc.screen.getClass().getName().toLowerCase();
            if (screenClassName.contains("createworld") ||
                screenClassName.contains("worldgen") ||
                screenClassName.contains("worldcreation") ||
                screenClassName.contains("datapacks")) {
                return;
            }
        }

        if (mc.player == null) return;

        // Get the actual container screen that's visible BEFORE config
        AbstractContainerScreen<?> containerScreen = null;
        if (mc.screen instanceof ConfigScreenNewAutoLayout configScreen) {
            Screen prevScreen = configScreen.getPreviousScreen();
            if (prevScreen instanceof AbstractContainerScreen) {
                containerScreen = (AbstractContainerScreen<?>) prevScreen;
            }
        } else if (mc.screen instanceof SoundsConfigScreenNew soundsScreen) {
            // Navigate through screen hierarchy: SoundsConfigScreenNew → ConfigScreenNewAutoLayout → AbstractContainerScreen
            Screen prevScreen = soundsScreen.getPreviousScreen();
            if (prevScreen instanceof ConfigScreenNewAutoLayout configScreen) {
                Screen originalScreen = configScreen.getPreviousScreen();
                if (originalScreen instanceof AbstractContainerScreen) {
                    containerScreen = (AbstractContainerScreen<?>) originalScreen;
                }
            } else if (prevScreen instanceof AbstractContainerScreen) {
                containerScreen = (AbstractContainerScreen<?>) prevScreen;
            }
        } else if (mc.screen instanceof AbstractContainerScreen) {
            containerScreen = (AbstractContainerScreen<?>) mc.screen;
        }

        // Find the correct slot
        ItemStack stack;
        int slotIndex;

        // slotIndex is Slot.index, the slot's position in the open menu. With no container it is
        // the selected hotbar index, 0 to 8. Either value goes into the packet as the slot.
        if (containerScreen != null) {
            // Container is open - use the hovered slot
            Slot hoveredSlot = containerScreen.getSlotUnderMouse();
            if (hoveredSlot == null) return; // Not hovering over a slot
            stack = hoveredSlot.getItem();
            slotIndex = hoveredSlot.index;
        } else {
            // No container - use selected hotbar slot
            slotIndex = mc.player.getInventory().selected;
            stack = mc.player.getInventory().getItem(slotIndex);
        }

        // Returns before favoriteKeyHeld is set, so a press on an empty slot never blocks the next
        // press.
        if (stack.isEmpty()) return;

        // Prevent key hold - only fire once per key press
        if (favoriteKeyHeld) {
            return;
        }
        favoriteKeyHeld = true;

        boolean currentFavorite = stack.getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false);
        // The packet carries the plain registry id. The config entries use PlayerFavoritesConfig's
        // own identifier.
        String itemIdForPacket = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();

        boolean newLockedState;
        String soundId;

        // Get item identifier for light favorite check
        String itemIdFull = PlayerFavoritesConfig.getItemIdentifier(stack);
        boolean isLightFavorited = PlayerFavoritesConfig.isLightFavorited(itemIdFull);

        // Three-state system:
        // 1. If locked → unlock completely
        // 2. If light tagged → remove tag completely
        // 3. If untagged → lock it
        if (currentFavorite) {
            // State: LOCKED → Unlock completely
            newLockedState = false;
            soundId = ConfigHandler.unlockSound;
            PlayerFavoritesConfig.removeFavorite(itemIdFull); // Remove from config
        } else if (isLightFavorited) {
            // State: LIGHT TAGGED → Remove tag completely
            newLockedState = false;
            soundId = ConfigHandler.lightUntagSound;
            PlayerFavoritesConfig.removeFavorite(itemIdFull); // Remove from config
        } else {
            // State: UNTAGGED → Lock it (check limit)
            if (mc.player != null && !FavoriteItemLimitChecker.canFavoriteMore(mc.player)) {
                int limit = PlayerFavoriteLimitManager.getPlayerLimit(mc.player);
                mc.player.displayClientMessage(
                    net.minecraft.network.chat.Component.literal("§cCannot favorite more items! Limit: " + limit),
                    true
                );
                // Clears the held flag on refusal so the next press tries again. No packet is sent
                // and no sound plays.
                favoriteKeyHeld = false;
                return;
            }
            newLockedState = true;
            soundId = ConfigHandler.lockSound;
            PlayerFavoritesConfig.addFavorite(itemIdFull, slotIndex); // Add to config with position
        }

        // Update client-side immediately for instant visual feedback
        if (mc.player != null) {
            // Optimistic client update. The server is told through the packet below.
            FavoriteItemHelper.setFavorited(stack, mc.player, newLockedState);
        }

        // Tell server to update
        net.neoforged.neoforge.network.PacketDistributor.sendToServer(new FavoritePacket(slotIndex, newLockedState, itemIdForPacket));

        // Play custom sound
        FavoriteItems.LOGGER.info("Playing sound: " + soundId + " (locked=" + newLockedState + ")");
        CustomSoundPlayer.playSound(soundId, ConfigHandler.soundVolume, ConfigHandler.soundPitch);

        // Trigger bounce animation if enabled and in container screen
        if (newLockedState && mc.screen instanceof AbstractContainerScreen<?> screen) {
            // Bounce animation
            if (ConfigHandler.enableBounceAnimation) {
                ItemBounceAnimator.startBounce(slotIndex, ItemBounceAnimator.AnimationType.LOCK);
            }

            // Spawn GUI particles if enabled
            if (ConfigHandler.enableGUIParticles) {
                GUIParticleSpawner.spawnAtSlot(slotIndex, screen, GUIParticleSpawner.ParticleType.LOCK);
            }
        }
    }

    @SubscribeEvent
    public static void onKeyReleased(net.neoforged.neoforge.client.event.ScreenEvent.KeyReleased.Post event) {
        // Reset favorite key held flag when key is released
        if (FAVORITE_KEY.get().matches(event.getKeyCode(), event.getScanCode())) {
            favoriteKeyHeld = false;
        }
    }

    /**
     * Uses the Pre event so cancelling stops the vanilla slot click. The event is cancelled only
     * once a locked stack is found, whether or not the conversion succeeds.
     */
    @SubscribeEvent
    public static void onMouseClick(net.neoforged.neoforge.client.event.ScreenEvent.MouseButtonPressed.Pre event) {
        // Skip if tag system is hidden
        if (ConfigHandler.hideTagSystem) return;

        // Only handle left click
        if (event.getButton() != 0) return; // 0 = left mouse button

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }

        // Check if CTRL is held
        boolean ctrlHeld = net.minecraft.client.gui.screens.Screen.hasControlDown();
        if (!ctrlHeld) {
            return; // Not CTRL+click, do nothing
        }

        // Get container screen
        AbstractContainerScreen<?> containerScreen = null;
        if (event.getScreen() instanceof AbstractContainerScreen) {
            containerScreen = (AbstractContainerScreen<?>) event.getScreen();
        }

        if (containerScreen == null) {
            return; // Not in a container screen
        }

        // Get hovered slot
        Slot hoveredSlot = containerScreen.getSlotUnderMouse();
        if (hoveredSlot == null) {
            return; // Not hovering over a slot
        }

        ItemStack stack = hoveredSlot.getItem();
        if (stack.isEmpty()) {
            return; // Empty slot
        }

        // Check if item is locked
        boolean isLocked = stack.getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false);
        if (!isLocked) {
            return; // Not locked, do nothing
        }

        // Use API to handle conversion
        int slotIndex = hoveredSlot.index;
        boolean success = FavoriteConversionAPI.convertLockedToLightFavorite(
            stack,
            slotIndex,
            mc.player,
            containerScreen
        );

        // Log result
        if (success) {
            FavoriteItems.LOGGER.info("CTRL+Click conversion succeeded");
        } else {
            FavoriteItems.LOGGER.error("CTRL+Click conversion FAILED");
        }

        // Cancel the event to prevent normal slot click behavior
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock event) {
        // Prevent mining if item is favorited and prevent use is enabled, or if tool is at 1 durability
        ItemStack stack = event.getItemStack();
        if (stack.isEmpty()) return;

        boolean isFavorited = stack.getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false);
        // preventUse is checked first and blocks every favorited item, damageable or not, before
        // the durability rule runs.
        if (isFavorited && ConfigHandler.preventUse) {
            event.setCanceled(true);
            // These events can fire for both the client level and an integrated server. The
            // message is shown only on the client side, so it appears once.
            if (event.getEntity().level().isClientSide) {
                event.getEntity().displayClientMessage(
                    net.minecraft.network.chat.Component.literal("§c⚠ Item is locked! Disable 'Prevent Use' to use."),
                    true
                );
            }
            return;
        }

        if (ConfigHandler.preventToolBreak && stack.isDamageableItem()) {
            // Remaining durability is max damage minus damage taken. For example, a 250-durability
            // tool with 249 damage has 1 left and is blocked.
            int currentDurability = stack.getMaxDamage() - stack.getDamageValue();
            if (currentDurability <= 1) {
                event.setCanceled(true);
                if (event.getEntity().level().isClientSide) {
                    event.getEntity().displayClientMessage(
                        net.minecraft.network.chat.Component.literal("§e⚠ Tool protected at 1 durability! Disable 'Prevent Tool Break' to break."),
                        true
                    );
                }
            }
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        // Prevent interaction if tool is at 1 durability or if item is favorited and prevent use is enabled
        ItemStack stack = event.getItemStack();
        if (stack.isEmpty()) return;

        boolean isFavorited = stack.getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false);
        if (isFavorited && ConfigHandler.preventUse) {
            event.setCanceled(true);
            if (event.getEntity().level().isClientSide) {
                event.getEntity().displayClientMessage(
                    net.minecraft.network.chat.Component.literal("§c⚠ Item is locked! Disable 'Prevent Use' to use."),
                    true
                );
            }
            return;
        }

        if (ConfigHandler.preventToolBreak && stack.isDamageableItem()) {
            int currentDurability = stack.getMaxDamage() - stack.getDamageValue();
            if (currentDurability <= 1) {
                event.setCanceled(true);
                if (event.getEntity().level().isClientSide) {
                    event.getEntity().displayClientMessage(
                        net.minecraft.network.chat.Component.literal("§e⚠ Tool protected at 1 durability! Disable 'Prevent Tool Break' to break."),
                        true
                    );
                }
            }
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickItem event) {
        // Prevent interaction if tool is at 1 durability or if item is favorited and prevent use is enabled
        ItemStack stack = event.getItemStack();
        if (stack.isEmpty()) return;

        boolean isFavorited = stack.getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false);
        if (isFavorited && ConfigHandler.preventUse) {
            event.setCanceled(true);
            if (event.getEntity().level().isClientSide) {
                event.getEntity().displayClientMessage(
                    net.minecraft.network.chat.Component.literal("§c⚠ Item is locked! Disable 'Prevent Use' to use."),
                    true
                );
            }
            return;
        }

        if (ConfigHandler.preventToolBreak && stack.isDamageableItem()) {
            int currentDurability = stack.getMaxDamage() - stack.getDamageValue();
            if (currentDurability <= 1) {
                event.setCanceled(true);
                if (event.getEntity().level().isClientSide) {
                    event.getEntity().displayClientMessage(
                        net.minecraft.network.chat.Component.literal("§e⚠ Tool protected at 1 durability! Disable 'Prevent Tool Break' to break."),
                        true
                    );
                }
            }
        }
    }

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        // Prevent dropping favorited items
        ItemStack stack = event.getEntity().getItem();

        // Cancels the toss only when the tossed stack is favorited. An empty stack is never
        // cancelled.
        if (!stack.isEmpty() && stack.getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false)) {
            event.setCanceled(true);
            // A cancelled toss leaves the inventory too, so the item goes back to the player
            event.getPlayer().getInventory().placeItemBackInInventory(stack);
        }
    }

    @SubscribeEvent
    public static void onKeyInput(net.neoforged.neoforge.client.event.InputEvent.Key event) {
        Minecraft mc = Minecraft.getInstance();

        // Filter 'Q' key when holding a favorited item
        if (event.getKey() == GLFW.GLFW_KEY_Q && event.getAction() == GLFW.GLFW_PRESS) {
            if (mc.player != null) {
                ItemStack heldItem = mc.player.getInventory().getSelected();
                if (!heldItem.isEmpty() && heldItem.getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false)) {
                    // consume the click to prevent tossing
                    while (mc.options.keyDrop.consumeClick()) {
                        // no-op, just consuming
                    }
                }
            }
        }
    }

    /**
     * Works only with no screen open, where ScreenEvent.KeyPressed does not fire. It is a plain
     * two-state toggle. It does not check the favorite limit, update PlayerFavoritesConfig, or
     * look at light tags.
     */
    @SubscribeEvent
    public static void onKeyInputForFavorite(net.neoforged.neoforge.client.event.InputEvent.Key event) {
        Minecraft mc = Minecraft.getInstance();

        // Only process when not in a GUI screen
        if (mc.screen != null) return;

        // Check if the FAVORITE_KEY was actually pressed
        if (FAVORITE_KEY.get().consumeClick()) {
            if (mc.player == null) return;

            // Get the currently selected hotbar slot
            int slotIndex = mc.player.getInventory().selected;
            ItemStack stack = mc.player.getInventory().getItem(slotIndex);

            if (stack.isEmpty()) return;

            // Toggle favorite status
            boolean currentFavorite = stack.getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false);
            boolean newFavoriteState = !currentFavorite;

            // Get item ID for packet
            String itemId = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();

            // Update client-side item immediately
            stack.set(FavoriteItems.FAVORITE_COMPONENT, newFavoriteState);

            // Send packet with slot, favorite state, and item ID
            net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                new FavoritePacket(slotIndex, newFavoriteState, itemId)
            );

            // Play sound locally
            try {
                if (mc.level != null && mc.player != null) {
                    String soundId = newFavoriteState ? ConfigHandler.lockSound : ConfigHandler.unlockSound;
                    FavoriteItems.LOGGER.info("Playing " + (newFavoriteState ? "favorite" : "unfavorite") + " sound: " + soundId);
                    // Custom sounds (config sounds folder) are named in no sounds.json, so they play
                    // through CustomSoundPlayer, as on the screen path.
                    CustomSoundPlayer.playSound(soundId, ConfigHandler.soundVolume, ConfigHandler.soundPitch);
                }
            } catch (Exception e) {
                FavoriteItems.LOGGER.error("Failed to play sound: " + e.getMessage());
            }
        }
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        Minecraft mc = Minecraft.getInstance();

        // Initialize player config when they hover over items
        if (mc.player != null) {
            String playerUUID = mc.player.getStringUUID();
            String playerName = mc.player.getName().getString();
            PlayerFavoritesConfig.initPlayerConfig(playerUUID, playerName);
        }

        // Show previous owner warning tooltip (ALWAYS show, even if hideItemTooltips is on)
        String previousOwner = stack.get(FavoriteItems.PREVIOUS_OWNER_NAME.get());
        if (previousOwner != null && !previousOwner.isEmpty()) {
            // Inserts at positions 1 to 5, directly under the item name line. This is shown even
            // when showFavoriteTooltip or hideItemTooltips would hide the rest.
            event.getToolTip().add(1, net.minecraft.network.chat.Component.literal("━━━━━━━━━━━━━━━━━━━━")
                .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
            event.getToolTip().add(2, net.minecraft.network.chat.Component.literal("⚠ Lost Favorited Item")
                .withStyle(net.minecraft.ChatFormatting.GOLD, net.minecraft.ChatFormatting.BOLD));
            event.getToolTip().add(3, net.minecraft.network.chat.Component.literal("Previously owned by: " + previousOwner)
                .withStyle(net.minecraft.ChatFormatting.YELLOW));
            event.getToolTip().add(4, net.minecraft.network.chat.Component.literal("This item was favorited and lost")
                .withStyle(net.minecraft.ChatFormatting.GRAY, net.minecraft.ChatFormatting.ITALIC));
            event.getToolTip().add(5, net.minecraft.network.chat.Component.literal("━━━━━━━━━━━━━━━━━━━━")
                .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
        }

        // Check the locked flag first
        final boolean isLocked = !stack.isEmpty() && stack.getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false);
        boolean isLightFavorited = false;

        // Only check light favorites if tag system is enabled and item isn't locked
        if (!ConfigHandler.hideTagSystem && !stack.isEmpty() && !isLocked) {
            String itemId = PlayerFavoritesConfig.getItemIdentifier(stack);
            isLightFavorited = PlayerFavoritesConfig.isLightFavorited(itemId);
        }

        // Show appropriate tooltip based on state
        if (ConfigHandler.showFavoriteTooltip && (isLocked || isLightFavorited)) {
            // Debug info
            String itemName = stack.getHoverName().getString();
            int itemCount = stack.getCount();
            String itemType = stack.getItem().toString();

            if (isLocked) {
                // Locked item tooltip
                event.getToolTip().add(
                    net.minecraft.network.chat.Component.literal("⭐ Favorited - Locked")
                        .withStyle(net.minecraft.ChatFormatting.GOLD, net.minecraft.ChatFormatting.BOLD)
                );

                // Only show detailed tooltips if hideItemTooltips is false
                if (!ConfigHandler.hideItemTooltips) {
                    event.getToolTip().add(
                        net.minecraft.network.chat.Component.literal("Cannot be moved or dropped")
                            .withStyle(net.minecraft.ChatFormatting.GRAY, net.minecraft.ChatFormatting.ITALIC)
                    );

                    event.getToolTip().add(
                        net.minecraft.network.chat.Component.literal("Other items cannot be placed here")
                            .withStyle(net.minecraft.ChatFormatting.GRAY, net.minecraft.ChatFormatting.ITALIC)
                    );

                    event.getToolTip().add(
                        net.minecraft.network.chat.Component.literal("Contents locked until unfavorited")
                            .withStyle(net.minecraft.ChatFormatting.GRAY, net.minecraft.ChatFormatting.ITALIC)
                    );
                }

                // Show unlock instruction
                event.getToolTip().add(net.minecraft.network.chat.Component.literal(""));
                // Reads the current binding, so the hint follows a rebound key.
                String favoriteKeyName = FAVORITE_KEY.get().getTranslatedKeyMessage().getString();
                event.getToolTip().add(
                    net.minecraft.network.chat.Component.literal("💡 Press " + favoriteKeyName + " to unfavorite")
                        .withStyle(net.minecraft.ChatFormatting.AQUA, net.minecraft.ChatFormatting.ITALIC)
                );

                // Debug info for locked items (if enabled)
                if (ConfigHandler.showLockInfo) {
                    event.getToolTip().add(net.minecraft.network.chat.Component.literal(""));
                    event.getToolTip().add(
                        net.minecraft.network.chat.Component.literal("§8[DEBUG INFO]")
                            .withStyle(net.minecraft.ChatFormatting.DARK_GRAY)
                    );
                    event.getToolTip().add(
                        net.minecraft.network.chat.Component.literal("Item: " + itemName + (itemCount > 1 ? " x" + itemCount : ""))
                            .withStyle(net.minecraft.ChatFormatting.GRAY)
                    );
                    event.getToolTip().add(
                        net.minecraft.network.chat.Component.literal("Type: " + itemType)
                            .withStyle(net.minecraft.ChatFormatting.GRAY)
                    );
                    // findSlotMatchingItem returns the first inventory slot holding an equal
                    // stack, which may not be the hovered one. It returns -1 when no slot matches.
                    event.getToolTip().add(
                        net.minecraft.network.chat.Component.literal("Slot: " + (event.getEntity() != null ? event.getEntity().getInventory().findSlotMatchingItem(stack) : -1))
                            .withStyle(net.minecraft.ChatFormatting.GRAY)
                    );
                }

            } else if (isLightFavorited) {
                // Light favorite tooltip
                event.getToolTip().add(
                    net.minecraft.network.chat.Component.literal("✨ Light Tagged")
                        .withStyle(net.minecraft.ChatFormatting.YELLOW, net.minecraft.ChatFormatting.BOLD)
                );

                // Only show detailed tooltips if hideItemTooltips is false
                if (!ConfigHandler.hideItemTooltips) {
                    event.getToolTip().add(
                        net.minecraft.network.chat.Component.literal("Can move freely - position remembered")
                            .withStyle(net.minecraft.ChatFormatting.GRAY, net.minecraft.ChatFormatting.ITALIC)
                    );

                    event.getToolTip().add(
                        net.minecraft.network.chat.Component.literal("Presets will restore to saved location")
                            .withStyle(net.minecraft.ChatFormatting.GRAY, net.minecraft.ChatFormatting.ITALIC)
                    );
                }

                // Show removal instruction
                event.getToolTip().add(net.minecraft.network.chat.Component.literal(""));
                String favoriteKeyName = FAVORITE_KEY.get().getTranslatedKeyMessage().getString();
                event.getToolTip().add(
                    net.minecraft.network.chat.Component.literal("💡 Press " + favoriteKeyName + " to remove tag")
                        .withStyle(net.minecraft.ChatFormatting.AQUA, net.minecraft.ChatFormatting.ITALIC)
                );

                // Debug info for light tagged items (if enabled)
                if (ConfigHandler.showLockInfo) {
                    event.getToolTip().add(net.minecraft.network.chat.Component.literal(""));
                    event.getToolTip().add(
                        net.minecraft.network.chat.Component.literal("§8[DEBUG INFO]")
                            .withStyle(net.minecraft.ChatFormatting.DARK_GRAY)
                    );
                    event.getToolTip().add(
                        net.minecraft.network.chat.Component.literal("Item: " + itemName + (itemCount > 1 ? " x" + itemCount : ""))
                            .withStyle(net.minecraft.ChatFormatting.GRAY)
                    );
                    event.getToolTip().add(
                        net.minecraft.network.chat.Component.literal("Type: " + itemType)
                            .withStyle(net.minecraft.ChatFormatting.GRAY)
                    );
                    event.getToolTip().add(
                        net.minecraft.network.chat.Component.literal("Slot: " + (event.getEntity() != null ? event.getEntity().getInventory().findSlotMatchingItem(stack) : -1))
                            .withStyle(net.minecraft.ChatFormatting.GRAY)
                    );
                }
            }
        }
    }

    @SubscribeEvent
    public static void onRenderHotbar(RenderGuiLayerEvent.Post event) {
        // Only render on the hotbar layer
        if (!event.getName().equals(ResourceLocation.withDefaultNamespace("hotbar"))) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || ConfigHandler.hideIcons) return;

        // Get current icon texture
        ResourceLocation iconTexture = IconTextureManager.getTexture(ConfigHandler.currentIcon);
        if (iconTexture == null) return;

        GuiGraphics guiGraphics = event.getGuiGraphics();
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();

        // The vanilla hotbar is 182 px wide, centred, and 22 px tall at the bottom. Each slot is
        // 20 px apart, with the item inset by 3. For example, a 480 px wide screen gives hotbarX
        // 149, so slot 2 draws at x = 149 + 40 + 3 = 192.
        int hotbarX = (screenWidth / 2) - 91; // Left edge of hotbar
        int hotbarY = screenHeight - 22; // Hotbar Y position

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Set color with configurable opacity
        guiGraphics.setColor(1.0f, 1.0f, 1.0f, ConfigHandler.bookmarkOpacity);

        int textureSize = IconTextureManager.getTextureSize(ConfigHandler.currentIcon);
        int displaySize = ConfigHandler.displaySizeX; // Configurable icon size

        // Render hotbar icons for favorited items
        for (int i = 0; i < 9; i++) {
            ItemStack stack = mc.player.getInventory().getItem(i);
            if (!stack.isEmpty() && stack.getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false)) {
                int x = hotbarX + (i * 20) + 3;
                int y = hotbarY + 3;

                // Apply position offset based on configuration
                switch (ConfigHandler.iconPosition) {
                    case TOP_RIGHT -> x += (16 - displaySize);
                    case BOTTOM_LEFT -> y += (16 - displaySize);
                    case BOTTOM_RIGHT -> {
                        x += (16 - displaySize);
                        y += (16 - displaySize);
                    }
                    default -> {
                        // No offset needed
                    }
                }

                // Push matrix for this icon
                guiGraphics.pose().pushPose();
                guiGraphics.pose().translate(x, y, 300);

                // Apply iconRotation if set
                if (ConfigHandler.iconRotation != 0) {
                    guiGraphics.pose().translate(displaySize / 2.0f, displaySize / 2.0f, 0);
                    guiGraphics.pose().mulPose(com.mojang.math.Axis.ZP.rotationDegrees(ConfigHandler.iconRotation));
                    guiGraphics.pose().translate(-displaySize / 2.0f, -displaySize / 2.0f, 0);
                }

                float scale = (float) displaySize / textureSize;
                guiGraphics.pose().scale(scale, scale, 1.0f);

                guiGraphics.blit(iconTexture, 0, 0, 0, 0, 0,
                        textureSize, textureSize, textureSize, textureSize);
                guiGraphics.pose().popPose();
            }
        }

        // Reset color
        guiGraphics.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
