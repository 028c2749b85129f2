// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.GameRules (plain, for the favoriteitems host):
// the rules the mod's quick-world setup sets and keepInventory, kept by name as text.
package net.minecraft.world.level;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class GameRules {
    private static final Map<String, String> DEFAULTS = new LinkedHashMap<>();

    static {
        for (String rule : new String[] {"doDaylightCycle", "doWeatherCycle", "doInsomnia", "doPatrolSpawning",
                "doTraderSpawning", "doWardenSpawning", "announceAdvancements", "doMobSpawning"}) {
            DEFAULTS.put(rule, "true");
        }
        for (String rule : new String[] {"keepInventory", "disableRaids", "doImmediateRespawn"}) {
            DEFAULTS.put(rule, "false");
        }
    }

    private final Map<String, String> values = new LinkedHashMap<>(DEFAULTS);

    public GameRules() {
    }

    /** Host: a rule's value as text, or null for an unknown rule. */
    public String hostGet(String rule) {
        return values.get(rule);
    }

    public boolean hostGetBoolean(String rule) {
        return Boolean.parseBoolean(values.get(rule));
    }

    /** Host: sets a known boolean rule from "true"/"false" (what /gamerule does); false if the rule or value is not accepted. */
    public boolean hostSet(String rule, String value) {
        if (!values.containsKey(rule) || !(value.equals("true") || value.equals("false"))) {
            return false;
        }
        values.put(rule, value);
        return true;
    }

    public Map<String, String> hostValues() {
        return Collections.unmodifiableMap(values);
    }
}
