// Stand-in for NeoForge 21.1's net.neoforged.fml.event.IModBusEvent (plain, for the favoriteitems host).
package net.neoforged.fml.event;

public interface IModBusEvent {
}
