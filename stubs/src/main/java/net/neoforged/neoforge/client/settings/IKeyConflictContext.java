// Stand-in for NeoForge 21.1's net.neoforged.neoforge.client.settings.IKeyConflictContext (plain, for the favoriteitems host).
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
