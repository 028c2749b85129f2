// Stand-in for Curios 9's top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler (plain, for the favoriteitems host).
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();
}
