// Stand-in for Minecraft 1.21.1's net.minecraft.client.Options (plain, for the favoriteitems host).
// Only the key mappings; RegisterKeyMappingsEvent appends the mod's to keyMappings.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public final KeyMapping keyDrop = new KeyMapping("key.drop", GLFW.GLFW_KEY_Q, "key.categories.inventory");
    public final KeyMapping keyChat = new KeyMapping("key.chat", GLFW.GLFW_KEY_T, "key.categories.multiplayer");
    public final KeyMapping keyCommand = new KeyMapping("key.command", GLFW.GLFW_KEY_SLASH, "key.categories.multiplayer");
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];
    public KeyMapping[] keyMappings;

    /**
     * Unlike the game's Options, this takes no client or directory, loads no saved bindings and
     * builds only these fourteen mappings.
     */
    public Options() {
        for (int i = 0; i < 9; i++) {
            keyHotbarSlots[i] = new KeyMapping("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i, "key.categories.inventory");
        }
        KeyMapping[] fixed = {keyShift, keyInventory, keyDrop, keyChat, keyCommand};
        keyMappings = new KeyMapping[fixed.length + keyHotbarSlots.length];
        System.arraycopy(fixed, 0, keyMappings, 0, fixed.length);
        System.arraycopy(keyHotbarSlots, 0, keyMappings, fixed.length, keyHotbarSlots.length);
    }
}
