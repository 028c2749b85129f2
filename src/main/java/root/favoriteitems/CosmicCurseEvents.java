/*
 * Drives the curse mechanic from game events, reading and updating the per-player CurseData held
 * by CosmicCurseManager. Player ticks advance the curse, watch for lightning striking a player in
 * a cauldron, and check the ritual altar. Use, kill, place and right-click events record cleansing
 * tasks, apply the level 2 food and door penalties, and count cake slices. Login, logout and
 * death-clone events load, save, carry over or drop the curse. A tropical-fish kill after enough
 * cake moves the curse onto the victim at level 3, and the private curseOrigin map remembers the
 * giver so they are rewarded when that victim dies.
 */
package root.favoriteitems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "favoriteitems")
public class CosmicCurseEvents {

    @SubscribeEvent
    public static void onPlayerTick(EntityTickEvent.Pre event) {
        // Only server players go on; every other entity's tick ends here.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().isClientSide) return;

        // Handle curse ticking
        CosmicCurseManager.tickCurse(player);

        // Check for lightning hitting player in cauldron
        if (CosmicCurseManager.isCursed(player)) {
            // Runs every tick, as a bolt lives only a few ticks; each bolt is counted once (its tag
            // for this player).
            checkLightningInCauldron(player);
        }

        // Check ritual altar items every second
        if (CosmicCurseManager.isCursed(player) && player.tickCount % 20 == 0) {
            // Altar items are checked when tickCount is a multiple of 20, which is once a second
            // at the normal 20 ticks per second, and only on a ServerLevel.
            if (player.level() instanceof ServerLevel serverLevel) {
                CurseRitualAltar.checkAltarItems(serverLevel, player);
            }
        }
    }

    /**
     * Counts a lightning hit when a bolt is within 2 blocks of a cursed player whose own block
     * holds a LayeredCauldronBlock; the block's box inflated by 2 spans 5 blocks on each axis.
     */
    private static void checkLightningInCauldron(ServerPlayer player) {
        BlockPos playerPos = player.blockPosition();
        BlockState state = player.level().getBlockState(playerPos);

        if (!(state.getBlock() instanceof LayeredCauldronBlock)) return;

        // Check for thunder/lightning nearby
        AABB searchBox = new AABB(playerPos).inflate(2);
        List<LightningBolt> lightning =
                player.level().getEntitiesOfClass(LightningBolt.class, searchBox);
        // addTag returns false when the bolt already carries the tag, so bolts counted on earlier
        // ticks are dropped while new ones get tagged in the same step. The tag holds the player's
        // UUID, so one bolt can count once for each nearby cursed player.
        lightning.removeIf(bolt -> !bolt.addTag("favoriteitems_cursehit_" + player.getStringUUID()));

        // Several new bolts in the same tick still add only one hit.
        if (!lightning.isEmpty()) {
            CosmicCurseManager.addLightningHit(player);
            FavoriteItems.LOGGER.info("Curse cleansing: Player hit by lightning in cauldron");
        }
    }

    @SubscribeEvent
    public static void onItemFinishUse(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        if (!CosmicCurseManager.isCursed(player)) return;

        // Every milk bucket drunk while cursed is counted, with no limit.
        if (event.getItem().is(Items.MILK_BUCKET)) {
            CosmicCurseManager.addMilkDrunk(player);
            FavoriteItems.LOGGER.info("Curse cleansing: Player drank milk");
        }
        // The golden apple task is set only once, so checkTasksComplete runs just on the first
        // apple. A golden apple is food, so onFoodEaten sees this same Finish event too.
        if (event.getItem().is(Items.GOLDEN_APPLE)) {
            CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(player);
            if (data != null && !data.ateGoldenApple) {
                data.ateGoldenApple = true;
                player.displayClientMessage(Component.literal("§a✓ Task Complete: §7Ate Golden Apple"), false);
                data.checkTasksComplete(player);
            }
        }
    }

    /**
     * The curse and the ritual state (the shrine's unlock) are read from the player's persistent
     * data at login and written there when the player leaves.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        CosmicCurseManager.loadPlayerData(event.getEntity());
        ToolEffectManager.loadPlayerData(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        CosmicCurseManager.savePlayerData(event.getEntity());
        ToolEffectManager.savePlayerData(event.getEntity());
    }

    /**
     * Clone fires when the player entity is rebuilt; isWasDeath limits this to deaths, and only a
     * cursed original is handled. The curse is either removed or its data is moved to the new
     * entity's UUID, with a summary sent to chat.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.Clone event) {
        if (event.isWasDeath() && CosmicCurseManager.isCursed(event.getOriginal())) {
            // Transfer curse to new player entity
            CosmicCurseManager.CurseData oldData = CosmicCurseManager.getCurseData(event.getOriginal());
            // Without cursePersistsThroughDeath, death breaks the curse.
            if (!CurseEffectConfig.getInstance().cursePersistsThroughDeath) {
                CosmicCurseManager.removeCurse(event.getOriginal());
            } else if (oldData != null) {
                // oldData is read from the original entity, so slotsLost, the task flags and
                // torchesPlaced are what the new entity carries on with.
                CosmicCurseManager.transferCurse(
                        event.getOriginal().getUUID(),
                        event.getEntity().getUUID(),
                        oldData
                );
                event.getEntity().displayClientMessage(
                        Component.literal("§5☠ The curse lingers beyond death..."), false);
                // Torches show a check at 10 or more, otherwise a count such as "7/10"; false
                // sends these lines to chat, not the action bar.
                event.getEntity().displayClientMessage(
                        Component.literal("§cYou still have §e" + oldData.slotsLost + " §cslots lost! Tasks: " +
                                (oldData.killedWitherSkeleton ? "§a✓" : "§c✗") + " Wither, " +
                                (oldData.ateGoldenApple ? "§a✓" : "§c✗") + " Apple, " +
                                (oldData.torchesPlaced >= 10 ? "§a✓" : "§e" + oldData.torchesPlaced + "/10") + " Torches"), false);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityKilled(LivingDeathEvent event) {
        // getSource().getEntity() is the entity behind the damage, so a kill with a cursed
        // player's arrow counts as well.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;

        if (!CosmicCurseManager.isCursed(player)) return;

        // Check for Wither Skeleton kill
        if (event.getEntity() instanceof WitherSkeleton) {
            CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(player);
            // The task is set only once, so later Wither Skeleton kills don't call
            // checkTasksComplete again.
            if (data != null && !data.killedWitherSkeleton) {
                data.killedWitherSkeleton = true;
                player.displayClientMessage(Component.literal("§a✓ Task Complete: §7Killed Wither Skeleton"), false);
                data.checkTasksComplete(player);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        if (!CosmicCurseManager.isCursed(player)) return;

        // Check for torch placement near soul sand
        if (event.getPlacedBlock().is(Blocks.TORCH) || event.getPlacedBlock().is(Blocks.WALL_TORCH)) {
            CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(player);
            // Torches stop counting once 10 are recorded, so further placements do nothing.
            if (data != null && data.torchesPlaced < 10) {
                BlockPos torchPos = event.getPos();
                // Scans the 11 × 11 × 11 cube around the torch, 1331 positions, and stops at the
                // first soul sand. A torch at (0, 64, 0) counts for soul sand at (5, 59, -3) but
                // not at (6, 64, 0).
                boolean nearSoulSand = false;

                // Check for soul sand within 5 blocks in any direction
                for (int x = -5; x <= 5; x++) {
                    for (int y = -5; y <= 5; y++) {
                        for (int z = -5; z <= 5; z++) {
                            BlockPos checkPos = torchPos.offset(x, y, z);
                            if (player.level().getBlockState(checkPos).is(Blocks.SOUL_SAND)) {
                                nearSoulSand = true;
                                break;
                            }
                        }
                        // A break leaves only the innermost loop, so each outer loop checks the
                        // flag to stop as well.
                        if (nearSoulSand) break;
                    }
                    if (nearSoulSand) break;
                }

                if (nearSoulSand) {
                    data.torchesPlaced++;
                    // true shows the count on the action bar rather than in chat.
                    player.displayClientMessage(Component.literal(
                            "§e⚡ Torch " + data.torchesPlaced + "/10 §7placed around soul sand"), true);

                    // Since counting stops at 10, this branch is reached only by the placement
                    // that makes it 10, so checkTasksComplete runs once for this task.
                    if (data.torchesPlaced >= 10) {
                        player.displayClientMessage(Component.literal(
                                "§a✓ Task Complete: §7Placed 10 torches around soul sand"), false);
                        data.checkTasksComplete(player);
                    }
                }
            }
        }
    }

    /**
     * Handles the same Finish event as onItemFinishUse; an item counts as food when
     * getFoodProperties returns non-null.
     */
    @SubscribeEvent
    public static void onFoodEaten(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        if (!CosmicCurseManager.isCursed(player)) return;

        CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(player);
        if (data == null) return;

        // Check if it's food
        if (event.getItem().getItem().getFoodProperties(event.getItem(), player) != null) {
            // Level 2: food turns to ash
            if (data.curseLevel == 2 && CurseEffectConfig.getInstance().foodTurnsToAsh) {
                // The ash penalty applies only at exactly level 2 with foodTurnsToAsh: it raises
                // foodEatenCount and adds Hunger II for 100 ticks (5 s) with particles hidden. The
                // meal itself isn't cancelled here. trackFoodEaten below runs for any food at
                // every curse level.
                data.foodEatenCount++;
                // Apply hunger effect
                player.addEffect(new MobEffectInstance(MobEffects.HUNGER, 100, 1, false, false));
                player.displayClientMessage(Component.literal("§c☠ The curse turns your food to ash!"), true);
            }

            // Track for curse challenge
            CurseChallengeEvents.trackFoodEaten(player);
        }
    }

    // Track which player cursed which person
    private static final Map<UUID, UUID> curseOrigin = new HashMap<>();

    /**
     * Runs for every living death. A cursed player's death goes to handleCursedPlayerDeath and any
     * non-player death to the loot pinata. Then a player killer may transfer the curse. When a
     * cursed player is the victim, the earlier curser is paid out first, and only then can the
     * victim be cursed again by the new killer.
     */
    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        // Handle cursed player death
        if (event.getEntity() instanceof ServerPlayer deadPlayer) {
            if (CosmicCurseManager.isCursed(deadPlayer)) {
                handleCursedPlayerDeath(deadPlayer);
            }
        } else {
            // Loot pinata - drop items when a non-player entity dies
            handleCursedNPCDeath(event.getEntity(), event);
        }

        // Handle curse transfer via Tropical Fish
        if (event.getSource().getEntity() instanceof ServerPlayer killer) {
            // A transfer needs allowCurseTransfer, the fish in the main hand at the moment of the
            // kill, 5 cakes, and an active curse.
            if (killer.getMainHandItem().is(Items.TROPICAL_FISH) && CurseEffectConfig.getInstance().allowCurseTransfer) {
                CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(killer);
                if (data != null && data.cakesEaten >= 5 && CosmicCurseManager.isCursed(killer)) {
                    // Transfer curse!
                    transferCurseOnKill(killer, event.getEntity());
                }
            }
        }
    }

    /**
     * The killer's curse is removed first. Only a ServerPlayer victim receives it, so a qualifying
     * fish kill of a mob frees the killer without cursing anyone.
     */
    private static void transferCurseOnKill(ServerPlayer killer, LivingEntity victim) {
        // Remove curse from killer
        killer.displayClientMessage(Component.literal("§6⚡ TROPICAL FISH KILL! Curse transferring..."), false);
        CosmicCurseManager.removeCurse(killer);

        // Curse the entity (player victim)
        if (victim instanceof ServerPlayer victimPlayer) {
            // cursePlayer creates the victim's data; the lines below then raise it to level 3 and
            // set slotsLost from level3StartingSlotsLost, replacing what cursePlayer set.
            CosmicCurseManager.cursePlayer(victimPlayer);

            // Set max level on victim
            CosmicCurseManager.CurseData victimData = CosmicCurseManager.getCurseData(victimPlayer);
            if (victimData != null) {
                victimData.curseLevel = 3;
                victimData.wasTransferred = true;
                victimData.slotsLost = CurseEffectConfig.getInstance().level3StartingSlotsLost;
            }

            // Remember who cursed whom
            curseOrigin.put(victimPlayer.getUUID(), killer.getUUID());

            // curseOrigin now maps victim to killer; a later transfer onto the same victim
            // replaces the entry, so only the latest curser is rewarded.
            killer.displayClientMessage(Component.literal(
                    "§a✓ CURSE TRANSFERRED! §7You are free!"), false);
            victimPlayer.displayClientMessage(Component.literal(
                    "§4§l☠☠☠ CURSE LEVEL 3 ☠☠☠"), false);
            victimPlayer.displayClientMessage(Component.literal(
                    "§4KILLED AND CURSED BY " + killer.getName().getString() + "!"), false);
            victimPlayer.displayClientMessage(Component.literal(
                    "§c⚠ The curse will persist through death!"), false);

            victimPlayer.level().playSound(null, victimPlayer, SoundEvents.WITHER_SPAWN, victimPlayer.getSoundSource(), 2.0f, 0.5f);
        }

        // Reset killer's cake count
        CosmicCurseManager.CurseData killerData = CosmicCurseManager.getCurseData(killer);
        // This read comes after removeCurse, so the reset happens only if getCurseData still
        // returns data for the killer; the count goes back to zero.
        if (killerData != null) {
            killerData.cakesEaten = 0;
        }
    }

    /**
     * Plays the death sound and particles for a cursed player, then pays out the player recorded
     * in curseOrigin as having cursed them.
     */
    private static void handleCursedPlayerDeath(ServerPlayer deadPlayer) {
        // Epic death effects!
        deadPlayer.level().playSound(null, deadPlayer.getX(), deadPlayer.getY(), deadPlayer.getZ(),
                SoundEvents.ENDER_DRAGON_FLAP, SoundSource.PLAYERS, 1.0f, 0.5f);

        // Particle explosion
        if (deadPlayer.level() instanceof ServerLevel serverLevel) {
            for (int i = 0; i < 50; i++) {
                // With count 1 the three values act as a random spread size, not a motion: up to
                // ±1 on x and z and 0 to 2 on y, drawn again for each of the 50 sends.
                serverLevel.sendParticles(
                        ParticleTypes.SOUL,
                        deadPlayer.getX(), deadPlayer.getY() + 1, deadPlayer.getZ(),
                        1,
                        (deadPlayer.getRandom().nextDouble() - 0.5) * 2,
                        deadPlayer.getRandom().nextDouble() * 2,
                        (deadPlayer.getRandom().nextDouble() - 0.5) * 2,
                        0.1
                );
            }
            serverLevel.sendParticles(
                    ParticleTypes.POOF,
                    deadPlayer.getX(), deadPlayer.getY() + 1, deadPlayer.getZ(),
                    20, 0.5, 0.5, 0.5, 0.1
            );
        }

        // Reward whoever cursed them!
        if (curseOrigin.containsKey(deadPlayer.getUUID())) {
            UUID curserUUID = curseOrigin.get(deadPlayer.getUUID());
            if (deadPlayer.getServer() == null) return;
            ServerPlayer curser = deadPlayer.getServer().getPlayerList().getPlayer(curserUUID);

            // getPlayer gives null for an offline curser; then the reward is skipped but the entry
            // below is still removed, so it can't be claimed later.
            if (curser != null) {
                // Give XP and buff!
                curser.giveExperienceLevels(5);
                curser.displayClientMessage(Component.literal(
                        "§a§l✓ CURSE VICTIM DIED! §eYou are rewarded!"), false);
                curser.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 400, 1));
                curser.addEffect(new MobEffectInstance(MobEffects.LUCK, 6000, 1));

                curser.level().playSound(null, curser, SoundEvents.PLAYER_LEVELUP, curser.getSoundSource(), 1.0f, 1.0f);
            }

            // Clean up mapping
            curseOrigin.remove(deadPlayer.getUUID());
        }
    }

    /**
     * Runs for any non-player death, with no curse check here; only enableLootPinata turns it off.
     * Each death yields two Cosmic Fruit entities and, half the time, one bonus item.
     */
    private static void handleCursedNPCDeath(LivingEntity npc, LivingDeathEvent event) {
        if (!ConfigHandler.enableLootPinata) return;

        if (npc.level() instanceof ServerLevel serverLevel) {
            // Spooky death effect
            for (int i = 0; i < 30; i++) {
                serverLevel.sendParticles(
                        ParticleTypes.SOUL_FIRE_FLAME,
                        npc.getX(), npc.getY() + 0.5, npc.getZ(),
                        1,
                        npc.getRandom().nextDouble() - 0.5,
                        npc.getRandom().nextDouble(),
                        npc.getRandom().nextDouble() - 0.5,
                        0.1
                );
            }

            // Sound
            serverLevel.playSound(null, npc.getX(), npc.getY(), npc.getZ(),
                    SoundEvents.RESPAWN_ANCHOR_DEPLETE, SoundSource.HOSTILE, 1.0f, 0.8f);

            // Drop cosmic fruits!
            for (int i = 0; i < 2; i++) {
                ItemEntity drop = new ItemEntity(serverLevel,
                        npc.getX(), npc.getY() + 0.5, npc.getZ(),
                        new ItemStack(FavoriteItems.COSMIC_FRUIT.get()));
                // The default pickup delay keeps the drop from being collected the instant it
                // appears.
                drop.setDefaultPickUpDelay();
                serverLevel.addFreshEntity(drop);
            }

            // Chance for bonus items - rewards the cruel act!
            if (npc.getRandom().nextFloat() < 0.5f) {
                Item[] bonusItems = {
                        Items.DIAMOND,
                        Items.EMERALD,
                        Items.GOLDEN_APPLE,
                        Items.ENDER_PEARL
                };
                // nextInt over the four entries picks each with equal odds, so each bonus drops on
                // 12.5% of deaths.
                Item bonus = bonusItems[npc.getRandom().nextInt(bonusItems.length)];

                ItemEntity bonusDrop = new ItemEntity(serverLevel,
                        npc.getX(), npc.getY() + 0.5, npc.getZ(),
                        new ItemStack(bonus));
                bonusDrop.setDefaultPickUpDelay();
                serverLevel.addFreshEntity(bonusDrop);
            }
        }
    }

    /**
     * Listens to PlayerRespawnEvent, a different event from the Clone handler with the same name;
     * it only shows a message and plays a sound for a player still cursed after respawning.
     */
    @SubscribeEvent
public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
    if (event.getEntity() instanceof ServerPlayer player && CosmicCurseManager.isCursed(player)) {
        // Remind them the curse persists through death
        player.displayClientMessage(Component.literal("§4☠ The curse persists beyond death..."), false);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SOUL_ESCAPE, SoundSource.PLAYERS, 1.0f, 0.5f);
    }
}

    @SubscribeEvent
    public static void onCakeEaten(PlayerInteractEvent.RightClickBlock event) {
        // A cake is eaten by using the placed cake block, a slice at a time; each slice counts
        // toward the cakesEaten >= 5 requirement for a tropical-fish curse transfer in onEntityDeath.
        if (!(event.getEntity() instanceof ServerPlayer player) || !CosmicCurseManager.isCursed(player)) return;
        CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(player);
        // canEat(false) is true only when the player isn't full, the case in which the cake block
        // lets a slice be eaten, so clicks at full hunger don't count. Five slices are fewer than
        // one whole 7-slice cake.
        if (data != null && player.level().getBlockState(event.getPos()).is(Blocks.CAKE) && player.canEat(false)) {
            data.cakesEaten++;
            player.displayClientMessage(Component.literal("§e🍰 Cakes eaten: " + data.cakesEaten + "/5"), true);
        }
    }

    @SubscribeEvent
    public static void onDoorInteract(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!CosmicCurseManager.isCursed(player)) return;

        CosmicCurseManager.CurseData data = CosmicCurseManager.getCurseData(player);
        // The door and container penalty starts at curse level 2 (blockDoorInteraction).
        if (data == null || data.curseLevel < 2 || !CurseEffectConfig.getInstance().blockDoorInteraction) return;

        // ChestBlock also covers trapped chests. FurnaceBlock covers the plain furnace only, not
        // blast furnaces or smokers.
        BlockState state = player.level().getBlockState(event.getPos());

        // Check if it's a door, trapdoor, fence gate, or container
        if (state.getBlock() instanceof DoorBlock ||
                state.getBlock() instanceof TrapDoorBlock ||
                state.getBlock() instanceof ChestBlock ||
                state.getBlock() instanceof BarrelBlock ||
                state.getBlock() instanceof FurnaceBlock ||
                state.getBlock() instanceof FenceGateBlock) {

            // 30% chance to fail to open
            if (player.level().random.nextFloat() < 0.3f) {
                // nextFloat() < 0.3 blocks 30% of attempts; each click rolls on its own, so two
                // tries in a row both fail 9% of the time. Cancelling the event stops the block
                // from opening.
                event.setCanceled(true);
                player.displayClientMessage(
                        Component.literal("§4☠ The curse prevents you from opening this!"), true);
                player.level().playSound(null, player, SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, player.getSoundSource(), 1.0f, 0.5f);
            }
        }
    }

}
