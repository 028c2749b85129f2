// Part of the stand-in host: the start command's example. It does the host's part and no more: the loader boots
// the mod as the game would, a player joins the integrated server, and it prints what got registered and what
// the player received; at the end the player leaves, so its data is kept for the next start.
package standin;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;

public final class Start {
    private Start() {
    }

    public static void main(String[] args) throws java.io.IOException {
        Loader.LoadedMod mod = Loader.boot();
        System.out.println("Loaded mod " + mod.modId() + " (" + mod.instance().getClass().getName() + "), "
                + mod.subscribers().size() + " event subscribers");
        System.out.println("Other mods loaded (-Dstandin.mods): " + net.neoforged.fml.ModList.get().hostLoaded().stream()
                .filter(id -> !List.of("minecraft", "neoforge", mod.modId()).contains(id)).toList());
        print("Items", BuiltInRegistries.ITEM, mod.modId());
        print("Data components", BuiltInRegistries.DATA_COMPONENT_TYPE, mod.modId());
        print("Sounds", BuiltInRegistries.SOUND_EVENT, mod.modId());
        System.out.println("Payloads: " + net.neoforged.neoforge.network.registration.PayloadRegistrar.HOST_TO_SERVER.keySet());
        System.out.println("Commands: " + Host.commands().getDispatcher().getRoot().getChildren().stream()
                .map(node -> "/" + node.getName()).toList());
        System.out.println("Key mappings: " + Host.keyMappings().stream()
                .map(key -> key.getName() + " = " + key.getKey().getDisplayName().getString()).toList());
        System.out.println("Config screen factory: " + mod.container()
                .getCustomExtension(net.neoforged.neoforge.client.gui.IConfigScreenFactory.class).isPresent());

        ServerPlayer player = Host.join("Dev");
        Host.tick(40);
        System.out.println("Player " + player.getName().getString() + " joined; messages received:");
        Host.serverPlayer().hostMessages().forEach(m -> System.out.println("  [server] " + m.text()));
        Host.clientPlayer().hostMessages().forEach(m -> System.out.println("  [client] " + m.text()));
        System.out.println("Inventory: " + Host.serverPlayer().getInventory().items.stream().filter(s -> !s.isEmpty()).toList());
        Host.leave(); // the game stops: the player's data is saved for the next start in this folder
    }

    private static void print(String what, Registry<?> registry, String namespace) {
        System.out.println(what + ": " + registry.keySet().stream().filter(id -> id.getNamespace().equals(namespace))
                .map(id -> id.getPath()).toList());
    }
}
