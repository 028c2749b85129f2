/*
 * Plays a named sound on the client, choosing between a loose .ogg file in the config sounds
 * folder and a sound registered with the game. playSound strips any namespace from the id and
 * looks for <name>.ogg in ConfigHandler.getSoundsPath(). If the file exists, playCustomSoundFile
 * decodes it with STB Vorbis and plays it through raw OpenAL calls on a new thread. Otherwise
 * playMinecraftSound builds a SimpleSoundInstance and hands it to the game's sound manager. Both
 * paths clamp volume, each to its own range, and both log their own failures instead of throwing,
 * so callers get neither a result nor an error back.
 */
package root.favoriteitems.client;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.stb.STBVorbisInfo;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItems;

public class CustomSoundPlayer {
    
    /**
     * Play sound file - supports both custom .ogg files and Minecraft built-in sounds
     */
    public static void playSound(String soundId, float volume, float pitch) {
        FavoriteItems.LOGGER.info("CustomSoundPlayer.playSound called: soundId={}, volume={}, pitch={}", soundId, volume, pitch);
        
        // A null or empty id returns before any lookup, so nothing plays and no exception reaches
        // the caller.
        if (soundId == null || soundId.isEmpty()) {
            FavoriteItems.LOGGER.warn("Sound ID is null or empty - CANNOT PLAY SOUND");
            return;
        }
        
        Minecraft mc = Minecraft.getInstance();
        // Playback needs an active player and world; without them, for example on the title
        // screen, the call only logs and returns.
        if (mc.player == null || mc.level == null) {
            FavoriteItems.LOGGER.warn("Player or level is null - CANNOT PLAY SOUND");
            return;
        }
        
        // Only run on client side
        if (!mc.level.isClientSide()) {
            FavoriteItems.LOGGER.warn("CustomSoundPlayer.playSound() was called on server side - ignoring");
            return;
        }
        
        FavoriteItems.LOGGER.info("=== SOUND PLAYBACK STARTING ===");
        FavoriteItems.LOGGER.info("Sound ID: {}", soundId);
        FavoriteItems.LOGGER.info("Volume: {} ({}%)", volume, volume * 100);
        FavoriteItems.LOGGER.info("Pitch: {}", pitch);
        
        // Check if this is a custom sound from config folder
        String soundName = soundId.contains(":") ? soundId.split(":", 2)[1] : soundId;
        // Only the part after the first colon names the file, so "favoriteitems:ding" and
        // "minecraft:ding" both look for ding.ogg, and an id with no colon is used whole. A file
        // found here is played instead of any registered sound with the same path.
        Path customSoundPath = ConfigHandler.getSoundsPath().resolve(soundName + ".ogg");
        
        if (Files.exists(customSoundPath)) {
            // Play custom sound file with OpenAL directly
            FavoriteItems.LOGGER.info("Attempting to play custom sound: {} (volume: {}, pitch: {})", 
                soundName, volume, pitch);
            playCustomSoundFile(customSoundPath, volume, pitch);
        } else {
            // Play built-in Minecraft sound/custom sound using SimpleSoundInstance
            FavoriteItems.LOGGER.info("Playing built-in sound: {} (volume: {}, pitch: {})", 
                soundId, volume, pitch);
            // Reached only when no matching file exists; the full id, namespace included, is
            // passed on.
            playMinecraftSound(soundId, volume, pitch, mc);
        }
    }
    
    /**
     * Play a custom .ogg file directly through OpenAL on a background thread
     */
    private static void playCustomSoundFile(Path soundFile, float volume, float pitch) {
        // Decoding and the wait for playback run on a fresh thread named after the file, so the
        // caller returns at once; each call makes its own thread, buffer and source, so
        // overlapping calls play together.
        new Thread(() -> {
            try {
                FavoriteItems.LOGGER.info("Loading custom sound from: {}", soundFile);
                
                // Read file data
                byte[] fileBytes = Files.readAllBytes(soundFile);
                
                // Create ByteBuffer for STB
                ByteBuffer fileBuffer = BufferUtils.createByteBuffer(fileBytes.length);
                // LWJGL's native STB call reads from a direct buffer, which BufferUtils provides;
                // flip resets the position to zero with the limit at the file length, so the
                // decoder sees the whole file.
                fileBuffer.put(fileBytes);
                fileBuffer.flip();
                
                // The error slot and the STBVorbisInfo struct are stack-allocated and released
                // when this block exits, so neither may be kept beyond it.
                try (MemoryStack stack = MemoryStack.stackPush()) {
                    IntBuffer error = stack.mallocInt(1);
                    
                    // Open OGG from memory
                    long decoder = STBVorbis.stb_vorbis_open_memory(fileBuffer, error, null);
                    // A null handle means the data could not be opened as a Vorbis stream; the
                    // error code STB wrote is logged.
                    if (decoder == MemoryUtil.NULL) {
                        FavoriteItems.LOGGER.error("Failed to open OGG file. Error: {}", error.get(0));
                        return;
                    }
                    
                    // From here on every exit, including the early returns below, passes through
                    // the finally that closes the decoder.
                    try {
                        // Get audio info
                        STBVorbisInfo info = STBVorbisInfo.malloc(stack);
                        STBVorbis.stb_vorbis_get_info(decoder, info);
                        
                        int channels = info.channels();
                        int sampleRate = info.sample_rate();
                        
                        // Get total sample count
                        int lengthSamples = STBVorbis.stb_vorbis_stream_length_in_samples(decoder);
                        
                        // A zero or negative length aborts before any native memory is allocated.
                        if (lengthSamples <= 0) {
                            FavoriteItems.LOGGER.error("Invalid sample length: {}", lengthSamples);
                            return;
                        }
                        
                        // Allocate buffer for raw PCM data
                        ShortBuffer pcm = MemoryUtil.memAllocShort(lengthSamples * channels);
                        
                        // Decode interleaved samples (decoder, channels, output)
                        int samplesDecoded = STBVorbis.stb_vorbis_get_samples_short_interleaved(
                            decoder, channels, pcm
                        );
                        
                        // The PCM block is off-heap memory from memAllocShort, so it is freed by
                        // hand on each path after allocation: here, after a failed upload, and
                        // right after a successful one.
                        if (samplesDecoded <= 0) {
                            FavoriteItems.LOGGER.error("Failed to decode samples. Got: {}", samplesDecoded);
                            MemoryUtil.memFree(pcm);
                            return;
                        }
                        
                        // flip() sets limit=position and position=0
                        // samplesDecoded is in "per-channel sample frames", not total shorts!
                        // So total shorts decoded = samplesDecoded * channels
                        pcm.position(samplesDecoded * channels);
                        // Example: a stereo file that decodes 1000 frames sets the position to
                        // 2000, and after flip the limit is 2000, so alBufferData uploads exactly
                        // the decoded shorts and none of the unused tail.
                        pcm.flip();
                        
                        FavoriteItems.LOGGER.info("Decoded {} samples ({} total shorts in buffer)", samplesDecoded, pcm.remaining());
                        
                        // Generate OpenAL buffer
                        int buffer = AL10.alGenBuffers();
                        
                        // Determine format
                        int format = (channels == 1) ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16;
                        
                        // Apply pitch to sample rate
                        int adjustedSampleRate = (int)(sampleRate * pitch);
                        
                        // Upload PCM data to OpenAL buffer
                        AL10.alBufferData(buffer, format, pcm, adjustedSampleRate);
                        
                        // Check for OpenAL errors
                        int alError = AL10.alGetError();
                        // alGetError returns and clears OpenAL's pending error, so this check sees
                        // errors raised since the last one, chiefly the upload; on failure both
                        // the PCM memory and the buffer are released.
                        if (alError != AL10.AL_NO_ERROR) {
                            FavoriteItems.LOGGER.error("Failed to upload buffer data. Error: 0x{}", Integer.toHexString(alError));
                            MemoryUtil.memFree(pcm);
                            AL10.alDeleteBuffers(buffer);
                            return;
                        }
                        
                        // alBufferData copies the samples into OpenAL, so the PCM block can be
                        // freed before playback starts.
                        MemoryUtil.memFree(pcm);
                        
                        // The format is MONO16 for one channel and STEREO16 otherwise, and pitch
                        // has been folded into the rate: a 44100 Hz file at pitch 1.5 is uploaded
                        // as 66150 Hz and plays faster and higher.
                        FavoriteItems.LOGGER.info("Buffer uploaded - ID: {}, Format: {}, Size: {} samples, Rate: {} Hz",
                            buffer, (format == AL10.AL_FORMAT_MONO16 ? "MONO16" : "STEREO16"), lengthSamples, adjustedSampleRate);
                        
                        // Create source
                        int source = AL10.alGenSources();
                        
                        // Check for errors
                        alError = AL10.alGetError();
                        // Only the buffer exists at this point, so only the buffer is deleted;
                        // later failure paths delete both source and buffer.
                        if (alError != AL10.AL_NO_ERROR) {
                            FavoriteItems.LOGGER.error("Failed to create OpenAL source. Error: 0x{}", Integer.toHexString(alError));
                            AL10.alDeleteBuffers(buffer);
                            return;
                        }
                        
                        // Configure source
                        AL10.alSourcei(source, AL10.AL_BUFFER, buffer);
                        
                        // Set volume, clamped to 0.1-1.0
                        float clampedVolume = Math.max(0.1f, Math.min(volume, 1.0f));
                        // The gain stays between 0.1 and 1.0: a configured volume of 0 still plays
                        // faintly at 0.1, and 1.5 plays at 1.0.
                        AL10.alSourcef(source, AL10.AL_GAIN, clampedVolume);
                        AL10.alSourcef(source, AL10.AL_PITCH, 1.0f); // Pitch already applied to sample rate
                        // Relative to the listener at offset zero with no velocity, the sound is
                        // heard the same wherever the player stands or faces.
                        AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);
                        
                        // Keep it 2D - no spatial positioning
                        AL10.alSource3f(source, AL10.AL_POSITION, 0.0f, 0.0f, 0.0f);
                        AL10.alSource3f(source, AL10.AL_VELOCITY, 0.0f, 0.0f, 0.0f);
                        AL10.alSourcei(source, AL10.AL_LOOPING, AL10.AL_FALSE);
                        
                        // Check configuration
                        alError = AL10.alGetError();
                        if (alError != AL10.AL_NO_ERROR) {
                            FavoriteItems.LOGGER.error("Failed to configure OpenAL source. Error: 0x{}", Integer.toHexString(alError));
                            AL10.alDeleteSources(source);
                            AL10.alDeleteBuffers(buffer);
                            return;
                        }
                        
                        FavoriteItems.LOGGER.info("OpenAL source configured - ID: {}, Gain: {}, Relative: true", source, clampedVolume);
                        
                        // Play!
                        AL10.alSourcePlay(source);
                        
                        // Check if playing started
                        alError = AL10.alGetError();
                        if (alError != AL10.AL_NO_ERROR) {
                            FavoriteItems.LOGGER.error("Failed to play OpenAL source. Error: 0x{}", Integer.toHexString(alError));
                            AL10.alDeleteSources(source);
                            AL10.alDeleteBuffers(buffer);
                            return;
                        }
                        
                        // Check state
                        int state = AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE);
                        // The state is logged next to AL_PLAYING so that a source which stopped at
                        // once or never started shows in the log.
                        FavoriteItems.LOGGER.info("OpenAL playback started - State: 0x{} (PLAYING=0x{}) - {} channels, {} Hz",
                            Integer.toHexString(state), Integer.toHexString(AL10.AL_PLAYING), channels, sampleRate);
                        
                        // Wait for completion, stop waiting if interrupted
                        while (AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING) {
                            try {
                                // Polls every 10 ms until the source leaves the playing state; an
                                // interrupt ends the wait early, and the source is deleted either
                                // way.
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                        
                        // Always cleanup, even if interrupted
                        AL10.alDeleteSources(source);
                        // The buffer goes after the source that references it, since OpenAL
                        // refuses to delete a buffer still attached to a source.
                        AL10.alDeleteBuffers(buffer);
                        
                        FavoriteItems.LOGGER.debug("Custom sound playback complete");
                        
                    } finally {
                        // Cleanup of decoder
                        STBVorbis.stb_vorbis_close(decoder);
                    }
                }
                
            } catch (Exception e) {
                // Any exception on this thread, such as an unreadable file, is logged with its
                // path and ends only this thread.
                FavoriteItems.LOGGER.error("Failed to play custom sound file: {}", soundFile, e);
            }
        }, "CustomSoundPlayer-" + soundFile.getFileName()).start();
    }
    
    /**
     * Play built-in Minecraft sound event through the sound manager
     */
    private static void playMinecraftSound(String soundId, float volume, float pitch, Minecraft mc) {
        try {
            // Clamp volume to 0.0-1.0 and pitch to 0.5-2.0
            float clampedVolume = Math.max(0.0f, Math.min(1.0f, volume));
            // Out-of-range values are clamped and warned about: pitch 3.0 becomes 2.0 and volume
            // 1.2 becomes 1.0; unlike the file path, volume may fall to 0.0 here.
            float clampedPitch = Math.max(0.5f, Math.min(2.0f, pitch));
            
            if (volume != clampedVolume || pitch != clampedPitch) {
                FavoriteItems.LOGGER.warn("Sound volume/pitch out of range! Original: vol={} pitch={}, Clamped: vol={} pitch={}", 
                    volume, pitch, clampedVolume, clampedPitch);
            }
            
            FavoriteItems.LOGGER.info("playMinecraftSound: Playing sound: {} (vol: {}, pitch: {})", 
                soundId, clampedVolume, clampedPitch);
            
            // Parse sound location
            ResourceLocation soundLocation = ResourceLocation.parse(soundId);
            
            // SimpleSoundInstance(ResourceLocation, SoundSource, volume, pitch, 
            //                     RandomSource, boolean looping, int delay, 
            //                     Attenuation, double x, double y, double z, boolean relative)
            SimpleSoundInstance soundInstance = new SimpleSoundInstance(
                soundLocation,
                SoundSource.MASTER,
                clampedVolume,
                clampedPitch,
                RandomSource.create(),
                false,                // looping
                0,                    // delay
                SoundInstance.Attenuation.NONE,  // no distance attenuation
                0.0, 0.0, 0.0,       // x, y, z position
                true                  // relative (follows player)
            );
            
            FavoriteItems.LOGGER.info("Created SimpleSoundInstance: sound={}, volume={}, pitch={}", 
                soundLocation, clampedVolume, clampedPitch);
            
            // ResourceLocation.parse above throws on characters it rejects, which lands in the
            // catch below; an id with no colon is read in the minecraft namespace.
            mc.getSoundManager().play(soundInstance);
            
            FavoriteItems.LOGGER.info("Successfully queued sound to SoundManager");
            
        } catch (Exception e) {
            // Failures while parsing the id or building the instance are logged with the id and
            // not rethrown.
            FavoriteItems.LOGGER.error("Failed to play sound: {}", soundId, e);
        }
    }
}
