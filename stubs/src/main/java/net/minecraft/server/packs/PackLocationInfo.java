// Stand-in for Minecraft 1.21.1's net.minecraft.server.packs.PackLocationInfo (plain, for the favoriteitems host).
package net.minecraft.server.packs;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackSource;

public record PackLocationInfo(String id, Component title, PackSource source, Optional<Object> knownPackInfo) {
}
