// Stand-in for Minecraft 1.21.1's net.minecraft.sounds.SoundEvents (plain, for the favoriteitems host): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these sounds exist here; the game's SoundEvents has many more.
 */
public class SoundEvents {
    public static final SoundEvent AMBIENT_CAVE = event("ambient.cave");
    public static final SoundEvent AMBIENT_NETHER_WASTES_MOOD = event("ambient.nether_wastes.mood");
    public static final SoundEvent AMETHYST_BLOCK_BREAK = event("block.amethyst_block.break");
    public static final SoundEvent ANVIL_LAND = event("block.anvil.land");
    public static final SoundEvent BEACON_POWER_SELECT = event("block.beacon.power_select");
    public static final SoundEvent CHEST_CLOSE = event("block.chest.close");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = event("block.enchantment_table.use");
    public static final SoundEvent ENDERMAN_HURT = event("entity.enderman.hurt");
    public static final SoundEvent ENDER_DRAGON_FLAP = event("entity.ender_dragon.flap");
    public static final SoundEvent ENDER_DRAGON_GROWL = event("entity.ender_dragon.growl");
    public static final SoundEvent ENDER_EYE_LAUNCH = event("entity.ender_eye.launch");
    public static final SoundEvent END_PORTAL_FRAME_FILL = event("block.end_portal_frame.fill");
    public static final SoundEvent END_PORTAL_SPAWN = event("block.end_portal.spawn");
    public static final SoundEvent FIREWORK_ROCKET_LAUNCH = event("entity.firework_rocket.launch");
    public static final SoundEvent FIRE_EXTINGUISH = event("block.fire.extinguish");
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = new Holder.Reference<>(event("entity.generic.explode"));
    public static final SoundEvent GHAST_HURT = event("entity.ghast.hurt");
    public static final SoundEvent GLASS_BREAK = event("block.glass.break");
    public static final SoundEvent ITEM_BREAK = event("entity.item.break");
    public static final SoundEvent LAVA_POP = event("block.lava.pop");
    public static final SoundEvent PHANTOM_HURT = event("entity.phantom.hurt");
    public static final SoundEvent PLAYER_HURT = event("entity.player.hurt");
    public static final SoundEvent PLAYER_LEVELUP = event("entity.player.levelup");
    public static final SoundEvent PLAYER_SPLASH = event("entity.player.splash");
    public static final SoundEvent PORTAL_AMBIENT = event("block.portal.ambient");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = event("block.respawn_anchor.charge");
    public static final SoundEvent RESPAWN_ANCHOR_DEPLETE = event("block.respawn_anchor.deplete");
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = event("block.sculk_shrieker.shriek");
    public static final SoundEvent SLIME_SQUISH = event("entity.slime.squish");
    public static final SoundEvent SOUL_ESCAPE = event("particle.soul_escape");
    public static final SoundEvent STONE_BREAK = event("block.stone.break");
    public static final SoundEvent STONE_BUTTON_CLICK_ON = event("block.stone_button.click_on");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = new Holder.Reference<>(event("ui.button.click"));
    public static final SoundEvent WARDEN_HEARTBEAT = event("entity.warden.heartbeat");
    public static final SoundEvent WARDEN_SONIC_BOOM = event("entity.warden.sonic_boom");
    public static final SoundEvent WEATHER_RAIN = event("weather.rain");
    public static final SoundEvent WITHER_AMBIENT = event("entity.wither.ambient");
    public static final SoundEvent WITHER_DEATH = event("entity.wither.death");
    public static final SoundEvent WITHER_HURT = event("entity.wither.hurt");
    public static final SoundEvent WITHER_SPAWN = event("entity.wither.spawn");
    public static final SoundEvent ZOMBIE_ATTACK_WOODEN_DOOR = event("entity.zombie.attack_wooden_door");

    /**
     * Builds the event without registering it; the game's SoundEvents also puts each event in the
     * built-in sound event registry.
     */
    private static SoundEvent event(String id) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(id));
    }
}
