// Part of the stand-in host: the Mixin agent for the favoriteitems host. It applies the mixin configs named by
// every META-INF/neoforge.mods.toml on the class path with the real Mixin library, as classes load; a mixin that
// fails to apply stops the JVM, as it crashes the game.
package standin.mixin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private static final String[] SKIPPED = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.", "com.google.",
        "standin.mixin.", "org.slf4j.", "org.apache.", "io.netty.", "org.joml.", "org.lwjgl.", "net.jodah.",
        "net.neoforged.bus.", "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.checkerframework."
    };
    private static final Pattern TABLE = Pattern.compile("^\\s*\\[\\[?\\s*([^\\]\\s]+)\\s*\\]\\]?\\s*(#.*)?$");
    private static final Pattern CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]*)\"");

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        // The other mods' stand-ins (favoriteitems-stubs-mods.jar, beside this jar) are on the class path only when
        // -Dstandin.mods names mods to load; standin.Loader then lists those ids in ModList.
        if (!System.getProperty("standin.mods", "").isBlank()) {
            Path jar = Path.of(MixinAgent.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            inst.appendToSystemClassLoaderSearch(new JarFile(jar.resolveSibling("favoriteitems-stubs-mods.jar").toFile()));
        }
        MixinBootstrap.init();
        for (String config : mixinConfigs()) {
            try {
                Mixins.addConfiguration(config);
            } catch (Throwable t) {
                System.err.println("[standin mixin] mixin config " + config + " could not be loaded; it is not applied");
                t.printStackTrace();
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.transformer();
        if (transformer == null) {
            throw new IllegalStateException("Mixin offered no transformer to the stand-in service");
        }
        ClassLoader app = ClassLoader.getSystemClassLoader();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                if (loader != app || internalName == null || redefined != null) {
                    return null;
                }
                String name = internalName.replace('/', '.');
                for (String prefix : SKIPPED) {
                    if (name.startsWith(prefix)) {
                        return null;
                    }
                }
                try {
                    return transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable t) {
                    // As in the game, a mixin of a required config that fails to apply stops it at once
                    System.err.println("[standin mixin] applying mixins to " + name + " failed; the game stops");
                    t.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return bytes;
                }
            }
        });
    }

    // The config value of every [[mixins]] table in every neoforge.mods.toml visible to the app class loader.
    static List<String> mixinConfigs() throws Exception {
        List<String> configs = new ArrayList<>();
        Enumeration<URL> tomls = ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                boolean inMixins = false;
                for (String line; (line = in.readLine()) != null; ) {
                    Matcher table = TABLE.matcher(line);
                    if (table.matches()) {
                        inMixins = line.trim().startsWith("[[") && table.group(1).equals("mixins");
                        continue;
                    }
                    Matcher config = CONFIG.matcher(line);
                    if (inMixins && config.find()) {
                        configs.add(config.group(1));
                    }
                }
            }
        }
        return configs;
    }
}
