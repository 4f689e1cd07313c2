/*
 * Decides whether a player broke a block faster than an estimate allows, returning true to flag
 * the break. performCheck reads the damage start time the caller recorded for the player and block
 * location, subtracts it from the break time, and compares the gap with either a fixed time for
 * the material or a time calculated from hardness, tool speed, harvest ability, potion effects and
 * the player's position in water or air. calculateExpectedBreakTime builds that estimate from
 * getBlockHardness, getToolSpeed (with isEffectiveTool and getEffectiveToolSpeed) and canHarvest.
 * All tuning maps and thresholds are fixed at construction, and the damage map is only read, never
 * written.
 */
package me.project.nukerACSpigot121;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class FastBreakCheck {

    private final NukerACSpigot121 plugin;
     private final Logger logger;
    /**
     * Subtracted from the expected time before comparing, so a larger value is more lenient: with
     * 100 ms, a block expected at 300 ms is flagged only below 200 ms.
     */
    private final double fastbreakToleranceMs;
    /**
     * When false, a break with no recorded start is let through. When true, it counts as 0 ms, so
     * it is flagged whenever expected time minus tolerance is above zero.
     */
    private final boolean checkUnrecordedDamage;

    /**
     * Hardness per material that takes precedence over the built-in table in getBlockHardness, but
     * only inside calculateExpectedBreakTime; canHarvest still reads the table directly.
     */
    private final Map<Material, Double> blockHardnessOverrides;
    /**
     * Base speed for the held material when it is not an effective tool for the block; a material
     * missing from this map counts as 1.0, and an effective tool replaces this value with its tier
     * speed.
     */
    private final Map<Material, Double> defaultToolSpeeds;
    /**
     * A material listed here skips the calculation entirely, including the minimum floor, and is
     * compared against this fixed number of milliseconds.
     */
    private final Map<Material, Long> fixedBreakTimesMs;
    /**
     * Floor applied to a calculated expected time that is above zero; it is not applied to the
     * fixed times above.
     */
    private final double minExpectedBreakTimeMs;

    /**
     * The maps are kept by reference as passed, so later changes the caller makes to them are seen
     * by every subsequent check.
     */
    public FastBreakCheck(NukerACSpigot121 plugin,
                          double fastbreakToleranceMs,
                          boolean checkUnrecordedDamage,
                          Map<Material, Double> blockHardnessOverrides,
                          Map<Material, Double> defaultToolSpeeds,
                          Map<Material, Long> fixedBreakTimesMs,
                          double minExpectedBreakTimeMs) {
        this.plugin = plugin;
         this.logger = plugin.getLogger();
        this.fastbreakToleranceMs = fastbreakToleranceMs;
        this.checkUnrecordedDamage = checkUnrecordedDamage;
        this.blockHardnessOverrides = blockHardnessOverrides;
        this.defaultToolSpeeds = defaultToolSpeeds;
        this.fixedBreakTimesMs = fixedBreakTimesMs;
        this.minExpectedBreakTimeMs = minExpectedBreakTimeMs;
    }

    /**
     * Returns true when the measured break time is below the expected time minus tolerance.
     * blockDamageStartTimes maps a player's UUID to start times keyed by block location;
     * currentTime must be on the same millisecond clock as those stored values.
     */
    public boolean performCheck(Player player, Block block, long currentTime, Map<UUID, Map<Location, Long>> blockDamageStartTimes) {
        // Players with the bypass permission and players in creative or adventure mode are never
        // flagged; survival and spectator players go on to the timing checks.
        if (player.hasPermission(plugin.getBypassPermission()) || player.getGameMode().equals(GameMode.CREATIVE) || player.getGameMode().equals(GameMode.ADVENTURE)) {
            return false;
        }

        // A player with no entry gets a fresh empty map that is thrown away, so the lookup yields
        // null instead of failing; null means no damage start was recorded for this block.
        Long damageStartTime = blockDamageStartTimes.getOrDefault(player.getUniqueId(), new ConcurrentHashMap<>()).get(block.getLocation());
        long actualBreakTime;

        if (damageStartTime == null) {
            if (!checkUnrecordedDamage) {
                plugin.debugMessage("FastBreak Check: No damage start time recorded for block " + block.getType() + ". Skipping check as checkUnrecordedDamage is false.");
                return false;
            } else {
                // Treating an unrecorded start as instant makes any block with a positive expected
                // time (minus tolerance) a detection.
                actualBreakTime = 0;
                plugin.debugMessage("FastBreak Check: No damage start time recorded for block " + block.getType() + ". Assuming 0ms actual break time due to checkUnrecordedDamage.");
            }
        } else {
            // Example: damage started at 1000 and the break arrives at 1400, so actualBreakTime is
            // 400 ms.
            actualBreakTime = currentTime - damageStartTime;
        }

        // Any break measured under 6 ms returns false before either comparison is made. An
        // unrecorded break, assumed at 0 ms, goes on to the comparisons.
        if (damageStartTime != null && actualBreakTime < 6) {
            plugin.debugMessage("FastBreak: Bypassing check for " + player.getName() + " on " + block.getType() + " because Actual Break Time (" + actualBreakTime + "ms) is less than 6ms.");
            return false;
        }

        // Fixed path: with an expected 500 ms and tolerance 100, a break in 350 ms is flagged and
        // one in 420 ms is not. No calculated estimate is made for these materials.
        if (fixedBreakTimesMs.containsKey(block.getType())) {
            long expectedTime = fixedBreakTimesMs.get(block.getType());
            plugin.debugMessage("FastBreak Check (Fixed): Player " + player.getName() + ", Block " + block.getType() + ", Actual Break Time: " + actualBreakTime + "ms, Expected: " + expectedTime + "ms.");
            if (actualBreakTime < (expectedTime - fastbreakToleranceMs)) {
                plugin.debugMessage("FastBreak: Detected fixed fastbreak for " + player.getName() + " on " + block.getType() + ". Actual: " + actualBreakTime + "ms, Expected: " + expectedTime + "ms, Tolerance: " + fastbreakToleranceMs);
                return true;
            }
            return false;
        }

        // Calculated path, used for every material not in the fixed map.
        double expectedBreakTimeMs = calculateExpectedBreakTime(player, block);
        // A hardness of 0.0 makes damage per tick infinite, ticks to break 0 and the estimate 0
        // ms, so instant-break blocks such as TALL_GRASS leave here unflagged.
        if (expectedBreakTimeMs <= 0) {
            plugin.debugMessage("FastBreak Calc: Expected break time calculated as <= 0. Skipping check for " + player.getName() + " on " + block.getType());
            return false;
        }

        // Example: a minimum of 50 ms raises a calculated 20 ms to 50 ms before the tolerance is
        // subtracted.
        if (expectedBreakTimeMs < minExpectedBreakTimeMs) {
            expectedBreakTimeMs = minExpectedBreakTimeMs;
            plugin.debugMessage("FastBreak Calc: Adjusted expected break time to minimum: " + minExpectedBreakTimeMs + "ms.");
        }

        plugin.debugMessage("FastBreak Check: Player " + player.getName() + ", Block " + block.getType() +
                ", Damage Start Time: " + damageStartTime + ", Current Time: " + currentTime +
                ", Actual Break Time: " + actualBreakTime + "ms, Expected: " + String.format("%.2f", expectedBreakTimeMs) +
                ", Effective Expected: " + String.format("%.2f", expectedBreakTimeMs) +
                ", Check Unrecorded Damage: " + checkUnrecordedDamage);

        // A Double.MAX_VALUE estimate from calculateExpectedBreakTime makes this comparison true
        // for any finite break time.
        if (actualBreakTime < (expectedBreakTimeMs - fastbreakToleranceMs)) {
            plugin.debugMessage("FastBreak: Detected fastbreak for " + player.getName() + " on " + block.getType() + ". Actual: " + actualBreakTime + "ms, Expected: " + String.format("%.2f", expectedBreakTimeMs) + "ms, Tolerance: " + fastbreakToleranceMs);
            return true;
        }
        return false;
    }

    /**
     * Estimates break time in milliseconds from damage per tick. Example, on the ground with no
     * effects: diamond pickaxe on STONE is effective (speed 8) and can harvest, so 8 / 1.5 / 30 ≈
     * 0.1778 per tick, 5.625 ticks, 281.25 ms, then 225 ms after the 80% scaling.
     */
    private double calculateExpectedBreakTime(Player player, Block block) {
        // An override wins over the table; getBlockHardness is still evaluated as the default
        // argument either way.
        double hardness = blockHardnessOverrides.getOrDefault(block.getType(), getBlockHardness(block.getType()));

        double toolSpeed = getToolSpeed(player, block);
        // canHarvest picks the divisor below, so it decides whether the estimate is about 3.33
        // times longer.
        boolean canHarvest = canHarvest(player, block);

        double damagePerTick;

        plugin.debugMessage("FastBreak Calc: Tool " + player.getInventory().getItemInMainHand().getType() + " is effective. Base speed: " + toolSpeed);
        // Harvestable blocks divide by 30, others by 100. Bare hand on STONE: 1 / 1.5 / 100 ≈
        // 0.00667 per tick, 150 ticks, 7500 ms, 6000 ms after scaling.
        if (canHarvest) {
            damagePerTick = toolSpeed / hardness / 30;
        } else {
            damagePerTick = (toolSpeed / hardness) / 100.0;
        }

        // Haste adds 20% per level: amplifier 0 gives ×1.2, amplifier 1 gives ×1.4.
        if (player.hasPotionEffect(PotionEffectType.HASTE)) {
            int amplifier = player.getPotionEffect(PotionEffectType.HASTE).getAmplifier();
            damagePerTick *= 1.0 + (amplifier + 1) * 0.2;
        }

        // Mining Fatigue removes 20% per level: amplifier 0 gives ×0.8, amplifier 1 gives ×0.6.
        // Amplifier 4 gives ×0, which makes the estimate Double.MAX_VALUE below.
        if (player.hasPotionEffect(PotionEffectType.MINING_FATIGUE)) {
            int amplifier = player.getPotionEffect(PotionEffectType.MINING_FATIGUE).getAmplifier();
            damagePerTick *= 1.0 - (amplifier + 1) * 0.2;
        }

        // Outside water, being off the ground divides speed by 5. Water at eye level cancels
        // that. Swimming or standing in water divides by 5 unless the helmet has Aqua Affinity.
        if (!player.isSwimming() && !player.isInWater()) {
            // The eye-level water test is reached only when the player is neither swimming nor
            // counted as in water.
            if (!player.isOnGround() && player.getEyeLocation().getBlock().getType() != Material.WATER) {
                damagePerTick /= 5.0;
                plugin.debugMessage("FastBreak Calc: Player not on ground. Speed reduced.");
            }
        } else {
            // Dividing and then multiplying by 5 means Aqua Affinity fully cancels the water
            // penalty rather than partly offsetting it.
            damagePerTick /= 5.0;
            plugin.debugMessage("FastBreak Calc: Player is in water or swimming. Speed reduced.");
            // The helmet is checked for null before the enchantment lookup, since an empty helmet
            // slot may be null.
            if (player.getInventory().getHelmet() != null && player.getInventory().getHelmet().containsEnchantment(Enchantment.AQUA_AFFINITY)) {
                damagePerTick *= 5.0;
                plugin.debugMessage("FastBreak Calc: Player has Aqua Affinity. Speed increased in water.");
            }
        }

        plugin.debugMessage("FastBreak Calc: Effective tool & can harvest. Damage per tick: " + String.format("%.4f", damagePerTick));

        // Zero or negative damage comes from a negative hardness such as BEDROCK's -1.0 or from
        // Mining Fatigue at amplifier 4 or higher; the maximum value means the check in
        // performCheck flags any break of that block.
        if (damagePerTick <= 0) return Double.MAX_VALUE;

        // The reciprocal gives ticks to fill one unit of damage; each tick is 50 ms, so 5.625
        // ticks is 281.25 ms.
        double ticksToBreak = 1.0 / damagePerTick;
        double expectedTimeMs = ticksToBreak * 50.0;
        plugin.debugMessage("FastBreak Calc: Ticks to break: " + String.format("%.1f", ticksToBreak) + ", Expected time (before general reduction): " + String.format("%.2f", expectedTimeMs) + "ms.");

        // Scaling every estimate to 80% widens the margin before tolerance is applied, e.g. 281.25
        // ms becomes 225 ms.
        expectedTimeMs *= 0.80;
        plugin.debugMessage("FastBreak Calc: Expected time (after general 20% reduction): " + String.format("%.2f", expectedTimeMs) + "ms.");

        return expectedTimeMs;
    }

    /**
     * Returns the mining speed for the main-hand item against this block: the configured default,
     * replaced by the tier speed when the tool is effective, plus the Efficiency bonus when the
     * speed exceeds 1.
     */
    private double getToolSpeed(Player player, Block block) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        Material toolType = hand.getType();
        // An empty hand is looked up by its item type like any other material; an absent key gives
        // 1.0.
        double baseSpeed = defaultToolSpeeds.getOrDefault(toolType, 1.0);

        // An effective tool takes its tier speed outright, ignoring any configured default for
        // that material.
        if (isEffectiveTool(toolType, block.getType())) {
            baseSpeed = getEffectiveToolSpeed(toolType);
        }

        // The test uses the speed after the effective-tool step, so an ineffective tool with a
        // configured speed of 1.0 or less never gets the bonus.
        if (baseSpeed > 1 && hand.containsEnchantment(Enchantment.EFFICIENCY)) {
            int level = hand.getEnchantmentLevel(Enchantment.EFFICIENCY);
            // Efficiency adds level squared plus one, only to a tool faster than a hand on this
            // block. Level 5 gives +26, so a diamond pickaxe goes from 8 to 34.
            baseSpeed += (level * level + 1);
        }
        return baseSpeed;
    }

    /**
     * Matches by substring of enum names, so any material whose name contains a listed token
     * qualifies; e.g. GRASS_BLOCK contains "_BLOCK" and counts as pickaxe-effective, and
     * REDSTONE_ORE contains "STONE".
     */
    private boolean isEffectiveTool(Material toolType, Material blockType) {
        String toolName = toolType.name();
        String blockName = blockType.name();

        if (toolName.contains("PICKAXE")) {
            if (blockName.contains("STONE") || blockName.contains("ORE") || blockName.contains("COBBLESTONE") ||
                    blockName.contains("DEBRIS") || blockName.contains("NETHERRACK") || blockName.contains("END_STONE") ||
                    blockName.contains("_BLOCK") || blockName.contains("DEEPSLATE") || blockName.contains("BASALT") ||
                    blockName.contains("BLACKSTONE") || blockName.contains("OBSIDIAN") || blockName.contains("ANVIL") ||
                    blockName.contains("ENDER_CHEST") || blockName.contains("SPAWNER") || blockName.contains("AMETHYST") ||
                    blockName.contains("CONCRETE") || blockName.contains("TERRACOTTA") || blockName.contains("GLAZED_TERRACOTTA")) {
                return true;
            }
        }
        // endsWith("_AXE") keeps pickaxes out of this branch, since their names end in "PICKAXE".
        if (toolName.endsWith("_AXE")) {
            if (blockName.contains("_LOG") || blockName.contains("_WOOD") || blockName.contains("_STEM") ||
                    blockName.contains("SHROOMLIGHT") || blockName.contains("HAY_BLOCK") ||
                    blockName.contains("TARGET")) {
                return true;
            }
        }
        if (toolName.contains("SHOVEL")) {
            if (blockName.contains("DIRT") || blockName.contains("GRASS") || blockName.contains("SAND") ||
                    blockName.contains("GRAVEL") || blockName.contains("CLAY") || blockName.contains("SOUL_SAND") ||
                    blockName.contains("SOUL_SOIL") || blockName.contains("CONCRETE_POWDER")) {
                return true;
            }
        }
        if (toolName.contains("HOE")) {
            if (blockName.contains("LEAVES") || blockName.contains("SCULK") || blockName.contains("ROOTED_DIRT") ||
                    blockName.contains("GLOW_LICHEN") || blockName.contains("SPORE_BLOSSOM") || blockName.contains("AZALEA") ||
                    blockName.contains("DRIPLEAF")) {
                return true;
            }
        }
        // Shears are matched by exact material, but their tier speed from getEffectiveToolSpeed is
        // still 1.0.
        if (toolType == Material.SHEARS) {
            if (blockType == Material.COBWEB || blockType.name().contains("LEAVES") || blockType == Material.TALL_GRASS ||
                    blockType == Material.SHORT_GRASS || blockType == Material.DEAD_BUSH || blockType == Material.VINE ||
                    blockType == Material.GLOW_LICHEN || blockType == Material.TRIPWIRE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tier speeds shared by the four tool kinds; golden tools are the fastest at 12.0, and any
     * other item, including shears and swords, falls back to 1.0.
     */
    private double getEffectiveToolSpeed(Material toolType) {
        switch (toolType) {
            case WOODEN_PICKAXE: case WOODEN_AXE: case WOODEN_SHOVEL: case WOODEN_HOE: return 2.0;
            case STONE_PICKAXE: case STONE_AXE: case STONE_SHOVEL: case STONE_HOE: return 4.0;
            case IRON_PICKAXE: case IRON_AXE: case IRON_SHOVEL: case IRON_HOE: return 6.0;
            case DIAMOND_PICKAXE: case DIAMOND_AXE: case DIAMOND_SHOVEL: case DIAMOND_HOE: return 8.0;
            case NETHERITE_PICKAXE: case NETHERITE_AXE: case NETHERITE_SHOVEL: case NETHERITE_HOE: return 9.0;
            case GOLDEN_PICKAXE: case GOLDEN_AXE: case GOLDEN_SHOVEL: case GOLDEN_HOE: return 12.0;
            default: return 1.0;
        }
    }

    /**
     * Built-in hardness table. Unlisted materials default to 1.0, a 0.0 entry means an instant
     * break, and -1.0 marks blocks whose negative damage leads to the Double.MAX_VALUE estimate.
     */
    private double getBlockHardness(Material material) {
        switch (material) {
            case AIR: return 0.0;
            case STONE: return 1.5;
            case COBBLESTONE: return 2.0;
            case DIRT: return 0.5;
            case GRASS_BLOCK: return 0.6;
            case OAK_LOG: case BIRCH_LOG: case SPRUCE_LOG: case JUNGLE_LOG: case ACACIA_LOG: case DARK_OAK_LOG:
            case CRIMSON_STEM: case WARPED_STEM: return 2.0;
            case OBSIDIAN: return 50.0;
            case BEDROCK: return -1.0;
            case SAND: return 0.5;
            case GRAVEL: return 0.6;
            case IRON_ORE: return 3.0;
            case GOLD_ORE: return 3.0;
            case DIAMOND_ORE: return 3.0;
            case EMERALD_ORE: return 3.0;
            case LAPIS_ORE: return 3.0;
            case REDSTONE_ORE: return 3.0;
            case COAL_ORE: return 3.0;
            case NETHER_GOLD_ORE: return 3.0;
            case ANCIENT_DEBRIS: return 30.0;
            case GLASS: return 0.3;
            case SPONGE: return 0.6;
            case COBWEB: return 4.0;
            // Fluids are given 100.0, so a calculated break of water or lava would be very long.
            case WATER: return 100.0;
            case LAVA: return 100.0;
            case TALL_GRASS: return 0.0;
            case SHORT_GRASS: return 0.0;
            case SUGAR_CANE: return 0.0;
            case WHEAT: return 0.0;
            case CARROTS: return 0.0;
            case POTATOES: return 0.0;
            case BEETROOTS: return 0.0;
            case NETHERRACK: return 0.4;
            case END_STONE: return 3.0;
            case SOUL_SAND: return 0.5;
            case SOUL_SOIL: return 0.3;
            case BASALT: return 1.25;
            case BLACKSTONE: return 1.5;
            case GILDED_BLACKSTONE: return 1.5;
            case CRYING_OBSIDIAN: return 10.0;
            case RESPAWN_ANCHOR: return 5.0;
            case SHROOMLIGHT: return 1.0;
            case TARGET: return 0.5;
            case SCULK_SENSOR: return 1.0;
            case SCULK: return 0.2;
            case SCULK_VEIN: return 0.0;
            case SCULK_CATALYST: return 3.0;
            case SCULK_SHRIEKER: return 3.0;
            case REINFORCED_DEEPSLATE: return -1.0;
            case DEEPSLATE: return 3.0;
            case COBBLED_DEEPSLATE: return 3.5;
            case TUFF: return 1.25;
            case CALCITE: return 0.8;
            case AMETHYST_BLOCK: return 1.5;
            case BUDDING_AMETHYST: return 1.5;
            case SMALL_AMETHYST_BUD: return 0.0;
            case MEDIUM_AMETHYST_BUD: return 0.0;
            case LARGE_AMETHYST_BUD: return 0.0;
            case AMETHYST_CLUSTER: return 0.0;
            case DRIPSTONE_BLOCK: return 1.5;
            case POINTED_DRIPSTONE: return 0.0;
            case CAVE_VINES: return 0.0;
            case CAVE_VINES_PLANT: return 0.0;
            case GLOW_LICHEN: return 0.0;
            case SPORE_BLOSSOM: return 0.0;
            case AZALEA: return 0.0;
            case FLOWERING_AZALEA: return 0.0;
            case MOSS_BLOCK: return 0.1;
            case MOSS_CARPET: return 0.0;
            case BIG_DRIPLEAF: return 0.0;
            case BIG_DRIPLEAF_STEM: return 0.0;
            case SMALL_DRIPLEAF: return 0.0;
            case ROOTED_DIRT: return 0.5;
            case HANGING_ROOTS: return 0.0;
            case CLAY: return 0.6;
            case SNOW_BLOCK: return 0.2;
            case ICE: return 0.5;
            case PACKED_ICE: return 0.5;
            case BLUE_ICE: return 2.8;
            case NETHER_BRICKS: return 2.0;
            case END_STONE_BRICKS: return 3.0;
            case PURPUR_BLOCK: return 1.5;
            case PURPUR_PILLAR: return 1.5;
            case QUARTZ_BLOCK: return 0.8;
            case PRISMARINE: return 1.5;
            case DARK_PRISMARINE: return 1.5;
            case PRISMARINE_BRICKS: return 1.5;
            case SEA_LANTERN: return 0.3;
            case WHITE_CONCRETE: case ORANGE_CONCRETE: case MAGENTA_CONCRETE: case LIGHT_BLUE_CONCRETE:
            case YELLOW_CONCRETE: case LIME_CONCRETE: case PINK_CONCRETE: case GRAY_CONCRETE:
            case LIGHT_GRAY_CONCRETE: case CYAN_CONCRETE: case PURPLE_CONCRETE: case BLUE_CONCRETE:
            case BROWN_CONCRETE: case GREEN_CONCRETE: case RED_CONCRETE: case BLACK_CONCRETE: return 1.8;
            case WHITE_CONCRETE_POWDER: case ORANGE_CONCRETE_POWDER: case MAGENTA_CONCRETE_POWDER: case LIGHT_BLUE_CONCRETE_POWDER:
            case YELLOW_CONCRETE_POWDER: case LIME_CONCRETE_POWDER: case PINK_CONCRETE_POWDER: case GRAY_CONCRETE_POWDER:
            case LIGHT_GRAY_CONCRETE_POWDER: case CYAN_CONCRETE_POWDER: case PURPLE_CONCRETE_POWDER:
            case BLUE_CONCRETE_POWDER: case BROWN_CONCRETE_POWDER: case GREEN_CONCRETE_POWDER:
            case RED_CONCRETE_POWDER: case BLACK_CONCRETE_POWDER: return 0.5;
            case TERRACOTTA: return 1.25;
            case WHITE_GLAZED_TERRACOTTA: case ORANGE_GLAZED_TERRACOTTA: case MAGENTA_GLAZED_TERRACOTTA:
            case LIGHT_BLUE_GLAZED_TERRACOTTA: case YELLOW_GLAZED_TERRACOTTA: case LIME_GLAZED_TERRACOTTA:
            case PINK_GLAZED_TERRACOTTA: case GRAY_GLAZED_TERRACOTTA: case LIGHT_GRAY_GLAZED_TERRACOTTA:
            case CYAN_GLAZED_TERRACOTTA: case PURPLE_GLAZED_TERRACOTTA: case BLUE_GLAZED_TERRACOTTA:
            case BROWN_GLAZED_TERRACOTTA: case GREEN_GLAZED_TERRACOTTA: case RED_GLAZED_TERRACOTTA:
            case BLACK_GLAZED_TERRACOTTA: return 1.25;
            case STONE_BUTTON: case OAK_BUTTON: case SPRUCE_BUTTON: case BIRCH_BUTTON: case JUNGLE_BUTTON:
            case ACACIA_BUTTON: case DARK_OAK_BUTTON: case MANGROVE_BUTTON: case CHERRY_BUTTON:
            case BAMBOO_BUTTON: case CRIMSON_BUTTON: case WARPED_BUTTON: return 0.5;
            case PLAYER_HEAD: case ZOMBIE_HEAD: case SKELETON_SKULL: case WITHER_SKELETON_SKULL:
            case CREEPER_HEAD: case DRAGON_HEAD: return 1.0;
            default: return 1.0;
        }
    }

    /**
     * Decides the 30 versus 100 divisor. A zero table hardness returns true first; otherwise the
     * held tool's name is matched against block name tokens, and an empty hand uses an explicit
     * list.
     */
    private boolean canHarvest(Player player, Block block) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        Material toolType = hand.getType();
        Material blockType = block.getType();

        // This reads the built-in table, not blockHardnessOverrides, so an override does not
        // change whether a block counts as instantly harvestable.
        if (getBlockHardness(blockType) == 0.0) {
            return true;
        }

        // This list is narrower than in isEffectiveTool: it lacks "DEBRIS", "NETHERRACK" and
        // "_BLOCK", so a pickaxe on ANCIENT_DEBRIS gets its tier speed but the divisor of 100.
        if (toolType.name().contains("PICKAXE")) {
            if (blockType.name().contains("ORE") || blockType.name().contains("STONE") || blockType.name().contains("COBBLESTONE") ||
                    blockType.name().contains("DEEPSLATE") || blockType.name().contains("BASALT") ||
                    blockType.name().contains("BLACKSTONE") || blockType.name().contains("OBSIDIAN") ||
                    blockType.name().contains("ANVIL") || blockType.name().contains("ENDER_CHEST") ||
                    blockType.name().contains("SPAWNER") || blockType.name().contains("AMETHYST") ||
                    blockType.name().contains("CONCRETE") || blockType.name().contains("TERRACOTTA") ||
                    blockType.name().contains("GLAZED_TERRACOTTA")) {
                return true;
            }
        }
        // contains("AXE") also matches pickaxe names, so a pickaxe counts as able to harvest logs
        // here, unlike the endsWith test in isEffectiveTool.
        if (toolType.name().contains("AXE")) {
            if (blockType.name().contains("_LOG") || blockType.name().contains("_WOOD") || blockType.name().contains("_STEM") ||
                    blockType.name().contains("SHROOMLIGHT") || blockType.name().contains("HAY_BLOCK") ||
                    blockType.name().contains("TARGET")) {
                return true;
            }
        }
        // Same tokens as the shovel test in isEffectiveTool, so a harvestable shovel block is also
        // effective for it.
        if (toolType.name().contains("SHOVEL")) {
            if (blockType.name().contains("DIRT") || blockType.name().contains("GRASS") || blockType.name().contains("SAND") ||
                    blockType.name().contains("GRAVEL") || blockType.name().contains("CLAY") || blockType.name().contains("SOUL_SAND") ||
                    blockType.name().contains("SOUL_SOIL") || blockType.name().contains("CONCRETE_POWDER")) {
                return true;
            }
        }
        // Same tokens as the hoe test in isEffectiveTool.
        if (toolType.name().contains("HOE")) {
            if (blockType.name().contains("LEAVES") || blockType.name().contains("SCULK") || blockType.name().contains("ROOTED_DIRT") ||
                    blockType.name().contains("GLOW_LICHEN") || blockType.name().contains("SPORE_BLOSSOM") ||
                    blockType.name().contains("AZALEA") || blockType.name().contains("DRIPLEAF")) {
                return true;
            }
        }
        // Shears share the exact-material list used in isEffectiveTool.
        if (toolType == Material.SHEARS) {
            if (blockType == Material.COBWEB || blockType.name().contains("LEAVES") || blockType == Material.TALL_GRASS ||
                    blockType == Material.SHORT_GRASS || blockType == Material.DEAD_BUSH || blockType == Material.VINE ||
                    blockType == Material.GLOW_LICHEN || blockType == Material.TRIPWIRE) {
                return true;
            }
        }

        // Blocks that can be harvested with an empty hand
        if (toolType == Material.AIR) {
            // Reached only when no tool branch matched and the hand is empty; each listed block
            // uses the divisor of 30, and any other block, such as STONE, uses 100.
            switch (blockType) {
                case DIRT: case GRASS_BLOCK: case SAND: case GRAVEL: case SUGAR_CANE: case CLAY: case SNOW_BLOCK:
                case WHITE_CONCRETE: case ORANGE_CONCRETE: case MAGENTA_CONCRETE: case LIGHT_BLUE_CONCRETE:
                case YELLOW_CONCRETE: case LIME_CONCRETE: case PINK_CONCRETE: case GRAY_CONCRETE:
                case LIGHT_GRAY_CONCRETE: case CYAN_CONCRETE: case PURPLE_CONCRETE: case BLUE_CONCRETE:
                case BROWN_CONCRETE: case GREEN_CONCRETE: case RED_CONCRETE: case BLACK_CONCRETE:
                case WHITE_CONCRETE_POWDER: case ORANGE_CONCRETE_POWDER: case MAGENTA_CONCRETE_POWDER:
                case LIGHT_BLUE_CONCRETE_POWDER: case YELLOW_CONCRETE_POWDER: case LIME_CONCRETE_POWDER:
                case PINK_CONCRETE_POWDER: case GRAY_CONCRETE_POWDER: case LIGHT_GRAY_CONCRETE_POWDER:
                case CYAN_CONCRETE_POWDER: case PURPLE_CONCRETE_POWDER: case BLUE_CONCRETE_POWDER:
                case BROWN_CONCRETE_POWDER: case GREEN_CONCRETE_POWDER: case RED_CONCRETE_POWDER:
                case BLACK_CONCRETE_POWDER:
                case WHITE_GLAZED_TERRACOTTA: case ORANGE_GLAZED_TERRACOTTA: case MAGENTA_GLAZED_TERRACOTTA:
                case LIGHT_BLUE_GLAZED_TERRACOTTA: case YELLOW_GLAZED_TERRACOTTA: case LIME_GLAZED_TERRACOTTA:
                case PINK_GLAZED_TERRACOTTA: case GRAY_GLAZED_TERRACOTTA: case LIGHT_GRAY_GLAZED_TERRACOTTA:
                case CYAN_GLAZED_TERRACOTTA: case PURPLE_GLAZED_TERRACOTTA: case BLUE_GLAZED_TERRACOTTA:
                case BROWN_GLAZED_TERRACOTTA: case GREEN_GLAZED_TERRACOTTA: case RED_GLAZED_TERRACOTTA:
                case BLACK_GLAZED_TERRACOTTA:
                case STONE_BUTTON: case OAK_BUTTON: case SPRUCE_BUTTON: case BIRCH_BUTTON: case JUNGLE_BUTTON:
                case ACACIA_BUTTON: case DARK_OAK_BUTTON: case MANGROVE_BUTTON: case CHERRY_BUTTON:
                case BAMBOO_BUTTON: case CRIMSON_BUTTON: case WARPED_BUTTON:
                case PLAYER_HEAD: case ZOMBIE_HEAD: case SKELETON_SKULL:
                case WITHER_SKELETON_SKULL: case CREEPER_HEAD: case DRAGON_HEAD:
                case CACTUS: case PUMPKIN: case MELON: case CAKE: case LADDER: case LEVER: case TORCH:
                case REDSTONE_TORCH: case TRIPWIRE_HOOK: case VINE: case LILY_PAD: case FLOWER_POT:
                case DRAGON_EGG: case ENDER_CHEST: case SPAWNER: case CHEST: case BARREL:
                case CRAFTING_TABLE: case FURNACE: case BLAST_FURNACE: case SMOKER: case ANVIL:
                case COMPOSTER: case LOOM: case GRINDSTONE: case CARTOGRAPHY_TABLE: case FLETCHING_TABLE:
                case SMITHING_TABLE: case STONECUTTER: case BELL: case LECTERN: case JUKEBOX:
                case NOTE_BLOCK: case CONDUIT: case BEACON: case ENCHANTING_TABLE: case BREWING_STAND:
                case CAULDRON: case END_PORTAL_FRAME: case END_GATEWAY:
                case COMMAND_BLOCK: case BARRIER:
                    return true;
                default:
                    return false;
            }
        }
        // Any held item that is neither AIR nor a matching tool lands here, so DIRT broken while
        // holding a stick uses the divisor of 100 while a bare hand uses 30.
        return false;
    }
}
