/*
 * Spawns preset particle patterns around a slot's centre in screen coordinates and keeps them in
 * one static list. `update` works out a time delta since its previous call, drops dead particles
 * and moves the rest. `render` draws whatever remains. Motion depends on `update` being called
 * between frames, because `render` only draws. `clear` empties the list.
 */
package root.favoriteitems.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.inventory.Slot;

public class GuiParticleManager {
    private static final List<GuiParticle> particles = new ArrayList<>();
    /**
     * Set when the class loads. If `update` is first called after a long idle period, the delta is
     * large: 1 s gives about 60, so a particle moving at 0.5 jumps about 30 px in one step.
     */
    private static long lastUpdateTime = System.currentTimeMillis();

    public static void spawnSlotSparkles(Slot slot, int guiLeft, int guiTop) {
        spawnSlotSparkles(slot, guiLeft, guiTop, "Sparkle");
    }
    
    public static void spawnSlotSparkles(Slot slot, int guiLeft, int guiTop, String effectType) {
        int slotX = guiLeft + slot.x + 8;
        int slotY = guiTop + slot.y + 8;

        // A random count of 6 to 8, used only by the `Flame` and `Sparkle` patterns. The others
        // use fixed counts.
        int particleCount = 6 + (int) (Math.random() * 3);

        // `effectType` must not be null, because a switch on a null `String` throws
        // `NullPointerException`.
        switch (effectType) {
            case "Star":
                // `Star` places 5 yellow particles evenly on a ring of radius 12 around the
                // centre, each moving outward at 0.8 per frame unit, for 500 ms.
                for (int i = 0; i < 5; i++) {
                    float angle = (float) (i * Math.PI * 2 / 5);
                    float x = slotX + (float) Math.cos(angle) * 12;
                    float y = slotY + (float) Math.sin(angle) * 12;
                    float vx = (float) Math.cos(angle) * 0.8f;
                    float vy = (float) Math.sin(angle) * 0.8f;
                    particles.add(new GuiParticle(x, y, vx, vy, 500, 0xFFFF66));
                }
                break;
            case "Glow":
                // `Glow` starts 8 cyan particles at the centre and spreads them slowly outward at
                // 0.3, for 600 ms.
                for (int i = 0; i < 8; i++) {
                    float angle = (float) (i * Math.PI * 2 / 8);
                    float x = slotX;
                    float y = slotY;
                    float vx = (float) Math.cos(angle) * 0.3f;
                    float vy = (float) Math.sin(angle) * 0.3f;
                    particles.add(new GuiParticle(x, y, vx, vy, 600, 0x88FFFF));
                }
                break;
            case "Flame":
                // `Flame` scatters particles up to 5 px to either side and up to 5 px below the
                // centre. They rise at 0.5 to 1.0 with a slight sideways drift, in orange or red,
                // for 400 ms.
                for (int i = 0; i < particleCount; i++) {
                    float x = slotX + (float) (Math.random() * 10 - 5);
                    float y = slotY + (float) (Math.random() * 5);
                    float vx = (float) (Math.random() * 0.4 - 0.2);
                    float vy = -0.5f - (float) (Math.random() * 0.5);
                    int color = Math.random() > 0.5 ? 0xFFAA00 : 0xFF5500;
                    particles.add(new GuiParticle(x, y, vx, vy, 400, color));
                }
                break;
            case "Circle":
                // `Circle` places 12 violet particles on a ring of radius 8, each moving outward
                // at 0.6, for 450 ms.
                for (int i = 0; i < 12; i++) {
                    float angle = (float) (i * Math.PI * 2 / 12);
                    float x = slotX + (float) Math.cos(angle) * 8;
                    float y = slotY + (float) Math.sin(angle) * 8;
                    float vx = (float) Math.cos(angle) * 0.6f;
                    float vy = (float) Math.sin(angle) * 0.6f;
                    particles.add(new GuiParticle(x, y, vx, vy, 450, 0xAA66FF));
                }
                break;
            case "Sparkle":
            // Any unrecognised effect name lands here with `Sparkle`. It makes white or yellow
            // particles 5 to 13 px out at random angles, drifting outward and upward.
            default:
                for (int i = 0; i < particleCount; i++) {
                    float angle = (float) (Math.random() * Math.PI * 2);
                    float distance = 5 + (float) (Math.random() * 8);
                    float x = slotX + (float) Math.cos(angle) * distance;
                    float y = slotY + (float) Math.sin(angle) * distance;
                    float vx = (float) Math.cos(angle) * 0.5f;
                    float vy = (float) Math.sin(angle) * 0.5f - 0.3f;
                    int color = Math.random() > 0.5 ? 0xFFFFFF : 0xFFFF00;
                    particles.add(new GuiParticle(x, y, vx, vy, 400, color));
                }
                break;
        }
    }

    public static void update() {
        long currentTime = System.currentTimeMillis();
        // Normalised to a ~60 FPS frame so particle speed is frame-rate independent
        float deltaTime = (currentTime - lastUpdateTime) / 16.67f;
        lastUpdateTime = currentTime;

        // The death check runs before moving, so expired particles are removed without a final
        // update.
        particles.removeIf(particle -> {
            if (particle.isDead()) {
                return true;
            }
            particle.update(deltaTime);
            return false;
        });
    }

    public static void render(GuiGraphics graphics) {
        for (GuiParticle particle : particles) {
            particle.render(graphics);
        }
    }

    public static void clear() {
        particles.clear();
    }
}
