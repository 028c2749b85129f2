/*
 * Lets the player pick an inventory slot and ask the server to make that item taskable, then shows
 * the item's task progress once it is. init places a fixed 140×110 panel at the left edge,
 * centered vertically, with a close button and a Make Taskable button. render draws the previous
 * screen, the themed panel, the selected item's status and a grid of armor, offhand, main and
 * hotbar slots; mouseClicked hit-tests the same slot geometry and stores the chosen inventory
 * index in selectedSlot. updateButtonStates then enables the action only for a non-empty,
 * not-yet-taskable item, and makeTaskable maps its item class to a task type and goal, sends them
 * in a MakeTaskablePacket and closes the screen. While the ritual system is locked, the panel
 * shows only a locked notice and the slots are neither drawn nor clickable.
 */
package root.favoriteitems.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItems;
import root.favoriteitems.ToolEffectManager;
import root.favoriteitems.gui.widgets.AnimatedButton;
import root.favoriteitems.gui.widgets.MenuLayerManager;
import root.favoriteitems.network.MakeTaskablePacket;
import root.favoriteitems.network.NetworkHandler;

/**
 * Taskable Ritual System
 */
public class ToolEffectMenuScreen extends Screen {
    /**
     * Pixel size of one slot cell; both the drawing and the click code step by it, so changing it
     * moves drawn slots and hit boxes together.
     */
    private static final int SLOT_SIZE = 18;
    /**
     * Nine columns per row, used for the three main rows and the hotbar alike.
     */
    private static final int HOTBAR_SLOTS = 9;
    private static final int INVENTORY_ROWS = 3;

    private final Screen previousScreen;
    /**
     * Taken once from the client player in the constructor, which therefore needs a player to
     * exist; every later slot read at render and click time goes through this reference.
     */
    private final Inventory playerInventory;

    /**
     * Inventory index of the chosen slot, or -1 for none: 0–8 hotbar, 9–35 main rows, 36–39 armor,
     * 40 offhand, matching the indices the slot loops use.
     */
    private int selectedSlot = -1;
    /**
     * Recomputed in init from the current screen height, so the panel stays vertically centered
     * when init runs again.
     */
    private int panelX = 0;
    private int panelY = 0;
    private final int panelWidth = 140;
    private final int panelHeight = 110;

    private AnimatedButton makeTaskableButton;
    private Button clearEffectsButton;

    public ToolEffectMenuScreen(Screen previousScreen) {
        super(Component.literal("\u26a1 Taskable Ritual System"));
        this.previousScreen = previousScreen;
        this.playerInventory = Minecraft.getInstance().player.getInventory();
    }

    @Override
    protected void init() {
        super.init();

        panelX = 0;
        // Example: height 270 gives (270 - 110) / 2 = 80, so the panel spans y 80 to 190.
        panelY = (height - panelHeight) / 2;

        int buttonWidth = 120;
        int buttonHeight = 16;

        // Close button
        addRenderableWidget(AnimatedButton.createWithConfigTheme(
                panelX + panelWidth - 18, panelY + 4,
                14, 14,
                Component.literal("\u2715"),
                this::onClose
        ).withTooltip(Component.literal("Close")));

        // Make Taskable button (main action)
        makeTaskableButton = AnimatedButton.createWithConfigTheme(
                panelX + 10, panelY + 72,
                buttonWidth, buttonHeight,
                Component.literal("Make Taskable"),
                this::makeTaskable
        ).withTooltip(Component.literal("Start tracking tool usage"));
        // Kept in a field so updateButtonStates can switch its active flag; it sits 72 pixels down
        // the panel, for example y 152 to 168 when panelY is 80.
        addRenderableWidget(makeTaskableButton);

        // init can build a fresh button while selectedSlot keeps its value, so the enabled state
        // is reapplied from that slot at once.
        updateButtonStates();
        MenuLayerManager.pushMenu(this);
    }

    /**
     * Makes the action clickable only when a slot is selected, the player exists, the stack is
     * non-empty and its IS_TASKABLE component is absent or false; every other case disables it.
     * Called from init and after each slot selection.
     */
    private void updateButtonStates() {
        if (selectedSlot >= 0 && minecraft != null && minecraft.player != null) {
            ItemStack selectedItem = playerInventory.getItem(selectedSlot);

            if (!selectedItem.isEmpty()) {
                boolean isTaskable = selectedItem.getOrDefault(FavoriteItems.IS_TASKABLE.get(), false);
                makeTaskableButton.active = !isTaskable; // Disable if already taskable
            } else {
                makeTaskableButton.active = false;
            }
        } else {
            makeTaskableButton.active = false;
        }
    }

    /**
     * Asks the server to make the selected item taskable
     */
    private void makeTaskable() {
        if (selectedSlot >= 0 && minecraft != null && minecraft.player != null) {
            // Read again at click time rather than kept from the selection, since the stack in
            // that slot may have changed since it was picked.
            ItemStack selectedItem = playerInventory.getItem(selectedSlot);

            if (!selectedItem.isEmpty()) {
                Item item = selectedItem.getItem();
                TaskableInfo info = getTaskableInfo(item);

                if (info == null) {
                    minecraft.player.displayClientMessage(Component.literal("\u00a7c\u26a0 This item cannot be made taskable!"), false);
                    minecraft.player.displayClientMessage(Component.literal("\u00a77Only tools and armor can be taskable"), false);
                    return;
                }

                // Sends slot index, task type and goal; the chat lines below are printed straight
                // after sending, without waiting for any reply, and false puts them in chat rather
                // than the action bar.
                NetworkHandler.sendToServer(new MakeTaskablePacket(selectedSlot, info.taskType, info.goal));

                String itemName = selectedItem.getHoverName().getString();
                minecraft.player.displayClientMessage(
                        Component.literal("\u00a7a\u2728 " + itemName + " is now taskable!"), false);
                minecraft.player.displayClientMessage(
                        Component.literal("\u00a77" + info.description), false);
                minecraft.player.displayClientMessage(
                        Component.literal("\u00a77Reward: \u00a7a" + info.effectName), false);

                // Close menu
                onClose();
            }
        }
    }

    /**
     * Returns null for non-tool/armor items to prevent making them taskable
     */
    private TaskableInfo getTaskableInfo(Item item) {
        // Pickaxes
        if (item instanceof PickaxeItem) {
            // The first matching branch wins, so an item that fits several checks gets the earlier
            // entry. Goals are sent to the server exactly as written here (MakeTaskablePacket accepts
            // only these types and goals, so the two tables change together).
            return new TaskableInfo("mine_blocks", 1000,
                    "Mine 1000 blocks with this pickaxe",
                    "Haste (Mining Speed)");
        }
        // Swords
        else if (item instanceof SwordItem) {
            return new TaskableInfo("kill_mobs", 100,
                    "Kill 100 mobs with this sword",
                    "Strength (Attack Damage)");
        }
        // Axes
        else if (item instanceof AxeItem) {
            return new TaskableInfo("chop_wood", 500,
                    "Chop 500 wood blocks with this axe",
                    "Efficiency (Chopping Speed)");
        }
        // Shovels
        else if (item instanceof ShovelItem) {
            return new TaskableInfo("dig_blocks", 800,
                    "Dig 800 blocks with this shovel",
                    "Haste (Digging Speed)");
        }
        // Hoes
        else if (item instanceof HoeItem) {
            return new TaskableInfo("till_soil", 500,
                    "Till 500 soil blocks with this hoe",
                    "Efficiency (Farming Speed)");
        }
        // Armor
        else if (item instanceof ArmorItem) {
            return new TaskableInfo("take_damage", 1000,
                    "Block 1000 damage while wearing this armor",
                    "Protection (Damage Reduction)");
        }
        // Bows
        else if (item instanceof BowItem) {
            return new TaskableInfo("shoot_arrows", 500,
                    "Shoot 500 arrows with this bow",
                    "Power (Arrow Damage)");
        }
        // Tridents
        else if (item instanceof TridentItem) {
            return new TaskableInfo("throw_trident", 200,
                    "Throw this trident 200 times",
                    "Riptide (Throw Power)");
        }
        // Fishing Rods
        else if (item instanceof FishingRodItem) {
            return new TaskableInfo("catch_fish", 100,
                    "Catch 100 fish with this rod",
                    "Luck of the Sea");
        }
        // Shears
        else if (item instanceof ShearsItem) {
            return new TaskableInfo("shear_sheep", 200,
                    "Shear 200 sheep with these shears",
                    "Efficiency (Shearing Speed)");
        }

        // Reached by any item that matches none of the ten checks above; makeTaskable treats this
        // as a refusal and reports it in chat.
        return null; // Non-taskable item
    }

    /**
     * Plain holder: taskType and goal go into the packet, while description and effectName appear
     * only in the confirmation chat lines.
     */
    private static class TaskableInfo {
        String taskType;
        int goal;
        String description;
        String effectName;

        TaskableInfo(String taskType, int goal, String description, String effectName) {
            this.taskType = taskType;
            this.goal = goal;
            this.description = description;
            this.effectName = effectName;
        }
    }

    /**
     * Flips the client copy of effectsEnabled first so the label shows the new value immediately,
     * then sends the tooleffect toggle command so the server changes its own state.
     */
    private void toggleEffectType(String effectType, Button button) {
        if (minecraft != null && minecraft.player != null) {
            ToolEffectManager.ToolEffectData data = ToolEffectManager.getEffectData(minecraft.player);
            data.effectsEnabled = !data.effectsEnabled;

            // Update button label
            if (data.effectsEnabled) {
                button.setMessage(Component.literal("\u2611 Haste"));
            } else {
                button.setMessage(Component.literal("\u2610 Haste"));
            }

            minecraft.player.connection.sendCommand("tooleffect toggle");
        }
    }

    /**
     * Only sends the clear command; no client-side state is touched here.
     */
    private void clearEffects() {
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.connection.sendCommand("tooleffect clear");
        }
    }

    /**
     * Left empty so super.render, which draws the widgets, does not paint the default background
     * over the screen drawn first in render.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // bkgd
        Screen renderScreen = previousScreen;
        // When opened from ConfigScreenNewAutoLayout, the screen behind that one is drawn instead,
        // so the config screen itself is not drawn under this panel.
        if (renderScreen instanceof ConfigScreenNewAutoLayout configScreen) {
            renderScreen = configScreen.getPreviousScreen();
        }
        if (renderScreen != null) {
            renderScreen.render(graphics, mouseX, mouseY, partialTick);
        }

        // Same sentinel check as TestFeaturesScreen: when another screen draws this one as
        // background at (-1000, -1000), no part of the panel is drawn.
        boolean isBackground = (mouseX == -1000 && mouseY == -1000);
        if (!isBackground && MenuLayerManager.isTopMenu(this)) {
            // Background
            graphics.fill(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xE0000000);
            // The theme array is read at indices 0 to 6: full rect, body inset by 2 pixels,
            // 20-pixel header band, top line, left line, bottom and right lines, and an outline
            // one pixel outside, so it needs at least seven entries.
            int[] colors = MenuColorScheme.getColors(ConfigHandler.taskableMenuTheme);
            graphics.fill(panelX, panelY, panelX + panelWidth, panelY + panelHeight, colors[0]);
            graphics.fill(panelX + 2, panelY + 2, panelX + panelWidth - 2, panelY + panelHeight - 2, colors[1]);
            graphics.fill(panelX, panelY, panelX + panelWidth, panelY + 20, colors[2]);
            graphics.fill(panelX, panelY, panelX + panelWidth, panelY + 1, colors[3]);
            graphics.fill(panelX, panelY, panelX + 1, panelY + panelHeight, colors[4]);
            graphics.fill(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, colors[5]);
            graphics.fill(panelX + panelWidth - 1, panelY, panelX + panelWidth, panelY + panelHeight, colors[5]);
            graphics.renderOutline(panelX - 1, panelY - 1, panelWidth + 2, panelHeight + 2, colors[6]);

            // Title
            graphics.drawCenteredString(font, title, panelX + panelWidth / 2 - 8, panelY + 8, 0xFFFFCC00);

            // Check if system is unlocked
            if (minecraft != null && minecraft.player != null) {
                // Checked every frame; while locked, only the notice and the widgets (close and
                // Make Taskable) are drawn, and the method returns before the slot grid.
                boolean unlocked = ToolEffectManager.isRitualSystemUnlocked(minecraft.player);
                if (!unlocked) {
                    graphics.drawCenteredString(font, "\u00a7c\ud83d\udd12 LOCKED", panelX + panelWidth / 2, panelY + 25, 0xFFFFFFFF);
                    graphics.drawString(font, "\u00a77Activate ritual", panelX + 10, panelY + 40, 0xFFAAAAAA);
                    graphics.drawString(font, "\u00a77shrine to unlock", panelX + 10, panelY + 50, 0xFFAAAAAA);
                    graphics.drawString(font, "\u00a77this system.", panelX + 10, panelY + 60, 0xFFAAAAAA);
                    super.render(graphics, mouseX, mouseY, partialTick);
                    return;
                }
            }

            // Offset from panelY where the selection text starts; the following lines step down
            // from it by 10, 22 and 32 pixels.
            int infoY = 48;

            if (selectedSlot >= 0) {
                ItemStack selectedItem = playerInventory.getItem(selectedSlot);
                String itemName = selectedItem.isEmpty() ? "Empty" : selectedItem.getHoverName().getString();

                // Names over 15 characters become 12 characters plus three dots, so a 20-character
                // name shows as 15 characters.
                if (itemName.length() > 15) {
                    itemName = itemName.substring(0, 12) + "...";
                }

                graphics.drawString(font, "\u00a76Selected:", panelX + 10, panelY + infoY, 0xFFFFFFFF);
                graphics.drawString(font, itemName, panelX + 10, panelY + infoY + 10, 0xFFFFFFFF);

                if (!selectedItem.isEmpty()) {
                    boolean isTaskable = selectedItem.getOrDefault(FavoriteItems.IS_TASKABLE.get(), false);

                    if (isTaskable) {
                        graphics.drawString(font, "\u00a7a\u2728 Taskable", panelX + 10, panelY + infoY + 22, 0xFFFFFFFF);

                        // Missing components fall back to 0 progress, goal 1000 and tier 0, so an
                        // item flagged taskable without the other components shows 0/1000.
                        int progress = selectedItem.getOrDefault(FavoriteItems.TASK_PROGRESS.get(), 0);
                        int goal = selectedItem.getOrDefault(FavoriteItems.TASK_GOAL.get(), 1000);
                        int hasteTier = selectedItem.getOrDefault(FavoriteItems.RITUAL_HASTE_TIER.get(), 0);

                        graphics.drawString(font, "\u00a77" + progress + "/" + goal,
                                panelX + 10, panelY + infoY + 32, 0xFFFFFFFF);

                        // Drawn beside the Taskable label, 80 pixels in, and only once a tier
                        // above zero is stored.
                        if (hasteTier > 0) {
                            graphics.drawString(font, "\u00a7aHaste " + hasteTier,
                                    panelX + 80, panelY + infoY + 22, 0xFFFFFFFF);
                        }
                    } else {
                        graphics.drawString(font, "\u00a77Click button to", panelX + 10, panelY + infoY + 22, 0xFF888888);
                        graphics.drawString(font, "\u00a77make taskable", panelX + 10, panelY + infoY + 32, 0xFF888888);
                    }
                }
            } else {
                graphics.drawString(font, "\u00a77Select an item", panelX + 10, panelY + infoY, 0xFF888888);
                graphics.drawString(font, "\u00a77from inventory", panelX + 10, panelY + infoY + 10, 0xFF888888);
            }

            // Slots are drawn before super.render, so the widgets paint above them.
            renderInventorySlotsWithIndicator(graphics, mouseX, mouseY);
            super.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    private boolean isMouseOver(int x, int y, int width, int height, int mouseX, int mouseY) {
        // Half-open bounds: a box at x 10 with width 18 covers x 10 to 27, so two adjacent slots
        // never both match one point.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private void renderInventorySlotsWithIndicator(GuiGraphics graphics, int mouseX, int mouseY) {
        // The grid is centered in the space right of the panel: for width 480, (480 + 150) / 2 =
        // 315 and startX = 315 - 81 = 234. mouseClicked repeats this arithmetic, so the two must
        // change together.
        int panelCenterX = (width + panelWidth + 10) / 2;
        int startX = panelCenterX - (9 * SLOT_SIZE) / 2;
        int startY = height / 2 - 80;

        // Armor slots
        int armorStartX = startX - 30;
        // The armor column sits 30 pixels left of the grid and 22 below its top; startY 55 puts
        // its slots at y 77, 95, 113 and 131.
        int armorStartY = startY + 22;
        graphics.drawString(font, "\u00a77Armor:", armorStartX - 10, armorStartY - 12, 0xFFFFFFFF);
        int[] armorSlots = {39, 38, 37, 36}; // Helmet, Chestplate, Leggings, Boots
        for (int i = 0; i < 4; i++) {
            int slotIndex = armorSlots[i];
            int slotX = armorStartX;
            int slotY = armorStartY + i * SLOT_SIZE;
            renderSlotWithBackground(graphics, slotIndex, slotX, slotY);
        }

        // Offhand slot
        int offhandY = armorStartY + 4 * SLOT_SIZE + 4;
        graphics.drawString(font, "\u00a77Off:", armorStartX - 10, offhandY - 2, 0xFFFFFFFF);
        // Slot 40 sits 4 pixels under the fourth armor slot: armorStartY 77 gives 77 + 72 + 4 =
        // 153.
        renderSlotWithBackground(graphics, 40, armorStartX, offhandY); // Offhand slot

        // Inventory and Hotbar
        graphics.drawString(font, "\u00a76Inventory & Hotbar:", startX, startY - 12, 0xFFFFFFFF);
        for (int row = 0; row < INVENTORY_ROWS; row++) {
            for (int col = 0; col < HOTBAR_SLOTS; col++) {
                // Main rows start at index 9, so row 1, column 2 is 9 + 9 + 2 = 20.
                int slotIndex = 9 + row * 9 + col;
                int slotX = startX + col * SLOT_SIZE;
                int slotY = startY + row * SLOT_SIZE;
                renderSlotWithBackground(graphics, slotIndex, slotX, slotY);
            }
        }

        // The hotbar sits 4 pixels below the three main rows, for example 55 + 54 + 4 = 113 for
        // startY 55, and uses indices 0 to 8.
        int hotbarY = startY + INVENTORY_ROWS * SLOT_SIZE + 4;
        for (int col = 0; col < HOTBAR_SLOTS; col++) {
            int slotIndex = col;
            int slotX = startX + col * SLOT_SIZE;
            int slotY = hotbarY;
            renderSlotWithBackground(graphics, slotIndex, slotX, slotY);
        }
    }

    private void renderSlotWithBackground(GuiGraphics graphics, int slotIndex, int x, int y) {
        // Two fills make a light one-pixel frame around a dark cell; a selected slot is repainted
        // with a white frame and a lighter cell, and the item is drawn over either one.
        graphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0xFF8B8B8B);
        graphics.fill(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, 0xFF373737);

        if (slotIndex == selectedSlot) {
            graphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0xFFFFFFFF);
            graphics.fill(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, 0xFF606060);
        }

        ItemStack stack = playerInventory.getItem(slotIndex);
        if (!stack.isEmpty()) {
            // Drawn one pixel inside the cell; the decorations call adds the stack count and
            // durability bar.
            graphics.renderItem(stack, x + 1, y + 1);
            graphics.renderItemDecorations(font, stack, x + 1, y + 1);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button runs the toggle and slot hit tests; other buttons go straight to
        // the widgets below.
        if (button == 0) {
            if (minecraft != null && minecraft.player != null) {
                // The toggle hit box is 60×10 and starts 40 pixels above the panel bottom,
                // covering panelY + 70 to 80.
                int toggleY = panelY + panelHeight - 40;
                int checkboxX = panelX + 10;
                // Its hit box overlaps the top of "Make Taskable", which takes the click first
                if (isMouseOver(checkboxX, toggleY, 60, 10, (int)mouseX, (int)mouseY)
                        && !makeTaskableButton.isMouseOver(mouseX, mouseY)) {
                    // Only the command is sent; no client state or label changes here.
                    minecraft.player.connection.sendCommand("tooleffect toggle");
                    return true;
                }
                // While locked the slots are not drawn, so they take no clicks (only the widgets do)
                if (!ToolEffectManager.isRitualSystemUnlocked(minecraft.player)) {
                    super.mouseClicked(mouseX, mouseY, button);
                    return true;
                }
            }

            // Same layout arithmetic as renderInventorySlotsWithIndicator, so each hit box lines
            // up with its drawn slot.
            int panelCenterX = (width + panelWidth + 10) / 2;
            int startX = panelCenterX - (9 * SLOT_SIZE) / 2;
            int startY = height / 2 - 80;

            // Check armor slots
            int armorStartX = startX - 30;
            int armorStartY = startY + 22;
            int[] armorSlots = {39, 38, 37, 36}; // Helmet, Chestplate, Leggings, Boots
            // Tested in drawing order: armor, offhand, main rows, then hotbar. The first hit sets
            // selectedSlot and refreshes the button, and since these boxes do not overlap, the
            // order does not change which slot is chosen.
            for (int i = 0; i < 4; i++) {
                int slotX = armorStartX;
                int slotY = armorStartY + i * SLOT_SIZE;
                if (isMouseOver(slotX, slotY, SLOT_SIZE, SLOT_SIZE, (int)mouseX, (int)mouseY)) {
                    selectedSlot = armorSlots[i];
                    updateButtonStates();
                    return true;
                }
            }

            // Check offhand slot
            int offhandY = armorStartY + 4 * SLOT_SIZE + 4;
            if (isMouseOver(armorStartX, offhandY, SLOT_SIZE, SLOT_SIZE, (int)mouseX, (int)mouseY)) {
                selectedSlot = 40;
                updateButtonStates();
                return true;
            }

            // Check inventory slots
            for (int row = 0; row < INVENTORY_ROWS; row++) {
                for (int col = 0; col < HOTBAR_SLOTS; col++) {
                    int slotIndex = 9 + row * 9 + col;
                    int slotX = startX + col * SLOT_SIZE;
                    int slotY = startY + row * SLOT_SIZE;
                    if (isMouseOver(slotX, slotY, SLOT_SIZE, SLOT_SIZE, (int)mouseX, (int)mouseY)) {
                        selectedSlot = slotIndex;
                        updateButtonStates();
                        return true;
                    }
                }
            }

            // Check hotbar slots
            int hotbarY = startY + INVENTORY_ROWS * SLOT_SIZE + 4;
            for (int col = 0; col < HOTBAR_SLOTS; col++) {
                int slotIndex = col;
                int slotX = startX + col * SLOT_SIZE;
                int slotY = hotbarY;
                if (isMouseOver(slotX, slotY, SLOT_SIZE, SLOT_SIZE, (int)mouseX, (int)mouseY)) {
                    selectedSlot = slotIndex;
                    updateButtonStates();
                    return true;
                }
            }
        }
        // Reached for non-left clicks or a left click that hit no slot; the widgets still get the
        // click, and returning true consumes it either way.
        super.mouseClicked(mouseX, mouseY, button);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Drags over the panel are passed to the widgets but reported as handled whatever they
        // return; outside it, the widgets' own result is returned.
        if (isMouseOver(panelX, panelY, panelWidth, panelHeight, (int)mouseX, (int)mouseY)) {
            if (!super.mouseDragged(mouseX, mouseY, button, deltaX, deltaY)) {
            }
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Scrolls over the panel are reported as handled whatever the widgets return; outside it,
        // the widgets' result is returned.
        if (isMouseOver(panelX, panelY, panelWidth, panelHeight, (int)mouseX, (int)mouseY)) {
            if (!super.mouseScrolled(mouseX, mouseY, deltaX, deltaY)) {
            }
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public void onClose() {
        // Removes this screen from MenuLayerManager, then returns to the opener; unlike
        // TestFeaturesScreen, no close animation runs and no config is saved.
        MenuLayerManager.popMenu(this);
        if (minecraft != null) minecraft.setScreen(previousScreen);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the panel is open.
        return false;
    }
}
