// Stand-in for Minecraft 1.21.1's net.minecraft.tags.ItemTags (plain, for the favoriteitems host): the item tags the mod reads.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class ItemTags {
    public static final TagKey<Item> LOGS = new TagKey<>(ResourceLocation.withDefaultNamespace("logs"), Set.of(Items.OAK_LOG));
    public static final TagKey<Item> LOGS_THAT_BURN = new TagKey<>(ResourceLocation.withDefaultNamespace("logs_that_burn"), Set.of(Items.OAK_LOG));
}
