// Stand-in for REI 16's me.shedaniel.rei.api.client.REIRuntime (plain, for the favoriteitems host): REI's presence is this class's.
package me.shedaniel.rei.api.client;

public interface REIRuntime {
}
