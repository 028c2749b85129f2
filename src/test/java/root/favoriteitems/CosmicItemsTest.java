/*
 * Runs the cosmic items in a live server world: an anvil crushing a Nether Star, the cauldron
 * ritual, the fruit that rises and explodes and then curses the player, and fruit drops from mob
 * kills. Each test starts with the player teleported to 0.5, 64, 0.5. It ends by discarding other
 * entities, clearing a block volume and removing effects. Config values a test changes are saved
 * first and restored in finally.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.phys.AABB;
import standin.Host;

/** J46, J47, J48, J57: the anvil, the Cosmic Fruit ritual, the floating fruit and the loot piñata. */
class CosmicItemsTest extends HostTest {
    /**
     * A column 80 by 80 around the origin, from y 0 to 200, which covers all the positions these
     * tests use, including the risen fruit.
     */
    private static final AABB AROUND = new AABB(-40, 0, -40, 40, 200, 40);

    private static ServerLevel level() {
        return player().serverLevel();
    }

    /**
     * Each entry is one item entity, so a stack of several items counts once.
     */
    private static List<ItemEntity> dropped(Item item) {
        return level().getEntitiesOfClass(ItemEntity.class, AROUND, e -> e.getItem().is(item));
    }

    private static ItemEntity drop(Item item, double x, double y, double z) {
        ItemEntity entity = new ItemEntity(level(), x, y, z, new ItemStack(item));
        level().addFreshEntity(entity);
        return entity;
    }

    @BeforeEach
    void standAtSpawn() {
        player().teleportTo(Host.server().overworld(), 0.5, 64, 0.5, 0, 0);
    }

    @AfterEach
    void clearScene() {
        // getEntities leaves out the player passed in, and the instanceof check also keeps any
        // other player.
        for (Entity e : level().getEntities(player(), AROUND)) {
            if (!(e instanceof net.minecraft.world.entity.player.Player)) {
                e.discard();
            }
        }
        // Clears x 2 to 12, y 60 to 80 and z -2 to 12, which holds every block these tests set.
        // Flag 3 notifies neighbours and sends the change to clients.
        for (int x = 2; x <= 12; x++) {
            for (int y = 60; y <= 80; y++) {
                for (int z = -2; z <= 12; z++) {
                    level().setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }
        player().removeAllEffects();
        // One tick lets the discards and block changes take effect before the next test.
        Host.tick();
    }

    /** J46: a falling anvil crushes a Nether Star lying below it into 2 to 5 Cosmic Pieces. */
    @Test
    void fallingAnvilCrushesNetherStar() {
        // The stone keeps the star, and later the anvil, at y 64. The anvil falls from y 70, and
        // 60 ticks give it time to land.
        level().setBlock(new BlockPos(8, 63, 8), Blocks.STONE.defaultBlockState(), 3);
        ItemEntity star = drop(Items.NETHER_STAR, 8.5, 64, 8.5);
        FallingBlockEntity.fall(level(), new BlockPos(8, 70, 8), Blocks.ANVIL.defaultBlockState());
        Host.tick(60);
        assertTrue(star.isRemoved());
        int pieces = dropped(FavoriteItems.COSMIC_PIECE.get()).size();
        assertTrue(pieces >= 2 && pieces <= 5, "pieces: " + pieces);
        assertTrue(level().getBlockState(new BlockPos(8, 64, 8)).is(Blocks.ANVIL));
    }

    /** J47: a Cosmic Piece used on a full cauldron over magma takes one of each of the three items inside and makes a fruit 15 ticks later. */
    @Test
    void cauldronRitualMakesFruitAfterItsDelay() {
        // Magma goes below and the water cauldron starts at level 2, one short of full, so the
        // first use must be refused with a message.
        BlockPos cauldron = new BlockPos(10, 64, 10);
        level().setBlock(cauldron.below(), Blocks.MAGMA_BLOCK.defaultBlockState(), 3);
        level().setBlock(cauldron, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 2), 3);
        // Two pieces are given so that one is spent and one is left, which the count check relies
        // on.
        player().getInventory().setItem(0, new ItemStack(FavoriteItems.COSMIC_PIECE.get(), 2));
        Host.syncToClient();
        Host.useOnBlock(cauldron, InteractionHand.MAIN_HAND);
        assertTrue(takeServerMessages().contains("§cThe cauldron must be full of water!"));

        level().setBlock(cauldron, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3), 3);
        // Two of each item are dropped into the cauldron, so taking one of each leaves one diamond
        // to count.
        for (Item item : List.of(Items.DIAMOND, Items.ENDER_PEARL, Items.BLAZE_POWDER)) {
            drop(item, 10.5, 64.3, 10.5).getItem().setCount(2);
        }
        Host.useOnBlock(cauldron, InteractionHand.MAIN_HAND);
        assertEquals(1, player().getInventory().getItem(0).getCount());
        assertEquals(1, dropped(Items.DIAMOND).get(0).getItem().getCount(), "one diamond used, one left");
        assertFalse(level().getEntitiesOfClass(LightningBolt.class, new AABB(cauldron).inflate(1)).isEmpty());

        // Fourteen ticks leave the water in place and no fruit; the fifteenth tick empties the
        // cauldron and drops the fruit.
        Host.tick(14);
        assertTrue(level().getBlockState(cauldron).is(Blocks.WATER_CAULDRON), "the fruit waits 15 ticks");
        assertTrue(dropped(FavoriteItems.COSMIC_FRUIT.get()).isEmpty());
        Host.tick();
        assertTrue(level().getBlockState(cauldron).is(Blocks.CAULDRON));
        assertFalse(dropped(FavoriteItems.COSMIC_FRUIT.get()).isEmpty());
        // Enchant particles are counted 40 ticks in and again 20 ticks later. A higher second
        // count shows the spiral is still being emitted.
        Host.tick(40);
        long spirals = level().hostParticles().stream().filter(p -> p.type() == ParticleTypes.ENCHANT).count();
        Host.tick(20);
        assertTrue(level().hostParticles().stream().filter(p -> p.type() == ParticleTypes.ENCHANT).count() > spirals, "still spiralling");
    }

    /** J48: the fruit rises, hits a ceiling, explodes 100 ticks later, and curses the player near it 600 ticks after that. */
    @Test
    void fruitFloatsExplodesAndCursesLater() {
        // The explosion and the curse are switched on, and level 1's random effect chance is set
        // to 0 so nothing random happens while waiting. All three are restored in finally.
        boolean explosion = ConfigHandler.enableCosmicFruitExplosion, curse = ConfigHandler.enableCurse;
        float chance = CurseEffectConfig.getInstance().level1EffectChance;
        try {
            ConfigHandler.enableCosmicFruitExplosion = true;
            ConfigHandler.enableCurse = true;
            CurseEffectConfig.getInstance().level1EffectChance = 0;
            // The stone at y 67 is a ceiling above the fruit dropped at y 64. The loop ticks up to
            // 300 times and stops as soon as a new explosion is recorded.
            level().setBlock(new BlockPos(3, 67, 0), Blocks.STONE.defaultBlockState(), 3);
            ItemEntity fruit = drop(FavoriteItems.COSMIC_FRUIT.get(), 3.5, 64, 0.5);
            int before = level().hostExplosions().size();
            for (int i = 0; i < 300 && level().hostExplosions().size() == before; i++) {
                Host.tick();
            }
            assertTrue(fruit.isRemoved());
            // A y between 66 and 67 means the fruit stopped just under the stone block, whose
            // bottom face is at 67.
            assertTrue(fruit.getY() > 66 && fruit.getY() < 67, "it rose to the ceiling: " + fruit.getY());
            assertEquals(before + 1, level().hostExplosions().size());
            assertTrue(player().hasEffect(MobEffects.LEVITATION));
            // After the blast, 599 more ticks must pass with no curse, and the next tick must
            // bring it.
            Host.tick(599);
            assertFalse(CosmicCurseManager.isCursed(player()), "the curse comes 600 ticks later");
            Host.tick();
            assertTrue(CosmicCurseManager.isCursed(player()));
        } finally {
            CosmicCurseManager.removeCurse(player());
            ConfigHandler.enableCosmicFruitExplosion = explosion;
            ConfigHandler.enableCurse = curse;
            CurseEffectConfig.getInstance().level1EffectChance = chance;
        }
    }

    /** J57: with the loot piñata on, a mob the player kills drops two Cosmic Fruits; with it off, none. */
    @Test
    void lootPinataDropsFruits() {
        boolean pinata = ConfigHandler.enableLootPinata;
        try {
            // Off runs first because dropped counts every fruit in the area. If on ran first, its
            // two fruits would still be lying there during the off check.
            for (boolean on : new boolean[] {false, true}) {
                ConfigHandler.enableLootPinata = on;
                Zombie zombie = EntityType.ZOMBIE.create(level());
                zombie.moveTo(6.5, 64, 6.5);
                level().addFreshEntity(zombie);
                // 100 damage from a player attack kills the zombie and makes the player its
                // killer.
                zombie.hurt(player().damageSources().playerAttack(player()), 100);
                assertEquals(on ? 2 : 0, dropped(FavoriteItems.COSMIC_FRUIT.get()).size());
            }
        } finally {
            ConfigHandler.enableLootPinata = pinata;
        }
    }
}
