// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.worldselection.WorldOpenFlows (plain, for the
// favoriteitems host). No world storage: a fresh-level request is recorded and handed to the host, which makes the world.
package net.minecraft.client.gui.screens.worldselection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

public class WorldOpenFlows {
    /** A createFreshLevel call, as the host receives it. */
    public record HostLevelRequest(String levelName, LevelSettings settings, WorldOptions options,
            Function<RegistryAccess, WorldDimensions> dimensions, Screen parent) {
    }

    private static final List<HostLevelRequest> REQUESTS = new ArrayList<>();
    private static Consumer<HostLevelRequest> hostLevelCreator;
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void createFreshLevel(String levelName, LevelSettings settings, WorldOptions options,
            Function<RegistryAccess, WorldDimensions> dimensionsGetter, Screen parent) {
        HostLevelRequest request = new HostLevelRequest(levelName, settings, options, dimensionsGetter, parent);
        REQUESTS.add(request);
        if (hostLevelCreator != null) {
            hostLevelCreator.accept(request);
        }
    }

    /** Host only: every fresh-level request made so far. */
    public static List<HostLevelRequest> hostRequests() {
        return REQUESTS;
    }

    /** Host only: the host's handler that makes and joins the requested world. */
    public static void hostSetLevelCreator(Consumer<HostLevelRequest> creator) {
        hostLevelCreator = creator;
    }
}
