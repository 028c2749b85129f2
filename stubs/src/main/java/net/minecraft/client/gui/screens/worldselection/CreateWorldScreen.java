// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.worldselection.CreateWorldScreen (plain, for the
// favoriteitems host). No world options UI: a screen that returns to the screen it came from.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final Screen lastScreen;

    private CreateWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.create"));
        this.lastScreen = lastScreen;
    }

    public static void openFresh(Minecraft minecraft, Screen lastScreen) {
        minecraft.setScreen(new CreateWorldScreen(lastScreen));
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
