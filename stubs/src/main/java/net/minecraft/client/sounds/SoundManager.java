// Stand-in for Minecraft 1.21.1's net.minecraft.client.sounds.SoundManager (plain, for the favoriteitems host).
// No sound device: every sound played is recorded for a run to read.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
    }

    /** Host only: every sound played, oldest first. */
    public List<SoundInstance> hostPlayed() {
        return played;
    }
}
