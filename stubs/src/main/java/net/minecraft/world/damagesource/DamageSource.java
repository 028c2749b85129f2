// Stand-in for Minecraft 1.21.1's net.minecraft.world.damagesource.DamageSource (plain, for the favoriteitems host):
// what hurt an entity (a kind, the direct entity and the entity responsible).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;
    private final boolean bypassesInvulnerability;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity, boolean bypassesInvulnerability) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    public String getMsgId() {
        return msgId;
    }

    /** The entity responsible (the shooter of an arrow, the attacking player). */
    public Entity getEntity() {
        return causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public boolean isDirect() {
        return directEntity == causingEntity;
    }

    /** Host: true for the kinds that also hurt creative players (falling out of the world). */
    public boolean hostBypassesInvulnerability() {
        return bypassesInvulnerability;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
