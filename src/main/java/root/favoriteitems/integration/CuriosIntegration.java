package root.favoriteitems.integration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItems;
import root.favoriteitems.client.IconTextureManager;

/**
 * Handles integration with the Curios mod.
 * Uses reflection so that Curios is not a hard dependency.
 */
public class CuriosIntegration {
    
    /**
     * Stays false until init() runs, so before then every query reports no Curios slots and every
     * read or write is skipped.
     */
    private static boolean curiosLoaded = false;
    
    /**
     * Initialize Curios integration and check if mod is loaded
     */
    public static void init() {
        FavoriteItems.LOGGER.info("[CuriosIntegration] Initializing Curios integration...");
        
        // Check if Curios mod is loaded
        curiosLoaded = ModList.get().isLoaded("curios");
        
        if (curiosLoaded) {
            FavoriteItems.LOGGER.info("[CuriosIntegration] ✓ Curios mod DETECTED - integration ENABLED");
        } else {
            FavoriteItems.LOGGER.info("[CuriosIntegration] ✗ Curios mod NOT detected - integration disabled");
        }
    }
    
    /**
     * Check if Curios mod is available
     */
    public static boolean isCuriosLoaded() {
        return curiosLoaded;
    }
    
    /**
     * Check if a slot is a Curios slot using reflection.
     * Detects CurioSlot instances from the Curios mod.
     */
    public static boolean isCuriosSlot(Slot slot) {
        if (slot == null) {
            return false;
        }
        
        if (!curiosLoaded) {
            return false;
        }
        
        try {
            // Check class name for Curios slot
            String className = slot.getClass().getName();
            String simpleName = slot.getClass().getSimpleName();
            
            // Any class whose full name contains "curios" in any letter case matches, which
            // already covers the other three name tests. A slot class from another mod with that
            // text in its name also counts.
            boolean isCurio = className.contains("CurioSlot") || 
                             simpleName.contains("CurioSlot") ||
                             className.contains("top.theillusivec4.curios") ||
                             className.contains("curios.common.inventory") ||
                             className.toLowerCase().contains("curios");
            
            // Also check if this slot has a getIdentifier method (Curios-specific)
            if (!isCurio) {
                try {
                    // getMethod only sees public methods, inherited ones included, so any slot
                    // with a public no-argument getIdentifier counts as a Curios slot whatever its
                    // package.
                    slot.getClass().getMethod("getIdentifier");
                    isCurio = true;
                } catch (NoSuchMethodException ignored) {}
            }
            
            return isCurio;
        } catch (Exception e) {
            FavoriteItems.LOGGER.error("[CuriosIntegration] Error checking if slot is Curios: " + e.getMessage());
            // Any failure during the check is logged and the slot is treated as an ordinary one.
            return false;
        }
    }
    
    /**
     * Hook for resetting the PoseStack for Curios rendering.
     * Does nothing unless the fixCuriosScalingBug config option is enabled.
     */
    public static void resetCuriosPoseStack(GuiGraphics guiGraphics) {
        if (!ConfigHandler.fixCuriosScalingBug) {
            return;
        }
        
        try {
            guiGraphics.pose();
        } catch (Exception e) {
            FavoriteItems.LOGGER.debug("[CuriosIntegration] Error resetting pose stack: " + e.getMessage());
        }
    }
    
    /**
     * Check if an item can be placed in this Curios slot
     * Uses reflection to avoid hard dependency on Curios classes
     */
    public static boolean canPlaceItemInCurioSlot(Slot curioSlot, ItemStack stack) {
        // Empty stacks are never placeable. The stack must not be null, since isEmpty is called on
        // it.
        if (!curiosLoaded || curioSlot == null || stack.isEmpty()) {
            return false;
        }
        
        try {
            // We check by class name to avoid hard dependency
            if (!isCuriosSlot(curioSlot)) {
                return false;
            }
            
            // Call mayPlace via reflection to check this specific Curios slot
            Object result = curioSlot.getClass().getMethod("mayPlace", ItemStack.class).invoke(curioSlot, stack);
            return (Boolean) result;
        } catch (Exception e) {
            // If reflection fails, allow it (we know it's a Curios slot by class name)
            FavoriteItems.LOGGER.debug("Could not verify Curios slot compatibility: " + e.getMessage());
            // Any reflection failure, including mayPlace itself throwing, makes the slot count as
            // accepting the item.
            return true;
        }
    }
    
    /**
     * Renders favorite icons on Curios slots.
     * Only renders if Curios is loaded.
     */
    public static void renderCuriosFavorites(GuiGraphics guiGraphics, AbstractContainerScreen<?> screen, Player player) {
        if (!curiosLoaded || player == null) {
            return;
        }
        
        try {
            // Get icon texture
            ResourceLocation iconTexture = IconTextureManager.getTexture(ConfigHandler.currentIcon);
            // Without a texture nothing is drawn, and blend and colour state are left untouched.
            if (iconTexture == null) {
                return;
            }
            
            int guiLeft = screen.getGuiLeft();
            int guiTop = screen.getGuiTop();
            
            // Render icon for each favorited item in Curios slots
            com.mojang.blaze3d.systems.RenderSystem.enableBlend();
            com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
            // This alpha tints every icon blit below. It is put back to opaque white after the
            // loop so later drawing is not faded.
            guiGraphics.setColor(1.0F, 1.0F, 1.0F, ConfigHandler.bookmarkOpacity);
            
            // Get texture dimensions for proper scaling
            int textureSize = IconTextureManager.getTextureSize(ConfigHandler.currentIcon);
            int displaySize = ConfigHandler.displaySizeX;
            
            // Iterate through slots and render icon on Curios slots with favorited items
            for (var slot : screen.getMenu().slots) {
                if (isCuriosSlot(slot)) {
                    ItemStack stack = slot.getItem();
                    if (!stack.isEmpty() && stack.getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false)) {
                        // Get bounce offset
                        float bounceOffset = root.favoriteitems.client.ItemBounceAnimator.getBounceOffset(slot.index);
                        
                        // Calculate position based on icon placement config
                        int x = guiLeft + slot.x;
                        // The bounce offset is looked up by menu slot index and cast to int, so
                        // 2.7 moves the icon by 2 pixels and -2.7 by -2.
                        int y = guiTop + slot.y + (int)bounceOffset;
                        
                        // Apply icon placement offset
                        switch (ConfigHandler.iconPosition) {
                            case TOP_RIGHT:
                                // Offsets assume a 16-pixel slot. With displaySize 6 the icon
                                // moves 10 pixels right, so its right edge meets the slot's. A
                                // displaySize above 16 gives a negative shift.
                                x += 16 - displaySize;
                                break;
                            case BOTTOM_LEFT:
                                y += 16 - displaySize;
                                break;
                            case BOTTOM_RIGHT:
                                x += 16 - displaySize;
                                y += 16 - displaySize;
                                break;
                            default:
                                // No offset needed
                                break;
                        }
                        
                        var poseStack = guiGraphics.pose();
                        
                        // Both branches draw the same icon. With the fix off, an exception skips
                        // popPose and escapes to the outer catch, which abandons the remaining
                        // slots. With it on, each icon's failure is logged and the pose is still
                        // popped.
                        if (!ConfigHandler.fixCuriosScalingBug) {
                            // Fix disabled - use simple push/pop
                            poseStack.pushPose();
                            
                            // A Z of 300 places the icon in front of anything drawn at lower depth
                            // in this slot.
                            poseStack.translate(x, y, 300.0f);
                            
                            // Apply rotation if needed
                            if (ConfigHandler.iconRotation != 0) {
                                // Rotation pivots on the centre of the displaySize square: move to
                                // the centre, rotate, move back. It runs before scaling, so the
                                // pivot is in screen pixels, e.g. 4,4 for displaySize 8.
                                poseStack.translate(displaySize / 2.0f, displaySize / 2.0f, 0.0f);
                                poseStack.mulPose(com.mojang.math.Axis.ZP.rotationDegrees(ConfigHandler.iconRotation));
                                poseStack.translate(-displaySize / 2.0f, -displaySize / 2.0f, 0.0f);
                            }
                            
                            // Scale down to fit in the slot
                            float scale = (float)displaySize / textureSize;
                            // Scaling last lets the blit work in texture pixels. A 32-pixel
                            // texture at displaySize 8 uses scale 0.25 and covers 8 screen pixels.
                            poseStack.scale(scale, scale, 1.0f);
                            
                            guiGraphics.blit(iconTexture, 
                                0, 0, 0,
                                0.0f, 0.0f, 
                                textureSize, textureSize, 
                                textureSize, textureSize);
                            
                            poseStack.popPose();
                        } else {
                            // Fix enabled - always pop the pose, even if rendering fails
                            poseStack.pushPose();
                            try {
                                // Apply baseline Z-depth for Curios slots (300.0f)
                                poseStack.translate(x, y, 300.0f);
                                
                                // Apply rotation if needed
                                if (ConfigHandler.iconRotation != 0) {
                                    poseStack.translate(displaySize / 2.0f, displaySize / 2.0f, 0.0f);
                                    poseStack.mulPose(com.mojang.math.Axis.ZP.rotationDegrees(ConfigHandler.iconRotation));
                                    poseStack.translate(-displaySize / 2.0f, -displaySize / 2.0f, 0.0f);
                                }
                                
                                // Scale down to fit in the slot
                                float scale = (float)displaySize / textureSize;
                                poseStack.scale(scale, scale, 1.0f);
                                
                                // Render icon
                                guiGraphics.blit(iconTexture, 
                                    0, 0, 0,
                                    0.0f, 0.0f, 
                                    textureSize, textureSize, 
                                    textureSize, textureSize);
                            } catch (Exception e) {
                                FavoriteItems.LOGGER.error("[CuriosIntegration] Rendering error: " + e.getMessage());
                            } finally {
                                // The finally keeps pushes and pops paired, so a failed icon does
                                // not leave its transform on the stack for the next slot or the
                                // rest of the screen.
                                poseStack.popPose();
                            }
                        }
                    }
                }
            }
            
            // Only reached when nothing escapes the loop.
            guiGraphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        } catch (Exception e) {
            FavoriteItems.LOGGER.error("Error rendering Curios favorites: " + e.getMessage());
        }
    }
    
    /**
     * Get all items in player's Curios slots.
     * Returns a map of slot identifier to ItemStack.
     */
    public static Map<String, ItemStack> getAllCuriosItems(Player player) {
        // Never returns null. The map is empty when Curios is absent, the player is null or the
        // inventory is missing. It is partly filled if a failure stops the loop.
        Map<String, ItemStack> curiosItems = new HashMap<>();
        
        if (!curiosLoaded || player == null) {
            return curiosItems;
        }
        
        try {
            // Use reflection to avoid hard dependency on Curios classes
            Class<?> curiosApiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            
            // Get Curios inventory
            java.lang.reflect.Method getCuriosMethod = curiosApiClass.getMethod("getCuriosInventory", 
                net.minecraft.world.entity.LivingEntity.class);
            // The method is static, so the receiver is null. The result must offer isPresent and
            // orElse(Object), otherwise getMethod fails and an empty map is returned.
            Object lazyOptional = getCuriosMethod.invoke(null, player);
            
            // Check if present
            java.lang.reflect.Method isPresentMethod = lazyOptional.getClass().getMethod("isPresent");
            boolean isPresent = (Boolean) isPresentMethod.invoke(lazyOptional);
            
            if (!isPresent) {
                return curiosItems;
            }
            
            // Get handler
            Object handler;
            try {
                java.lang.reflect.Method orElseMethod = lazyOptional.getClass().getMethod("orElse", Object.class);
                // orElse(null) yields the handler, or null if the optional turns out empty.
                handler = orElseMethod.invoke(lazyOptional, (Object) null);
                
                if (handler == null) {
                    FavoriteItems.LOGGER.warn("[CuriosIntegration] Curios handler not available (LazyOptional empty)");
                    return curiosItems;
                }
            } catch (Exception e) {
                FavoriteItems.LOGGER.error("[CuriosIntegration] Failed to get Curios handler: " + e.getClass().getSimpleName() + ": " + e.getMessage());
                e.printStackTrace();
                return curiosItems;
            }
            
            // Get curios map
            java.lang.reflect.Method getCuriosMapMethod = handler.getClass().getMethod("getCurios");
            @SuppressWarnings("unchecked")
            Map<String, Object> curiosMap = (Map<String, Object>) getCuriosMapMethod.invoke(handler);
            
            // Iterate through all Curios slots
            for (Map.Entry<String, Object> entry : curiosMap.entrySet()) {
                String identifier = entry.getKey();
                Object stacksHandler = entry.getValue();
                
                // Get stacks container
                java.lang.reflect.Method getStacksMethod = stacksHandler.getClass().getMethod("getStacks");
                Object stacksContainer = getStacksMethod.invoke(stacksHandler);
                
                // Get slot count
                java.lang.reflect.Method getSlotsMethod = stacksContainer.getClass().getMethod("getSlots");
                int size = (Integer) getSlotsMethod.invoke(stacksContainer);
                
                // Iterate through slots
                java.lang.reflect.Method getStackInSlotMethod = stacksContainer.getClass().getMethod("getStackInSlot", int.class);
                for (int i = 0; i < size; i++) {
                    ItemStack stack = (ItemStack) getStackInSlotMethod.invoke(stacksContainer, i);
                    if (!stack.isEmpty()) {
                        // Use identifier:index as unique key
                        String key = identifier + ":" + i;
                        curiosItems.put(key, stack);
                    }
                }
            }
        } catch (Exception e) {
            // Entries gathered before the failure are kept and returned.
            FavoriteItems.LOGGER.error("[CuriosIntegration] Error getting Curios items: " + e.getMessage());
        }
        
        return curiosItems;
    }
    
    /**
     * Set an item in a specific Curios slot.
     */
    public static boolean setCurioItem(Player player, String identifier, int slotIndex, ItemStack stack) {
        // Does nothing before init() or for a null player. Returns whether the item was put in the
        // slot: false when the slot is missing or already holds an item, or the write fails.
        if (!curiosLoaded || player == null) {
            return false;
        }
        
        try {
            // Use reflection to avoid hard dependency on Curios classes
            Class<?> curiosApiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            
            // Get Curios inventory
            java.lang.reflect.Method getCuriosMethod = curiosApiClass.getMethod("getCuriosInventory", 
                net.minecraft.world.entity.LivingEntity.class);
            Object lazyOptional = getCuriosMethod.invoke(null, player);
            
            // Check if present
            java.lang.reflect.Method isPresentMethod = lazyOptional.getClass().getMethod("isPresent");
            boolean isPresent = (Boolean) isPresentMethod.invoke(lazyOptional);
            
            if (!isPresent) {
                return false;
            }
            
            // Get handler
            Object handler;
            try {
                java.lang.reflect.Method orElseMethod = lazyOptional.getClass().getMethod("orElse", Object.class);
                handler = orElseMethod.invoke(lazyOptional, (Object) null);
                
                if (handler == null) {
                    FavoriteItems.LOGGER.warn("[CuriosIntegration] Curios handler not available for setCurioItem (LazyOptional empty)");
                    return false;
                }
            } catch (Exception e) {
                FavoriteItems.LOGGER.error("[CuriosIntegration] Failed to get Curios handler for setCurioItem: " + e.getClass().getSimpleName() + ": " + e.getMessage());
                e.printStackTrace();
                return false;
            }
            
            // Get curios map
            java.lang.reflect.Method getCuriosMapMethod = handler.getClass().getMethod("getCurios");
            @SuppressWarnings("unchecked")
            Map<String, Object> curiosMap = (Map<String, Object>) getCuriosMapMethod.invoke(handler);
            
            // Get the specific slot
            Object stacksHandler = curiosMap.get(identifier);
            if (stacksHandler == null) {
                return false;
            }
            
            // Get the stacks handler
            java.lang.reflect.Method getStacksMethod = stacksHandler.getClass().getMethod("getStacks");
            Object stacksContainer = getStacksMethod.invoke(stacksHandler);
            
            // An occupied slot keeps its item
            if (!((ItemStack) stacksContainer.getClass().getMethod("getStackInSlot", int.class).invoke(stacksContainer, slotIndex)).isEmpty()) {
                return false;
            }

            // Set the stack in the slot
            java.lang.reflect.Method setStackInSlotMethod = stacksContainer.getClass().getMethod("setStackInSlot", 
                int.class, ItemStack.class);
            // slotIndex is not checked here. Whatever the container throws for it is caught below.
            setStackInSlotMethod.invoke(stacksContainer, slotIndex, stack);
            
            FavoriteItems.LOGGER.info("[CuriosIntegration] Set curio " + identifier + ":" + slotIndex + " to " + stack.getItem());
            return true;
        } catch (Exception e) {
            FavoriteItems.LOGGER.error("[CuriosIntegration] Error setting Curios item: " + e.getMessage());
            return false;
        }
    }
}
