/*
 * Turns the item in one player inventory slot into a task item on the server, but only when the
 * request matches a fixed table of task types. The queued handler requires an in-range slot and a
 * non-empty stack. It also requires the ritual system to be enabled and unlocked for the player, a
 * known task type, an item of the class mapped to that type, and a goal equal to that type's table
 * value. A failed check returns without any change. On success it writes the task components with
 * progress 0 and forces the enchantment glint.
 */
package root.favoriteitems.network;

import io.netty.buffer.ByteBuf;

import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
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
import net.neoforged.neoforge.network.handling.IPayloadContext;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItems;
import root.favoriteitems.ToolEffectManager;

public record MakeTaskablePacket(int slotIndex, String taskType, int taskGoal) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MakeTaskablePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("favoriteitems", "make_taskable"));

    /**
     * Fields are encoded as int, UTF-8 string, int, and the constructor is called in that same
     * order when decoding.
     */
    public static final StreamCodec<ByteBuf, MakeTaskablePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT,  MakeTaskablePacket::slotIndex,
            ByteBufCodecs.STRING_UTF8, MakeTaskablePacket::taskType,
            ByteBufCodecs.INT,  MakeTaskablePacket::taskGoal,
            MakeTaskablePacket::new);

    // The task types ToolEffectMenuScreen offers: the kind of item each is for, and its goal
    private static final Map<String, Class<? extends Item>> TASK_ITEMS = Map.of("mine_blocks", PickaxeItem.class,
            "kill_mobs", SwordItem.class, "chop_wood", AxeItem.class, "dig_blocks", ShovelItem.class, "till_soil", HoeItem.class,
            "take_damage", ArmorItem.class, "shoot_arrows", BowItem.class, "throw_trident", TridentItem.class,
            "catch_fish", FishingRodItem.class, "shear_sheep", ShearsItem.class);
    /**
     * The goal is not chosen by the client: it must equal this value exactly. For example,
     * "kill_mobs" with taskGoal 100 passes, while 50 or 101 is rejected.
     */
    private static final Map<String, Integer> TASK_GOALS = Map.of("mine_blocks", 1000, "kill_mobs", 100, "chop_wood", 500,
            "dig_blocks", 800, "till_soil", 500, "take_damage", 1000, "shoot_arrows", 500, "throw_trident", 200,
            "catch_fish", 100, "shear_sheep", 200);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(MakeTaskablePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player contextPlayer = context.player();
            if (!(contextPlayer instanceof ServerPlayer)) return;
            ServerPlayer player = (ServerPlayer) contextPlayer;

            // Get the item from the player's inventory
            if (packet.slotIndex() < 0 || packet.slotIndex() >= player.getInventory().getContainerSize()) {
                return;
            }
            ItemStack stack = player.getInventory().getItem(packet.slotIndex());
            if (stack.isEmpty()) {
                return;
            }
            // Only as the screen offers it, and only with the ritual system on and unlocked for this player
            if (!ConfigHandler.enableRitualSystem || !ToolEffectManager.isRitualSystemUnlocked(player)
                    || !TASK_ITEMS.containsKey(packet.taskType()) || !TASK_ITEMS.get(packet.taskType()).isInstance(stack.getItem())
                    || packet.taskGoal() != TASK_GOALS.get(packet.taskType())) {
                return;
            }

            // Set task data
            stack.set(FavoriteItems.IS_TASKABLE.get(), true);
            // Progress is set to 0 and the other task fields are overwritten, so sending this
            // again for an item that already has a task restarts it.
            stack.set(FavoriteItems.TASK_PROGRESS.get(), 0);
            stack.set(FavoriteItems.TASK_GOAL.get(), packet.taskGoal());
            stack.set(FavoriteItems.TASK_TYPE.get(), packet.taskType());

            // Enable enchantment glint
            stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);

            // Mark inventory as changed to force sync
            player.getInventory().setChanged();

            FavoriteItems.LOGGER.info("Made item taskable on server: slot=" + packet.slotIndex() +
                    ", type=" + packet.taskType() + ", goal=" + packet.taskGoal());
        });
    }
}
