/*
 * Drives FastBreakCheck.performCheck directly rather than through events, passing a damage start
 * of 0 and a chosen break time so that each assertion pins down where the expected time lies. Each
 * test starts from a freshly loaded plug-in and a survival player holding an iron pickaxe. The
 * checks are built with constructor arguments in loadSettings' order: tolerance, the unrecorded
 * flag, three material maps and a floor.
 */
package me.project.nukerACSpigot121;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** FastBreakCheck's rules for the loaded plug-in; STONE with an iron pickaxe is expected at 300 ms. */
class FastBreakCheckTest extends PluginTestBase {
    private Block stone;
    private FastBreakCheck plain;

    @BeforeEach
    void setUp() throws Exception {
        load(null);
        stone = world.setType(0, 64, 2, Material.STONE);
        // Zero tolerance, no unrecorded check, empty maps and no floor, so only the built-in
        // timing rules decide.
        plain = new FastBreakCheck(plugin, 0, false, Map.of(), Map.of(), Map.of(), 0);
    }

    /** Tells whether a break of the block, damage having started at 0, is flagged at breakMs. */
    private boolean flagged(FastBreakCheck check, Block block, long breakMs) {
        return check.performCheck(player, block, breakMs, Map.of(player.getUniqueId(), Map.of(block.getLocation(), 0L)));
    }

    @Test
    void expectedTimeComesFromTheTableAnOverrideTheFloorOrAFixedTime() {
        // With zero tolerance, 280 falls below the expected time and 320 falls above it.
        assertTrue(flagged(plain, stone, 280));
        assertFalse(flagged(plain, stone, 320));
        // An override of hardness 3.0 for stone raises the expected time above 550 ms.
        FastBreakCheck override = new FastBreakCheck(plugin, 0, false, Map.of(Material.STONE, 3.0), Map.of(), Map.of(), 0);
        assertTrue(flagged(override, stone, 550));
        // A floor of 1000 ms lifts the expected time above the table's value, so 900 is flagged.
        FastBreakCheck floor = new FastBreakCheck(plugin, 0, false, Map.of(), Map.of(), Map.of(), 1000);
        assertTrue(flagged(floor, stone, 900));
        // The fixed 500 ms takes precedence over the 1000 ms floor, and the 100 ms tolerance
        // lowers the limit to 400, so 390 is flagged and 410 is not.
        FastBreakCheck fixed = new FastBreakCheck(plugin, 100, false, Map.of(), Map.of(), Map.of(Material.STONE, 500L), 1000);
        assertTrue(flagged(fixed, stone, 390));
        assertFalse(flagged(fixed, stone, 410));
    }

    @Test
    void hasteAndMiningFatigueChangeTheExpectedTime() {
        // Amplifier 1 is Haste II, which has to make a 250 ms break of stone acceptable.
        player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 600, 1));
        assertFalse(flagged(plain, stone, 250));
        // Haste is removed first, so the next assertion sees mining fatigue alone.
        player.effects.clear();
        player.addPotionEffect(new PotionEffect(PotionEffectType.MINING_FATIGUE, 600, 0));
        assertTrue(flagged(plain, stone, 350));
    }

    @Test
    void efficiencyShortensTheExpectedTime() {
        // Efficiency V has to bring stone's expected time below 60 ms.
        player.mainHand.addUnsafeEnchantment(Enchantment.EFFICIENCY, 5);
        assertFalse(flagged(plain, stone, 60));
    }

    @Test
    void aToolOnlySpeedsUpTheBlocksItSuits() {
        // A pickaxe gives no speed-up on an oak log, so 1000 ms is still too fast, and Efficiency
        // does not help on dirt either.
        assertTrue(flagged(plain, world.setType(0, 64, 3, Material.OAK_LOG), 1000));
        player.mainHand.addUnsafeEnchantment(Enchantment.EFFICIENCY, 5);
        assertTrue(flagged(plain, world.setType(0, 64, 4, Material.DIRT), 1000));
    }

    @Test
    void legitBreaksByHandShovelAndHoeAreNotFlagged() {
        // Breaking dirt with an empty hand, soul sand with a shovel and sculk with a hoe must all
        // count as legitimate at these times.
        player.mainHand = new ItemStack(Material.AIR);
        assertFalse(flagged(plain, world.setType(0, 64, 3, Material.DIRT), 1000));
        player.mainHand = new ItemStack(Material.IRON_SHOVEL);
        assertFalse(flagged(plain, world.setType(0, 64, 4, Material.SOUL_SAND), 200));
        player.mainHand = new ItemStack(Material.IRON_HOE);
        assertFalse(flagged(plain, world.setType(0, 64, 5, Material.SCULK), 100));
    }

    @Test
    void offTheGroundOrInWaterTakesFiveTimesAsLong() {
        // Off the ground, the 300 ms rises fivefold to 1500, so 1400 is flagged; being in water
        // has the same effect.
        player.onGround = false;
        assertTrue(flagged(plain, stone, 1400));
        player.onGround = true;
        player.inWater = true;
        assertTrue(flagged(plain, stone, 1400));
    }

    @Test
    void aquaAffinityOnlyCancelsTheWaterSlowdown() {
        player.helmet = new ItemStack(Material.IRON_HELMET);
        player.helmet.addUnsafeEnchantment(Enchantment.AQUA_AFFINITY, 1);
        // With Aqua Affinity but not swimming, a 100 ms break is still flagged.
        assertTrue(flagged(plain, stone, 100));
        // Once swimming with Aqua Affinity, the same 300 ms boundary holds as on land.
        player.swimming = true;
        assertTrue(flagged(plain, stone, 280));
        assertFalse(flagged(plain, stone, 320));
    }

    @Test
    void zeroHardnessBlocksAreNeverFlagged() {
        // Short grass has zero hardness, so even a 10 ms break passes.
        assertFalse(flagged(plain, world.setType(0, 64, 3, Material.SHORT_GRASS), 10));
    }

    @Test
    void unrecordedAndUnder6MsBreaks() {
        // With no recorded start and the unrecorded check off, the break is let through.
        assertFalse(plain.performCheck(player, stone, 1000, Map.of()));
        FastBreakCheck checkUnrecorded = new FastBreakCheck(plugin, 0, true, Map.of(), Map.of(), Map.of(), 0);
        // With the unrecorded check on, the same break without a start is flagged.
        assertTrue(checkUnrecorded.performCheck(player, stone, 1000, Map.of()));
        // A break under 6 ms is exempt, so 3 ms is not flagged even though it is far below the
        // expected time.
        assertFalse(flagged(checkUnrecorded, stone, 3));
    }
}
