// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.platform.InputConstants (plain, for the favoriteitems host).
// Key state comes from the host (hostSetKeyDown), not from a GLFW window.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_V = GLFW.GLFW_KEY_V;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_UNKNOWN);

    private static final Set<Integer> HOST_KEYS_DOWN = ConcurrentHashMap.newKeySet();

    /** Host only: marks a GLFW key code held or released. */
    public static void hostSetKeyDown(int keyCode, boolean down) {
        if (down) {
            HOST_KEYS_DOWN.add(keyCode);
        } else {
            HOST_KEYS_DOWN.remove(keyCode);
        }
    }

    /** Host only: releases every held key. */
    public static void hostReleaseAll() {
        HOST_KEYS_DOWN.clear();
    }

    /**
     * The window handle is ignored here and the key state comes only from hostSetKeyDown, unlike
     * Minecraft, which asks GLFW whether the key is pressed in that window.
     */
    public static boolean isKeyDown(long window, int key) {
        return HOST_KEYS_DOWN.contains(key);
    }

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == GLFW.GLFW_KEY_UNKNOWN ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public synchronized Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(prefix + "." + keyName(this, v), this, v));
        }

        private static String keyName(Type type, int value) {
            if (type == MOUSE) {
                return switch (value) {
                    case 0 -> "left";
                    case 1 -> "right";
                    case 2 -> "middle";
                    default -> String.valueOf(value + 1);
                };
            }
            if (value == GLFW.GLFW_KEY_UNKNOWN) {
                return "unknown";
            }
            if (value >= GLFW.GLFW_KEY_A && value <= GLFW.GLFW_KEY_Z) {
                return String.valueOf((char) ('a' + value - GLFW.GLFW_KEY_A));
            }
            if (value >= GLFW.GLFW_KEY_0 && value <= GLFW.GLFW_KEY_9) {
                return String.valueOf((char) ('0' + value - GLFW.GLFW_KEY_0));
            }
            return switch (value) {
                case GLFW.GLFW_KEY_LEFT_ALT -> "left.alt";
                case GLFW.GLFW_KEY_RIGHT_ALT -> "right.alt";
                case GLFW.GLFW_KEY_LEFT_SHIFT -> "left.shift";
                case GLFW.GLFW_KEY_RIGHT_SHIFT -> "right.shift";
                case GLFW.GLFW_KEY_LEFT_CONTROL -> "left.control";
                case GLFW.GLFW_KEY_RIGHT_CONTROL -> "right.control";
                case GLFW.GLFW_KEY_ESCAPE -> "escape";
                case GLFW.GLFW_KEY_SPACE -> "space";
                case GLFW.GLFW_KEY_ENTER -> "enter";
                case GLFW.GLFW_KEY_TAB -> "tab";
                default -> String.valueOf(value);
            };
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** The key's short display name, e.g. "V" or "Left Alt". */
        public Component getDisplayName() {
            // The stub builds a literal from the key's name, for example key.keyboard.left.alt
            // gives "Left Alt", whereas Minecraft gets the display name from GLFW or a
            // translatable component.
            StringBuilder out = new StringBuilder();
            for (String part : name.substring(type.prefix.length() + 1).split("\\.")) {
                if (out.length() > 0) {
                    out.append(' ');
                }
                out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            return Component.literal(out.toString());
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
