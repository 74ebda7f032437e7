/*
 * Grants path perks to server players according to each player's effective perk tier per path,
 * which is read from the path tracker attached to the player. registerEvents hooks Fabric
 * callbacks for the end of each server tick, block and entity attacks, damage, block use, block
 * breaking, kills, entity loading and loot drops, and each callback routes to the helpers for the
 * paths involved. Every server tick runs the light per-tick perks. Every 40th tick refreshes
 * status effects and transient attribute modifiers whose durations outlast that gap. Shared state
 * is the static pearl-landing map keyed by UUID, plus per-player tracker fields for the hunter
 * cooldown and the farmer crouch flag.
 */
package net.garnotia.path;

import java.util.ArrayDeque;
import java.util.HashSet;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.garnotia.advancement.GarnoTiaAdvancements;
import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.core.IGarnoTiaPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Holds no instance state: every member is static, and the private constructor keeps the class
 * from being instantiated.
 */
public final class PathPerkManager {
    /**
     * Fixed modifier ids let applyTransientAttribute update or remove the same modifier on each
     * refresh, so repeated refreshes replace one modifier instead of stacking new ones.
     */
    private static final Identifier BUILDER_BLOCK_REACH_ID = Identifier.fromNamespaceAndPath("garnotia", "builder_block_reach");
    private static final Identifier BUILDER_ENTITY_REACH_ID = Identifier.fromNamespaceAndPath("garnotia", "builder_entity_reach");
    private static final Identifier KNIGHT_KNOCKBACK_ID = Identifier.fromNamespaceAndPath("garnotia", "knight_knockback");
    private static final Identifier KNIGHT_SHIELD_KNOCKBACK_ID = Identifier.fromNamespaceAndPath("garnotia", "knight_shield_knockback");
    private static final Identifier ROGUE_SNEAK_ID = Identifier.fromNamespaceAndPath("garnotia", "rogue_sneak_speed");
    private static final Identifier WANDERER_STEP_ID = Identifier.fromNamespaceAndPath("garnotia", "wanderer_step_height");
    /**
     * Maps a player's UUID to the last server tick at which fall damage is still cancelled. It is
     * compared against the server tick, which a player's new entity does not restart.
     */
    private static final java.util.Map<java.util.UUID, Integer> ROGUE_PEARL_FALL_SAFE_UNTIL = new java.util.HashMap<>();

    private PathPerkManager() {
    }

    /**
     * Returns the short perk summary shown for a path at a given tier. Zero or a negative tier
     * gives an empty string, and any tier above 2 falls to the tier-3 text through the inner
     * defaults. The outer switch covers each enum constant with no default, so adding a path
     * without a case here stops compilation.
     */
    public static String describePerks(GarnoTiaPath path, int tier) {
        if (tier <= 0) {
            return "";
        }
        return switch (path) {
            case MINER -> switch (tier) {
                case 1 -> "Pick durability and sheltered hazard resistance.";
                case 2 -> "Better durability, sheltered sight, ore bonuses.";
                default -> "Sheltered sight, Haste, vein break, Deep Quiet, cave resistance.";
            };
            case KNIGHT -> switch (tier) {
                case 1 -> "Combat durability, Resistance, small melee bonus, Shield Wall.";
                case 2 -> "Better durability, Resistance, Strength, stronger Shield Wall.";
                default -> "Best durability, strong Resistance, Shield Wall, melee training, shield thorns.";
            };
            case BUILDER -> switch (tier) {
                case 1 -> "Build safety, placed-block cleanup, basic tool durability.";
                case 2 -> "Block Reach, build safety, better placed-block cleanup.";
                default -> "Long Reach, Auto Restock, build safety, Safe Hands.";
            };
            case HUNTER -> switch (tier) {
                case 1 -> "Bow/rod durability, tracking speed, arrow damage, food/drop bonuses.";
                case 2 -> "Faster arrows, better ranged damage, jump, stronger drops.";
                default -> "Fastest arrows, faster draw, best ranged damage, outdoor mobility.";
            };
            case FARMER -> switch (tier) {
                case 1 -> "Extra crop chance, farm saturation near fields.";
                case 2 -> "Better crops, regeneration near farms, better tools.";
                default -> "Strong crops, tree feller, auto replant, beekeeper, nearby growth boost.";
            };
            case MYSTIC -> switch (tier) {
                case 1 -> "Luck, XP, stackable potions, faster brewing, farther splash potions.";
                case 2 -> "Better brewing, farther splash potions, stronger cleansing.";
                default -> "Best brewing, arrow-like splash throws, potion restock, cleansing, regeneration.";
            };
            case ROGUE -> switch (tier) {
                case 1 -> "Sneak speed, silent free pearls, fall cushion, first-strike bonus.";
                case 2 -> "Better sneak speed, fall cushion, stronger strike.";
                default -> "Vanish, best sneak speed, hazard immunity, strongest opening strike.";
            };
            case WANDERER -> switch (tier) {
                case 1 -> "Outdoor speed, Wide Berth, travel sustain, light fall safety.";
                case 2 -> "Better speed, jump, stronger Wide Berth, riding sustain.";
                default -> "Best movement, chest luck, swimming, snow safety, Wide Berth, Wanderer's Pack.";
            };
        };
    }

    /**
     * Registers every perk listener on its Fabric event. Each call adds another set of listeners,
     * so calling this twice would run every perk twice per event.
     */
    public static void registerEvents() {
        registerTickPerks();
        registerAutoSwapPerks();
        registerAttackPerks();
        registerDamagePerks();
        registerUseBlockPerks();
        registerHarvestPerks();
        registerKillPerks();
        registerSpawnPerks();
        registerLootPerks();
    }

    /**
     * Opens a fall-damage immunity window after a pearl landing and clears fall distance already
     * built up. A negative config value is clamped to 0. The window counts server ticks, which a
     * respawned or rejoined player's new entity does not restart: at server tick 1000 and the
     * default 60, falls are ignored through tick 1060 inclusive.
     */
    public static void markRoguePearlLanding(ServerPlayer player) {
        int ticks = Math.max(0, GarnoTiaConfig.perkInt("rogue.pearl_fall_safety_ticks", 60));
        ROGUE_PEARL_FALL_SAFE_UNTIL.put(player.getUUID(), player.level().getServer().getTickCount() + ticks);
        player.resetFallDistance();
    }

    private static void registerTickPerks() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs the perks that need every-tick updates for each online player: the item pull,
            // vehicle speed, crouch tending, bee calming and the tier-3 Builder and Mystic
            // restocks.
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                applyMinerPickupPerk(player);
                applyPerTickMovementPerks(player);
                applyFarmerCrouchTending(player);
                applyFarmerBeeCalm(player);
                if (tier(player, GarnoTiaPath.BUILDER) >= 3) {
                    restockSelectedBlock(player);
                }
                if (tier(player, GarnoTiaPath.MYSTIC) >= 3) {
                    // Passes 3 rather than the player's tier; the method only checks whether the
                    // tier is at least 1. Enforcing the stack limits before the restock matters,
                    // because restockSelectedPotion reads the held stack's max size, which this
                    // call sets.
                    manageMysticPotionStacks(player, 3);
                    restockSelectedPotion(player);
                }
            }
            // Only ticks whose count is a multiple of 40 go on, so the refreshes below run twice a
            // second at 20 ticks per second. The effect durations used (80 to 460 ticks) outlast
            // the gap, so effects stay on without a break while the conditions hold.
            if (server.getTickCount() % 40 != 0) {
                return;
            }
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                applyAttributePerks(player);
                applyMinerPerks(player);
                applyKnightPerks(player);
                applyHunterPerks(player);
                applyFarmerPerks(player);
                applyMysticPerks(player);
                applyRoguePerks(player);
                applyWandererPerks(player);
                applyWandererWideBerth(player);
            }
        });
    }

    /**
     * Gives a tier-3 Wanderer a chance to duplicate one stack from chest loot when the loot
     * context's entity is that player.
     */
    private static void registerLootPerks() {
        net.fabricmc.fabric.api.loot.v3.LootTableEvents.MODIFY_DROPS.register((lootTable, context, drops) -> {
            // Chest tables are recognised by "chests/" appearing in the holder's string form. An
            // empty drop list is left alone, so there is never a bonus without a base stack.
            if (drops.isEmpty() || !isChestLootTable(lootTable)) {
                return;
            }
            var playerEntity = context.getOptionalParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY);
            if (!(playerEntity instanceof ServerPlayer player) || tier(player, GarnoTiaPath.WANDERER) < 3) {
                return;
            }
            // nextFloat returns a value in [0, 1), so with the default 0.25 about one roll in four
            // passes. A configured chance of 1 or more always passes, and 0 or less never does.
            if (context.getRandom().nextFloat() >= cfgf("wanderer.chest_bonus_chance_tier3", 0.25)) {
                return;
            }
            java.util.List<ItemStack> candidates = new java.util.ArrayList<>();
            for (ItemStack drop : drops) {
                if (!drop.isEmpty()) {
                    candidates.add(drop);
                }
            }
            if (candidates.isEmpty()) {
                return;
            }
            // Picks uniformly among the non-empty stacks. The empty ones were filtered out first
            // so that an empty stack is never copied as the bonus.
            ItemStack source = candidates.get(context.getRandom().nextInt(candidates.size()));
            ItemStack bonus = source.copy();
            // The copy keeps the source's components, and its count is clamped to between 1 and
            // the max stack size. For example, a 3-ingot source gives a separate 3-ingot bonus
            // stack.
            bonus.setCount(Math.max(1, Math.min(source.getCount(), bonus.getMaxStackSize())));
            drops.add(bonus);
            GarnoTiaAdvancements.awardMilestone(player, "the_road_provides");
        });
    }

    /**
     * Removes some monsters that load in sheltered places near a tier-3 Miner. ENTITY_LOAD fires
     * whenever a monster loads into a server level, not only when it first spawns.
     */
    private static void registerSpawnPerks() {
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (!(entity instanceof Monster)) {
                return;
            }
            BlockPos pos = entity.blockPosition();
            // Sheltered means no sky view at that position, or any position in the Nether.
            if (!isSheltered(level, pos)) {
                return;
            }
            // Only the first tier-3 Miner found within range rolls, and then the loop returns.
            // Several Miners nearby therefore do not raise the chance. The check compares squared
            // distances: a 32-block radius is tested against 1024.
            for (ServerPlayer player : level.players()) {
                double radius = cfg("miner.deep_quiet_radius", 32.0);
                if (tier(player, GarnoTiaPath.MINER) >= 3 && player.distanceToSqr(entity) < radius * radius) {
                    if (player.getRandom().nextFloat() < cfg("miner.deep_quiet_cancel_chance", 0.35)) {
                        entity.discard();
                    }
                    return;
                }
            }
        });
    }

    private static void registerAttackPerks() {
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Acts only on the logical server, against living targets. PASS is returned on every
            // path so the vanilla attack always proceeds.
            if (!(player instanceof ServerPlayer sp) || world.isClientSide() || !(entity instanceof LivingEntity target)) {
                return InteractionResult.PASS;
            }
            // The swap happens before the held item is read, so the melee check below sees the
            // weapon that was just selected.
            autoSwapCombatTool(sp, target);
            float bonus = 0.0F;
            int knight = tier(sp, GarnoTiaPath.KNIGHT);
            // The Knight bonus needs a sword or axe against a Monster. The Rogue bonus needs
            // sneaking against a Monster, and the two add together. For example, a tier-3 Knight
            // who is also a tier-2 Rogue and sneaking adds 1.5 + 1.5 = 3.0 with the defaults.
            if (knight > 0 && isMeleeWeapon(sp.getItemInHand(hand).getItem()) && target instanceof Monster) {
                bonus += switch (knight) {
                    case 1 -> cfgf("knight.damage_bonus_tier1", 0.5);
                    case 2 -> cfgf("knight.damage_bonus_tier2", 1.0);
                    default -> cfgf("knight.damage_bonus_tier3", 1.5);
                };
            }
            int rogue = tier(sp, GarnoTiaPath.ROGUE);
            if (rogue > 0 && sp.isShiftKeyDown() && target instanceof Monster) {
                bonus += switch (rogue) {
                    case 1 -> cfgf("rogue.damage_bonus_tier1", 0.75);
                    case 2 -> cfgf("rogue.damage_bonus_tier2", 1.5);
                    default -> cfgf("rogue.damage_bonus_tier3", 2.5);
                };
                // A tier-3 Rogue loses Invisibility when landing a sneak strike, which ends the
                // vanish that applyRoguePerks grants.
                if (rogue >= 3) {
                    sp.removeEffect(MobEffects.INVISIBILITY);
                }
            }
            // The bonus is a separate hurt call on top of the vanilla hit. Returning PASS lets the
            // normal attack still go through, and clearing the hurt cooldown the bonus started
            // lets that hit deal its full damage.
            if (bonus > 0.0F && world instanceof net.minecraft.server.level.ServerLevel level) {
                target.hurtServer(level, sp.damageSources().playerAttack(sp), bonus);
                target.invulnerableTime = 0;
            }
            return InteractionResult.PASS;
        });
    }

    /**
     * Re-evaluates every attribute perk on the 40-tick refresh. A computed amount of zero removes
     * the modifier, so dropping a tier or leaving the condition takes the bonus away at the next
     * refresh.
     */
    private static void applyAttributePerks(ServerPlayer player) {
        int builder = tier(player, GarnoTiaPath.BUILDER);
        applyTransientAttribute(player, Attributes.BLOCK_INTERACTION_RANGE, BUILDER_BLOCK_REACH_ID,
                builder >= 3 ? cfg("builder.block_reach_tier3", 2.0) : builder >= 2 ? cfg("builder.block_reach_tier2", 1.25) : 0.0,
                AttributeModifier.Operation.ADD_VALUE);
        applyTransientAttribute(player, Attributes.ENTITY_INTERACTION_RANGE, BUILDER_ENTITY_REACH_ID,
                builder >= 3 ? cfg("builder.entity_reach_tier3", 1.0) : 0.0,
                AttributeModifier.Operation.ADD_VALUE);
        int knight = tier(player, GarnoTiaPath.KNIGHT);
        // Knight knockback resistance values are flat additions: 0.08, 0.18 or 0.35 by tier.
        applyTransientAttribute(player, Attributes.KNOCKBACK_RESISTANCE, KNIGHT_KNOCKBACK_ID,
                knight >= 3 ? cfg("knight.knockback_resistance_tier3", 0.35)
                        : knight >= 2 ? cfg("knight.knockback_resistance_tier2", 0.18)
                        : knight >= 1 ? cfg("knight.knockback_resistance_tier1", 0.08)
                        : 0.0,
                AttributeModifier.Operation.ADD_VALUE);
        // The shield bonus uses its own id and adds on top of the tier bonus. For example, a
        // tier-3 Knight holding a raised shield gets 0.35 + 1.0. Shield use is sampled only at the
        // 40-tick refresh, so the bonus follows raising or lowering the shield at that cadence.
        applyTransientAttribute(player, Attributes.KNOCKBACK_RESISTANCE, KNIGHT_SHIELD_KNOCKBACK_ID,
                isUsingShield(player) ? shieldKnockbackResistance(knight) : 0.0,
                AttributeModifier.Operation.ADD_VALUE);
        int rogue = tier(player, GarnoTiaPath.ROGUE);
        // ADD_MULTIPLIED_TOTAL scales the final sneak speed by one plus the amount, so the tier-3
        // default of 0.45 makes it 1.45 times the otherwise computed value.
        applyTransientAttribute(player, Attributes.SNEAKING_SPEED, ROGUE_SNEAK_ID,
                rogue >= 3 ? cfg("rogue.sneak_speed_tier3", 0.45)
                        : rogue >= 2 ? cfg("rogue.sneak_speed_tier2", 0.25)
                        : rogue >= 1 ? cfg("rogue.sneak_speed_tier1", 0.12)
                        : 0.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        int wanderer = tier(player, GarnoTiaPath.WANDERER);
        // Step height is added only for a tier-3 Wanderer who counts as outdoors when the refresh
        // runs.
        applyTransientAttribute(player, Attributes.STEP_HEIGHT, WANDERER_STEP_ID,
                wanderer >= 3 && isOutdoors(player) ? cfg("wanderer.step_height_tier3", 0.6) : 0.0,
                AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Boosts the horizontal speed of the vehicle a tier-3 Wanderer rides, once per tick. Boats,
     * horses and camels, and striders each have their own multiplier. Any other vehicle keeps 1.0
     * and returns, as does a configured multiplier of 1 or below.
     */
    private static void applyPerTickMovementPerks(ServerPlayer player) {
        int wanderer = tier(player, GarnoTiaPath.WANDERER);
        if (wanderer < 3 || !player.isPassenger()) {
            return;
        }
        var vehicle = player.getVehicle();
        if (vehicle == null) {
            return;
        }
        double multiplier = 1.0;
        if (vehicle instanceof net.minecraft.world.entity.vehicle.boat.AbstractBoat) {
            multiplier = cfg("wanderer.boat_speed_multiplier", 1.08);
        } else if (vehicle instanceof net.minecraft.world.entity.animal.equine.AbstractHorse
                || vehicle instanceof net.minecraft.world.entity.animal.camel.Camel) {
            multiplier = cfg("wanderer.horse_speed_multiplier", 1.04);
        } else if (vehicle instanceof net.minecraft.world.entity.monster.Strider) {
            multiplier = cfg("wanderer.strider_speed_multiplier", 1.03);
        }
        if (multiplier <= 1.0) {
            return;
        }
        var delta = vehicle.getDeltaMovement();
        double horizontalSqr = delta.x * delta.x + delta.z * delta.z;
        // The squared bounds mean a speed between 0.02 and about 0.447 blocks per tick. Standing
        // vehicles are not nudged, and because the multiplier compounds each tick, it stops
        // applying once speed passes the upper bound. For example, a boat at 0.3 blocks per tick
        // becomes 0.324 with 1.08.
        if (horizontalSqr > 0.0004 && horizontalSqr < 0.20) {
            vehicle.setDeltaMovement(delta.x * multiplier, delta.y, delta.z * multiplier);
        }
    }

    /**
     * Pulls nearby mining drops toward a point 0.75 above the Miner's feet on every tick, with a
     * reach and strength that grow with tier.
     */
    private static void applyMinerPickupPerk(ServerPlayer player) {
        int miner = tier(player, GarnoTiaPath.MINER);
        if (miner <= 0) {
            return;
        }
        double radius = switch (miner) {
            case 1 -> cfg("miner.pickup_radius_tier1", 3.0);
            case 2 -> cfg("miner.pickup_radius_tier2", 4.5);
            default -> cfg("miner.pickup_radius_tier3", 6.0);
        };
        for (ItemEntity item : player.level().getEntitiesOfClass(ItemEntity.class,
                player.getBoundingBox().inflate(radius))) {
            // Only items from the fixed isMiningDrop list are pulled. Other drops in range are
            // untouched.
            if (!isMiningDrop(item.getItem().getItem())) {
                continue;
            }
            net.minecraft.world.phys.Vec3 pull = player.position().add(0, 0.75, 0).subtract(item.position());
            double distance = pull.length();
            // The inflated bounding box is a box, so the distance test trims it to a sphere around
            // the pull point. Items within 0.35 are left to normal pickup.
            if (distance < 0.35 || distance > radius) {
                continue;
            }
            // The strength grows linearly with tier. Tier 1 adds 0.035 + 0.012 = 0.047 blocks per
            // tick toward the player, while the item's existing motion is damped to 75% each tick.
            double strength = cfg("miner.pickup_strength_base", 0.035) + miner * cfg("miner.pickup_strength_per_tier", 0.012);
            net.minecraft.world.phys.Vec3 motion = item.getDeltaMovement().scale(0.75).add(pull.normalize().scale(strength));
            item.setDeltaMovement(motion);
            // A zero pickup delay lets the item be collected as soon as it touches a player.
            item.setPickUpDelay(0);
        }
    }

    private static void registerAutoSwapPerks() {
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            if (!(player instanceof ServerPlayer sp) || level.isClientSide()) {
                return InteractionResult.PASS;
            }
            BlockState state = level.getBlockState(pos);
            // Only the tool selection changes. PASS keeps vanilla block breaking in charge.
            autoSwapBlockTool(sp, state);
            return InteractionResult.PASS;
        });
    }

    private static void registerHarvestPerks() {
        // Runs after a block is broken, with the broken state passed in, so every perk here
        // reasons about the block that used to be at pos.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (!(player instanceof ServerPlayer sp) || world.isClientSide()) {
                return;
            }
            int farmer = tier(sp, GarnoTiaPath.FARMER);
            // The extra drop is one item from farmPlantDrop, rolled per mature crop or ripe nether
            // wart.
            if (farmer > 0 && isMatureFarmPlant(state) && sp.getRandom().nextFloat() < extraCropChance(farmer)) {
                Block.popResource(world, pos, farmPlantDrop(state));
            }
            // Because the block is already gone, setting the age-0 state puts a fresh plant back
            // at the same position. This is also why the replant follows the extra-drop roll: both
            // use the captured state.
            if (farmer >= 3 && isMatureFarmPlant(state)) {
                replantFarmPlant(world, pos, state);
                GarnoTiaAdvancements.awardMilestone(sp, "the_field_remembers");
            }
            // The tree feller needs a tier-3 Farmer who broke a log with an axe in the main hand,
            // and the log must pass isLowestTreeLog. Felling runs before leaf decay so that the
            // leaf scan happens with the trunk already gone.
            if (farmer >= 3
                    && state.is(BlockTags.LOGS)
                    && sp.getMainHandItem().getItem() instanceof AxeItem
                    && world instanceof net.minecraft.server.level.ServerLevel level
                    && isLowestTreeLog(level, pos, state)) {
                fellTree(level, sp, pos, state);
                decayTreeLeaves(level, sp, pos);
            }
            int miner = tier(sp, GarnoTiaPath.MINER);
            // Tier 2 rolls the first chance and tier 3 the second, for one extra coal per coal ore
            // broken.
            if (miner >= 2 && state.is(GarnoTiaBlockTags.COAL_ORES)
                    && sp.getRandom().nextFloat() < (miner == 2 ? cfgf("miner.extra_coal_chance_tier2", 0.25) : cfgf("miner.extra_coal_chance_tier3", 0.45))) {
                Block.popResource(world, pos, new ItemStack(Items.COAL));
            }
            // Vein breaking needs a tier-3 Miner who is sneaking while breaking an ore. The
            // milestone is awarded whether or not any connected ore was found.
            if (miner >= 3 && sp.isShiftKeyDown() && isOre(state)
                    && world instanceof net.minecraft.server.level.ServerLevel level) {
                veinBreak(level, sp, pos, state);
                GarnoTiaAdvancements.awardMilestone(sp, "the_vein_gives_way");
            }
        });
    }

    private static void registerUseBlockPerks() {
        // A tier-3 Farmer using bone meal gets an extra chance to advance a crop or nether wart by
        // one stage. The state is read before vanilla handling, and PASS lets the normal bone-meal
        // use still run afterwards.
        net.fabricmc.fabric.api.event.player.UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (!(player instanceof ServerPlayer sp) || world.isClientSide()) {
                return InteractionResult.PASS;
            }
            int farmer = tier(sp, GarnoTiaPath.FARMER);
            if (farmer >= 3 && sp.getItemInHand(hand).is(Items.BONE_MEAL)) {
                BlockPos pos = hitResult.getBlockPos();
                BlockState state = world.getBlockState(pos);
                if (canFarmerGrowPlant(state) && sp.getRandom().nextFloat() < cfgf("farmer.bonemeal_crop_chance", 0.35)) {
                    growFarmPlant(world, pos, state);
                }
            }
            return InteractionResult.PASS;
        });
    }

    private static void registerDamagePerks() {
        // Returning false from ALLOW_DAMAGE cancels the damage outright. The three cases are
        // ender-pearl damage for Rogues at or above the configured tier, any fall inside the
        // pearl-landing window, and freezing for tier-3 Wanderers.
        net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (entity instanceof ServerPlayer player && isEnderPearlDamage(source)
                    && tier(player, GarnoTiaPath.ROGUE) >= cfgi("rogue.free_ender_pearl_tier", 1)) {
                return false;
            }
            if (entity instanceof ServerPlayer player
                    && source.is(DamageTypeTags.IS_FALL)
                    && ROGUE_PEARL_FALL_SAFE_UNTIL.getOrDefault(player.getUUID(), 0) >= player.level().getServer().getTickCount()) {
                // Resetting the fall distance stops the height from building toward a later fall
                // once the window has passed.
                player.resetFallDistance();
                return false;
            }
            if (entity instanceof ServerPlayer player
                    && tier(player, GarnoTiaPath.WANDERER) >= 3
                    && isFreezingDamage(source)) {
                return false;
            }
            return true;
        });
        net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damageTaken, blocked) -> {
            // Hunter follow-up damage applies only when a player's arrow actually hurt a Monster.
            // The follow-up magic source has no arrow as its direct entity, so re-entering this
            // callback does not trigger it again.
            if (entity instanceof Monster monster && source.getDirectEntity() instanceof AbstractArrow) {
                if (source.getEntity() instanceof ServerPlayer archer && damageTaken > 0.0F) {
                    int hunter = tier(archer, GarnoTiaPath.HUNTER);
                    if (hunter > 0 && archer.level() instanceof net.minecraft.server.level.ServerLevel level) {
                        // The arrow's hit has just started the hurt cooldown, which would refuse
                        // a follow-up no larger than it.
                        monster.invulnerableTime = 0;
                        // The extra damage is the per-tier value times the tier: 1.0, 2.0 or 3.0
                        // with the default.
                        monster.hurtServer(level, archer.damageSources().magic(), cfgf("hunter.arrow_damage_per_tier", 1.0) * hunter);
                    }
                }
            }
            if (!(entity instanceof ServerPlayer player)) {
                return;
            }
            // Shield retaliation runs on a blocked hit even when no damage got through, which is
            // why it comes before the zero-damage return.
            if (blocked) {
                applyKnightShieldRetaliation(player, source.getEntity());
            }
            if (damageTaken <= 0.0F) {
                return;
            }
            // Heal-back portions from the different paths are summed and then capped once at the
            // end. Each portion is a fraction of the damage actually taken.
            float healBack = 0.0F;
            int builder = tier(player, GarnoTiaPath.BUILDER);
            if (builder > 0 && source.is(DamageTypeTags.IS_FALL) && isHoldingBuildingMaterial(player)) {
                healBack += damageTaken * cfgf("builder.fall_healback_per_tier", 0.10) * builder;
            }
            int miner = tier(player, GarnoTiaPath.MINER);
            // Counts falls, and damage whose message id contains "stalagmite", but only while the
            // player is sheltered.
            if (miner > 0 && isSheltered(player) && (source.is(DamageTypeTags.IS_FALL) || source.getMsgId().contains("stalagmite"))) {
                healBack += damageTaken * cfgf("miner.hazard_healback_per_tier", 0.10) * miner;
            }
            int rogue = tier(player, GarnoTiaPath.ROGUE);
            // Pearl damage that reached this point is healed in full and the method returns,
            // skipping every other heal-back and the final cap.
            if (rogue >= cfgi("rogue.free_ender_pearl_tier", 1) && isEnderPearlDamage(source)) {
                player.heal(damageTaken);
                return;
            }
            if (rogue > 0 && source.is(DamageTypeTags.IS_FALL)) {
                healBack += damageTaken * cfgf("rogue.fall_healback_per_tier", 0.18) * rogue;
            }
            // A tier-3 Rogue adds the whole hit for cactus or sweet berry bush damage. The final
            // cap still leaves 0.5 of it.
            if (rogue >= 3 && (source.getMsgId().contains("cactus") || source.getMsgId().contains("sweetBerryBush"))) {
                healBack += damageTaken;
            }
            int wanderer = tier(player, GarnoTiaPath.WANDERER);
            // Outdoor Wanderer falls heal 0.12 or 0.24 of the damage at tiers 1 and 2, and a flat
            // 0.55 at tier 3.
            if (wanderer > 0 && source.is(DamageTypeTags.IS_FALL) && isOutdoors(player)) {
                healBack += damageTaken * (wanderer >= 3
                        ? cfgf("wanderer.fall_healback_tier3", 0.55)
                        : cfgf("wanderer.fall_healback_per_tier", 0.12) * wanderer);
            }
            if (healBack > 0.0F && damageTaken > 0.5F) {
                // The heal never exceeds the hit minus 0.5, so a hit of 0.5 or less heals nothing.
                // Example: a 10-damage outdoor fall for a tier-3 Rogue and tier-3 Wanderer sums
                // to 5.4 + 5.5 = 10.9, capped to 9.5.
                player.heal(Math.min(healBack, damageTaken - 0.5F));
            }
        });
    }

    /**
     * Matches the lowercased damage message id by substring, so either spelling of the pearl id
     * counts.
     */
    private static boolean isEnderPearlDamage(DamageSource source) {
        String id = source.getMsgId().toLowerCase(java.util.Locale.ROOT);
        return id.contains("enderpearl") || id.contains("ender_pearl");
    }

    /**
     * Matches the lowercased damage message id against freezing-related substrings.
     */
    private static boolean isFreezingDamage(DamageSource source) {
        String id = source.getMsgId().toLowerCase(java.util.Locale.ROOT);
        return id.contains("freeze") || id.contains("powder_snow") || id.contains("powderSnow");
    }

    /**
     * Punishes an attacker whose hit a Knight blocked with a raised shield. For a projectile,
     * source.getEntity() is the shooter, so the shooter is slowed and pushed even from a distance.
     */
    private static void applyKnightShieldRetaliation(ServerPlayer player, Entity attacker) {
        int knight = tier(player, GarnoTiaPath.KNIGHT);
        if (knight <= 0 || !isUsingShield(player) || !(attacker instanceof LivingEntity livingAttacker)) {
            return;
        }
        // Slowness is applied with ambient set, no particles and a visible icon. For example, tier
        // 2 gives 60 ticks at amplifier 0, and tier 3 gives 80 ticks at amplifier 1.
        livingAttacker.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, shieldSlowTicks(knight), shieldSlowAmplifier(knight), true, false, true));
        net.minecraft.world.phys.Vec3 away = livingAttacker.position().subtract(player.position());
        // When the attacker stands on the Knight's position, the direction away has no length, so
        // the Knight's look direction is used so that normalize has something to work with.
        if (away.lengthSqr() < 0.0001) {
            away = player.getLookAngle();
        }
        double strength = shieldRepelStrength(knight);
        double upward = cfg("knight.shield_repel_upward", 0.20);
        net.minecraft.world.phys.Vec3 push = away.normalize().scale(strength);
        // Only the horizontal part of the push scales with tier. The upward kick is a fixed 0.20
        // by default. Setting hurtMarked makes the server send the changed motion to clients.
        livingAttacker.setDeltaMovement(livingAttacker.getDeltaMovement().add(push.x, upward, push.z));
        livingAttacker.hurtMarked = true;
        // At tier 3 the attacker also takes thorns damage counted as a player attack, and the
        // milestone is awarded only when that damage is positive.
        if (knight >= 3 && player.level() instanceof net.minecraft.server.level.ServerLevel level) {
            float thornsDamage = cfgf("knight.shield_thorns_damage_tier3", 2.0);
            if (thornsDamage > 0.0F) {
                livingAttacker.hurtServer(level, player.damageSources().playerAttack(player), thornsDamage);
                GarnoTiaAdvancements.awardMilestone(player, "thorned_guard");
            }
        }
    }

    private static void registerKillPerks() {
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register((world, killer, killed, damageSource) -> {
            if (!(killer instanceof ServerPlayer sp)) {
                return;
            }
            int hunter = tier(sp, GarnoTiaPath.HUNTER);
            // Any Animal killed by a Hunter can drop cooked beef. The chance is 0.15 times the
            // tier, so 0.45 at tier 3.
            if (hunter > 0 && killed instanceof Animal && sp.getRandom().nextFloat() < cfgf("hunter.animal_drop_chance_per_tier", 0.15) * hunter) {
                Block.popResource(world, killed.blockPosition(), new ItemStack(Items.COOKED_BEEF));
            }
            int mystic = tier(sp, GarnoTiaPath.MYSTIC);
            if (mystic > 0 && killed instanceof Monster) {
                // Mystics gain a flat experience bonus per Monster killed: 2, 3 or 6 by default.
                int xp = switch (mystic) { case 1 -> cfgi("mystic.xp_tier1", 2); case 2 -> cfgi("mystic.xp_tier2", 3); default -> cfgi("mystic.xp_tier3", 6); };
                sp.giveExperiencePoints(xp);
            }
        });
    }

    /**
     * Effects apply only while sheltered. Night Vision runs 260 or 460 ticks, so it outlasts the
     * 40-tick refresh, and tier 3 also strips Darkness at every refresh.
     */
    private static void applyMinerPerks(ServerPlayer player) {
        int tier = tier(player, GarnoTiaPath.MINER);
        if (tier <= 0 || !isSheltered(player)) {
            return;
        }
        if (tier >= 2) {
            addEffect(player, MobEffects.NIGHT_VISION, tier == 2 ? 260 : 460, 0);
        }
        if (tier >= 3) {
            addEffect(player, MobEffects.HASTE, 120, 0);
            addEffect(player, MobEffects.RESISTANCE, 120, 0);
            player.removeEffect(MobEffects.DARKNESS);
        }
    }

    private static void applyKnightPerks(ServerPlayer player) {
        int tier = tier(player, GarnoTiaPath.KNIGHT);
        if (tier <= 0) {
            return;
        }
        // Resistance is always on for Knights: amplifier 0, or 1 at tier 3. Strength from tier 2
        // depends only on holding a sword or axe in the main hand.
        addEffect(player, MobEffects.RESISTANCE, 120, tier >= 3 ? 1 : 0);
        if (tier >= 2 && isMeleeWeapon(player.getMainHandItem().getItem())) {
            addEffect(player, MobEffects.STRENGTH, 120, tier >= 3 ? 1 : 0);
        }
    }

    private static void applyHunterPerks(ServerPlayer player) {
        int tier = tier(player, GarnoTiaPath.HUNTER);
        if (tier <= 0) {
            return;
        }
        // Speed requires a bow, crossbow or fishing rod in the main hand. Tracking is checked only
        // on the 40-tick refresh, so a sneak must be held across one to trigger it.
        if (isHunterTool(player.getMainHandItem().getItem())) {
            addEffect(player, MobEffects.SPEED, 120, tier >= 3 ? 1 : 0);
        }
        if (tier >= 2 && isOutdoors(player)) {
            addEffect(player, MobEffects.JUMP_BOOST, 120, tier >= 3 ? 1 : 0);
        }
        if (tier >= 2 && player.isShiftKeyDown()) {
            pulseHunterTracking(player, tier);
        }
    }

    private static void applyFarmerPerks(ServerPlayer player) {
        int tier = tier(player, GarnoTiaPath.FARMER);
        if (tier <= 0 || !isNearFarm(player)) {
            return;
        }
        // Saturation and Regeneration are short 80-tick effects that renew only while a farm block
        // stays within range at each refresh.
        addEffect(player, MobEffects.SATURATION, 80, 0);
        if (tier >= 2) {
            addEffect(player, MobEffects.REGENERATION, 80, 0);
        }
        if (tier >= 3) {
            boostNearbyCrops(player);
            protectNearbyFarmland(player);
        }
    }

    /**
     * Makes animals and monsters around a sneaking Hunter glow, gated by a per-player cooldown
     * stored in the path tracker. For example, a tier-2 pulse at tick 1000 allows the next one at
     * tick 1300.
     */
    private static void pulseHunterTracking(ServerPlayer player, int tier) {
        PathTracker tracker = ((IGarnoTiaPlayer) player).garnotia$getPathTracker();
        int tick = player.level().getServer().getTickCount();
        int cooldown = tier >= 3 ? cfgi("hunter.tracking_cooldown_ticks_tier3", 200) : cfgi("hunter.tracking_cooldown_ticks_tier2", 300);
        if (tick - tracker.getHunterLastTrackTick() < cooldown) {
            return;
        }
        double radius = tier >= 3 ? cfg("hunter.tracking_radius_tier3", 24.0) : cfg("hunter.tracking_radius_tier2", 14.0);
        int duration = cfgi("hunter.tracking_glow_ticks", 200);
        boolean markedAny = false;
        // Every Animal or Monster inside the inflated box glows, except the player. The box is a
        // cube, so its corners reach beyond the radius.
        for (LivingEntity entity : player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius),
                candidate -> candidate != player && (candidate instanceof Animal || candidate instanceof Monster))) {
            entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, duration, 0, true, false, true));
            markedAny = true;
        }
        if (markedAny) {
            GarnoTiaAdvancements.awardMilestone(player, "marked_trail");
        }
        // The last-track tick is stored even when nothing was marked, so an empty pulse still uses
        // up the cooldown.
        tracker.setHunterLastTrackTick(tick);
    }

    private static void applyMysticPerks(ServerPlayer player) {
        int tier = tier(player, GarnoTiaPath.MYSTIC);
        // Runs before the tier check so that a player with no Mystic tier gets the custom stack
        // sizes removed again.
        manageMysticPotionStacks(player, tier);
        if (tier <= 0) {
            return;
        }
        // Luck's amplifier is the tier minus one. The cleanse roll happens on each 40-tick refresh
        // with a 0.10 times tier chance, so 0.30 at tier 3.
        addEffect(player, MobEffects.LUCK, 120, tier - 1);
        if (tier >= 3) {
            addEffect(player, MobEffects.REGENERATION, 100, 0);
        }
        if (player.getRandom().nextFloat() < cfgf("mystic.cleanse_chance_per_tier", 0.10) * tier) {
            player.removeEffect(MobEffects.POISON);
            player.removeEffect(MobEffects.WEAKNESS);
            player.removeEffect(MobEffects.MINING_FATIGUE);
        }
    }

    /**
     * Sets or clears a custom max stack size on plain, splash and lingering potions, then merges
     * matching partial stacks. Below tier 1 the limits are not used: the first pass only removes
     * the component and the method returns before merging.
     */
    private static void manageMysticPotionStacks(ServerPlayer player, int tier) {
        int potionLimit = tier >= 1 ? GarnoTiaConfig.perkInt("mystic.potion_stack_size", 16) : 1;
        int splashLimit = tier >= 1 ? GarnoTiaConfig.perkInt("mystic.splash_potion_stack_size", 8) : 1;
        int lingerLimit = tier >= 1 ? GarnoTiaConfig.perkInt("mystic.lingering_potion_stack_size", 8) : 1;
        int invSize = player.getInventory().getContainerSize();
        boolean changed = false;

        // Apply or clear the custom stack size on all potion items in the inventory.
        for (int i = 0; i < invSize; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            int limit;
            if (stack.getItem() == Items.POTION) {
                limit = potionLimit;
            } else if (stack.getItem() == Items.SPLASH_POTION) {
                limit = splashLimit;
            } else if (stack.getItem() == Items.LINGERING_POTION) {
                limit = lingerLimit;
            } else {
                continue;
            }
            // The MAX_STACK_SIZE component is written on the stack itself, and it is rewritten
            // only when it differs, so unchanged inventories skip setChanged.
            var current = stack.get(net.minecraft.core.component.DataComponents.MAX_STACK_SIZE);
            if (tier >= 1) {
                if (current == null || current != limit) {
                    stack.set(net.minecraft.core.component.DataComponents.MAX_STACK_SIZE, limit);
                    changed = true;
                }
            } else if (current != null) {
                stack.remove(net.minecraft.core.component.DataComponents.MAX_STACK_SIZE);
                changed = true;
            }
        }

        if (tier < 1) {
            if (changed) {
                player.getInventory().setChanged();
            }
            return;
        }

        // Merge matching potions into partial stacks.
        for (int i = 0; i < invSize; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            int limit;
            if (stack.getItem() == Items.POTION) {
                limit = potionLimit;
            } else if (stack.getItem() == Items.SPLASH_POTION) {
                limit = splashLimit;
            } else if (stack.getItem() == Items.LINGERING_POTION) {
                limit = lingerLimit;
            } else {
                continue;
            }
            // Stacks already at or above the limit are skipped as merge targets. Counts above the
            // limit are left as they are.
            if (stack.getCount() >= limit) {
                continue;
            }
            // Pulls only from later slots whose item and components match exactly, so potions with
            // different contents never merge. For example, two 10-potion stacks with a limit of 16
            // become 16 and 4.
            for (int j = i + 1; j < invSize; j++) {
                ItemStack other = player.getInventory().getItem(j);
                if (!ItemStack.isSameItemSameComponents(stack, other)) {
                    continue;
                }
                int toMove = Math.min(other.getCount(), limit - stack.getCount());
                if (toMove <= 0) {
                    continue;
                }
                stack.grow(toMove);
                other.shrink(toMove);
                // An emptied source slot is set to the shared empty stack rather than left as a
                // zero-count stack.
                if (other.isEmpty()) {
                    player.getInventory().setItem(j, ItemStack.EMPTY);
                }
                changed = true;
                if (stack.getCount() >= limit) {
                    break;
                }
            }
        }

        if (changed) {
            player.getInventory().setChanged();
        }
    }

    private static void applyRoguePerks(ServerPlayer player) {
        int tier = tier(player, GarnoTiaPath.ROGUE);
        // Rogue perks apply only while sneaking. Speed's amplifier is the tier minus one.
        if (tier <= 0 || !player.isShiftKeyDown()) {
            return;
        }
        addEffect(player, MobEffects.SPEED, 120, Math.max(0, tier - 1));
        // Vanishing needs tier 3, not sprinting and being on the ground. Each qualifying refresh
        // grants Invisibility, drops nearby mob targeting and awards the milestone again.
        if (tier >= 3 && !player.isSprinting() && player.onGround()) {
            addEffect(player, MobEffects.INVISIBILITY, 120, 0);
            clearVanishTargets(player);
            GarnoTiaAdvancements.awardMilestone(player, "nowhere_to_be_found");
        }
    }

    /**
     * Clears both the current target and the stored persistent anger of bees near a tier-3 Farmer,
     * but only where they point at this player.
     */
    private static void applyFarmerBeeCalm(ServerPlayer player) {
        if (tier(player, GarnoTiaPath.FARMER) < 3) {
            return;
        }
        double radius = cfg("farmer.beekeeper_radius_tier3", 16.0);
        for (net.minecraft.world.entity.animal.bee.Bee bee : player.level().getEntitiesOfClass(
                net.minecraft.world.entity.animal.bee.Bee.class,
                player.getBoundingBox().inflate(radius))) {
            if (bee.getTarget() == player) {
                bee.setTarget(null);
            }
            // Compares UUIDs with the player's UUID first, so a bee with no persistent anger
            // target simply fails the check.
            if (player.getUUID().equals(bee.getPersistentAngerTarget())) {
                bee.setPersistentAngerTarget(null);
                bee.setTimeToRemainAngry(0L);
            }
        }
    }

    /**
     * Makes mobs within the vanish radius stop targeting the player, apart from the four types
     * that isVanishResistant excludes.
     */
    private static void clearVanishTargets(ServerPlayer player) {
        double radius = cfg("rogue.vanish_radius", 24.0);
        for (Mob mob : player.level().getEntitiesOfClass(Mob.class,
                player.getBoundingBox().inflate(radius))) {
            if (!isVanishResistant(mob) && mob.getTarget() == player) {
                mob.setTarget(null);
            }
        }
    }

    /**
     * Names the mob types that keep their target through both Rogue vanish and Wanderer Wide
     * Berth.
     */
    private static boolean isVanishResistant(Entity entity) {
        return entity instanceof EnderDragon
                || entity instanceof WitherBoss
                || entity instanceof ElderGuardian
                || entity instanceof Warden;
    }

    private static void applyWandererPerks(ServerPlayer player) {
        int tier = tier(player, GarnoTiaPath.WANDERER);
        if (tier <= 0) {
            return;
        }
        // Dolphin's Grace is granted in water before the outdoors check, so it also works in
        // covered water.
        if (tier >= 3 && player.isInWater()) {
            addEffect(player, MobEffects.DOLPHINS_GRACE, 120, 0);
        }
        if (!isOutdoors(player)) {
            return;
        }
        // Outdoors, Speed goes to amplifier 1 at tier 3 and Jump Boost to amplifier 1 from tier 2.
        // Saturation is added while riding from tier 2, and while sprinting or sleeping at tier 3.
        addEffect(player, MobEffects.SPEED, 120, tier >= 3 ? 1 : 0);
        addEffect(player, MobEffects.JUMP_BOOST, 120, tier >= 2 ? 1 : 0);
        if (player.isPassenger() && tier >= 2) {
            addEffect(player, MobEffects.SATURATION, 80, 0);
        }
        if (tier >= 3 && player.isSprinting()) {
            addEffect(player, MobEffects.SATURATION, 80, 0);
        }
        if (tier >= 3 && player.isSleeping()) {
            addEffect(player, MobEffects.SATURATION, 120, 1);
        }
    }

    /**
     * Makes monsters that target an outdoor Wanderer from farther than a tier-based safe distance
     * give up. Monsters already closer keep their target.
     */
    private static void applyWandererWideBerth(ServerPlayer player) {
        int tier = tier(player, GarnoTiaPath.WANDERER);
        if (tier <= 0 || !isOutdoors(player)) {
            return;
        }
        double radius = switch (tier) {
            case 1 -> cfg("wanderer.wide_berth_radius_tier1", 8.0);
            case 2 -> cfg("wanderer.wide_berth_radius_tier2", 12.0);
            default -> cfg("wanderer.wide_berth_radius_tier3", 18.0);
        };
        double safeDistance = switch (tier) {
            case 1 -> cfg("wanderer.wide_berth_safe_distance_tier1", 6.0);
            case 2 -> cfg("wanderer.wide_berth_safe_distance_tier2", 5.0);
            default -> cfg("wanderer.wide_berth_safe_distance_tier3", 4.0);
        };
        for (Monster monster : player.level().getEntitiesOfClass(Monster.class,
                player.getBoundingBox().inflate(radius))) {
            // The safe distance shrinks as the search radius grows. For example, at tier 1 a
            // targeting monster between 6 and roughly 8 blocks away, inside the box, is cleared,
            // while one at 5 blocks keeps chasing.
            if (!isVanishResistant(monster) && monster.getTarget() == player
                    && !(monster.distanceToSqr(player) < safeDistance * safeDistance)) {
                monster.setTarget(null);
            }
        }
    }

    /**
     * Returns the highest chance granted by any path that applies to the stack. Chances are not
     * added together. For example, a tier-3 Knight who is also a tier-2 Mystic, holding an
     * enchanted sword, gets max(0.36, 0.18) = 0.36.
     */
    public static double durabilitySaveChance(ServerPlayer player, ItemStack stack) {
        double chance = 0.0;
        var item = stack.getItem();
        chance = Math.max(chance, tierChance(tier(player, GarnoTiaPath.MINER),
                cfg("durability.miner_tier1", 0.20),
                cfg("durability.miner_tier2", 0.40),
                cfg("durability.miner_tier3", 0.60), isPickaxe(item)));
        chance = Math.max(chance, tierChance(tier(player, GarnoTiaPath.KNIGHT),
                cfg("durability.knight_tier1", 0.12),
                cfg("durability.knight_tier2", 0.24),
                cfg("durability.knight_tier3", 0.36), isMeleeWeapon(item) || item == Items.SHIELD || isArmor(item)));
        chance = Math.max(chance, tierChance(tier(player, GarnoTiaPath.HUNTER),
                cfg("durability.hunter_tier1", 0.15),
                cfg("durability.hunter_tier2", 0.30),
                cfg("durability.hunter_tier3", 0.45), isHunterTool(item)));
        chance = Math.max(chance, tierChance(tier(player, GarnoTiaPath.FARMER),
                cfg("durability.farmer_tier1", 0.10),
                cfg("durability.farmer_tier2", 0.22),
                cfg("durability.farmer_tier3", 0.35), item instanceof AxeItem || item == Items.SHEARS || isHoe(item)));
        chance = Math.max(chance, tierChance(tier(player, GarnoTiaPath.MYSTIC),
                cfg("durability.mystic_tier1", 0.08),
                cfg("durability.mystic_tier2", 0.18),
                cfg("durability.mystic_tier3", 0.30), stack.isEnchanted()));
        chance = Math.max(chance, tierChance(tier(player, GarnoTiaPath.ROGUE),
                cfg("durability.rogue_tier1", 0.10),
                cfg("durability.rogue_tier2", 0.20),
                cfg("durability.rogue_tier3", 0.35), isMeleeWeapon(item) && player.isShiftKeyDown()));
        chance = Math.max(chance, tierChance(tier(player, GarnoTiaPath.WANDERER),
                cfg("durability.wanderer_tier1", 0.08),
                cfg("durability.wanderer_tier2", 0.18),
                cfg("durability.wanderer_tier3", 0.30), item == Items.SADDLE || item == Items.ELYTRA || item == Items.FISHING_ROD));
        return chance;
    }

    /**
     * Gives 0 when the item does not qualify or the tier is zero or below. Any tier of 3 or more
     * uses the tier-3 value.
     */
    private static double tierChance(int tier, double tier1, double tier2, double tier3, boolean applies) {
        if (!applies || tier <= 0) {
            return 0.0;
        }
        return switch (tier) {
            case 1 -> tier1;
            case 2 -> tier2;
            default -> tier3;
        };
    }

    private static int tier(ServerPlayer player, GarnoTiaPath path) {
        // The cast requires every ServerPlayer passed here to implement IGarnoTiaPlayer. Otherwise
        // it throws a ClassCastException.
        return ((IGarnoTiaPlayer) player).garnotia$getPathTracker().getEffectivePerkTier(path);
    }

    /**
     * Adds, updates or removes the modifier under a fixed id. Any amount of zero or less removes
     * it, so a negative config value switches the perk off rather than subtracting. Transient
     * modifiers are not saved with the player, so they come back only through the next refresh.
     */
    private static void applyTransientAttribute(ServerPlayer player, net.minecraft.core.Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        if (amount <= 0.0) {
            instance.removeModifier(id);
            return;
        }
        instance.addOrUpdateTransientModifier(new AttributeModifier(id, amount, operation));
    }

    private static void addEffect(ServerPlayer player, net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect, int duration, int amplifier) {
        // Effects are ambient, have no particles and show their icon.
        player.addEffect(new MobEffectInstance(effect, duration, amplifier, true, false, true));
    }

    private static boolean isSheltered(ServerPlayer player) {
        return isShelteredMiningSpace(player.level(), player.blockPosition());
    }

    private static boolean isOutdoors(ServerPlayer player) {
        return isOpenTravelSpace(player.level(), player.blockPosition());
    }

    private static boolean isSheltered(net.minecraft.world.level.Level level, BlockPos pos) {
        return isShelteredMiningSpace(level, pos);
    }

    private static boolean isOpenTravelSpace(net.minecraft.world.level.Level level, BlockPos pos) {
        // The Nether and the End always count as outdoors, whatever is overhead.
        return level.canSeeSky(pos)
                || level.dimension().equals(net.minecraft.world.level.Level.NETHER)
                || level.dimension().equals(net.minecraft.world.level.Level.END);
    }

    private static boolean isShelteredMiningSpace(net.minecraft.world.level.Level level, BlockPos pos) {
        // The Nether always counts as sheltered, so a Nether player is both outdoors and
        // sheltered. In the End, sheltered means having no sky view.
        return level.dimension().equals(net.minecraft.world.level.Level.NETHER)
                || !level.canSeeSky(pos);
    }

    /**
     * Scans a box that is 3 blocks tall and 2r+1 blocks wide around the player for farmland,
     * crops, nether wart or hives. The default radius of 4 gives 9 by 3 by 9, which is 243
     * positions, and the scan returns at the first match.
     */
    private static boolean isNearFarm(ServerPlayer player) {
        BlockPos center = player.blockPosition();
        int radius = cfgi("farmer.near_farm_radius", 4);
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -1, -radius), center.offset(radius, 1, radius))) {
            BlockState state = player.level().getBlockState(pos);
            if (state.is(Blocks.FARMLAND) || state.getBlock() instanceof CropBlock || state.is(Blocks.NETHER_WART) || state.is(BlockTags.BEEHIVES)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each growable crop or nether wart in a 7 by 3 by 7 box (with the default radius of 3) rolls
     * on its own to grow one stage, with an 8% chance per refresh by default.
     */
    private static void boostNearbyCrops(ServerPlayer player) {
        BlockPos center = player.blockPosition();
        int radius = cfgi("farmer.passive_growth_radius", 3);
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -1, -radius), center.offset(radius, 1, radius))) {
            BlockState state = player.level().getBlockState(pos);
            if (canFarmerGrowPlant(state) && player.getRandom().nextFloat() < cfgf("farmer.passive_growth_chance", 0.08)) {
                growFarmPlant(player.level(), pos, state);
            }
        }
    }

    private static void protectNearbyFarmland(ServerPlayer player) {
        BlockPos center = player.blockPosition();
        int radius = cfgi("farmer.near_farm_radius", 4);
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -1, -radius), center.offset(radius, 1, radius))) {
            BlockState state = player.level().getBlockState(pos);
            // Turns dirt with air above into farmland at random. Flag 2 sends the change to
            // clients without neighbour updates.
            if (state.is(Blocks.DIRT) && player.level().getBlockState(pos.above()).isAir()
                    && player.getRandom().nextFloat() < cfgf("farmer.farmland_restore_chance", 0.10)) {
                player.level().setBlock(pos, Blocks.FARMLAND.defaultBlockState(), 2);
            }
        }
    }

    /**
     * Edge-triggered: at most one plant is tended per crouch press. The flag resets when the
     * player stands up, and it is set only after something was actually tended, so an unproductive
     * crouch retries on every tick while held.
     */
    private static void applyFarmerCrouchTending(ServerPlayer player) {
        int tier = tier(player, GarnoTiaPath.FARMER);
        if (tier < 3) {
            return;
        }
        PathTracker tracker = ((IGarnoTiaPlayer) player).garnotia$getPathTracker();
        boolean crouching = player.isShiftKeyDown();
        if (!crouching) {
            tracker.setFarmerWasCrouching(false);
            return;
        }
        if (tracker.wasFarmerCrouching()) {
            return; // only one action per crouch
        }
        if (tendOneNearbyPlant(player)) {
            tracker.setFarmerWasCrouching(true);
        }
    }

    /**
     * Walks the box in betweenClosed order and acts on the first match. A growable crop or wart
     * gets one stage. Failing that, any other block that accepts bone meal gets the vanilla
     * bone-meal effect.
     */
    private static boolean tendOneNearbyPlant(ServerPlayer player) {
        BlockPos center = player.blockPosition();
        int radius = cfgi("farmer.crouch_tend_radius", 4);
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -1, -radius), center.offset(radius, 1, radius))) {
            BlockState state = player.level().getBlockState(pos);
            if (canFarmerGrowPlant(state)) {
                growFarmPlant(player.level(), pos, state);
                return true;
            }
            if (state.getBlock() instanceof BonemealableBlock grower
                    && grower.isValidBonemealTarget(player.level(), pos, state)
                    && player.level() instanceof net.minecraft.server.level.ServerLevel level) {
                grower.performBonemeal(level, player.getRandom(), pos, state);
                return true;
            }
        }
        return false;
    }

    private static void restockSelectedBlock(ServerPlayer player) {
        ItemStack held = player.getInventory().getSelectedItem();
        // Restocking starts only once the held stack has 8 or fewer items and the item is a
        // BlockItem. Each tick moves from at most one source.
        if (held.isEmpty() || !(held.getItem() instanceof BlockItem) || held.getCount() > 8) {
            return;
        }
        int invSize = player.getInventory().getContainerSize();
        int selected = player.getInventory().getSelectedSlot();
        // The first pass starts at slot 9, so the hotbar is skipped. It matches item and
        // components, so no stack's own data is lost in the merge.
        for (int slot = 9; slot < invSize; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!ItemStack.isSameItemSameComponents(stack, held)) {
                continue;
            }
            // Tops up to the max stack size from the first matching stack. For example, holding 5
            // of a 64-stack with 40 in storage moves all 40, leaving 45 held and ending further
            // restocks.
            int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
            if (moved <= 0) {
                continue;
            }
            held.grow(moved);
            stack.shrink(moved);
            if (stack.isEmpty()) {
                player.getInventory().setItem(slot, ItemStack.EMPTY);
            }
            player.getInventory().setChanged();
            GarnoTiaAdvancements.awardMilestone(player, "never_empty_handed");
            return;
        }
        // The shulker pass scans every slot, hotbar included, except the selected one.
        for (int slot = 0; slot < invSize; slot++) {
            if (slot == selected) {
                continue;
            }
            ItemStack shulkerStack = player.getInventory().getItem(slot);
            if (shulkerStack.isEmpty() || !(shulkerStack.getItem() instanceof BlockItem bi)
                    || !(bi.getBlock() instanceof ShulkerBoxBlock)) {
                continue;
            }
            var contents = shulkerStack.get(net.minecraft.core.component.DataComponents.CONTAINER);
            if (contents == null) {
                continue;
            }
            // Copies the container into 27 slots, the size of a shulker box, takes from the first
            // matching stack, then writes the whole list back as new contents. The other stored
            // items are re-saved unchanged.
            NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
            contents.copyInto(items);
            for (int i = 0; i < items.size(); i++) {
                ItemStack shulkerItem = items.get(i);
                if (!ItemStack.isSameItemSameComponents(shulkerItem, held)) {
                    continue;
                }
                int moved = Math.min(shulkerItem.getCount(), held.getMaxStackSize() - held.getCount());
                if (moved <= 0) {
                    continue;
                }
                held.grow(moved);
                shulkerItem.shrink(moved);
                shulkerStack.set(net.minecraft.core.component.DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
                player.getInventory().setChanged();
                GarnoTiaAdvancements.awardMilestone(player, "never_empty_handed");
                return;
            }
        }
    }

    private static void restockSelectedPotion(ServerPlayer player) {
        ItemStack held = player.getInventory().getSelectedItem();
        // Unlike blocks, a potion restocks whenever the held stack is below its max size. That max
        // comes from the Mystic stack limit set earlier in the same tick.
        if (held.isEmpty() || !isPotionStack(held) || held.getCount() >= held.getMaxStackSize()) {
            return;
        }
        int invSize = player.getInventory().getContainerSize();
        int selected = player.getInventory().getSelectedSlot();
        // Searches every slot except the selected one, hotbar included, before looking in shulker
        // boxes, and stops after one transfer.
        for (int slot = 0; slot < invSize; slot++) {
            if (slot == selected) {
                continue;
            }
            ItemStack stack = player.getInventory().getItem(slot);
            if (!ItemStack.isSameItemSameComponents(held, stack)) {
                continue;
            }
            int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
            if (moved <= 0) {
                continue;
            }
            held.grow(moved);
            stack.shrink(moved);
            if (stack.isEmpty()) {
                player.getInventory().setItem(slot, ItemStack.EMPTY);
            }
            player.getInventory().setChanged();
            GarnoTiaAdvancements.awardMilestone(player, "bottle_after_bottle");
            return;
        }
        for (int slot = 0; slot < invSize; slot++) {
            if (slot == selected) {
                continue;
            }
            ItemStack shulkerStack = player.getInventory().getItem(slot);
            if (shulkerStack.isEmpty() || !(shulkerStack.getItem() instanceof BlockItem bi)
                    || !(bi.getBlock() instanceof ShulkerBoxBlock)) {
                continue;
            }
            var contents = shulkerStack.get(net.minecraft.core.component.DataComponents.CONTAINER);
            if (contents == null) {
                continue;
            }
            NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
            contents.copyInto(items);
            for (int i = 0; i < items.size(); i++) {
                ItemStack shulkerItem = items.get(i);
                if (!ItemStack.isSameItemSameComponents(held, shulkerItem)) {
                    continue;
                }
                int moved = Math.min(shulkerItem.getCount(), held.getMaxStackSize() - held.getCount());
                if (moved <= 0) {
                    continue;
                }
                held.grow(moved);
                shulkerItem.shrink(moved);
                shulkerStack.set(net.minecraft.core.component.DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
                player.getInventory().setChanged();
                GarnoTiaAdvancements.awardMilestone(player, "bottle_after_bottle");
                return;
            }
        }
    }

    /**
     * Breaks connected blocks of the same type as the broken ore by a breadth-first search over
     * the six face neighbours. The origin is already gone, so it is marked seen up front.
     */
    private static void veinBreak(net.minecraft.server.level.ServerLevel level, ServerPlayer player, BlockPos origin, BlockState originState) {
        int broken = 0;
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        HashSet<BlockPos> seen = new HashSet<>();
        queue.add(origin);
        seen.add(origin);
        int maxBlocks = cfgi("miner.vein_blocks_max", 12);
        while (!queue.isEmpty() && broken < maxBlocks) {
            BlockPos pos = queue.removeFirst();
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                if (!seen.add(next) || !level.getBlockState(next).is(originState.getBlock())) {
                    continue;
                }
                queue.add(next);
                if (!next.equals(origin)) {
                    BlockState state = level.getBlockState(next);
                    // Drops are computed with the player and the main-hand tool, so tool
                    // enchantments on the item shape the loot. The block is then removed with
                    // drops off, which avoids dropping it twice.
                    Block.dropResources(state, level, next, level.getBlockEntity(next), player, player.getMainHandItem());
                    level.destroyBlock(next, false, player);
                    broken++;
                }
            }
        }
    }

    /**
     * Breaks logs of the broken block's type with a breadth-first search that never goes below the
     * starting height, stopping after the configured cap of broken logs, 160 by default.
     */
    private static void fellTree(net.minecraft.server.level.ServerLevel level, ServerPlayer player, BlockPos origin, BlockState originState) {
        int broken = 0;
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        HashSet<BlockPos> seen = new HashSet<>();
        // Seeds the queue with the neighbours at or above the origin. Positions may be queued more
        // than once, so the seen set is checked when each position is taken off the queue.
        for (Direction direction : Direction.values()) {
            BlockPos next = origin.relative(direction);
            if (next.getY() >= origin.getY()) {
                queue.add(next);
            }
        }
        seen.add(origin);
        int maxBlocks = cfgi("farmer.tree_feller_log_cap_tier3", 160);
        while (!queue.isEmpty() && broken < maxBlocks) {
            BlockPos pos = queue.removeFirst();
            if (!seen.add(pos) || pos.getY() < origin.getY()) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            if (!state.is(originState.getBlock())) {
                continue;
            }
            Block.dropResources(state, level, pos, level.getBlockEntity(pos), player, player.getMainHandItem());
            level.destroyBlock(pos, false, player);
            broken++;
            for (Direction direction : Direction.values()) {
                queue.add(pos.relative(direction));
            }
        }
    }

    /**
     * Removes non-persistent leaves in a box from the origin's height up to radius + 6 above,
     * reaching radius blocks sideways. The default radius of 6 gives 13 by 13 by 13 positions,
     * with at most 96 leaves removed.
     */
    private static void decayTreeLeaves(net.minecraft.server.level.ServerLevel level, ServerPlayer player, BlockPos origin) {
        int radius = cfgi("farmer.tree_feller_leaf_decay_radius_tier3", 6);
        int cap = cfgi("farmer.tree_feller_leaf_decay_cap_tier3", 96);
        int decayed = 0;
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-radius, 0, -radius), origin.offset(radius, radius + 6, radius))) {
            if (decayed >= cap) {
                return;
            }
            BlockState state = level.getBlockState(pos);
            // Leaves whose PERSISTENT property is true are kept. Drops use the main-hand tool, as
            // for logs.
            if (state.is(BlockTags.LEAVES) && !isPersistentLeaf(state)) {
                Block.dropResources(state, level, pos, level.getBlockEntity(pos), player, player.getMainHandItem());
                level.destroyBlock(pos, false, player);
                decayed++;
            }
        }
    }

    private static boolean isPersistentLeaf(BlockState state) {
        return state.hasProperty(BlockStateProperties.PERSISTENT)
                && Boolean.TRUE.equals(state.getValue(BlockStateProperties.PERSISTENT));
    }

    /**
     * Treats a log as a tree base when no log of the same block sits under it and leaves appear
     * above it. This keeps the feller from starting mid-trunk or on logs with no canopy.
     */
    private static boolean isLowestTreeLog(net.minecraft.server.level.ServerLevel level, BlockPos pos, BlockState state) {
        if (!state.is(BlockTags.LOGS) || level.getBlockState(pos.below()).is(state.getBlock())) {
            return false;
        }
        return hasNearbyLeaves(level, pos, cfgi("farmer.tree_feller_leaf_check_radius", 5));
    }

    private static boolean hasNearbyLeaves(net.minecraft.server.level.ServerLevel level, BlockPos pos, int radius) {
        // The leaf box starts one below a point raised by the radius, minimum 1. With the default
        // 5 it spans 4 to 10 blocks above the log and 5 blocks to each side.
        BlockPos top = pos.above(Math.max(1, radius));
        for (BlockPos check : BlockPos.betweenClosed(top.offset(-radius, -1, -radius), top.offset(radius, radius, radius))) {
            if (level.getBlockState(check).is(BlockTags.LEAVES)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mature means a CropBlock at its max age, or nether wart at age 3. Every other block is never
     * mature.
     */
    private static boolean isMatureFarmPlant(BlockState state) {
        if (state.getBlock() instanceof CropBlock crop) {
            return crop.isMaxAge(state);
        }
        return state.is(Blocks.NETHER_WART)
                && state.hasProperty(BlockStateProperties.AGE_3)
                && state.getValue(BlockStateProperties.AGE_3) >= 3;
    }

    /**
     * The exact complement of isMatureFarmPlant for crops and nether wart. Any other block cannot
     * be grown here.
     */
    private static boolean canFarmerGrowPlant(BlockState state) {
        if (state.getBlock() instanceof CropBlock crop) {
            return !crop.isMaxAge(state);
        }
        return state.is(Blocks.NETHER_WART)
                && state.hasProperty(BlockStateProperties.AGE_3)
                && state.getValue(BlockStateProperties.AGE_3) < 3;
    }

    private static void growFarmPlant(net.minecraft.world.level.Level level, BlockPos pos, BlockState state) {
        if (state.getBlock() instanceof CropBlock crop) {
            // Advances one age stage, clamped at the maximum, and updates clients without
            // neighbour updates.
            level.setBlock(pos, crop.getStateForAge(Math.min(crop.getMaxAge(), crop.getAge(state) + 1)), 2);
        } else if (state.is(Blocks.NETHER_WART) && state.hasProperty(BlockStateProperties.AGE_3)) {
            level.setBlock(pos, state.setValue(BlockStateProperties.AGE_3, Math.min(3, state.getValue(BlockStateProperties.AGE_3) + 1)), 2);
        }
    }

    private static void replantFarmPlant(net.minecraft.world.level.Level level, BlockPos pos, BlockState state) {
        if (state.getBlock() instanceof CropBlock crop) {
            level.setBlock(pos, crop.getStateForAge(0), 2);
        } else if (state.is(Blocks.NETHER_WART) && state.hasProperty(BlockStateProperties.AGE_3)) {
            level.setBlock(pos, state.setValue(BlockStateProperties.AGE_3, 0), 2);
        }
    }

    private static ItemStack farmPlantDrop(BlockState state) {
        // Nether wart is mapped to its item explicitly. For other crops, the broken block's own
        // item is dropped.
        return state.is(Blocks.NETHER_WART) ? new ItemStack(Items.NETHER_WART) : new ItemStack(state.getBlock().asItem());
    }

    private static float extraCropChance(int tier) {
        return switch (tier) {
            case 1 -> cfgf("farmer.extra_crop_chance_tier1", 0.20);
            case 2 -> cfgf("farmer.extra_crop_chance_tier2", 0.35);
            default -> cfgf("farmer.extra_crop_chance_tier3", 0.55);
        };
    }

    private static boolean isUsingShield(ServerPlayer player) {
        // True only while the shield is actively raised, not merely held.
        return player.isUsingItem() && player.getUseItem().is(Items.SHIELD);
    }

    private static boolean isPotionStack(ItemStack stack) {
        var item = stack.getItem();
        return item == Items.POTION || item == Items.SPLASH_POTION || item == Items.LINGERING_POTION;
    }

    private static boolean isChestLootTable(net.minecraft.core.Holder<net.minecraft.world.level.storage.loot.LootTable> holder) {
        // Decides from the holder's string form, so any table whose name contains "chests/"
        // counts.
        String tableName = holder.toString();
        return tableName.contains("chests/");
    }

    /**
     * The explicit zero case covers non-Knights, because the attribute refresh calls this for
     * every player holding up a shield.
     */
    private static double shieldKnockbackResistance(int tier) {
        return switch (tier) {
            case 1 -> cfg("knight.shield_knockback_resistance_tier1", 0.60);
            case 2 -> cfg("knight.shield_knockback_resistance_tier2", 0.82);
            case 3 -> cfg("knight.shield_knockback_resistance_tier3", 1.0);
            default -> 0.0;
        };
    }

    private static int shieldSlowTicks(int tier) {
        return switch (tier) {
            case 1 -> cfgi("knight.shield_slow_ticks_tier1", 40);
            case 2 -> cfgi("knight.shield_slow_ticks_tier2", 60);
            default -> cfgi("knight.shield_slow_ticks_tier3", 80);
        };
    }

    /**
     * With the defaults, only tier 3 raises Slowness to amplifier 1.
     */
    private static int shieldSlowAmplifier(int tier) {
        return switch (tier) {
            case 1 -> cfgi("knight.shield_slow_amplifier_tier1", 0);
            case 2 -> cfgi("knight.shield_slow_amplifier_tier2", 0);
            default -> cfgi("knight.shield_slow_amplifier_tier3", 1);
        };
    }

    private static double shieldRepelStrength(int tier) {
        return switch (tier) {
            case 1 -> cfg("knight.shield_repel_strength_tier1", 0.35);
            case 2 -> cfg("knight.shield_repel_strength_tier2", 0.55);
            default -> cfg("knight.shield_repel_strength_tier3", 0.80);
        };
    }

    /**
     * Values are looked up on each call rather than kept here, and the fallback is the default
     * passed at each call site.
     */
    private static double cfg(String key, double fallback) {
        return GarnoTiaConfig.perkDouble(key, fallback);
    }

    private static float cfgf(String key, double fallback) {
        return (float) cfg(key, fallback);
    }

    private static int cfgi(String key, int fallback) {
        return GarnoTiaConfig.perkInt(key, fallback);
    }

    private static boolean isMeleeWeapon(Item item) {
        // Swords come from a fixed list of the six vanilla swords, while any AxeItem counts as a
        // melee weapon.
        return isSword(item) || item instanceof AxeItem;
    }

    private static boolean isSword(Item item) {
        return item == Items.WOODEN_SWORD
                || item == Items.STONE_SWORD
                || item == Items.IRON_SWORD
                || item == Items.GOLDEN_SWORD
                || item == Items.DIAMOND_SWORD
                || item == Items.NETHERITE_SWORD;
    }

    /**
     * Picks the hotbar tool best suited to the block just hit, for players with Miner, Builder or
     * Farmer tiers who have auto-swap turned on.
     */
    private static void autoSwapBlockTool(ServerPlayer player, BlockState state) {
        if (!((IGarnoTiaPlayer) player).garnotia$getPathTracker().isAutoSwapEnabled()) {
            return;
        }
        int miner = tier(player, GarnoTiaPath.MINER);
        int builder = tier(player, GarnoTiaPath.BUILDER);
        int farmer = tier(player, GarnoTiaPath.FARMER);
        if (miner <= 0 && builder <= 0 && farmer <= 0) {
            return;
        }
        int currentSlot = player.getInventory().getSelectedSlot();
        ItemStack current = player.getInventory().getSelectedItem();
        double currentScore = blockToolScore(player, current, state, currentSlot);
        int bestSlot = currentSlot;
        double bestScore = currentScore;
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            double score = blockToolScore(player, stack, state, slot);
            // A slot must beat the best so far by more than 0.01. The slot tie-breaker is never
            // larger than 0.008, so two equally good tools never swap on slot order alone.
            if (score > bestScore + 0.01) {
                bestScore = score;
                bestSlot = slot;
            }
        }
        // A score of 1.0 or less, tiebreak aside, is bare-hand speed with no path bonus: no swap.
        if (bestSlot != currentSlot && bestScore - slotTieBreaker(bestSlot) > 1.0) {
            player.getInventory().setSelectedSlot(bestSlot);
        }
    }

    /**
     * Starts from the stack's destroy speed on the block and adds path bonuses. Miner adds 20 +
     * tier for a pickaxe on stone or ore, Farmer adds 18 + tier for a matching farm tool, and
     * Builder adds 12 + tier for the correct tool for drops. For example, a tier-1 Miner's diamond
     * pickaxe on stone scores 8 + 21 plus the slot tie-breaker.
     */
    private static double blockToolScore(ServerPlayer player, ItemStack stack, BlockState state, int slot) {
        if (stack.isEmpty()) {
            return 0.0;
        }
        Item item = stack.getItem();
        double score = stack.getDestroySpeed(state);
        int miner = tier(player, GarnoTiaPath.MINER);
        if (miner > 0 && isPickaxe(item) && isMineableStoneOrOre(state)) {
            score += 20.0 + miner;
        }
        int farmer = tier(player, GarnoTiaPath.FARMER);
        if (farmer > 0 && isFarmTool(item, state)) {
            score += 18.0 + farmer;
        }
        int builder = tier(player, GarnoTiaPath.BUILDER);
        if (builder > 0 && stack.isCorrectToolForDrops(state)) {
            score += 12.0 + builder;
        }
        score += slotTieBreaker(slot);
        return score;
    }

    /**
     * Picks the best hotbar weapon when a Knight, Hunter or Rogue with auto-swap on attacks a
     * living target.
     */
    private static void autoSwapCombatTool(ServerPlayer player, LivingEntity target) {
        if (!((IGarnoTiaPlayer) player).garnotia$getPathTracker().isAutoSwapEnabled()) {
            return;
        }
        if (tier(player, GarnoTiaPath.KNIGHT) <= 0 && tier(player, GarnoTiaPath.HUNTER) <= 0
                && tier(player, GarnoTiaPath.ROGUE) <= 0) {
            return;
        }
        int currentSlot = player.getInventory().getSelectedSlot();
        double currentScore = combatToolScore(player, player.getInventory().getSelectedItem(), target, currentSlot);
        int bestSlot = currentSlot;
        double bestScore = currentScore;
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            double score = combatToolScore(player, stack, target, slot);
            if (score > bestScore + 0.01) {
                bestScore = score;
                bestSlot = slot;
            }
        }
        // Only swords and axes score above zero, so the selection moves only to a weapon.
        if (bestSlot != currentSlot && bestScore > 0.0) {
            player.getInventory().setSelectedSlot(bestSlot);
        }
    }

    /**
     * Adds situational bonuses to the base weapon score. For example, a tier-2 Knight fighting a
     * zombie scores an iron axe 6.5 + 6 = 12.5 and a diamond sword 7 + 5 = 12, so the axe wins.
     */
    private static double combatToolScore(ServerPlayer player, ItemStack stack, LivingEntity target, int slot) {
        if (stack.isEmpty()) {
            return 0.0;
        }
        Item item = stack.getItem();
        double score = baseWeaponScore(item);
        if (score <= 0.0) {
            return 0.0;
        }
        int knight = tier(player, GarnoTiaPath.KNIGHT);
        if (knight > 0 && target instanceof Monster) {
            score += item instanceof AxeItem ? 4.0 + knight : 3.0 + knight;
        }
        int rogue = tier(player, GarnoTiaPath.ROGUE);
        if (rogue > 0 && player.isShiftKeyDown()) {
            score += isSword(item) ? 5.0 + rogue : 2.0 + rogue;
        }
        int hunter = tier(player, GarnoTiaPath.HUNTER);
        if (hunter > 0 && target instanceof Animal) {
            score += isSword(item) ? 3.0 + hunter : 1.0 + hunter;
        }
        score += slotTieBreaker(slot);
        return score;
    }

    /**
     * Ranks the six vanilla swords and six vanilla axes, and gives 0 for everything else, which
     * means combatToolScore ignores it.
     */
    private static double baseWeaponScore(Item item) {
        if (item == Items.NETHERITE_SWORD) return 8.0;
        if (item == Items.DIAMOND_SWORD) return 7.0;
        if (item == Items.IRON_SWORD) return 6.0;
        if (item == Items.STONE_SWORD) return 5.0;
        if (item == Items.GOLDEN_SWORD) return 4.0;
        if (item == Items.WOODEN_SWORD) return 4.0;
        if (item == Items.NETHERITE_AXE) return 7.5;
        if (item == Items.DIAMOND_AXE) return 7.0;
        if (item == Items.IRON_AXE) return 6.5;
        if (item == Items.STONE_AXE) return 6.0;
        if (item == Items.GOLDEN_AXE) return 4.0;
        if (item == Items.WOODEN_AXE) return 4.0;
        return 0.0;
    }

    private static boolean isPickaxe(Item item) {
        return item == Items.WOODEN_PICKAXE
                || item == Items.STONE_PICKAXE
                || item == Items.IRON_PICKAXE
                || item == Items.GOLDEN_PICKAXE
                || item == Items.DIAMOND_PICKAXE
                || item == Items.NETHERITE_PICKAXE;
    }

    private static boolean isMineableStoneOrOre(BlockState state) {
        // Covers stone and deepslate base blocks, common Nether stones and the ores, which are the
        // blocks where a Miner's pickaxe bonus counts.
        return state.is(BlockTags.STONE_ORE_REPLACEABLES)
                || state.is(BlockTags.DEEPSLATE_ORE_REPLACEABLES)
                || state.is(Blocks.NETHERRACK)
                || state.is(Blocks.BASALT)
                || state.is(Blocks.BLACKSTONE)
                || state.is(GarnoTiaBlockTags.COAL_ORES)
                || state.is(BlockTags.COPPER_ORES)
                || state.is(BlockTags.IRON_ORES)
                || state.is(BlockTags.GOLD_ORES)
                || state.is(GarnoTiaBlockTags.REDSTONE_ORES)
                || state.is(GarnoTiaBlockTags.LAPIS_ORES)
                || state.is(GarnoTiaBlockTags.DIAMOND_ORES)
                || state.is(GarnoTiaBlockTags.EMERALD_ORES)
                || state.is(Blocks.NETHER_QUARTZ_ORE)
                || state.is(Blocks.ANCIENT_DEBRIS);
    }

    private static boolean isMiningDrop(Item item) {
        // The fixed list of items the Miner pickup pull acts on. Any other drop, even from a mined
        // block, is not pulled.
        return item == Items.COBBLESTONE
                || item == Items.STONE
                || item == Items.DEEPSLATE
                || item == Items.COBBLED_DEEPSLATE
                || item == Items.TUFF
                || item == Items.GRANITE
                || item == Items.DIORITE
                || item == Items.ANDESITE
                || item == Items.NETHERRACK
                || item == Items.BASALT
                || item == Items.BLACKSTONE
                || item == Items.COAL
                || item == Items.RAW_COPPER
                || item == Items.RAW_IRON
                || item == Items.RAW_GOLD
                || item == Items.REDSTONE
                || item == Items.LAPIS_LAZULI
                || item == Items.DIAMOND
                || item == Items.EMERALD
                || item == Items.QUARTZ;
    }

    private static boolean isOre(BlockState state) {
        // The ores that start a vein break. Stone and other base blocks are deliberately absent
        // from this list.
        return state.is(GarnoTiaBlockTags.COAL_ORES)
                || state.is(BlockTags.COPPER_ORES)
                || state.is(BlockTags.IRON_ORES)
                || state.is(BlockTags.GOLD_ORES)
                || state.is(GarnoTiaBlockTags.REDSTONE_ORES)
                || state.is(GarnoTiaBlockTags.LAPIS_ORES)
                || state.is(GarnoTiaBlockTags.DIAMOND_ORES)
                || state.is(GarnoTiaBlockTags.EMERALD_ORES)
                || state.is(Blocks.NETHER_QUARTZ_ORE)
                || state.is(Blocks.ANCIENT_DEBRIS);
    }

    private static boolean isHoe(Item item) {
        return item == Items.WOODEN_HOE
                || item == Items.STONE_HOE
                || item == Items.IRON_HOE
                || item == Items.GOLDEN_HOE
                || item == Items.DIAMOND_HOE
                || item == Items.NETHERITE_HOE;
    }

    private static boolean isFarmTool(Item item, BlockState state) {
        // Axes count on logs, hoes on crops and leaves, and shears on leaves.
        return (item instanceof AxeItem && state.is(BlockTags.LOGS))
                || (isHoe(item) && (state.is(BlockTags.CROPS) || state.is(BlockTags.LEAVES)))
                || (item == Items.SHEARS && state.is(BlockTags.LEAVES));
    }

    private static double slotTieBreaker(int slot) {
        // Slot 0 gets 0.008 and slot 8 gets 0, which gently favours lower hotbar slots between
        // near-equal scores.
        return (8 - slot) * 0.001;
    }

    private static boolean isHunterTool(Item item) {
        return item instanceof BowItem || item instanceof CrossbowItem || item instanceof FishingRodItem;
    }

    private static boolean isHoldingBuildingMaterial(ServerPlayer player) {
        // Checks only the main hand, and any block item counts as building material.
        Item item = player.getMainHandItem().getItem();
        return item == Items.SCAFFOLDING || item instanceof BlockItem;
    }

    private static boolean isArmor(Item item) {
        // Recognises armour by the suffix of the item's string form.
        String name = item.toString();
        return name.endsWith("_helmet") || name.endsWith("_chestplate") || name.endsWith("_leggings") || name.endsWith("_boots");
    }
}
