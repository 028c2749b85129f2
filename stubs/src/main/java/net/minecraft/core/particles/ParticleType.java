// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleType (plain, for the favoriteitems host).
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;
    private String hostName = "?";

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    public boolean getOverrideLimiter() {
        return overrideLimiter;
    }

    /** Host: the particle's id path (e.g. "end_rod"), for reading recorded particles. */
    public String hostName() {
        return hostName;
    }

    void hostSetName(String name) {
        this.hostName = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + hostName;
    }
}
