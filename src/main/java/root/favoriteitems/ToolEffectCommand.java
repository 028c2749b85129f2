/*
 * Registers the /tooleffect command tree and prints a status report for the calling player. Each
 * subcommand (toggle, ritual with a tier, clear, unlock and status) resolves the source to a
 * ServerPlayer. All but status hand the player to ToolEffectManager. Status reads the player's
 * ToolEffectData and scans the inventory for ritual tier components. Every handler returns 1 as
 * Brigadier's success count.
 */
package root.favoriteitems;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "favoriteitems")
public class ToolEffectCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The tree is built on RegisterCommandsEvent, into whatever dispatcher the event supplies
        // each time commands are registered.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(Commands.literal("tooleffect")
                // Main toggle command
                .then(Commands.literal("toggle")
                        .executes(context -> {
                            // getPlayerOrException throws when the source is not a player, e.g.
                            // the server console or a command block; Brigadier reports the error
                            // and the manager is never called.
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            ToolEffectManager.toggleEffects(player);
                            return 1;
                        })
                )
                // Ritual commands
                .then(Commands.literal("ritual")
                        .then(Commands.argument("tier", IntegerArgumentType.integer(1, 3))
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().getPlayerOrException();
                                    // The integer(1, 3) argument type rejects values outside 1 to
                                    // 3 while parsing, so tier here is always 1, 2 or 3.
                                    int tier = IntegerArgumentType.getInteger(context, "tier");
                                    // The task is tied to the selected hotbar slot index, so the
                                    // player must be holding the target item when running the
                                    // command.
                                    int slot = player.getInventory().selected;
                                    ToolEffectManager.assignRitualTask(player, tier, slot);
                                    return 1;
                                })
                        )
                )
                // Clear effects command
                .then(Commands.literal("clear")
                        .executes(context -> {
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            ToolEffectManager.clearAllEffects(player);
                            return 1;
                        })
                )
                // Unlock ritual system command
                .then(Commands.literal("unlock")
                        .executes(context -> {
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            ToolEffectManager.unlockRitualSystem(player);
                            return 1;
                        })
                )
                // Status command
                .then(Commands.literal("status")
                        .executes(context -> {
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            showStatus(player);
                            return 1;
                        })
                )
        );
    }

    /**
     * Builds the report in order: lock and enable flags, each inventory slot with a Haste or
     * Fatigue tier, the active task with seconds left, then the completed and failed counts.
     */
    private static void showStatus(ServerPlayer player) {
        ToolEffectManager.ToolEffectData data = ToolEffectManager.getEffectData(player);

        // Status header
        player.displayClientMessage(
                Component.literal("§6§l⚡ TOOL EFFECT STATUS"),
                false
        );

        // Basic status
        player.displayClientMessage(
                Component.literal("§7System: " + (data.ritualSystemUnlocked ? "§aUNLOCKED" : "§c🔒 LOCKED")),
                false
        );
        player.displayClientMessage(
                Component.literal("§7Effects: " + (data.effectsEnabled ? "§aENABLED" : "§cDISABLED")),
                false
        );

        // Items with effects
        player.displayClientMessage(Component.literal(""), false);
        player.displayClientMessage(Component.literal("§6Items with Effects:"), false);
        boolean foundAny = false;
        // Indices run over the whole container size; empty stacks and stacks with both tiers at 0
        // (missing components read as 0) are skipped.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                int hasteTier = stack.getOrDefault(FavoriteItems.RITUAL_HASTE_TIER.get(), 0);
                int fatigueTier = stack.getOrDefault(FavoriteItems.RITUAL_FATIGUE_TIER.get(), 0);

                if (hasteTier > 0 || fatigueTier > 0) {
                    foundAny = true;
                    String itemName = stack.getHoverName().getString();
                    // Truncate long names
                    if (itemName.length() > 25) {
                        // Names over 25 characters keep the first 22 plus three dots, exactly 25
                        // in all: a 30-character name becomes its first 22 characters and "...".
                        itemName = itemName.substring(0, 22) + "...";
                    }

                    String effectText = "";
                    if (hasteTier > 0) {
                        effectText += "§aHaste " + getTierRoman(hasteTier);
                    }
                    // The separator is added only when both tiers are present, giving e.g. Haste
                    // II + Fatigue I; a single tier shows alone.
                    if (hasteTier > 0 && fatigueTier > 0) {
                        effectText += " §7+ ";
                    }
                    if (fatigueTier > 0) {
                        effectText += "§cFatigue " + getTierRoman(fatigueTier);
                    }

                    player.displayClientMessage(
                            Component.literal("  §7" + itemName + ": " + effectText),
                            false
                    );
                }
            }
        }

        // foundAny is set only inside the tier check, so this line appears when no slot holds
        // either tier.
        if (!foundAny) {
            player.displayClientMessage(Component.literal("§7No items with effects"), false);
        }

        // Active task info
        if (data.taskActive) {
            // taskStartTime is subtracted from System.currentTimeMillis, so it is a millisecond
            // timestamp, and integer division drops the fraction: a task started 95.8 s ago with a
            // 300 s limit gives elapsed 95 and remaining 205.
            long elapsed = (System.currentTimeMillis() - data.taskStartTime) / 1000;
            int remaining = data.taskTimeLimit - (int)elapsed;

            player.displayClientMessage(Component.literal(""), false);
            player.displayClientMessage(
                    Component.literal("§e§lACTIVE TASK (Tier " + data.currentRitualTier + ")"),
                    false
            );
            player.displayClientMessage(
                    Component.literal("§7Progress: §e" + data.taskProgress + "/" + data.taskRequired),
                    false
            );
            player.displayClientMessage(
                    Component.literal("§7Time Remaining: §c" + remaining + "s"),
                    false
            );
        }

        // Stats
        player.displayClientMessage(Component.literal(""), false);
        player.displayClientMessage(
                Component.literal("§7Tasks Completed: §a" + data.tasksCompleted),
                false
        );
        player.displayClientMessage(
                Component.literal("§7Tasks Failed: §c" + data.tasksFailed),
                false
        );
    }

    /**
     * Only 2 and 3 have their own numerals; any other value, 0 or 4 included, prints I. showStatus
     * calls it only for tiers above 0.
     */
    private static String getTierRoman(int tier) {
        return switch (tier) {
            case 2 -> "II";
            case 3 -> "III";
            default -> "I";
        };
    }
}
