// Stand-in for Minecraft 1.21.1's net.minecraft.server.packs.repository.Pack (plain, for the favoriteitems host).
package net.minecraft.server.packs.repository;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;

public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;
    private final PackSelectionConfig selectionConfig;

    public Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
        this.selectionConfig = selectionConfig;
    }

    /** Reads the pack's pack.mcmeta through its primary resources; a pack without metadata is not made. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig config) {
        try (PackResources primary = resources.openPrimary(location)) {
            PackMetadataSection section = primary.getMetadataSection(PackMetadataSection.TYPE);
            if (section == null) {
                org.slf4j.LoggerFactory.getLogger(Pack.class).warn("Missing metadata in pack {}", location.id());
                return null;
            }
            // Compatibility and requested features are left null and overlays empty, whereas
            // Minecraft reads them from pack.mcmeta and the pack format.
            return new Pack(location, resources, new Metadata(section.description(), null, null, List.of()), config);
        } catch (Exception e) {
            org.slf4j.LoggerFactory.getLogger(Pack.class).warn("Failed to read pack {} metadata", location.id(), e);
            return null;
        }
    }

    public String getId() {
        return location.id();
    }

    public PackLocationInfo location() {
        return location;
    }

    public Component getDescription() {
        return metadata.description();
    }

    public PackSelectionConfig selectionConfig() {
        return selectionConfig;
    }

    public PackResources open() {
        return resources.openFull(location, metadata);
    }

    public record Metadata(Component description, Object compatibility, Object requestedFeatures, List<String> overlays) {
    }

    public enum Position {
        TOP, BOTTOM
    }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }
}
