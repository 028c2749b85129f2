// Stand-in for JEI 19's mezz.jei.api.IModPlugin (plain, for the favoriteitems host): JEI's presence is this class's.
package mezz.jei.api;

public interface IModPlugin {
}
