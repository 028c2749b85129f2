// Part of the stand-in host: does for a mod what FML/NeoForge's loader does, in the same order and no more
// (../shared/HOST.md, "The host's part"): reads META-INF/neoforge.mods.toml, constructs the @Mod class with a
// mod bus and a ModContainer, registers the @EventBusSubscriber classes on the game bus, then fires the
// registry step and the lifecycle events. (The mixins are applied by standin.mixin.MixinAgent as classes load.)
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Loader {
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern MIXIN_CONFIG = Pattern.compile("(?m)^\\s*config\\s*=\\s*\"([^\"]+)\"");

    /** The loaded mod: its id, bus, container, instance and subscriber classes. */
    public record LoadedMod(String modId, IEventBus modBus, ModContainer container, Object instance, List<Class<?>> subscribers) {
    }

    private static LoadedMod loaded;

    private Loader() {
    }

    public static LoadedMod mod() {
        return loaded;
    }

    /** Boots the mod found on the class path once per JVM, with the integrated server and the client. */
    public static synchronized LoadedMod boot() {
        if (loaded != null) {
            return loaded;
        }
        try {
            URL toml = Loader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            if (toml == null) {
                throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
            }
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher m = MOD_ID.matcher(text);
            if (!m.find()) {
                throw new IllegalStateException("neoforge.mods.toml names no modId");
            }
            String modId = m.group(1);
            ModList.get().hostLoaded().add("minecraft");
            ModList.get().hostLoaded().add("neoforge");
            ModList.get().hostLoaded().add(modId);
            // Other mods the host loads: -Dstandin.mods=curios,sophisticatedbackpacks,jei,emi,roughlyenoughitems,tia
            for (String id : System.getProperty("standin.mods", "").split(",")) {
                if (!id.isBlank()) {
                    ModList.get().hostLoaded().add(id.trim());
                }
            }

            Class<?> modClass = null;
            List<Class<?>> subscribers = new ArrayList<>();
            // FML finds annotations without loading classes; mixin classes must never be loaded directly.
            List<String> mixinPackages = new ArrayList<>();
            for (Matcher cfg = MIXIN_CONFIG.matcher(text); cfg.find(); ) {
                try (InputStream in = Loader.class.getClassLoader().getResourceAsStream(cfg.group(1))) {
                    if (in != null) {
                        mixinPackages.add(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("package").getAsString() + ".");
                    }
                }
            }
            for (String name : classNames(toml)) {
                if (mixinPackages.stream().anyMatch(name::startsWith)) {
                    continue;
                }
                Class<?> c;
                try {
                    c = Class.forName(name, false, Loader.class.getClassLoader());
                } catch (Throwable e) {
                    continue;
                }
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    modClass = c;
                }
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub != null && sub.modid().equals(modId)) {
                    subscribers.add(c);
                }
            }
            if (modClass == null) {
                throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
            }

            Items.AIR.getClass(); // vanilla content exists before any mod's
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).allowPerPhasePost().build();
            ModContainer container = new ModContainer(modId);
            Object instance = modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            // Both sides are present in single-player, so Dist.CLIENT subscribers are registered as well.
            for (Class<?> sub : subscribers) {
                NeoForge.EVENT_BUS.register(sub);
            }
            loaded = new LoadedMod(modId, modBus, container, instance, subscribers);

            BuiltInRegistries.hostRegistries().forEach(registry -> modBus.post(new RegisterEvent(registry)));
            postParallel(modBus, new FMLCommonSetupEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
            postParallel(modBus, new FMLClientSetupEvent());
            Host.start(modBus);
            return loaded;
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("The mod failed to load", e);
        }
    }

    private static void postParallel(IEventBus bus, ParallelDispatchEvent event) {
        bus.post(event);
        event.hostRunEnqueuedWork();
    }

    public static <T extends Event> T postMod(T event) {
        return loaded.modBus().post(event);
    }

    /** Every class in the class-path entry that holds the mods.toml. */
    private static List<String> classNames(URL toml) throws IOException {
        List<String> names = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class"))
                        .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.')));
            }
        } else {
            Path root;
            try {
                root = Path.of(toml.toURI()).getParent().getParent();
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            // Resources and classes can sit in different folders (target/classes holds both after a build).
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String rel = root.relativize(p).toString();
                    names.add(rel.substring(0, rel.length() - 6).replace(java.io.File.separatorChar, '.'));
                });
            }
        }
        return names;
    }
}
