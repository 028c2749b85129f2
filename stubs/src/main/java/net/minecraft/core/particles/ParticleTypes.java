// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleTypes (plain, for the favoriteitems host): the particles the mod names.
package net.minecraft.core.particles;

/**
 * Each particle type is only given its id path through hostSetName and is not added to any
 * registry, unlike the game, which registers its particle types.
 */
public class ParticleTypes {
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark");
    public static final SimpleParticleType ENCHANT = register("enchant");
    public static final SimpleParticleType END_ROD = register("end_rod");
    public static final SimpleParticleType FLAME = register("flame");
    public static final SimpleParticleType GLOW = register("glow");
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager");
    public static final SimpleParticleType LARGE_SMOKE = register("large_smoke");
    public static final SimpleParticleType LAVA = register("lava");
    public static final SimpleParticleType POOF = register("poof");
    public static final SimpleParticleType RAIN = register("rain");
    public static final SimpleParticleType SCULK_SOUL = register("sculk_soul");
    public static final SimpleParticleType SMOKE = register("smoke");
    public static final SimpleParticleType SOUL = register("soul");
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame");
    public static final SimpleParticleType WAX_ON = register("wax_on");
    public static final SimpleParticleType WITCH = register("witch");

    private static SimpleParticleType register(String name) {
        SimpleParticleType type = new SimpleParticleType(false);
        type.hostSetName(name);
        return type;
    }
}
