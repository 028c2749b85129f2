// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ClientLevel (plain, for the favoriteitems host).
// The client's copy of a level (isClientSide); a local sound is recorded by the level and played on the client's
// sound manager (recorded there too, not heard).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        this(Level.OVERWORLD);
    }

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch, boolean distanceDelay) {
        super.playLocalSound(x, y, z, sound, source, volume, pitch, distanceDelay);
        Minecraft.getInstance().getSoundManager().play(
                new SimpleSoundInstance(sound, source, volume, pitch, RandomSource.create(), x, y, z));
    }
}
