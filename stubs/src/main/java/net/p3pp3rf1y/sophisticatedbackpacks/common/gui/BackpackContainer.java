// Stand-in for Sophisticated Backpacks 1.21.1's net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer
// (plain, for the favoriteitems host): an opened backpack with 27 slots.
package net.p3pp3rf1y.sophisticatedbackpacks.common.gui;

import net.minecraft.world.entity.player.Player;
import net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase;

public class BackpackContainer extends StorageContainerMenuBase {
    public BackpackContainer(int windowId, Player player) {
        super(null, windowId, player, 27);
    }
}
