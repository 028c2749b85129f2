// Stand-in for Minecraft 1.21.1's net.minecraft.core.registries.BuiltInRegistries (plain, for the favoriteitems host).
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new MappedRegistry<>(Registries.ITEM);
    public static final Registry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE);

    /** The registries a mod's DeferredRegister can fill, in the order the loader fires them. */
    public static List<Registry<?>> hostRegistries() {
        return List.of(DATA_COMPONENT_TYPE, SOUND_EVENT, ITEM);
    }
}
