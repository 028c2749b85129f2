package root.favoriteitems.api;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItemHelper;
import root.favoriteitems.FavoriteItems;
import root.favoriteitems.PlayerFavoritesConfig;
import root.favoriteitems.client.CustomSoundPlayer;
import root.favoriteitems.client.GUIParticleSpawner;
import root.favoriteitems.client.ItemBounceAnimator;
import root.favoriteitems.network.FavoritePacket;

/**
 * API for converting between favorite states
 */
public class FavoriteConversionAPI {
    
    private static final int PARTICLE_COUNT = 10;
    private static final double PARTICLE_SPREAD = 0.5;
    
    /**
     * Convert a locked favorite to light favorite
     * Keeps item in slot, removes lock, adds to light tags
     * 
     * @param stack The item stack to convert
     * @param slotIndex The slot index
     * @param player The player
     * @param screen The open container screen, used for GUI particles (may be null)
     * @return true if conversion successful
     */
    public static boolean convertLockedToLightFavorite(ItemStack stack, int slotIndex, Player player, AbstractContainerScreen<?> screen) {
        // Checked before any config or stack change, so a rejected call leaves everything as it
        // was.
        if (stack == null || stack.isEmpty()) {
            FavoriteItems.LOGGER.warn("Cannot convert null or empty stack");
            return false;
        }
        
        if (player == null) {
            FavoriteItems.LOGGER.warn("Cannot convert without player");
            return false;
        }
        
        FavoriteItems.LOGGER.info("=== Starting Locked → Light Favorite Conversion ===");
        
        // An exception from any step returns false, but steps already done stay done. For example,
        // a failure after step 5 leaves the lock component removed with no light entry.
        try {
            // Step 1: Initialize player config
            String uuid = player.getStringUUID();
            String name = player.getName().getString();
            // Runs first, so every PlayerFavoritesConfig read and write below comes after this
            // player's config has been set up.
            PlayerFavoritesConfig.initPlayerConfig(uuid, name);
            FavoriteItems.LOGGER.info("✓ Player config initialized: {}", name);
            
            // Step 2: Get item ID
            String itemId = PlayerFavoritesConfig.getItemIdentifier(stack);
            FavoriteItems.LOGGER.info("✓ Item ID: {}", itemId);
            
            // Step 3: Verify item is currently locked
            boolean wasLocked = stack.getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false);
            if (!wasLocked) {
                FavoriteItems.LOGGER.warn("✗ Item is not locked, aborting conversion");
                return false;
            }
            FavoriteItems.LOGGER.info("✓ Item is locked, proceeding...");
            
            // Step 4: Remove from locked favorites (PlayerFavoritesConfig)
            PlayerFavoritesConfig.removeFavorite(itemId);
            FavoriteItems.LOGGER.info("✓ Removed from locked favorites");
            
            // Step 5: Remove lock component from stack
            FavoriteItemHelper.setFavorited(stack, player, false);
            FavoriteItems.LOGGER.info("✓ Removed lock component from stack");
            
            // Step 6: Add to light favorites
            PlayerFavoritesConfig.addLightFavorite(itemId, slotIndex);
            // Used only in the log line. The method returns true even if this check comes back
            // false.
            boolean isNowLight = PlayerFavoritesConfig.isLightFavorited(itemId);
            FavoriteItems.LOGGER.info("✓ Added to light favorites (verified: {})", isNowLight);
            
            // Step 7: Save to disk
            PlayerFavoritesConfig.saveCurrentPlayer();
            FavoriteItems.LOGGER.info("✓ Saved to disk");
            
            // Step 8: Notify server (send REMOVE packet for locked tag); the packet carries the plain registry id
            PacketDistributor.sendToServer(new FavoritePacket(slotIndex, false, BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
            FavoriteItems.LOGGER.info("✓ Sent unlock packet to server");
            
            // Step 9: Play sound
            CustomSoundPlayer.playSound(ConfigHandler.lightTagSound, ConfigHandler.soundVolume, ConfigHandler.soundPitch);
            FavoriteItems.LOGGER.info("✓ Played light tag sound");
            
            // Step 10: Play animation (client-side only)
            if (player.level().isClientSide) {
                // Bounce animation
                if (ConfigHandler.enableBounceAnimation) {
                    ItemBounceAnimator.startBounce(slotIndex, ItemBounceAnimator.AnimationType.TAG);
                    FavoriteItems.LOGGER.info("✓ Started bounce animation");
                }
                
                // GUI particles
                if (ConfigHandler.enableGUIParticles && screen != null) {
                    GUIParticleSpawner.spawnAtSlot(slotIndex, screen, GUIParticleSpawner.ParticleType.TAG);
                    FavoriteItems.LOGGER.info("✓ Spawned GUI particles at slot");
                }
            }
            
            // Step 11: Show lock info
            if (ConfigHandler.showLockInfo) {
                // Passing true shows the message on the action bar instead of in chat.
                player.displayClientMessage(
                    Component.literal("✨ Converted to Light Tag")
                        .withStyle(ChatFormatting.YELLOW),
                    true
                );
            }
            
            FavoriteItems.LOGGER.info("=== Conversion Complete ===");
            return true;
            
        } catch (Exception e) {
            FavoriteItems.LOGGER.error("✗ Conversion failed with exception: {}", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Spawn conversion particles around the player
     */
    private static void spawnConversionParticles(Player player, int slotIndex) {
        if (!player.level().isClientSide) {
            return;
        }
        
        // The cast holds only because of the client-side return above.
        ClientLevel level = (ClientLevel) player.level();
        
        double px = player.getX();
        // Spawns just below eye level. A player at Y=64.0 with eye height 1.62 gives py = 65.12.
        double py = player.getY() + player.getEyeHeight() - 0.5;
        double pz = player.getZ();
        
        // Spawn wax particles in sweeping motion (representing conversion)
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // With PARTICLE_SPREAD 0.5, each offset falls in [-0.25, 0.25).
            double offsetX = (level.random.nextDouble() - 0.5) * PARTICLE_SPREAD;
            double offsetY = (level.random.nextDouble() - 0.5) * PARTICLE_SPREAD;
            double offsetZ = (level.random.nextDouble() - 0.5) * PARTICLE_SPREAD;
            
            // Velocity - sweeping motion
            double velocityX = (level.random.nextDouble() - 0.5) * 0.1;
            // Vertical speed is upward only (0 to 0.1), while horizontal speeds fall in [-0.05,
            // 0.05).
            double velocityY = level.random.nextDouble() * 0.1;
            double velocityZ = (level.random.nextDouble() - 0.5) * 0.1;
            
            level.addParticle(
                ParticleTypes.WAX_ON,
                px + offsetX,
                py + offsetY,
                pz + offsetZ,
                velocityX,
                velocityY,
                velocityZ
            );
        }
        
        // Also spawn glow particles for extra effect
        for (int i = 0; i < PARTICLE_COUNT / 3; i++) {
            double offsetX = (level.random.nextDouble() - 0.5) * PARTICLE_SPREAD * 0.5;
            double offsetY = (level.random.nextDouble() - 0.5) * PARTICLE_SPREAD * 0.5;
            double offsetZ = (level.random.nextDouble() - 0.5) * PARTICLE_SPREAD * 0.5;
            
            level.addParticle(
                ParticleTypes.GLOW,
                px + offsetX,
                py + offsetY,
                pz + offsetZ,
                0,
                0.05,
                0
            );
        }
    }
    
    /**
     * Check if an item can be converted (is currently locked)
     */
    public static boolean canConvertToLightFavorite(ItemStack stack, Player player) {
        // The player is only null-checked. The result depends on the stack's lock component alone.
        if (stack == null || stack.isEmpty() || player == null) {
            return false;
        }
        
        return stack.getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false);
    }
    
    /**
     * Check if item is currently a light favorite
     */
    public static boolean isLightFavorited(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        
        // The result depends only on the item identifier, not on the particular stack instance.
        String itemId = PlayerFavoritesConfig.getItemIdentifier(stack);
        return PlayerFavoritesConfig.isLightFavorited(itemId);
    }
}
