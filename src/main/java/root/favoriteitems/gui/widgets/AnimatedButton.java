/*
 * Draws a clickable GUI button that sinks into a 3D shadow when pressed, springs back over 150 ms,
 * and throws fading pixel particles from the click point. onClick records the press time, spawns
 * particles, optionally plays a click sound and then runs the callback. renderWidget reads that
 * press time every frame to pick the depth, offset and colors, then advances and draws the
 * particles. Colors come from the defaults, the with* chain or a named theme. The 3D toggle, sound
 * and all particle settings are read from ConfigHandler's static fields at the moment each is
 * used.
 */
package root.favoriteitems.gui.widgets;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.gui.MenuColorScheme;

/**
 * Animated button with a 3D press effect and particle effects
 */
public class AnimatedButton extends AbstractWidget {
    /**
     * Callback run at the end of onClick. It may be null, in which case the click still animates
     * and makes sound.
     */
    private final Runnable onPress;
    
    /**
     * Shared by the pitch jitter and every per-particle random choice.
     */
    private final Random random = new Random();
    /**
     * Zero means idle. Otherwise it holds the System.currentTimeMillis() of the last accepted
     * click, and renderWidget clears it once PRESS_DURATION has passed.
     */
    private long pressTime = 0;
    private static final long PRESS_DURATION = 150; // ms for 3D animation
    
    /**
     * Owned by this button: onClick appends to it, and renderWidget advances, prunes and draws it.
     */
    private final List<Particle> particles = new ArrayList<>();
    
    /**
     * Colors are ARGB ints with alpha in the top byte, so 0xFF.. is fully opaque.
     */
    private int normalColor = 0xFF303030;      
    private int hoverColor = 0xFF404040;       
    private int pressColor = 0xFF505050;       
    private int borderColor = 0xFF888888;      
    private int glowColor = 0xFF66DDFF;        
    
    public AnimatedButton(int x, int y, int width, int height, Component message, Runnable onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }
    
    /**
     * Only the three face colors change; glow and border keep their current values.
     */
    public AnimatedButton withColors(int normal, int hover, int press) {
        this.normalColor = normal;
        this.hoverColor = hover;
        this.pressColor = press;
        return this;
    }
    
    public AnimatedButton withGlowColor(int color) {
        this.glowColor = color;
        return this;
    }
    
    public AnimatedButton withBorderColor(int color) {
        this.borderColor = color;
        return this;
    }
    
    public AnimatedButton withTooltip(Tooltip tooltip) {
        this.setTooltip(tooltip);
        return this; // Return AnimatedButton for chaining
    }
    
    public AnimatedButton withTooltip(Component text) {
        this.setTooltip(Tooltip.create(text));
        return this;
    }
    
    /**
     * Apply a color theme to the button
     * @param theme Theme name
     */
    public AnimatedButton withTheme(String theme) {
        // The array is read by index in the order normal, hover, press, glow, border, so it needs
        // at least five entries. Glow comes before border here, unlike the field order above.
        int[] colors = MenuColorScheme.getButtonColors(theme);
        this.normalColor = colors[0];
        this.hoverColor = colors[1];
        this.pressColor = colors[2];
        this.glowColor = colors[3];
        this.borderColor = colors[4];
        return this;
    }
    
    /**
     * Create a button with the theme from config
     */
    public static AnimatedButton createWithConfigTheme(int x, int y, int width, int height, Component text, Runnable onPress) {
        // The theme is read once, here, so changing ConfigHandler.buttonColorTheme later does not
        // recolor buttons already built.
        return new AnimatedButton(x, y, width, height, text, onPress)
            .withTheme(ConfigHandler.buttonColorTheme);
    }
    
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Calculate press animation progress (easeOutElastic)
        float pressProgress = 0.0f;
        if (pressTime > 0) {
            long elapsed = System.currentTimeMillis() - pressTime;
            // With t = elapsed/150, the curve is 0 at t = 0 and about 1 at t = 1, so after
            // inversion progress starts at 1 (fully sunk) and settles toward 0. Mid-way the sine
            // makes it overshoot, so the clamp keeps it in [0, 1]; negative values would push the
            // face above its rest position.
            if (elapsed < PRESS_DURATION) {
                // Ease out elastic animation
                float t = elapsed / (float)PRESS_DURATION;
                // Elastic bounce formula approximation
                pressProgress = (float) (Math.sin(-13.0 * (t + 1.0) * Math.PI / 2.0) * Math.pow(2.0, -10.0 * t) + 1.0);
                // Invert to make it spring "up"
                pressProgress = 1.0f - pressProgress; 
                // Clamp
                pressProgress = Math.max(0.0f, Math.min(1.0f, pressProgress));
            } else {
                // Zero means idle. By the end of the 150 ms progress has sprung back to about 0,
                // and from here the button stays at full depth.
                pressTime = 0; // Animation finished
            }
        }
        
        // The depth is in pixels. With 3D off it is 0, so the button never moves and only the
        // color and inset changes show a press.
        int baseDepth = ConfigHandler.enable3DButtons ? 3 : 0; // Base 3D depth
        // Truncates toward zero. For example progress 0.5 gives (int)(3 × 0.5) = 1 pixel of
        // remaining shadow.
        int currentDepth = (int) (baseDepth * (1.0f - pressProgress));
        
        // Push down offset for 'pressed' state
        int renderX = this.getX();
        // The face drops by the lost depth. At rest it is 0 pixels, right after a click (progress
        // 1, depth 0) it is 3 pixels, and at progress 0.5 it is 2.
        int renderY = this.getY() + (baseDepth - currentDepth);
        
        // Determine main button color based on state
        int bgColor = isHovered ? hoverColor : normalColor;
        
        // Add slight color shift when pressing
        if (pressProgress > 0) {
            // Any nonzero progress overrides the hover color, so a hovered button shows pressColor
            // while it springs back.
            bgColor = pressColor;
        }

        // Draw 3D Shadow (using multiple semi-transparent fills)
        if (ConfigHandler.enable3DButtons) {
            // Draw shadow layers below the button
            for (int i = currentDepth; i > 0; i--) {
                // Deeper layers are fainter. At full depth 3 the layers have alpha 55, 70 and 85
                // for i = 3, 2, 1, giving a gradient under the face.
                int alpha = 100 - (i * 15);
                int shadowColor = (alpha << 24) | 0x000000;
                // Each layer is the button rectangle shifted down i pixels. Drawing from the
                // deepest upward lets the darker, shallower layers cover the fainter ones.
                guiGraphics.fill(renderX, renderY + i, renderX + this.width, renderY + this.height + i, shadowColor);
            }
        }

        // Draw Main Button
        guiGraphics.fill(renderX, renderY, renderX + this.width, renderY + this.height, bgColor);
        
        // Inner Shine (Top-Left)
        if (ConfigHandler.enable3DButtons) {
            // Above 0.1 progress the face gets a dark inset. At or below it, including rest, it
            // gets the white top-left highlight.
            if (pressProgress > 0.1f) {
                 // Inner shadow when pressed
                 int insetAlpha = (int)(80 * pressProgress);
                 // Alpha grows with progress, up to 80 at full press. Progress 0.5 gives 40.
                 int insetShadow = (insetAlpha << 24) | 0x000000;
                 // Top inner shadow
                 guiGraphics.fill(renderX + 1, renderY + 1, renderX + this.width - 1, renderY + this.height - 1, insetShadow); // General darken
                 // The top two rows and left two columns are darkened again over the general
                 // darken, so those edges come out darker than the middle.
                 guiGraphics.fill(renderX + 1, renderY + 1, renderX + this.width - 1, renderY + 3, insetShadow);
                 guiGraphics.fill(renderX + 1, renderY + 1, renderX + 3, renderY + this.height - 1, insetShadow);
            } else {
                 // Inner glow when unpressed
                 int highlightAlpha = (int)(80 * (1.0f - (pressProgress * 2)));
                 // This branch only runs for progress ≤ 0.1, so the alpha stays between 64 and 80.
                 // At rest it is 80.
                 int highlight = (highlightAlpha << 24) | 0xFFFFFF;
                 guiGraphics.fill(renderX + 1, renderY + 1, renderX + this.width - 1, renderY + 2, highlight); // Top
                 guiGraphics.fill(renderX + 1, renderY + 1, renderX + 2, renderY + this.height - 1, highlight); // Left
            }
        }
            
        // Bottom-Right Shadow (always visible to give volume)
        int bottomShadowAlpha = pressProgress > 0.1f ? (int)(60 + (pressProgress * 40)) : 40;
        int bottomShadow = (bottomShadowAlpha << 24) | 0x000000;
        // Alpha is 40 at rest and 60 + 40 × progress while pressed. At progress 0.5 that is 80,
        // and at full press it is 100.
        guiGraphics.fill(renderX + 1, renderY + this.height - 2, renderX + this.width - 1, renderY + this.height - 1, bottomShadow); // Bottom
        guiGraphics.fill(renderX + this.width - 2, renderY + 1, renderX + this.width - 1, renderY + this.height - 1, bottomShadow); // Right
        
        // Draw glow effect if hovered
        if (isHovered && pressProgress == 0.0f) {
            // The hover tint is only drawn at rest. Whatever alpha glowColor carries is replaced
            // by 0x40.
            int glowWithAlpha = (glowColor & 0x00FFFFFF) | 0x40000000; // 25% alpha
            guiGraphics.fill(renderX + 2, renderY + 2, renderX + this.width - 2, renderY + this.height - 2, glowWithAlpha);
        }
        
        // Draw border
        guiGraphics.renderOutline(renderX, renderY, this.width, this.height, borderColor);
        
        // Draw text
        int textColor = this.active ? 0xFFFFFFFF : 0xFF888888;
        // Calculate text position with depth offset
        int textY = renderY + (this.height - 8) / 2;
        // The text uses renderY, so it sinks with the face. With height 20 the offset (20 − 8) / 2
        // puts it 6 pixels down. An inactive button draws grey text.
        guiGraphics.drawCenteredString(Minecraft.getInstance().font, this.getMessage(), renderX + this.width / 2, textY, textColor);
        
        // Update and render particles using config values
        updateParticles();
        // Particles advance once per rendered frame, so their speed follows the frame rate and
        // they freeze while the button is not drawn.
        renderParticles(guiGraphics);
    }
    
    public void onClick(double mouseX, double mouseY) {
        // An inactive button ignores the click entirely: no animation, particles, sound or
        // callback.
        if (!this.active) return;
        
        // Update animation state
        this.pressTime = System.currentTimeMillis();
        
        // Spawn particles on press
        spawnParticles(mouseX, mouseY);
        
        // Play sound with config settings (independent of particles)
        if (ConfigHandler.enableButtonSounds) {
            Minecraft mc = Minecraft.getInstance();
            if (mc != null && mc.getSoundManager() != null) {
                // Add slight pitch randomization for variety
                float pitchVariation = (random.nextFloat() - 0.5f) * 0.1f;
                float finalPitch = ConfigHandler.buttonSoundPitch + pitchVariation;
                // Volume is clamped to [0.1, 1.0] so a zero or oversized setting still gives an
                // audible, bounded click. Pitch is not clamped.
                float finalVolume = Math.max(0.1f, Math.min(1.0f, ConfigHandler.buttonSoundVolume));
                
                // Uses the MASTER source with Attenuation.NONE, so the click's loudness does not
                // depend on any position.
                SimpleSoundInstance soundInstance = 
                    new SimpleSoundInstance(
                        SoundEvents.UI_BUTTON_CLICK.value().getLocation(),
                        SoundSource.MASTER,
                        finalVolume,
                        finalPitch,
                        RandomSource.create(),
                        false,
                        0,
                        SoundInstance.Attenuation.NONE,
                        0.0, 0.0, 0.0,
                        true
                    );
                mc.getSoundManager().play(soundInstance);
            }
        }
        
        // The callback runs last, after the press time, particles and sound have been set up for
        // this click.
        if (this.onPress != null) {
            this.onPress.run();
        }
    }
    
    @Override
    public void playDownSound(SoundManager soundManager) {
        // Sound is played in onClick; leaving this empty prevents a double sound
    }
    
    /**
     * Both the global particle switch and the button-specific one must be on for any particles to
     * spawn.
     */
    private void spawnParticles(double mx, double my) {
        // Check master enable switch
        if (!ConfigHandler.enableParticleEffects) {
            return;
        }
        
        // Check if button particles are enabled (separate setting)
        if (!ConfigHandler.buttonParticlesEnabled) {
            return;
        }
        
        // Settings are read once per click. A count of zero or less spawns nothing. Each particle
        // gets 25 to 39 updates of life, and the configured speed is passed on as the particle's
        // multiplier rather than used for the launch velocity.
        int count = ConfigHandler.buttonParticleCount;
        String effect = ConfigHandler.buttonParticleEffect;
        float speed = ConfigHandler.buttonParticleSpeed;
        float spacing = ConfigHandler.buttonParticleSpacing;
        
        // Particles are spread evenly around a circle plus up to 0.5 rad of jitter. With count 8,
        // particle 2 gets 2/8 × 2π = π/2 plus the jitter.
        for (int i = 0; i < count; i++) {
            // Base angle for circular patterns
            float angle = (float)i / Math.max(1, count) * (float)Math.PI * 2 + random.nextFloat() * 0.5f;
            
            // Calculate velocity based on spacing and effect type
            float baseVel = 1.5f + random.nextFloat() * 1.5f;
            // The base velocity is 1.5 to 3.0 pixels per update, scaled by the spacing setting. A
            // spacing of 2 doubles the spread.
            float vel = baseVel * spacing; // Use spacing to control spread
            
            float vx, vy;
            // The effect must be non-null, since a String switch throws NullPointerException on
            // null. Unrecognized names fall through to the Burst case.
            switch (effect) {
                case "Fountain":
                    // Upward spray
                    vx = (random.nextFloat() - 0.5f) * 2.0f * vel;
                    // Screen y grows downward, so negative vy launches particles upward.
                    vy = -vel * 1.5f;
                    break;
                case "Spiral":
                    // Spiral outward
                    vx = (float)Math.cos(angle) * vel;
                    vy = (float)Math.sin(angle) * vel * 0.5f;
                    break;
                case "Ring":
                    // Even circle
                    vx = (float)Math.cos(angle) * vel * 0.8f;
                    vy = (float)Math.sin(angle) * vel * 0.8f;
                    break;
                case "Explosion":
                    // Radial burst
                    float burstAngle = random.nextFloat() * (float)Math.PI * 2;
                    float burstVel = vel * (0.5f + random.nextFloat() * 1.5f);
                    vx = (float)Math.cos(burstAngle) * burstVel;
                    vy = (float)Math.sin(burstAngle) * burstVel;
                    break;
                case "Wave":
                    // Wavy pattern
                    vx = (float)Math.cos(angle) * vel;
                    vy = (float)Math.sin(angle) * vel * 0.3f;
                    break;
                case "Orbit":
                    // Tight circular orbit
                    vx = (float)Math.cos(angle) * vel * 0.6f;
                    vy = (float)Math.sin(angle) * vel * 0.6f;
                    break;
                case "Vortex":
                    // Fast spinning vortex
                    vx = (float)Math.cos(angle) * vel * 1.2f;
                    vy = (float)Math.sin(angle) * vel * 1.2f;
                    break;
                case "Cascade":
                    // Waterfall effect
                    vx = (random.nextFloat() - 0.5f) * vel * 0.5f;
                    vy = -vel * 0.3f; // Start low
                    break;
                case "Helix":
                    // DNA helix pattern
                    vx = (float)Math.cos(angle) * vel * 0.7f;
                    vy = (float)Math.sin(angle) * vel * 0.7f;
                    break;
                case "Rain":
                    // Falling rain
                    vx = (random.nextFloat() - 0.5f) * vel * 0.3f;
                    vy = vel * 0.5f; // Downward
                    break;
                case "Firework":
                    // Burst then fall
                    vx = (random.nextFloat() - 0.5f) * vel * 0.8f;
                    vy = -vel * 2.0f; // Shoot up
                    break;
                case "Heart":
                    // Heart-shaped pattern
                    float t = angle;
                    // Follows the parametric heart curve, with y negated for screen space. At
                    // angle 0 the velocity is (0, −5 × 0.08 × vel), which points up. At π it is
                    // (0, 17 × 0.08 × vel), which points down.
                    vx = (float)(16 * Math.pow(Math.sin(t), 3)) * vel * 0.08f;
                    vy = -(float)(13 * Math.cos(t) - 5 * Math.cos(2*t) - 2 * Math.cos(3*t) - Math.cos(4*t)) * vel * 0.08f;
                    break;
                case "Pulse":
                    // Pulsing rings
                    vx = (float)Math.cos(angle) * vel * 0.5f;
                    vy = (float)Math.sin(angle) * vel * 0.5f;
                    break;
                case "Burst":
                default:
                    // Classic burst/radial
                    vx = (float)Math.cos(angle) * vel;
                    vy = (float)Math.sin(angle) * vel;
                    break;
            }
            
            // Create particle with additional properties
            particles.add(new Particle((float)mx, (float)my, vx, vy, getParticleColor(i), 
                25 + random.nextInt(15), 
                ConfigHandler.buttonParticleType, 
                effect, 
                angle, 
                speed));
        }
    }
    
    /**
     * The color is fixed at spawn time. Unknown names and "Theme" use glowColor as it is at that
     * moment.
     */
    private int getParticleColor(int index) {
        String colorSetting = ConfigHandler.buttonParticleColor;
        
        switch (colorSetting) {
            case "White": return 0xFFFFFFFF;
            case "Red": return 0xFFFF4444;
            case "Orange": return 0xFFFF8844;
            case "Yellow": return 0xFFFFFF44;
            case "Green": return 0xFF44FF44;
            case "Cyan": return 0xFF44FFFF;
            case "Blue": return 0xFF4444FF;
            case "Purple": return 0xFFAA44FF;
            case "Pink": return 0xFFFF44FF;
            case "Rainbow": 
                // Generate rainbow based on index
                int hue = (index * 60) % 360;
                // The hue cycles through six values 60° apart. Index 7 gives (7 × 60) % 360 = 60°,
                // the same as index 1. The OR forces full alpha.
                return Color.HSBtoRGB(hue / 360f, 1.0f, 1.0f) | 0xFF000000;
            case "Theme":
            default:
                // Use theme color (glowColor)
                return glowColor;
        }
    }
    
    private void updateParticles() {
        // One pass both moves each particle and drops those whose life has reached zero, so each
        // surviving particle advances exactly once per call.
        particles.removeIf(p -> {
            p.update();
            return p.isDead();
        });
    }
    
    private void renderParticles(GuiGraphics guiGraphics) {
        for (Particle p : particles) {
            p.render(guiGraphics);
        }
    }
    
    public boolean isMouseOver(double mouseX, double mouseY) {
        // The hit box uses the unshifted getX/getY, so it does not follow the pressed face down.
        // Bounds are half-open: x == getX() + width is outside. Inactive or invisible buttons
        // report false.
        return this.active && this.visible && mouseX >= this.getX() && mouseX < this.getX() + this.width && mouseY >= this.getY() && mouseY < this.getY() + this.height;
    }
    
    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        this.defaultButtonNarrationText(narrationElementOutput);
    }

    /**
     * A single spawned particle. Its effect name drives the motion in update and its type name
     * drives the shape in render.
     */
    private static class Particle {
        /**
         * Position and velocity are floats so sub-pixel motion can build up between frames. They
         * are truncated to whole pixels only when drawn.
         */
        private float x, y, vx, vy;
        private final int color;
        /**
         * Counts down once per update. Together with maxLife it gives the fade ratio.
         */
        private int life;
        private final int maxLife;
        private final String type;
        private final String effect;
        private final float baseAngle;
        /**
         * Scales the gravity terms, the angular rates and, for the angle-driven effects, the step
         * length.
         */
        private final float speedMult;
        /**
         * Counts up once per update and drives the time-based angles and wobbles.
         */
        private int age = 0;
        
        public Particle(float x, float y, float vx, float vy, int color, int life, String type, String effect, float baseAngle, float speedMult) {
            this.x = x; this.y = y; this.vx = vx; this.vy = vy;
            this.color = color; this.life = life; this.maxLife = life;
            this.type = type;
            this.effect = effect;
            this.baseAngle = baseAngle;
            this.speedMult = speedMult;
        }
        
        public void update() {
            age++;
            
            // The branches here mirror the launch cases in spawnParticles. An unknown effect gets
            // the Burst motion.
            switch (effect) {
                case "Fountain":
                    // Arc upward then fall
                    x += vx;
                    y += vy;
                    // Gravity adds to vy every update, so the upward launch slows, peaks and then
                    // falls.
                    vy += 0.15f * speedMult; // Gravity
                    vx *= 0.98f;
                    break;
                    
                case "Spiral":
                    // Spiral outward
                    float spiralAngle = baseAngle + age * 0.1f * speedMult;
                    x += (float)Math.cos(spiralAngle) * 0.5f * speedMult;
                    y += (float)Math.sin(spiralAngle) * 0.5f * speedMult + 0.3f * speedMult;
                    break;
                    
                case "Ring":
                    // Expanding circle
                    x += vx;
                    y += vy;
                    // The velocity decays geometrically. After 25 updates it is about 0.92^25 ≈
                    // 0.12 of its launch value, so the ring stalls at a fixed radius.
                    vx *= 0.92f;
                    vy *= 0.92f;
                    break;
                    
                case "Explosion":
                    // Radial explosion with gravity
                    x += vx;
                    y += vy;
                    vy += 0.05f * speedMult;
                    vx *= 0.96f;
                    vy *= 0.96f;
                    break;
                    
                case "Wave":
                    // Wave motion
                    x += vx;
                    y += vy + (float)Math.sin(age * 0.3f * speedMult) * 0.3f * speedMult;
                    vx *= 0.97f;
                    vy *= 0.97f;
                    break;
                    
                case "Orbit":
                    // Tight circular orbit
                    float orbitAngle = baseAngle + age * 0.15f * speedMult;
                    x += (float)Math.cos(orbitAngle) * 0.4f * speedMult;
                    y += (float)Math.sin(orbitAngle) * 0.4f * speedMult;
                    break;
                    
                case "Vortex":
                    // Spiraling inward then out
                    float vortexAngle = baseAngle - age * 0.2f * speedMult;
                    x += (float)Math.cos(vortexAngle) * vx * 0.95f;
                    y += (float)Math.sin(vortexAngle) * vy * 0.95f;
                    vx *= 0.94f;
                    vy *= 0.94f;
                    break;
                    
                case "Cascade":
                    // Waterfall falling
                    x += vx;
                    y += vy;
                    vy += 0.12f * speedMult;
                    vx *= 0.99f;
                    break;
                    
                case "Helix":
                    // DNA double helix
                    float helixAngle = baseAngle + age * 0.12f * speedMult;
                    x += (float)Math.cos(helixAngle) * 0.6f * speedMult;
                    y += (float)Math.sin(helixAngle) * 0.3f * speedMult + 0.4f * speedMult;
                    break;
                    
                case "Rain":
                    // Falling rain
                    x += vx + (float)Math.sin(age * 0.2f * speedMult) * 0.1f * speedMult;
                    y += vy;
                    vy += 0.08f * speedMult;
                    break;
                    
                case "Firework":
                    // Shoot up then burst
                    x += vx;
                    y += vy;
                    vy += 0.2f * speedMult; // Strong gravity
                    vx *= 0.97f;
                    
                    // Add sparkle after reaching peak
                    if (age > 8.0f / speedMult && vy > 0) {
                        // Uses Math.random because this static nested class cannot reach the
                        // button's Random field.
                        vx += (float)(Math.random() - 0.5) * 0.5f * speedMult;
                    }
                    break;
                    
                case "Heart":
                    // Maintain velocity for heart shape
                    x += vx;
                    y += vy;
                    vx *= 0.98f;
                    vy *= 0.98f;
                    break;
                    
                case "Pulse":
                    // Pulsing rings
                    float pulseScale = 1.0f + (float)Math.sin(age * 0.3f * speedMult) * 0.3f;
                    x += vx * pulseScale;
                    y += vy * pulseScale;
                    vx *= 0.93f;
                    vy *= 0.93f;
                    break;
                    
                case "Burst":
                default:
                    // Classic burst with mild gravity
                    x += vx;
                    y += vy;
                    vy += 0.1f * speedMult;
                    vx *= 0.95f;
                    vy *= 0.95f;
                    break;
            }
            
            // Decrements after moving, so a particle with life 25 is removed by the
            // updateParticles call that makes its 25th update.
            life--;
        }
        
        public boolean isDead() {
            return life <= 0;
        }
        
        public void render(GuiGraphics guiGraphics) {
            // The fade is linear in the remaining life. For example, 30 left of 40 gives 0.75,
            // which becomes alpha 191.
            float alpha = (float)life / maxLife;
            int alphaInt = (int)(alpha * 255);
            int colorWithAlpha = (color & 0x00FFFFFF) | (alphaInt << 24);
            
            int px = (int)x;
            int py = (int)y;
            
            // Use config particle size to control pixel size
            float size = ConfigHandler.buttonParticleSize;
            // The configured size is read on every draw, so changing it affects particles already
            // alive. Fractions are truncated, so 2.7 becomes 2.
            int pixelSize = (int)size; // Convert to integer pixel size
            
            // Sparkle and Cross draw the same plus shape. Unknown type names get the fixed Plus
            // shape.
            switch (type) {
                case "Sparkle":
                    // Cross with configurable size
                    guiGraphics.fill(px - pixelSize, py, px + pixelSize + 1, py + 1, colorWithAlpha);
                    guiGraphics.fill(px, py - pixelSize, px + 1, py + pixelSize + 1, colorWithAlpha);
                    break;
                case "Star":
                    // Cross
                    guiGraphics.fill(px - pixelSize, py, px + pixelSize + 1, py + 1, colorWithAlpha);
                    guiGraphics.fill(px, py - pixelSize, px + 1, py + pixelSize + 1, colorWithAlpha);
                    // Diagonal lines
                    for (int i = -pixelSize; i <= pixelSize; i++) {
                        guiGraphics.fill(px + i, py + i, px + i + 1, py + i + 1, colorWithAlpha);
                        guiGraphics.fill(px + i, py - i, px + i + 1, py - i + 1, colorWithAlpha);
                    }
                    break;
                case "Circle":
                    // Filled circle with configurable radius
                    for (int dx = -pixelSize; dx <= pixelSize; dx++) {
                        for (int dy = -pixelSize; dy <= pixelSize; dy++) {
                            // Draws the lattice points inside the radius. With pixelSize 2 that is
                            // 13 pixels, and with 0 it is a single pixel.
                            if (dx*dx + dy*dy <= pixelSize*pixelSize) {
                                guiGraphics.fill(px + dx, py + dy, px + dx + 1, py + dy + 1, colorWithAlpha);
                            }
                        }
                    }
                    break;
                case "Cross":
                    // Simple + with configurable size
                    guiGraphics.fill(px - pixelSize, py, px + pixelSize + 1, py + 1, colorWithAlpha);
                    guiGraphics.fill(px, py - pixelSize, px + 1, py + pixelSize + 1, colorWithAlpha);
                    break;
                case "Dot":
                    // Single pixel scaled
                    guiGraphics.fill(px, py, px + pixelSize + 1, py + pixelSize + 1, colorWithAlpha);
                    break;
                case "Plus":
                default:
                    // Small plus sign (classic style)
                    guiGraphics.fill(px - 1, py, px + 2, py + 1, colorWithAlpha);
                    guiGraphics.fill(px, py - 1, px + 1, py + 2, colorWithAlpha);
                    break;
            }
        }
    }
}
