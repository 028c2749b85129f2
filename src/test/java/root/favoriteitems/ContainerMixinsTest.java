/*
 * Drives the player's container screens as a user would, with clicks at slot centres, held keys
 * and pointer moves, then checks server state, client state, sounds and drawn frames. Each slot
 * helper reads the screen that is currently open, so openInventory or openMenu must run before
 * slot positions are used. Stacks passed through lock are the favorited ones the tests expect to
 * be refused, and holding V is the case where they may move. Tests that change config, game mode
 * or key bindings restore the old values in finally blocks, so later tests start from the usual
 * settings.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static root.favoriteitems.FavoritesOnScreen.lock;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import root.favoriteitems.client.FavoriteDeniedFeedback;
import standin.Host;

/** J07-J11, J13, J23, J24: clicks in container screens through the mod's mixins, and tossing. */
class ContainerMixinsTest extends HostTest {
    /**
     * If no container screen is showing, this cast or the next call on it fails, so use it only
     * after a screen is open.
     */
    private static AbstractContainerScreen<?> screen() {
        return (AbstractContainerScreen<?>) Minecraft.getInstance().screen;
    }

    private static Slot slot(int index) {
        return screen().getMenu().slots.get(index);
    }

    /**
     * Adds 8 to reach the middle of the 16-pixel slot. With a gui left of 100 and a slot x of 8,
     * the click lands at 116.
     */
    private static int x(int index) {
        return screen().getGuiLeft() + slot(index).x + 8;
    }

    private static int y(int index) {
        return screen().getGuiTop() + slot(index).y + 8;
    }

    private static void click(int index, int button) {
        Host.click(x(index), y(index), button);
    }

    /**
     * Counts every recorded sound whose text contains the name. Tests therefore compare the count
     * before and after an action, not absolute values.
     */
    private static long played(String sound) {
        return Minecraft.getInstance().getSoundManager().hostPlayed().stream().filter(s -> s.toString().contains(sound)).count();
    }

    private static void openInventory() {
        Host.typeKey(GLFW.GLFW_KEY_E);
        Host.tick();
    }

    /**
     * Sums only the main inventory list, so the carried stack, armour and crafting-grid stacks are
     * not counted.
     */
    private static int count(Item item) {
        return player().getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Shift is held only around this one click, so the clicks that follow are plain.
     */
    private static void shiftClick(int index) {
        Host.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        click(index, 0);
        Host.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
    }

    /**
     * Only item entities that are still alive count, so a stack that was already removed does not.
     */
    private static boolean droppedAny() {
        return player().level().hostEntities().stream().anyMatch(e -> e instanceof ItemEntity item && item.isAlive());
    }

    @Test
    void lockedItemRefusesPickupShiftClickAndPlacing() {
        // Inventory slot 2 is the third hotbar slot, which is menu slot 38 in the player's
        // inventory menu because hotbar slots start at 36. Inventory slot 9 is menu slot 9.
        player().getInventory().setItem(2, lock(new ItemStack(Items.DIAMOND_PICKAXE)));
        player().getInventory().setItem(9, new ItemStack(Items.STONE, 5));
        Host.syncToClient();
        openInventory();
        long shakes = played("shake");

        // A plain click on the locked pickaxe must wiggle its slot and play exactly one more shake
        // sound.
        click(38, 0);
        assertTrue(FavoriteDeniedFeedback.WiggleAnimationTracker.isWiggling(slot(38)));
        assertEquals(shakes + 1, played("shake"));
        // Shift-clicking the pickaxe, picking up the stone and then trying to drop the stone onto
        // the pickaxe must all leave the pickaxe in place.
        shiftClick(38);
        click(9, 0);
        click(38, 0);

        // Server and client must agree: the pickaxe is still in slot 2 and the stone is still on
        // the cursor.
        assertEquals(Items.DIAMOND_PICKAXE, player().getInventory().getItem(2).getItem());
        assertEquals(Items.STONE, player().inventoryMenu.getCarried().getItem());
        assertEquals(Items.DIAMOND_PICKAXE, Host.clientPlayer().getInventory().getItem(2).getItem());
        // Puts the stone back in slot 9 so the cursor is empty for the steps with V.
        click(9, 0);

        // With V held, the locked pickaxe may be picked up from slot 38 and placed in slot 20, and
        // it must stay favorited for this player after the move.
        screen().mouseMoved(x(20), y(20));
        Host.pressKey(GLFW.GLFW_KEY_V);
        click(38, 0);
        click(20, 0);
        Host.releaseKey(GLFW.GLFW_KEY_V);
        assertEquals(Items.DIAMOND_PICKAXE, player().inventoryMenu.slots.get(20).getItem().getItem());
        assertTrue(player().getInventory().getItem(2).isEmpty());
        assertTrue(FavoriteItemHelper.isFavoritedByPlayer(player().inventoryMenu.slots.get(20).getItem(), player()));
        // Once V is released, a plain click on the locked pickaxe picks nothing up.
        click(20, 0);
        assertEquals(Items.DIAMOND_PICKAXE, player().inventoryMenu.slots.get(20).getItem().getItem());
        assertTrue(player().inventoryMenu.getCarried().isEmpty());

        screen().mouseMoved(x(21), y(21));
        Host.pressKey(GLFW.GLFW_KEY_V);
        click(20, 0);
        Host.releaseKey(GLFW.GLFW_KEY_V);
        // The shake count is read just before the click, so the final check shows that putting a
        // carried locked item back plays no shake.
        shakes = played("shake");
        click(21, 0); // V released: the locked pickaxe on the cursor goes back into the inventory
        assertEquals(Items.DIAMOND_PICKAXE, player().inventoryMenu.slots.get(21).getItem().getItem());
        assertTrue(player().inventoryMenu.getCarried().isEmpty());
        assertEquals(shakes, played("shake"));
    }

    @Test
    void theHostsKeyAndPlayerDoNotJudgeAnotherPlayersSlots() {
        // A second server player holds its own favorited pickaxe in inventory slot 0, which is
        // menu slot 36 of its inventory menu.
        ServerPlayer friend = new ServerPlayer(Host.server(), player().serverLevel(), UUID.randomUUID(), "Friend");
        ItemStack pickaxe = new ItemStack(Items.DIAMOND_PICKAXE);
        FavoriteItemHelper.setFavorited(pickaxe, friend, true);
        friend.getInventory().setItem(0, pickaxe);

        // Placing stone on that slot is refused for the friend. The V key held on this client must
        // not let the friend pick the pickaxe up either.
        assertFalse(friend.inventoryMenu.getSlot(36).mayPlace(new ItemStack(Items.STONE)));
        Host.pressKey(GLFW.GLFW_KEY_V);
        friend.inventoryMenu.clicked(36, 0, ClickType.PICKUP, friend);
        Host.releaseKey(GLFW.GLFW_KEY_V);
        assertEquals(Items.DIAMOND_PICKAXE, friend.getInventory().getItem(0).getItem());
        assertTrue(friend.inventoryMenu.getCarried().isEmpty());
    }

    @Test
    void anotherPlayersLockIsStrippedOnPickupAndNamedInTheTooltip() {
        // The diamond is marked as favorited by a random owner who is not this player, and the
        // owner's name is stored with it.
        ItemStack stack = new ItemStack(Items.DIAMOND);
        stack.set(FavoriteItems.FAVORITE_COMPONENT.get(), true);
        stack.set(FavoriteItems.FAVORITE_OWNER_UUID.get(), UUID.randomUUID());
        stack.set(FavoriteItems.FAVORITE_OWNER_NAME.get(), "Alex");
        player().getInventory().setItem(9, stack);
        Host.syncToClient();
        openInventory();

        // Picking the diamond up from slot 9 and placing it in slot 10 must remove the favorite
        // mark. The tooltip drawn over slot 10 must still name the earlier owner.
        click(9, 0);
        click(10, 0);

        ItemStack moved = player().getInventory().getItem(10);
        assertEquals(Items.DIAMOND, moved.getItem());
        assertFalse(moved.has(FavoriteItems.FAVORITE_COMPONENT.get()));
        GuiGraphics frame = Host.render(x(10), y(10));
        assertTrue(frame.hostTooltips().stream().flatMap(t -> t.stream()).anyMatch(l -> l.contains("Previously owned by: Alex")));
    }

    @Test
    void craftingWithALockedIngredientIsRefused() {
        // The inventory is opened first, then a locked oak log is put into crafting grid slot 1.
        // Slot 0, the result slot, must then show planks.
        openInventory();
        player().inventoryMenu.slots.get(1).set(lock(new ItemStack(Items.OAK_LOG)));
        Host.syncToClient();
        assertEquals(Items.OAK_PLANKS, slot(0).getItem().getItem());

        // Neither a click nor a shift-click on the result may take the planks. The cursor stays
        // empty, the log stays in the grid and no planks reach the inventory.
        click(0, 0);
        shiftClick(0);

        assertTrue(player().inventoryMenu.getCarried().isEmpty());
        assertEquals(Items.OAK_LOG, player().inventoryMenu.slots.get(1).getItem().getItem());
        assertEquals(0, count(Items.OAK_PLANKS));
    }

    @Test
    void choosingATradeLeavesLockedPaymentInTheInventory() {
        // Three locked emeralds sit in hotbar slot 0 while the merchant menu offers one emerald
        // for a diamond.
        player().getInventory().setItem(0, lock(new ItemStack(Items.EMERALD, 3)));
        Host.syncToClient();
        Host.openMenu((p, client) -> new MerchantMenu(1, p.getInventory()),
                menu -> new MerchantScreen(menu, Host.clientPlayer().getInventory(), Component.literal("Villager")));
        ((MerchantMenu) player().containerMenu).hostAddOffer(new ItemStack(Items.EMERALD), ItemStack.EMPTY, new ItemStack(Items.DIAMOND));
        Host.syncToClient();

        try {
            // The click at 20, 25 from the screen's corner chooses the trade. The payment slot 0
            // and the result slot 2 must stay empty, and all three emeralds must stay in the
            // inventory.
            Host.click(screen().getGuiLeft() + 20, screen().getGuiTop() + 25, 0);

            MerchantMenu menu = (MerchantMenu) player().containerMenu;
            assertTrue(menu.slots.get(0).getItem().isEmpty());
            assertTrue(menu.slots.get(2).getItem().isEmpty());
            assertEquals(3, count(Items.EMERALD));
        } finally {
            // Escape closes the merchant screen even if an assertion fails, so the next test does
            // not start inside it.
            Host.typeKey(GLFW.GLFW_KEY_ESCAPE);
        }
    }

    @Test
    void creativeInventoryRefusesALockedItem() {
        // The game mode is switched back and synced in finally, so later tests run in survival.
        player().setGameMode(GameType.CREATIVE);
        try {
            player().getInventory().setItem(0, lock(new ItemStack(Items.DIAMOND_PICKAXE)));
            Host.syncToClient();
            openInventory();
            assertInstanceOf(CreativeModeInventoryScreen.class, screen());

            // A left click and then button 2, the middle button that clones stacks in creative,
            // must both leave the cursor empty. The pickaxe must stay in inventory slot 0 on both
            // the client and the server.
            click(36, 0);
            click(36, 2);

            assertTrue(Host.clientPlayer().inventoryMenu.getCarried().isEmpty());
            assertEquals(Items.DIAMOND_PICKAXE, Host.clientPlayer().getInventory().getItem(0).getItem());
            assertEquals(Items.DIAMOND_PICKAXE, player().getInventory().getItem(0).getItem());

            // The locked axe is put on the client's cursor only. The click must still place it
            // into inventory slot 1 on the server.
            Host.clientPlayer().inventoryMenu.setCarried(lock(new ItemStack(Items.DIAMOND_AXE)));
            click(37, 0); // a locked item on the cursor goes back into the inventory
            assertEquals(Items.DIAMOND_AXE, player().getInventory().getItem(1).getItem());
        } finally {
            player().setGameMode(GameType.SURVIVAL);
            Host.syncToClient();
        }
    }

    @Test
    void qAndAThrowClickDropNothingLocked() {
        player().getInventory().setItem(0, lock(new ItemStack(Items.DIAMOND_PICKAXE)));
        Host.syncToClient();
        // Q is pressed once in the world with the pickaxe selected, and again with the pointer
        // over its slot in the open inventory. Neither press may leave an item entity in the
        // world.
        Host.typeKey(GLFW.GLFW_KEY_Q);
        Host.tick();
        openInventory();
        screen().mouseMoved(x(36), y(36));
        Host.typeKey(GLFW.GLFW_KEY_Q);

        assertEquals(Items.DIAMOND_PICKAXE, player().getInventory().getItem(0).getItem());
        assertFalse(droppedAny());
    }

    @Test
    void aPlacedItemPopsOnceAndItsSlotShowsTheEffect() {
        // The three effect settings are static and shared by every test, so they are saved here
        // and restored in finally.
        boolean effects = ConfigHandler.epaSlotEffectsEnabled;
        String type = ConfigHandler.epaSlotEffectType;
        float duration = ConfigHandler.epaSlotEffectDuration;
        ConfigHandler.epaSlotEffectsEnabled = true;
        ConfigHandler.epaSlotEffectType = "FLASH";
        ConfigHandler.epaSlotEffectDuration = 5f;
        try {
            player().getInventory().setItem(9, new ItemStack(Items.STONE, 5));
            Host.syncToClient();
            openInventory();
            Host.tick();
            long pops = played("ad_pop");

            // Moving the stone from slot 9 to slot 30 must play the pop sound exactly once, even
            // after three more ticks.
            click(9, 0);
            click(30, 0);
            GuiGraphics frame = Host.render(0, 0);
            Host.tick(3);

            assertEquals(pops + 1, played("ad_pop"));
            // x(30) - 8 is guiLeft plus the slot's x, which is the slot's corner in screen pixels.
            // The effect must be filled there and not at the slot's raw position relative to the
            // menu.
            assertTrue(frame.hostFills().stream().anyMatch(f -> f.x1() == x(30) - 8 && f.y1() == y(30) - 8));
            assertTrue(frame.hostFills().stream().noneMatch(f -> f.x1() == slot(30).x && f.y1() == slot(30).y));
        } finally {
            ConfigHandler.epaSlotEffectsEnabled = effects;
            ConfigHandler.epaSlotEffectType = type;
            ConfigHandler.epaSlotEffectDuration = duration;
        }
    }

    @Test
    void aPickedUpItemGrowsOnTheCursor() throws InterruptedException {
        // An animation time of 0.01 s is 10 ms, so the 20 ms sleep lets that time pass before the
        // frame is drawn.
        float time = ConfigHandler.epaAnimationTime;
        ConfigHandler.epaAnimationTime = 0.01f;
        try {
            player().getInventory().setItem(9, new ItemStack(Items.STONE, 5));
            Host.syncToClient();
            openInventory();

            click(9, 0);
            Thread.sleep(20);
            GuiGraphics frame = Host.render(x(9), y(9));

            ItemStack carried = Host.clientPlayer().inventoryMenu.getCarried();
            // The carried stack is matched by reference and must be drawn without decorations.
            // x(9) - 8 is the left edge of a 16-pixel item centred on the pointer, so an x further
            // left means the item reaches beyond a normal slot-sized drawing.
            assertTrue(frame.hostItems().stream().anyMatch(i -> i.stack() == carried && !i.decorations() && i.x() < x(9) - 8));
            // The second click returns the stone, so the cursor is empty afterwards.
            click(9, 0);
        } finally {
            ConfigHandler.epaAnimationTime = time;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void spinAndFlipWithoutLoopingSlowDownWithoutTurningBack() throws ReflectiveOperationException {
        String type = ConfigHandler.epaAnimationType;
        float time = ConfigHandler.epaAnimationTime;
        float intensity = ConfigHandler.epaIntensity;
        boolean loop = ConfigHandler.epaLoopAnimation;
        ConfigHandler.epaAnimationTime = 0.4f;
        ConfigHandler.epaIntensity = 1.0f;
        ConfigHandler.epaLoopAnimation = false;
        try {
            player().getInventory().setItem(9, new ItemStack(Items.STONE, 5));
            Host.syncToClient();
            openInventory();
            click(9, 0);
            ItemStack carried = Host.clientPlayer().inventoryMenu.getCarried();
            // The private static map of pickup start times is reached by reflection, so the
            // elapsed time can be set exactly instead of waited for.
            Field times = PickupAnimationTracker.class.getDeclaredField("pickupTimes");
            times.setAccessible(true);
            for (String animation : List.of("Spin", "Flip")) {
                ConfigHandler.epaAnimationType = animation;
                float last = 0;
                // Each pass backdates the start by the given milliseconds, keyed by the stack's
                // identity hash. The sum of both rotations must rise strictly at every step,
                // starting from 0. An animation that slows toward its 400 ms end must therefore
                // not swing back.
                for (int elapsed : new int[] {100, 200, 280, 330, 370}) { // ms into the 0.4 s animation
                    ((Map<Integer, Long>) times.get(null)).put(System.identityHashCode(carried), System.currentTimeMillis() - elapsed);
                    float angle = PickupAnimationTracker.getCarriedItemRotation(carried) + PickupAnimationTracker.getCarriedItemRotationX(carried);
                    assertTrue(angle > last, animation + " turned back from " + last + " to " + angle + " at " + elapsed + " ms");
                    last = angle;
                }
            }
            click(9, 0);
        } finally {
            ConfigHandler.epaAnimationType = type;
            ConfigHandler.epaAnimationTime = time;
            ConfigHandler.epaIntensity = intensity;
            ConfigHandler.epaLoopAnimation = loop;
        }
    }

    @Test
    void aTossOfALockedItemLeavesItWithThePlayer() {
        // Drop is rebound to R and resetMapping rebuilds the key lookup, so the toss goes through
        // the key mapping and not through the Q key code. The finally block binds Q again.
        KeyMapping drop = Minecraft.getInstance().options.keyDrop;
        drop.setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_R));
        KeyMapping.resetMapping();
        try {
            player().getInventory().setItem(0, lock(new ItemStack(Items.DIAMOND_PICKAXE)));
            Host.syncToClient();
            Host.typeKey(GLFW.GLFW_KEY_R);
            Host.tick();

            assertEquals(Items.DIAMOND_PICKAXE, player().getInventory().getItem(0).getItem());
            assertFalse(droppedAny());
        } finally {
            drop.setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_Q));
            KeyMapping.resetMapping();
        }
    }
}
