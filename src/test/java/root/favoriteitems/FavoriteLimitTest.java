/*
 * Tests the favorite limit and what happens on death. The limit comes from
 * ConfigHandler.maxFavoritedItems minus the slots a curse has cost, and -1 means unlimited
 * whatever the curse. A death with the penalty on halves the shown limit and stores a new base in
 * the respawned player's persistent data. Locked items that drop on death return to their own
 * slots when picked up again. Curses and stored per-player limits outlive a single test, so
 * finally blocks remove the curse and clear the stored limit through reflection.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static root.favoriteitems.FavoritesOnScreen.lock;
import static root.favoriteitems.FavoritesOnScreen.locked;
import static root.favoriteitems.FavoritesOnScreen.openInventory;
import static root.favoriteitems.FavoritesOnScreen.renderOver;
import static root.favoriteitems.FavoritesOnScreen.typeV;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.Host;

/** J16, J17, J18: the favorite limit, the death penalty, and locked items going back to their slots after death. */
class FavoriteLimitTest extends HostTest {
    /** The player carries a curse that has cost the given number of slots. */
    private static void curse(int slotsLost) {
        // The curse is given by transferring it from this player to the same player.
        CosmicCurseManager.CurseData data = new CosmicCurseManager.CurseData();
        data.slotsLost = slotsLost;
        CosmicCurseManager.transferCurse(player().getUUID(), player().getUUID(), data);
    }

    /** Drops the per-player limit a death stored, so later tests see the config value again. */
    @SuppressWarnings("unchecked")
    private static void forgetStoredLimit() throws ReflectiveOperationException {
        // playerLimits is a private static map keyed by player UUID; reflection is the only way
        // shown to drop this player's entry.
        Field limits = PlayerFavoriteLimitManager.class.getDeclaredField("playerLimits");
        limits.setAccessible(true);
        ((Map<Object, Integer>) limits.get(null)).remove(player().getUUID());
    }

    @Test
    void limitFromTheConfigLoweredByTheCurseUnlimitedStaysUnlimited() {
        int max = ConfigHandler.maxFavoritedItems;
        try {
            // With a limit of 2 and a curse costing 1, the limit is 1, so the pickaxe fills it and
            // the bow is refused with "Limit: 1".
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

            // Unlimited stays unlimited: the curse no longer lowers anything and the stored limit
            // reads -1.
            ConfigHandler.maxFavoritedItems = -1;
            // The mouse is still over slot 37 from the refused attempt, so this V retries the bow.
            typeV();
            assertTrue(locked(player().getInventory().getItem(1)));
            assertEquals(-1, PlayerFavoriteLimitManager.getPlayerLimit(player()));
        } finally {
            ConfigHandler.maxFavoritedItems = max;
            CosmicCurseManager.removeCurse(player());
        }
    }

    @Test
    void raisingTheLimitOfACursedPlayerRaisesIt() throws Exception {
        int max = ConfigHandler.maxFavoritedItems;
        try {
            ConfigHandler.maxFavoritedItems = 10;
            curse(2);
            // A config limit of 10 less a curse of 2 gives 8; after raising it by 1 the limit must
            // read 9.
            PlayerFavoriteLimitManager.increasePlayerLimit(player(), 1);
            assertEquals(9, PlayerFavoriteLimitManager.getPlayerLimit(player()));
        } finally {
            ConfigHandler.maxFavoritedItems = max;
            CosmicCurseManager.removeCurse(player());
            // Raising the limit stores it per player, so it is removed here or later tests would
            // not see the config value.
            forgetStoredLimit();
        }
    }

    @Test
    void deathHalvesTheLimitAsShownButLeavesUnlimitedAlone() throws Exception {
        int max = ConfigHandler.maxFavoritedItems;
        boolean penalty = ConfigHandler.enableDeathPenalty;
        try {
            ConfigHandler.enableDeathPenalty = true;
            ConfigHandler.maxFavoritedItems = -1;
            // dieAndRespawn returns the new ServerPlayer; the limit is read from that player.
            ServerPlayer fresh = Host.dieAndRespawn(player().damageSources().generic());
            assertEquals(-1, PlayerFavoriteLimitManager.getPlayerLimit(fresh));

            ConfigHandler.maxFavoritedItems = 10;
            curse(2);
            ServerPlayer dying = player();
            fresh = Host.dieAndRespawn(dying.damageSources().generic());
            // The shown limit of 8 (10 less the curse of 2) halves to 4, and the stored base of 6
            // less the curse of 2 gives that 4 again.
            assertEquals(4, PlayerFavoriteLimitManager.getPlayerLimit(fresh));
            assertEquals(6, fresh.getPersistentData().getInt("FavoriteItemsLimit"), "the respawned player keeps the stored base");
            // The message goes to the player object that died; formatting codes are stripped
            // before the ending is compared.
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
        // The locked items sit at indexes 4 and 6, and the three unlocked ones fill 0 to 2.
        player().getInventory().setItem(4, lock(new ItemStack(Items.DIAMOND_AXE)));
        player().getInventory().setItem(6, lock(new ItemStack(Items.DIAMOND_PICKAXE)));
        List<Item> others = List.of(Items.BREAD, Items.STONE, Items.OAK_LOG);
        for (int i = 0; i < others.size(); i++) {
            player().getInventory().setItem(i, new ItemStack(others.get(i)));
        }
        ServerPlayer fresh = Host.dieAndRespawn(player().damageSources().generic());
        // Lets 45 server ticks pass after respawning before any drop is picked up.
        Host.tick(45);
        // The respawned player walks over the drops: the others first, then the axe (slot 3), then the pickaxe (slot 4).
        for (Item item : List.of(Items.BREAD, Items.STONE, Items.OAK_LOG, Items.DIAMOND_AXE, Items.DIAMOND_PICKAXE)) {
            // playerTouch on each drop within 64 blocks stands for walking over it, in the order
            // of this list.
            fresh.serverLevel().getEntitiesOfClass(ItemEntity.class, fresh.getBoundingBox().inflate(64), e -> e.getItem().is(item))
                    .forEach(e -> e.playerTouch(fresh));
        }
        Thread.sleep(600); // SlotProtectionTicker tries again after 500 ms
        Host.tick();
        // The hotbar up to index 2 is full, so a plain pickup would put the axe in the first empty
        // slot; finding it at 4 and still locked shows it was moved back.
        assertTrue(fresh.getInventory().getItem(4).is(Items.DIAMOND_AXE) && locked(fresh.getInventory().getItem(4)), fresh.getInventory().items.toString());
        assertTrue(fresh.getInventory().getItem(6).is(Items.DIAMOND_PICKAXE));
        // The tick after the retry delay also brings the restored, locked pickaxe to the client.
        assertTrue(locked(Host.clientPlayer().getInventory().getItem(6)));
    }
}
