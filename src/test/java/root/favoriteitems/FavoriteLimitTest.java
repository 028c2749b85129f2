package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static root.favoriteitems.FavoritesOnScreen.locked;
import static root.favoriteitems.FavoritesOnScreen.openInventory;
import static root.favoriteitems.FavoritesOnScreen.renderOver;
import static root.favoriteitems.FavoritesOnScreen.typeV;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import standin.Host;

/** J16, J17, J18: the favorite limit, the death penalty, and locked items going back to their slots after death. */
class FavoriteLimitTest extends HostTest {
    /** The player carries a curse that has cost the given number of slots. */
    private static void curse(int slotsLost) {
        CosmicCurseManager.CurseData data = new CosmicCurseManager.CurseData();
        data.slotsLost = slotsLost;
        CosmicCurseManager.transferCurse(player().getUUID(), player().getUUID(), data);
    }

    /** Drops the per-player limit a death stored, so later tests see the config value again. */
    @SuppressWarnings("unchecked")
    private static void forgetStoredLimit() throws ReflectiveOperationException {
        Field limits = PlayerFavoriteLimitManager.class.getDeclaredField("playerLimits");
        limits.setAccessible(true);
        ((Map<Object, Integer>) limits.get(null)).remove(player().getUUID());
    }

    @Test
    void limitFromTheConfigLoweredByTheCurseUnlimitedStaysUnlimited() {
        int max = ConfigHandler.maxFavoritedItems;
        try {
            ConfigHandler.maxFavoritedItems = 2;
            player().getInventory().setItem(0, new ItemStack(Items.DIAMOND_PICKAXE));
            player().getInventory().setItem(1, new ItemStack(Items.BOW));
            Host.syncToClient();
            InventoryScreen screen = openInventory();
            renderOver(screen, 36);
            typeV();
            assertTrue(locked(player().getInventory().getItem(0)));

            curse(1);
            renderOver(screen, 37);
            typeV();
            assertFalse(locked(player().getInventory().getItem(1)));
            assertTrue(Host.clientMessages().contains("§cCannot favorite more items! Limit: 1"));

            ConfigHandler.maxFavoritedItems = -1;
            typeV();
            assertTrue(locked(player().getInventory().getItem(1)));
            assertEquals(-1, PlayerFavoriteLimitManager.getPlayerLimit(player()));
        } finally {
            ConfigHandler.maxFavoritedItems = max;
            CosmicCurseManager.removeCurse(player());
        }
    }

    @Test
    void deathHalvesTheLimitAsShownButLeavesUnlimitedAlone() throws Exception {
        int max = ConfigHandler.maxFavoritedItems;
        boolean penalty = ConfigHandler.enableDeathPenalty;
        try {
            ConfigHandler.enableDeathPenalty = true;
            ConfigHandler.maxFavoritedItems = -1;
            ServerPlayer fresh = Host.dieAndRespawn(player().damageSources().generic());
            assertEquals(-1, PlayerFavoriteLimitManager.getPlayerLimit(fresh));

            ConfigHandler.maxFavoritedItems = 10;
            curse(2);
            ServerPlayer dying = player();
            fresh = Host.dieAndRespawn(dying.damageSources().generic());
            assertEquals(4, PlayerFavoriteLimitManager.getPlayerLimit(fresh));
            assertTrue(dying.hostMessages().stream().anyMatch(m -> ChatFormatting.stripFormatting(m.text()).endsWith("halved: 8 → 4")));
        } finally {
            ConfigHandler.maxFavoritedItems = max;
            ConfigHandler.enableDeathPenalty = penalty;
            CosmicCurseManager.removeCurse(player());
            forgetStoredLimit();
        }
    }

    @Test
    void lockedItemsGoBackToTheirSlotsAfterDeath() throws Exception {
        ItemStack pickaxe = new ItemStack(Items.DIAMOND_PICKAXE);
        FavoriteItemHelper.setFavorited(pickaxe, player(), true);
        player().getInventory().setItem(5, pickaxe);
        player().getInventory().setItem(0, new ItemStack(Items.BREAD));
        ServerLevel level = player().serverLevel();
        BlockPos centre = player().blockPosition().below();
        Map<BlockPos, BlockState> floor = new HashMap<>();
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                BlockPos pos = centre.offset(dx, 0, dz);
                floor.put(pos, level.getBlockState(pos));
                level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
            }
        }
        try {
            // The drops scatter on the floor; the respawned player walks over them (pickup delay 40 ticks).
            ServerPlayer fresh = Host.dieAndRespawn(player().damageSources().generic());
            for (int i = 0; i < 150 && !locked(fresh.getInventory().getItem(5)); i++) {
                level.getEntitiesOfClass(ItemEntity.class, fresh.getBoundingBox().inflate(16)).stream().findFirst()
                        .ifPresent(item -> fresh.moveTo(item.getX(), item.getY(), item.getZ()));
                Host.tick();
                Thread.sleep(10);
            }
            assertTrue(locked(fresh.getInventory().getItem(5)), fresh.getInventory().items.toString());
            assertTrue(locked(Host.clientPlayer().getInventory().getItem(5)));
        } finally {
            floor.forEach((pos, state) -> level.setBlock(pos, state, 3));
        }
    }
}
