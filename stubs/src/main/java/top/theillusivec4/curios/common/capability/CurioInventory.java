// Stand-in for Curios 9's player curios inventory (plain, for the favoriteitems host): a necklace slot and two ring slots.
package top.theillusivec4.curios.common.capability;

import java.util.LinkedHashMap;
import java.util.Map;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;

public class CurioInventory implements ICuriosItemHandler {
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

    public CurioInventory() {
        curios.put("necklace", new CurioStacksHandler(1));
        curios.put("ring", new CurioStacksHandler(2));
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
        return curios;
    }
}
