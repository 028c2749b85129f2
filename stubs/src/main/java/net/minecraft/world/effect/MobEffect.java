// Stand-in for Minecraft 1.21.1's net.minecraft.world.effect.MobEffect (plain, for the favoriteitems host): a kind of status effect.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    /**
     * Set by MobEffects.register; the game derives names from the registry key.
     */
    String hostName = "?";

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    public boolean isBeneficial() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    public String getDescriptionId() {
        return "effect.minecraft." + hostName;
    }

    @Override
    public String toString() {
        return "minecraft:" + hostName;
    }
}
