/*
 * Builds a test menu of three message buttons and three checkbox styles and draws it over whatever
 * screen opened it. init assembles the menu through MenuBuilder, adds the built widgets to the
 * screen and registers the screen with MenuLayerManager. render draws the previous screen first,
 * then the menu, and draws the widgets and placeholder text only while this screen is the top menu
 * layer. onClose undoes the registration, saves config and returns to the previous screen, while
 * the three state fields carry checkbox values across rebuilds of the menu.
 */
package root.favoriteitems.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.gui.widgets.AnimatedCheckbox;
import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.gui.widgets.MenuLayerManager;

public class TestFeaturesScreen extends Screen {
    private final Screen previousScreen;
    /**
     * Assigned in init; render and onClose both dereference it, so both rely on init having run
     * first.
     */
    private MenuBuilder.BuiltMenu menu;

    private static final int MENU_WIDTH = 160;

    /**
     * Kept in fields rather than only in the widgets, so when init runs again the rebuilt
     * checkboxes start from the last chosen values; the values live only as long as this screen
     * instance.
     */
    private boolean testCheckboxState = false;
    private boolean testSmallButtonState = true;
    private boolean testToggleState = false;

    public TestFeaturesScreen(Screen previousScreen) {
        super(Component.literal("\ud83e\uddea Test Features"));
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        super.init();

        // The close button and the onClose callback both route to this screen's onClose, so
        // closing from the menu and closing by key take the same path.
        menu = new MenuBuilder(this, "\ud83e\uddea Test Features", ConfigHandler.utilityMenuTheme)
                .withSize(MENU_WIDTH, 0)
                .withPosition(0, MenuBuilder.Position.CENTER_VERTICAL)
                .withCloseButton(true)
                .onClose(this::onClose)

                .addSpacing(2)
                .addButton(Component.literal("\ud83d\udd2c Test 1"), () -> {
                    // The menu can be open without a player, so each action checks both before
                    // messaging; passing true shows the text in the action bar overlay instead of
                    // chat.
                    if (minecraft != null && minecraft.player != null) {
                        minecraft.player.displayClientMessage(Component.literal("\u00a7aTest 1 executed!"), true);
                    }
                }, Component.literal("Run test feature 1"))
                .addButton(Component.literal("\ud83e\uddec Test 2"), () -> {
                    if (minecraft != null && minecraft.player != null) {
                        minecraft.player.displayClientMessage(Component.literal("\u00a7bTest 2 executed!"), true);
                    }
                }, Component.literal("Run test feature 2"))
                .addButton(Component.literal("\u2697\ufe0f Test 3"), () -> {
                    if (minecraft != null && minecraft.player != null) {
                        minecraft.player.displayClientMessage(Component.literal("\u00a7dTest 3 executed!"), true);
                    }
                }, Component.literal("Run test feature 3"))

                .addSpacing(4)

                // traditional checkbox (14x14)
                .addCustomWidget(
                        AnimatedCheckbox.createWithLabelAndTooltip(
                                0, 0,
                                Component.literal("Checkbox Style"),
                                Component.literal("Traditional checkbox with checkmark (14x14)"),
                                testCheckboxState,
                                checked -> testCheckboxState = checked
                        ),
                        Component.literal("Traditional checkbox with checkmark (14x14)")
                )

                // small button (12x12)
                .addCustomWidget(
                        AnimatedCheckbox.createWithLabelAndTooltip(
                                0, 0,
                                Component.literal("Small Button"),
                                Component.literal("Compact button style with center dot (12x12)"),
                                testSmallButtonState,
                                checked -> testSmallButtonState = checked
                        ).withStyle(AnimatedCheckbox.CheckboxStyle.SMALL_BUTTON),
                        Component.literal("Compact button style with center dot (12x12)")
                )

                // toggle switch (24x14)
                .addCustomWidget(
                        AnimatedCheckbox.createWithLabelAndTooltip(
                                0, 0,
                                Component.literal("Toggle Switch"),
                                Component.literal("Modern toggle switch with sliding knob (24x14)"),
                                testToggleState,
                                checked -> testToggleState = checked
                        ).withStyle(AnimatedCheckbox.CheckboxStyle.TOGGLE),
                        Component.literal("Modern toggle switch with sliding knob (24x14)")
                )
                .build();

        // Add all widgets to the screen
        for (AbstractWidget widget : menu.getWidgets()) {
            // Registering the built widgets lets Screen dispatch input to them and draw them in
            // super.render.
            addRenderableWidget(widget);
        }

        // Pushed only after the widgets exist; render checks this registration each frame and
        // onClose removes it.
        MenuLayerManager.pushMenu(this);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // bgd behind menu
        if (previousScreen != null) {
            // The sentinel position (-1000, -1000) keeps hover effects off the previous screen and
            // lets a screen drawn this way tell that it is only background.
            previousScreen.render(guiGraphics, -1000, -1000, partialTicks);
        }

        // True when another screen is drawing this one as its background with the same sentinel;
        // then only the menu frame is drawn, without widgets or text.
        boolean isBackground = (mouseX == -1000 && mouseY == -1000);

        // menu
        menu.render(guiGraphics, mouseX, mouseY, partialTicks, font, () -> {
            // render widgets
            if (!isBackground && MenuLayerManager.isTopMenu(this)) {
                // Handed to menu.render as a callback so the menu decides when the widgets are
                // drawn relative to its own painting; skipped while another menu layer is on top.
                super.render(guiGraphics, mouseX, mouseY, partialTicks);
            }
        });

        // content area
        if (!isBackground && MenuLayerManager.isTopMenu(this) && MenuLayerManager.shouldRenderContent(this)) {
            // Centered on the menu's width, 16 pixels below its top; for example, a menu at x 0
            // with width 160 centers the text at x 80.
            guiGraphics.drawCenteredString(font, "\u00a77Add test features here",
                    menu.getX() + menu.getWidth() / 2,
                    menu.getY() + 16, 0xAAAAAA);
        }
    }

    @Override
    public void onClose() {
        // ConfigHandler.save runs whether or not minecraft is available, because the null check
        // only guards the screen switch after it.
        menu.startCloseAnimation();
        MenuLayerManager.popMenu(this);
        ConfigHandler.save();
        if (minecraft != null) minecraft.setScreen(previousScreen);
    }

    public Screen getPreviousScreen() {
        // Lets other screens reach the screen this menu returns to on close.
        return previousScreen;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the menu is open.
        return false;
    }

    // bgd set seperately
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background is already handled by previousScreen.render() in render()
    }
}
