// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Blocks (plain, for the favoriteitems host): the blocks the mod
// names, plus water, the water cauldron, cake, oak door and chest that runs need to build the jobs' scenes.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("air", 0f, false);
    public static final Block STONE = new Block("stone", 1.5f, true);
    /**
     * Water and lava are plain blocks here, without the liquid level property and fluid that the
     * game's liquid blocks carry.
     */
    public static final Block WATER = new Block("water", 100f, false);
    public static final Block LAVA = new Block("lava", 100f, false);
    public static final Block CAULDRON = new Block("cauldron", 2f, true);
    public static final Block MAGMA_BLOCK = new Block("magma_block", 0.5f, true);
    public static final Block SOUL_SAND = new Block("soul_sand", 0.5f, true);
    public static final Block OBSIDIAN = new Block("obsidian", 50f, true);
    public static final Block DIAMOND_BLOCK = new Block("diamond_block", 5f, true);
    public static final Block TORCH = new Block("torch", 0f, false);
    public static final Block WALL_TORCH = new Block("wall_torch", 0f, false);
    public static final Block COBWEB = new Block("cobweb", 4f, false);
    /**
     * Gravel here never falls, unlike the game's falling gravel.
     */
    public static final Block GRAVEL = new Block("gravel", 0.6f, true);
    public static final Block NETHERRACK = new Block("netherrack", 0.4f, true);
    public static final Block HONEY_BLOCK = new Block("honey_block", 0f, true);
    public static final Block SLIME_BLOCK = new Block("slime_block", 0f, true);
    /**
     * The anvils are plain blocks with no facing property and do not fall, unlike the game's.
     */
    public static final Block ANVIL = new Block("anvil", 5f, true);
    public static final Block CHIPPED_ANVIL = new Block("chipped_anvil", 5f, true);
    public static final Block DAMAGED_ANVIL = new Block("damaged_anvil", 5f, true);
    public static final Block COAL_ORE = new Block("coal_ore", 3f, true);
    public static final Block DEEPSLATE_COAL_ORE = new Block("deepslate_coal_ore", 4.5f, true);
    public static final Block IRON_ORE = new Block("iron_ore", 3f, true);
    public static final Block DEEPSLATE_IRON_ORE = new Block("deepslate_iron_ore", 4.5f, true);
    public static final Block RAW_IRON_BLOCK = new Block("raw_iron_block", 5f, true);
    public static final Block DIAMOND_ORE = new Block("diamond_ore", 3f, true);
    public static final Block DEEPSLATE_DIAMOND_ORE = new Block("deepslate_diamond_ore", 4.5f, true);
    public static final Block GOLD_ORE = new Block("gold_ore", 3f, true);
    public static final Block DEEPSLATE_GOLD_ORE = new Block("deepslate_gold_ore", 4.5f, true);
    public static final Block NETHER_GOLD_ORE = new Block("nether_gold_ore", 3f, true);
    public static final Block ANCIENT_DEBRIS = new Block("ancient_debris", 30f, true);
    public static final Block EMERALD_ORE = new Block("emerald_ore", 3f, true);
    public static final Block DEEPSLATE_EMERALD_ORE = new Block("deepslate_emerald_ore", 4.5f, true);
    /**
     * The logs and stems carry no axis property, unlike the game's pillar blocks.
     */
    public static final Block OAK_LOG = new Block("oak_log", 2f, true);
    public static final Block SPRUCE_LOG = new Block("spruce_log", 2f, true);
    public static final Block BIRCH_LOG = new Block("birch_log", 2f, true);
    public static final Block JUNGLE_LOG = new Block("jungle_log", 2f, true);
    public static final Block ACACIA_LOG = new Block("acacia_log", 2f, true);
    public static final Block DARK_OAK_LOG = new Block("dark_oak_log", 2f, true);
    public static final Block MANGROVE_LOG = new Block("mangrove_log", 2f, true);
    public static final Block CHERRY_LOG = new Block("cherry_log", 2f, true);
    public static final Block CRIMSON_STEM = new Block("crimson_stem", 2f, true);
    public static final Block WARPED_STEM = new Block("warped_stem", 2f, true);
    public static final Block WATER_CAULDRON = new LayeredCauldronBlock("water_cauldron");
    public static final Block CAKE = new CakeBlock("cake");
    public static final Block OAK_DOOR = new DoorBlock("oak_door", 3.0f);
    public static final Block CHEST = new ChestBlock("chest", 2.5f);
}
