// Stand-in for Minecraft 1.21.1's net.minecraft.commands.CommandSourceStack (plain, for the favoriteitems host): who runs a command.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /**
     * The broadcast flag is ignored here; the game also relays the message to operators when it is
     * set.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        if (player != null) {
            player.sendSystemMessage(message.get());
        }
    }

    public void sendFailure(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        }
    }
}
