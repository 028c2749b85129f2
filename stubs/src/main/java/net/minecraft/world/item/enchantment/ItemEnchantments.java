// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.enchantment.ItemEnchantments (plain, for the favoriteitems host).
package net.minecraft.world.item.enchantment;

import java.util.Map;

public record ItemEnchantments(Map<String, Integer> hostLevels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public boolean isEmpty() {
        return hostLevels.isEmpty();
    }
}
