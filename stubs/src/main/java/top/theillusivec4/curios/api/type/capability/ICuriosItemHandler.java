// Stand-in for Curios 9's top.theillusivec4.curios.api.type.capability.ICuriosItemHandler (plain, for the favoriteitems host).
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();
}
