/*
 * Checks how NukerLegit judges the turn of the view between consecutive breaks, using configs from
 * config() in which the fast thresholds are fixed at 0.01 and the other values vary per test. Most
 * tests mine one block to set a baseline, then turn the view 90 degrees and mine another. The
 * outcome is read from the cancelled flag and, in one test, from the debug log.
 */
package me.project.nukerACSpigot121;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockDamageEvent;
import org.junit.jupiter.api.Test;

import standin.StandinWorld;

/** NukerLegit's rules, on zero-hardness blocks that FastBreakCheck never flags. */
class NukerLegitTest extends PluginTestBase {

    /**
     * Every nuker-legit key is written, so the test's values replace the shipped defaults for all
     * of them; slowThreshold sets both yaw and pitch.
     */
    private static String config(boolean enabled, double slowThreshold, long minTimeMs, long timeoutMs, double multiplier) {
        return "nuker-legit:\n  enabled: " + enabled + "\n  fast-break-yaw-threshold: 0.01\n  fast-break-pitch-threshold: 0.01\n"
                + "  slow-break-yaw-threshold: " + slowThreshold + "\n  slow-break-pitch-threshold: " + slowThreshold + "\n"
                + "  min-time-between-breaks-ms: " + minTimeMs + "\n  rotation-check-timeout-ms: " + timeoutMs + "\n"
                + "  distance-threshold-multiplier: " + multiplier + "\n";
    }

    private Block grass(int z) {
        return world.setType(0, 64, z, Material.SHORT_GRASS);
    }

    /** Waits, turns the view 90 degrees further and mines the block, waiting waitMs between damage and break. */
    private boolean turnAndMineCancelled(Block block, long waitMs) throws InterruptedException {
        turnTowards(block);
        return mineCancelled(block, waitMs);
    }

    private void turnTowards(Block block) throws InterruptedException {
        // The sleep puts at least 20 ms between the previous break and this one.
        Thread.sleep(20);
        Location feet = player.location;
        // Yaw moves 90 degrees on from the current view and pitch resets to 0; the block's world
        // is used, so a block in another world moves the player there.
        player.location = new Location(block.getLocation().getWorld(), feet.getX(), feet.getY(), feet.getZ(), feet.getYaw() + 90, 0);
    }

    @Test
    void breaksUnder5MsUseTheFastThresholds() throws Exception {
        // A slow threshold of 1000 never trips, so only the 0.01 fast thresholds can cancel: a
        // break right after damage fails, and one 20 ms later passes.
        load(config(true, 1000, 0, 60000, 0));
        mineCancelled(grass(2), 0);
        assertTrue(turnAndMineCancelled(grass(3), 0));
        assertFalse(turnAndMineCancelled(grass(4), 20));
    }

    @Test
    void fartherBlocksGetLowerThresholds() throws Exception {
        // Multiplier 10 lowers the threshold with distance, so the turn passes for grass at z 3
        // but fails for grass at z 200.
        load(config(true, 1000, 0, 60000, 10));
        mineCancelled(grass(2), 0);
        assertFalse(turnAndMineCancelled(grass(3), 20));
        assertTrue(turnAndMineCancelled(grass(200), 20));
    }

    @Test
    void aGapOverTheTimeoutOrBelowZeroStartsAnew() throws Exception {
        load("debug: true\n" + config(true, 0.01, 0, 100, 0));
        mineCancelled(grass(2), 0);
        // The 300 ms pause exceeds the 100 ms timeout, so the turn is not compared with the old
        // break.
        Thread.sleep(300);
        assertFalse(turnAndMineCancelled(grass(3), 20));

        // z 4 is damaged before z 5 is broken, so breaking z 4 afterwards gives a negative time
        // from the last break and is skipped, as the debug line shows.
        server.callEvent(new BlockDamageEvent(player, grass(4)));
        Thread.sleep(20);
        breakCancelled(grass(5));
        turnTowards(grass(4));
        assertFalse(breakCancelled(grass(4)));
        assertTrue(log.stream().anyMatch(line -> line.contains("or time is negative (-")), log.toString());
    }

    @Test
    void aGapUnderTheMinimumIsNotChecked() throws Exception {
        // A minimum of 10000 ms makes the 20 ms gap too short to be checked at all.
        load(config(true, 0.01, 10000, 60000, 0));
        mineCancelled(grass(2), 0);
        assertFalse(turnAndMineCancelled(grass(3), 20));
    }

    @Test
    void aBreakInAnotherWorldStartsAnew() throws Exception {
        load(config(true, 0.01, 0, 60000, 0));
        mineCancelled(grass(2), 0);
        // A second world named world_nether; the turned break there is not compared with the
        // baseline in world.
        Block nether = new StandinWorld("world_nether").setType(0, 64, 3, Material.SHORT_GRASS);
        assertFalse(turnAndMineCancelled(nether, 20));
    }

    @Test
    void disablingThroughReloadClearsTheBaselines() throws Exception {
        load(config(true, 0.01, 0, 60000, 0));
        mineCancelled(grass(2), 0);
        // Disabling through one reload and enabling through another must discard the earlier
        // break, so the 0.01 thresholds do not trip.
        writeConfig(config(false, 0.01, 0, 60000, 0));
        server.dispatchCommand(server.console, "nukerac reload");
        writeConfig(config(true, 0.01, 0, 60000, 0));
        server.dispatchCommand(server.console, "nukerac reload");
        assertFalse(turnAndMineCancelled(grass(3), 20));
    }
}
