package root.favoriteitems;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import standin.Host;

class ScreensProbeTest extends HostTest {
    static void dump() {
        var s = Minecraft.getInstance().screen;
        System.out.println("SCREEN " + (s == null ? null : s.getClass().getSimpleName() + " " + s.width + "x" + s.height));
        if (s == null) return;
        for (GuiEventListener l : s.children()) {
            if (l instanceof AbstractWidget w) System.out.println("  " + w.getClass().getSimpleName() + " '" + w.getMessage().getString() + "' " + w.getX() + "," + w.getY() + " " + w.getWidth() + "x" + w.getHeight() + " vis=" + w.visible + " act=" + w.active);
            else System.out.println("  " + l);
        }
    }
    static AbstractWidget find(String t) {
        for (GuiEventListener l : Minecraft.getInstance().screen.children())
            if (l instanceof AbstractWidget w && w.getMessage().getString().contains(t)) return w;
        throw new AssertionError("no " + t);
    }
    static void click(String t) {
        Host.render(0, 0);
        AbstractWidget w = find(t);
        Host.click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
        Host.render(0, 0);
    }
    @Test
    void probe() {
        ConfigHandler.enableRitualSystem = true;
        ConfigHandler.adminShowTestFeatures = true;
        Host.pressKey(GLFW.GLFW_KEY_LEFT_ALT);
        Host.tick();
        Host.releaseKey(GLFW.GLFW_KEY_LEFT_ALT);
        Host.tick();
        dump();
        click("Admin"); dump(); 
        for (GuiEventListener l : Minecraft.getInstance().screen.children()) if (l instanceof AbstractWidget w && w.getMessage().getString().contains("Debug")) { click("Debug"); dump(); Host.typeKey(GLFW.GLFW_KEY_ESCAPE); break; }
        Host.typeKey(GLFW.GLFW_KEY_ESCAPE);
        click("Taskable"); dump(); Host.typeKey(GLFW.GLFW_KEY_ESCAPE);
        click("Prevention"); dump(); Host.typeKey(GLFW.GLFW_KEY_ESCAPE);
        click("Settings"); dump();
        for (String b : new String[]{"Sounds", "Colors", "Button Effects", "GUI Particle", "Favorite Effects", "Shake", "Config Settings", "Test Features"}) {
            Host.render(0,0);
            for (int i = 0; i < 3; i++) Minecraft.getInstance().screen.mouseScrolled(100, 120, 0, b.equals("Test Features") ? -1 : 1);
            Host.render(0,0); Host.render(0,0);
            click(b); dump(); Host.typeKey(GLFW.GLFW_KEY_ESCAPE);
            System.out.println("AFTER ESC " + Minecraft.getInstance().screen);
        }
    }
}
