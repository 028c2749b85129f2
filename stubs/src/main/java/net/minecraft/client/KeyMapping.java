// Stand-in for Minecraft 1.21.1's net.minecraft.client.KeyMapping with NeoForge's conflict context (plain, for the
// favoriteitems host). The host's input driver reports keys the way the game's keyboard handler does:
// KeyMapping.set(key, down) on press/release and KeyMapping.click(key) on press.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();
    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;
    private final IKeyConflictContext keyConflictContext;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type type, int keyCode,
            String category) {
        this(name, keyConflictContext, type.getOrCreate(keyCode), category);
    }

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Key key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
        this.keyConflictContext = keyConflictContext;
        synchronized (ALL) {
            ALL.put(name, this);
            MAP.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
        }
    }

    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : lookup(key)) {
            mapping.clickCount++;
        }
    }

    public static void set(InputConstants.Key key, boolean held) {
        for (KeyMapping mapping : lookup(key)) {
            mapping.setDown(held);
        }
    }

    private static List<KeyMapping> lookup(InputConstants.Key key) {
        synchronized (ALL) {
            return new ArrayList<>(MAP.getOrDefault(key, List.of()));
        }
    }

    public static void releaseAll() {
        synchronized (ALL) {
            for (KeyMapping mapping : ALL.values()) {
                mapping.release();
            }
        }
    }

    /** After a key is rebound (the Controls screen): the key-to-mapping table is rebuilt. */
    public static void resetMapping() {
        synchronized (ALL) {
            MAP.clear();
            for (KeyMapping mapping : ALL.values()) {
                MAP.computeIfAbsent(mapping.key, k -> new ArrayList<>()).add(mapping);
            }
        }
    }

    /** Host only: every key mapping made so far, by name. */
    public static Map<String, KeyMapping> hostAll() {
        synchronized (ALL) {
            return new LinkedHashMap<>(ALL);
        }
    }

    /**
     * Only the conflict context is checked here; NeoForge also requires the mapping's key modifier
     * to be active.
     */
    public boolean isDown() {
        return isDown && keyConflictContext.isActive();
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean matches(int keyCode, int scanCode) {
        if (keyCode == InputConstants.UNKNOWN.getValue()) {
            return key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode;
        }
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    @Override
    public int compareTo(KeyMapping other) {
        // Compares raw category and name strings, unlike Minecraft, which orders categories by a
        // fixed table and names by their translated text.
        return category.equals(other.category) ? name.compareTo(other.name) : category.compareTo(other.category);
    }

    @Override
    public String toString() {
        return name + "=" + key.getName();
    }
}
