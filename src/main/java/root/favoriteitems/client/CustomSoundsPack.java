/*
 * Exposes .ogg files in the config sounds folder to the game as a client resource pack under the
 * favoriteitems namespace. create wraps the class in a Pack whose supplier opens a fresh instance
 * for each request. The pack's mcmeta is built in memory by getRootResource and read back by
 * getMetadataSection. getResource maps favoriteitems:sounds/<name>.ogg straight to <sounds
 * folder>/<name>.ogg, and listResources enumerates the folder. Both read the disk on every call,
 * with no cache in between.
 */
package root.favoriteitems.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItems;

/**
 * Virtual resource pack that serves custom sound files from the config sounds folder
 */
public class CustomSoundsPack implements PackResources {
    
    private static final String PACK_ID = "favoriteitems_custom_sounds";
    
    @Override
    @Nullable
    public IoSupplier<InputStream> getRootResource(String... pathParts) {
        // Only pack.mcmeta is served from the root; any other root file, such as an icon, yields
        // null. The supplier builds a new stream on each call.
        if (pathParts.length == 1 && pathParts[0].equals("pack.mcmeta")) {
            String packMeta = "{\"pack\":{\"pack_format\":34,\"description\":\"Custom sounds for FavoriteItems\"}}";
            
            return () -> new ByteArrayInputStream(packMeta.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }
    
    @Override
    @Nullable
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        if (type != PackType.CLIENT_RESOURCES) {
            return null;
        }
        
        // Lookups outside client resources or the favoriteitems namespace return null, so other
        // packs answer them.
        if (!location.getNamespace().equals("favoriteitems")) {
            return null;
        }
        
        String path = location.getPath();
        
        if (path.startsWith("sounds/") && path.endsWith(".ogg")) {
            // Example: favoriteitems:sounds/ding.ogg resolves to ding.ogg in the sounds folder; a
            // path without the sounds/ prefix or the .ogg suffix is not served.
            String filename = path.substring("sounds/".length());
            Path soundFile = ConfigHandler.getSoundsPath().resolve(filename);
            
            // A missing file, or a directory with that name, gives null instead of a supplier that
            // would fail when opened.
            if (Files.exists(soundFile) && Files.isRegularFile(soundFile)) {
                FavoriteItems.LOGGER.debug("Serving custom sound: {} from {}", location, soundFile);
                return () -> Files.newInputStream(soundFile);
            }
        }
        
        return null;
    }
    
    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        if (type != PackType.CLIENT_RESOURCES || !namespace.equals("favoriteitems")) {
            return;
        }
        
        // Only a request for exactly the sounds folder is answered, and Files.list reads just its
        // top level, so files in subfolders are not listed.
        if (path.equals("sounds")) {
            try (Stream<Path> stream = Files.list(ConfigHandler.getSoundsPath())) {
                stream.filter(p -> p.getFileName().toString().endsWith(".ogg"))
                      .forEach(soundPath -> {
                          String filename = soundPath.getFileName().toString();
                          // A name that is no valid resource location (capitals, spaces) is skipped
                          ResourceLocation loc = ResourceLocation.tryParse(FavoriteItems.MODID + ":sounds/" + filename);
                          if (loc != null) {
                              output.accept(loc, () -> Files.newInputStream(soundPath));
                          }
                      });
            } catch (IOException e) {
                // A folder that cannot be opened is logged, and the method returns normally with
                // nothing listed.
                FavoriteItems.LOGGER.error("Failed to list custom sounds", e);
            }
        }
    }
    
    @Override
    public Set<String> getNamespaces(PackType type) {
        return type == PackType.CLIENT_RESOURCES ? Set.of("favoriteitems") : Set.of();
    }
    
    @Override
    @Nullable
    public <T> T getMetadataSection(MetadataSectionSerializer<T> serializer) throws IOException {
        // Reuses the generated pack.mcmeta, whose supplier is never null for that name, so the
        // metadata always comes from the same in-memory JSON.
        try (InputStream stream = getRootResource("pack.mcmeta").get()) {
            return AbstractPackResources.getMetadataFromStream(serializer, stream);
        }
    }
    
    @Override
    public String packId() {
        return PACK_ID;
    }
    
    @Override
    public PackLocationInfo location() {
        return new PackLocationInfo(
            PACK_ID,
            Component.literal("FavoriteItems Custom Sounds"),
            PackSource.BUILT_IN,
            Optional.empty()
        );
    }
    
    /**
     * Nothing to release: this class keeps no open handles, and each supplier hands over its own
     * stream.
     */
    @Override
    public void close() {
    }
    
    public static Pack create() {
        PackLocationInfo info = new PackLocationInfo(
            PACK_ID,
            Component.literal("FavoriteItems Custom Sounds"),
            PackSource.BUILT_IN,
            Optional.empty()
        );
        
        // Both opening modes return a new instance, which holds no state because every request
        // reads from disk.
        Pack.ResourcesSupplier supplier = new Pack.ResourcesSupplier() {
            @Override
            public PackResources openPrimary(PackLocationInfo location) {
                return new CustomSoundsPack();
            }
            
            @Override
            public PackResources openFull(PackLocationInfo location, Pack.Metadata metadata) {
                return new CustomSoundsPack();
            }
        };
        
        try {
            // The pack is required, placed at the top and not pinned there, per
            // PackSelectionConfig's fields; any failure while reading its metadata is logged and
            // null is returned, so callers must handle null.
            return Pack.readMetaAndCreate(
                info,
                supplier,
                PackType.CLIENT_RESOURCES,
                new PackSelectionConfig(true, Pack.Position.TOP, false)
            );
        } catch (Exception e) {
            FavoriteItems.LOGGER.error("Failed to create custom sounds pack", e);
            return null;
        }
    }
}
