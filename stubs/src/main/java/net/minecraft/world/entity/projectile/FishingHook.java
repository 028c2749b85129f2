// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.FishingHook (plain, for the favoriteitems host):
// the bobber a fishing rod casts, kept with its owner; it does not fly or wait for bites (the host reels in a catch).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FishingHook extends Entity {
    private final Player owner;

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        super(EntityType.FISHING_BOBBER, level);
        this.owner = player;
        setPos(player.getX(), player.getEyeY(), player.getZ());
    }

    public Player getPlayerOwner() {
        return owner;
    }
}
