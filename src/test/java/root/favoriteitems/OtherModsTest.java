/*
 * Tests favorites against Curios, backpack and recipe-viewer menus; if Curios is not loaded, every
 * test is skipped. Menus and screens are built by class name through reflection, because those
 * classes are only on this JVM's class path. The helpers turn a menu slot into screen pixels for
 * rendering and clicking, and lock stacks directly for the server player. Assertions read the
 * recorded item and texture draws, the Curios map keyed "slot:index", the carried stack and the
 * player's inventory. The death test restores the penalty flag and clears the saved slot
 * positions, and every test ends with its Curios slots emptied.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;
import root.favoriteitems.integration.CuriosIntegration;
import standin.Host;

/**
 * J58-J61 with Curios, Sophisticated Backpacks, JEI/EMI/REI and Tiny Item Animations loaded: run by the "other-mods"
 * Surefire execution in its own JVM (-Dstandin.mods); the other tests run without these mods.
 */
class OtherModsTest extends HostTest {
    /** CuriosContainer: the inventory menu's slots 0-45, then necklace 46 and ring 47-48. */
    private static final int RING_0 = 47;

    @BeforeAll
    static void modsLoaded() {
        // A failed assumption in @BeforeAll marks the whole class as skipped rather than failed.
        Assumptions.assumeTrue(ModList.get().isLoaded("curios"), "run by the other-mods execution (-Dstandin.mods)");
    }

    @AfterEach
    void emptyCurios() {
        // Setting each count to 0 empties the curio stacks in place so the next test starts with
        // bare Curios slots.
        CuriosIntegration.getAllCuriosItems(player()).values().forEach(stack -> stack.setCount(0));
    }

    /** A class of a stand-in mod, made by name: these mods are on the class path of this JVM only. */
    @SuppressWarnings("unchecked")
    private static <T> T make(String name, Object... args) {
        try {
            // Takes the first public constructor whose parameter count matches; the argument types
            // are not compared, so two overloads with the same arity are chosen by the order
            // getConstructors returns.
            for (var constructor : Class.forName(name).getConstructors()) {
                if (constructor.getParameterCount() == args.length) {
                    return (T) constructor.newInstance(args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Reached only when no public constructor takes that many arguments.
        throw new IllegalStateException("no constructor for " + name);
    }

    /** The player opens a menu and its screen (the Curios inventory button, a backpack's use). */
    private static AbstractContainerScreen<?> open(String menu, String screen, boolean playerArg) {
        // The menu factory gets the server player and a client flag: a menu that takes the player
        // is built as (1, player), any other as (0, player inventory). The screen is built from
        // the menu, the client inventory and a title.
        Host.<AbstractContainerMenu>openMenu((p, client) -> playerArg ? make(menu, 1, p) : make(menu, 0, p.getInventory()),
                m -> make(screen, m, Host.clientPlayer().getInventory(), Component.literal("Menu")));
        return (AbstractContainerScreen<?>) Minecraft.getInstance().screen;
    }

    private static AbstractContainerScreen<?> openCurios() {
        return open("top.theillusivec4.curios.common.inventory.container.CuriosContainer",
                "top.theillusivec4.curios.client.gui.CuriosScreen", false);
    }

    private static int[] at(AbstractContainerScreen<?> screen, int menuSlot) {
        Slot slot = screen.getMenu().slots.get(menuSlot);
        // The slot's top-left corner in screen pixels; slots are 16 pixels square.
        return new int[] {screen.getGuiLeft() + slot.x, screen.getGuiTop() + slot.y};
    }

    private static GuiGraphics renderOver(AbstractContainerScreen<?> screen, int menuSlot) {
        // Adding 8 to both coordinates aims at the slot's centre.
        return Host.render(at(screen, menuSlot)[0] + 8, at(screen, menuSlot)[1] + 8);
    }

    private static void click(AbstractContainerScreen<?> screen, int menuSlot) {
        Host.click(at(screen, menuSlot)[0] + 8, at(screen, menuSlot)[1] + 8, 0);
    }

    private static ItemStack locked(Item item) {
        ItemStack stack = new ItemStack(item);
        // Locks a fresh stack for the server player, the same player the checks below use.
        FavoriteItemHelper.setFavorited(stack, player(), true);
        return stack;
    }

    private static boolean drawn(GuiGraphics frame, Item item) {
        // True when any recorded item draw in the frame used this item.
        return frame.hostItems().stream().anyMatch(i -> i.stack().is(item));
    }

    /** An icon drawn over the slot (it may bounce up to a few pixels above it). */
    private static boolean iconOn(GuiGraphics frame, int[] slot) {
        // Matches a texture under textures/gui/ drawn from the slot's left edge to 16 pixels right
        // of it, and from 16 pixels above the slot's top to 16 below it.
        return frame.hostBlits().stream().anyMatch(b -> b.texture().getPath().startsWith("textures/gui/")
                && b.x() >= slot[0] && b.x() < slot[0] + 16 && b.y() > slot[1] - 16 && b.y() < slot[1] + 16);
    }

    @Test
    void curiosSlotLocksAndUnlocksByKeyShowsItsIconRefusesClicksAndHidesUnderTheConfigScreen() {
        // Ring 0 is menu slot 47 of the Curios menu (RING_0).
        assertTrue(CuriosIntegration.setCurioItem(player(), "ring", 0, new ItemStack(Items.EMERALD)));
        AbstractContainerScreen<?> screen = openCurios();
        renderOver(screen, RING_0);
        Host.typeKey(GLFW.GLFW_KEY_V);
        // Curios stacks are looked up by slot type and index, so "ring:0" is the first ring.
        assertTrue(FavoriteItemHelper.isFavoritedByPlayer(CuriosIntegration.getAllCuriosItems(player()).get("ring:0"), player()));

        GuiGraphics frame = renderOver(screen, RING_0);
        assertTrue(drawn(frame, Items.EMERALD));
        assertTrue(iconOn(frame, at(screen, RING_0)), frame.hostBlits().toString());

        // A click on the locked curio leaves it in place and puts nothing on the cursor.
        click(screen, RING_0);
        assertTrue(CuriosIntegration.getAllCuriosItems(player()).get("ring:0").is(Items.EMERALD));
        assertTrue(player().containerMenu.getCarried().isEmpty());
        renderOver(screen, RING_0);
        Host.typeKey(GLFW.GLFW_KEY_V);
        assertFalse(FavoriteItemHelper.isFavoritedByPlayer(CuriosIntegration.getAllCuriosItems(player()).get("ring:0"), player()));

        player().getInventory().setItem(9, new ItemStack(Items.BREAD));
        Host.syncToClient();
        // Left Alt opens the mod's config screen over the Curios screen; the frame is rendered
        // with the mouse at 0, 0.
        Host.typeKey(GLFW.GLFW_KEY_LEFT_ALT);
        assertTrue(Minecraft.getInstance().screen instanceof root.favoriteitems.gui.ConfigScreenNewAutoLayout);
        frame = Host.render(0, 0);
        assertFalse(drawn(frame, Items.EMERALD));
        // The bread at inventory index 9 is still drawn while the emerald is not.
        assertTrue(drawn(frame, Items.BREAD), "only the Curios slots are hidden");
    }

    /** The player walks over its dropped items of these kinds; SlotProtectionTicker tries again after 500 ms. */
    private static void pickUp(Item... items) throws InterruptedException {
        // Each matching drop within 64 blocks is touched by the player, as if walked over.
        for (ItemEntity item : player().serverLevel().getEntitiesOfClass(ItemEntity.class, player().getBoundingBox().inflate(64),
                e -> java.util.Arrays.stream(items).anyMatch(e.getItem()::is))) {
            item.playerTouch(player());
        }
        // Sleeps past the 500 ms retry and then ticks once so the retry runs.
        Thread.sleep(600);
        Host.tick();
    }

    @Test
    void curiosPositionsComeBackAfterDeathAndAnOccupiedCurioSlotKeepsBothItems() throws InterruptedException {
        boolean penalty = ConfigHandler.enableDeathPenalty;
        try {
            // The penalty is off so the deaths in this test do not also change the favorite limit.
            ConfigHandler.enableDeathPenalty = false;
            CuriosIntegration.setCurioItem(player(), "ring", 1, locked(Items.EMERALD));
            // Only a locked curio is present for this death; after pickup it must be back in ring
            // 1.
            Host.dieAndRespawn(player().damageSources().generic());
            Host.tick(45);
            pickUp(Items.EMERALD);
            assertTrue(CuriosIntegration.getAllCuriosItems(player()).get("ring:1").is(Items.EMERALD), "only a Curios item locked");

            CuriosIntegration.setCurioItem(player(), "necklace", 0, locked(Items.ENDER_PEARL));
            player().getInventory().setItem(5, locked(Items.STONE));
            Host.dieAndRespawn(player().damageSources().generic());
            // The necklace slot is filled with bread after the respawn and before pickup, so the
            // locked pearl cannot go back there.
            CuriosIntegration.setCurioItem(player(), "necklace", 0, new ItemStack(Items.BREAD));
            Host.tick(45);
            pickUp(Items.EMERALD, Items.ENDER_PEARL);
            // The stone is picked up in its own later pass and must still reach index 5.
            pickUp(Items.STONE); // a second later

            Map<String, ItemStack> curios = CuriosIntegration.getAllCuriosItems(player());
            assertTrue(curios.get("ring:1").is(Items.EMERALD));
            assertTrue(curios.get("necklace:0").is(Items.BREAD));
            assertTrue(player().getInventory().getItem(5).is(Items.STONE), player().getInventory().items.toString());
            // The pearl whose curio slot was taken is kept in the main inventory.
            assertTrue(player().getInventory().items.stream().anyMatch(s -> s.is(Items.ENDER_PEARL)));
            // The emerald went back to its ring slot, not into the main inventory.
            assertFalse(player().getInventory().items.stream().anyMatch(s -> s.is(Items.EMERALD)));
        } finally {
            ConfigHandler.enableDeathPenalty = penalty;
            // Clears the slot positions saved for this player so they do not carry over to later
            // deaths.
            SlotPositionProtection.clearPositions(player());
        }
    }

    @Test
    void lockedItemInABackpackStaysWhileOthersAreTaken() {
        // The backpack menu takes the player, so it is built as (1, player).
        AbstractContainerScreen<?> screen = open("net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer",
                "net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen", true);
        player().containerMenu.getSlot(0).set(locked(Items.EMERALD));
        player().containerMenu.getSlot(1).set(new ItemStack(Items.BREAD));
        Host.syncToClient();
        // A click on the locked emerald leaves it in place and carries nothing.
        click(screen, 0);
        assertTrue(player().containerMenu.getSlot(0).getItem().is(Items.EMERALD));
        assertTrue(player().containerMenu.getCarried().isEmpty());
        // The unlocked bread can be taken; the next click puts it back so the cursor is empty
        // again.
        click(screen, 1);
        assertTrue(player().containerMenu.getCarried().is(Items.BREAD));
        click(screen, 1);

        // V over the backpack's fish locks that fish, not the hotbar's fish of the same number.
        player().containerMenu.getSlot(2).set(new ItemStack(Items.TROPICAL_FISH));
        player().getInventory().setItem(2, new ItemStack(Items.TROPICAL_FISH));
        Host.syncToClient();
        // The mouse is over backpack slot 2, so V locks that menu slot's fish.
        renderOver(screen, 2);
        Host.typeKey(GLFW.GLFW_KEY_V);
        assertTrue(FavoriteItemHelper.isFavoritedByPlayer(player().containerMenu.getSlot(2).getItem(), player()));
        assertFalse(FavoriteItemHelper.isFavoritedByPlayer(player().getInventory().getItem(2), player()));
        // A plain click on the now-locked fish does not pick it up.
        click(screen, 2);
        assertTrue(player().containerMenu.getCarried().isEmpty());
        // The mouse moves to slot 3 before V goes down, so the held key is not pressed over the
        // fish.
        renderOver(screen, 3);
        Host.pressKey(GLFW.GLFW_KEY_V); // held V lets the owner take it
        click(screen, 2);
        Host.releaseKey(GLFW.GLFW_KEY_V);
        assertTrue(player().containerMenu.getCarried().is(Items.TROPICAL_FISH));
        click(screen, 30); // V released: the locked fish goes back into the player's inventory
        assertTrue(player().containerMenu.getCarried().isEmpty());
        // The fish ends up in the player's inventory at index 12 and is still locked.
        assertTrue(FavoriteItemHelper.isFavoritedByPlayer(player().getInventory().getItem(12), player()));
    }

    /** A recipe viewer's ghost slot (JEI's and EMI's are known to the mod by "Ghost" in the class name) in a menu. */
    static class GhostSlot extends Slot {
        GhostSlot() {
            // A one-item container at slot index 0, drawn at 8, 18.
            super(new SimpleContainer(1), 0, 8, 18);
        }
    }

    static class GhostMenu extends AbstractContainerMenu {
        GhostMenu(Player player) {
            // The menu has no menu type and uses container id 2.
            super(null, 2);
            addSlot(new GhostSlot());
            // The second slot shows the player's inventory index 0, drawn below the ghost slot at
            // 8, 60.
            addSlot(new Slot(player.getInventory(), 0, 8, 60));
        }

        @Override
        public ItemStack quickMoveStack(Player player, int index) {
            // Shift-click moves nothing in this menu.
            return ItemStack.EMPTY;
        }

        @Override
        public boolean stillValid(Player player) {
            return true;
        }
    }

    @Test
    void recipeViewerGhostSlotBypassesTheLock() {
        // The screen is an anonymous subclass with an empty background; only the slots and their
        // overlays are drawn.
        Host.<GhostMenu>openMenu((p, client) -> new GhostMenu(p), m -> new AbstractContainerScreen<>(m, Host.clientPlayer().getInventory(), Component.literal("Ghost")) {
            @Override
            protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
            }
        });
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Minecraft.getInstance().screen;
        // Both stacks are locked: the diamond in the real slot, which is menu slot 1, and the
        // emerald in the ghost slot.
        player().getInventory().setItem(0, locked(Items.DIAMOND));
        player().containerMenu.getSlot(0).set(locked(Items.EMERALD));
        Host.syncToClient();
        GuiGraphics frame = Host.render(0, 0);
        // No icon is drawn over the ghost slot, while the real slot still shows its icon.
        assertFalse(iconOn(frame, at(screen, 0)));
        assertTrue(iconOn(frame, at(screen, 1)));
        int[] ghost = at(screen, 0);
        Host.click(ghost[0] + 8, ghost[1] + 8, 0);
        // A click on the ghost slot picks up the locked emerald, which a locked slot would refuse.
        assertTrue(player().containerMenu.getCarried().is(Items.EMERALD));
    }

    @Test
    void bigCuriosLeavesCurioSlotsToTinyItemAnimations() {
        boolean big = ConfigHandler.enableBigCurios;
        try {
            // Big Curios is switched on and restored afterwards; the assertion below expects no
            // effect on the ring slot.
            ConfigHandler.enableBigCurios = true;
            CuriosIntegration.setCurioItem(player(), "ring", 0, new ItemStack(Items.EMERALD));
            AbstractContainerScreen<?> screen = openCurios();
            GuiGraphics frame = Host.render(0, 0);
            int[] slot = at(screen, RING_0);
            // The emerald must be drawn exactly at the slot's top-left corner, the position of a
            // plain 16-pixel item draw.
            assertTrue(frame.hostItems().stream().anyMatch(i -> i.stack().is(Items.EMERALD) && i.x() == slot[0] && i.y() == slot[1]),
                    frame.hostItems().toString());
        } finally {
            ConfigHandler.enableBigCurios = big;
        }
    }
}
