// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Block (plain, for the favoriteitems host): a kind of block
// with its id, hardness, whether it stops movement, and its properties; it hands out one shared BlockState per set of values.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class Block implements ItemLike {
    private final String id;
    private final float destroySpeed;
    private final boolean blocksMotion;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;

    /** Host constructor: id path (e.g. "stone"), hardness (-1 = unbreakable), whether entities collide with it, its properties. */
    public Block(String id, float destroySpeed, boolean blocksMotion, Property<?>... properties) {
        this.id = id;
        this.destroySpeed = destroySpeed;
        this.blocksMotion = blocksMotion;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : List.of(properties)) {
            values.put(property, property.getPossibleValues().get(0));
        }
        this.defaultState = hostState(values);
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    /** Host: the one state of this block with exactly these property values. */
    public BlockState hostState(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(new LinkedHashMap<>(values), v -> new BlockState(this, v));
    }

    @Override
    public Item asItem() {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(id));
        return item == null ? Items.AIR : item;
    }

    public String getDescriptionId() {
        return "block.minecraft." + id;
    }

    /** Right-click with nothing used from the hand; plain blocks do nothing. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public InteractionResult hostUseWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return useWithoutItem(state, level, pos, player, hit);
    }

    /** Host: the id path, e.g. "water_cauldron". */
    public String hostId() {
        return id;
    }

    public boolean hostIsAir() {
        return id.equals("air");
    }

    public boolean hostBlocksMotion() {
        return blocksMotion;
    }

    public float hostDestroySpeed() {
        return destroySpeed;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + id + "}";
    }
}
