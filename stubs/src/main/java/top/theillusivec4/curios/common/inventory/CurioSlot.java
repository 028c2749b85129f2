// Stand-in for Curios 9's top.theillusivec4.curios.common.inventory.CurioSlot (plain, for the favoriteitems host): a
// slot of one curio type in the Curios menu. (Curios checks the item against the slot type; the stand-in takes any.)
package top.theillusivec4.curios.common.inventory;

import net.minecraft.world.inventory.Slot;

public class CurioSlot extends Slot {
    private final String identifier;

    public CurioSlot(CurioStacksHandler handler, int index, String identifier, int x, int y) {
        super(handler, index, x, y);
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
