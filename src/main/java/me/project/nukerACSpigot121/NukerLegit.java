/*
 * Flags players whose view turns faster than configured limits between consecutive block breaks,
 * cancelling the break and raising a violation level through the plugin. For each player it keeps
 * a snapshot of the last handled break: time, yaw, pitch and block location. The next break
 * measures rotation against that snapshot over the gap from the last break to when damage on the
 * new block began, a time read from a shared per-player map that this class only reads. Limits are
 * chosen by how fast the current block broke, then lowered with distance to the block.
 * updateConfig swaps settings at runtime, and disabling wipes the snapshots.
 */
package me.project.nukerACSpigot121;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class NukerLegit implements Listener {

    private final NukerACSpigot121 plugin;
    private final Logger logger;

    private boolean enabled;
    private double fastBreakYawThreshold;
    private double fastBreakPitchThreshold;
    private double slowBreakYawThreshold;
    private double slowBreakPitchThreshold;
    private long minTimeBetweenBreaksMs;
    private long rotationCheckTimeoutMs;
    private double nukerLegitDistanceThresholdMultiplier;

    /**
     * Per-player map from block location to the millisecond time damage on that block began; it is
     * never written here, so a break with no matching entry skips the rotation check.
     */
    private final Map<UUID, Map<Location, Long>> blockDamageStartTimes;

    /**
     * Every path past the bypass check writes a new snapshot here, so each comparison uses the
     * most recently handled break as its baseline.
     */
    private final Map<UUID, PlayerBreakData> playerBreakDataMap = new ConcurrentHashMap<>();

    public NukerLegit(NukerACSpigot121 plugin, boolean enabled, double fastBreakYawThreshold,
                      double fastBreakPitchThreshold, double slowBreakYawThreshold, double slowBreakPitchThreshold,
                      long minTimeBetweenBreaksMs, long rotationCheckTimeoutMs, double nukerLegitDistanceThresholdMultiplier,
                      Map<UUID, Map<Location, Long>> blockDamageStartTimes) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
        this.enabled = enabled;
        this.fastBreakYawThreshold = fastBreakYawThreshold;
        this.fastBreakPitchThreshold = fastBreakPitchThreshold;
        this.slowBreakYawThreshold = slowBreakYawThreshold;
        this.slowBreakPitchThreshold = slowBreakPitchThreshold;
        this.minTimeBetweenBreaksMs = minTimeBetweenBreaksMs;
        this.rotationCheckTimeoutMs = rotationCheckTimeoutMs;
        this.nukerLegitDistanceThresholdMultiplier = nukerLegitDistanceThresholdMultiplier;
        this.blockDamageStartTimes = blockDamageStartTimes;

        logger.info("[NukerLegit] Initialized with enabled: " + enabled + ", Fast Yaw: " + fastBreakYawThreshold + ", Fast Pitch: " + fastBreakPitchThreshold +
                    ", Slow Yaw: " + slowBreakYawThreshold + ", Slow Pitch: " + slowBreakPitchThreshold +
                    ", Min Time: " + minTimeBetweenBreaksMs + "ms, Timeout: " + rotationCheckTimeoutMs +
                    ", Distance Threshold Multiplier: " + nukerLegitDistanceThresholdMultiplier + ".");
    }

    /**
     * Replaces every threshold but leaves blockDamageStartTimes alone; turning the check off
     * clears the snapshots, so re-enabling starts from fresh baselines instead of old rotations.
     */
    public void updateConfig(boolean enabled, double fastBreakYawThreshold, double fastBreakPitchThreshold,
                             double slowBreakYawThreshold, double slowBreakPitchThreshold, long minTimeBetweenBreaksMs,
                             long rotationCheckTimeoutMs, double nukerLegitDistanceThresholdMultiplier) {
        this.enabled = enabled;
        this.fastBreakYawThreshold = fastBreakYawThreshold;
        this.fastBreakPitchThreshold = fastBreakPitchThreshold;
        this.slowBreakYawThreshold = slowBreakYawThreshold;
        this.slowBreakPitchThreshold = slowBreakPitchThreshold;
        this.minTimeBetweenBreaksMs = minTimeBetweenBreaksMs;
        this.rotationCheckTimeoutMs = rotationCheckTimeoutMs;
        this.nukerLegitDistanceThresholdMultiplier = nukerLegitDistanceThresholdMultiplier;
        logger.info("[NukerLegit] Config updated to enabled: " + enabled + ", Fast Yaw: " + fastBreakYawThreshold + ", Fast Pitch: " + fastBreakPitchThreshold +
                    ", Slow Yaw: " + slowBreakYawThreshold + ", Slow Pitch: " + slowBreakPitchThreshold +
                    ", Min Time: " + minTimeBetweenBreaksMs + "ms, Timeout: " + rotationCheckTimeoutMs +
                    ", Distance Threshold Multiplier: " + nukerLegitDistanceThresholdMultiplier + ".");
        if (!enabled) {
            playerBreakDataMap.clear();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (!enabled) {
            return;
        }

        Player player = event.getPlayer();
        UUID playerUuid = player.getUniqueId();
        long currentTime = System.currentTimeMillis();

        // Exempt players return before any snapshot write, so a snapshot stored earlier stays as
        // it was.
        if (player.hasPermission(plugin.getBypassPermission()) ||
            player.getGameMode().equals(GameMode.CREATIVE) ||
            player.getGameMode().equals(GameMode.ADVENTURE)) {
            return;
        }

        Location currentLookLocation = player.getEyeLocation();
        // A look location without a world cannot be measured, but the snapshot is still refreshed
        // so the next break has a baseline.
        if (currentLookLocation == null || currentLookLocation.getWorld() == null) {
            plugin.debugMessage("NukerLegit: Player " + player.getName() + " has an invalid current eye location (null or null world). Skipping check.");
            playerBreakDataMap.put(playerUuid, new PlayerBreakData(currentTime, player.getEyeLocation().getYaw(), player.getEyeLocation().getPitch(), event.getBlock().getLocation())); // Update last known rotation and location
            return;
        }

        float currentYaw = currentLookLocation.getYaw();
        float currentPitch = currentLookLocation.getPitch();

        Location brokenBlockLocation = event.getBlock().getLocation();
        if (brokenBlockLocation == null || brokenBlockLocation.getWorld() == null) {
            plugin.debugMessage("NukerLegit: Broken block at " + event.getBlock().getType() + " has an invalid location (null or null world). Skipping check.");
            playerBreakDataMap.put(playerUuid, new PlayerBreakData(currentTime, currentYaw, currentPitch, brokenBlockLocation));
            return;
        }

        // The empty default map turns a player with no recorded damage into a null result rather
        // than an exception; the broken block's location must equal the stored key for a start
        // time to be found.
        Long currentBlockDamageStartTime = blockDamageStartTimes.getOrDefault(playerUuid, new ConcurrentHashMap<>()).get(brokenBlockLocation);

        if (currentBlockDamageStartTime == null) {
            plugin.debugMessage("NukerLegit: No damage start time recorded for block " + event.getBlock().getType() +
                                " at " + brokenBlockLocation.getWorld().getName() + " " +
                                brokenBlockLocation.getX() + "," + brokenBlockLocation.getY() + "," + brokenBlockLocation.getZ() +
                                ". Skipping rotation check for this block.");
            playerBreakDataMap.put(playerUuid, new PlayerBreakData(currentTime, currentYaw, currentPitch, brokenBlockLocation));
            return;
        } else {
            plugin.debugMessage("NukerLegit: Found damage start time for block " + event.getBlock().getType() +
                                " at " + brokenBlockLocation.getWorld().getName() + " " +
                                brokenBlockLocation.getX() + "," + brokenBlockLocation.getY() + "," + brokenBlockLocation.getZ() +
                                ": " + currentBlockDamageStartTime);
        }

        // With no snapshot, such as on the first break or after disabling, only the snapshot write
        // at the end runs.
        if (playerBreakDataMap.containsKey(playerUuid)) {
            PlayerBreakData lastData = playerBreakDataMap.get(playerUuid);

            // Ensure lastBrokenBlockLocation is not null and has a valid world
            if (lastData.lastBrokenBlockLocation == null || lastData.lastBrokenBlockLocation.getWorld() == null ||
                !lastData.lastBrokenBlockLocation.getWorld().equals(brokenBlockLocation.getWorld())) {
                plugin.debugMessage("NukerLegit: Player " + player.getName() + "'s last broken block location is stale or in a different world. Resetting data.");
                playerBreakDataMap.remove(playerUuid);
                playerBreakDataMap.put(playerUuid, new PlayerBreakData(currentTime, currentYaw, currentPitch, brokenBlockLocation));
                return;
            }


            // The gap runs from when the last break was handled to when damage on this block
            // started, so time spent mining the current block is excluded; e.g. last break at 1000
            // and damage start at 1150 give 150 ms.
            long timeDifferenceBetweenBreaks = currentBlockDamageStartTime - lastData.lastBreakTimestamp;

            // A gap over the timeout, or a negative one where damage on this block began before
            // the previous break was handled, resets the baseline without flagging.
            if (timeDifferenceBetweenBreaks > rotationCheckTimeoutMs || timeDifferenceBetweenBreaks < 0) { // Also check for negative time
                plugin.debugMessage("NukerLegit: Player " + player.getName() + " has not started damaging next block within " + rotationCheckTimeoutMs + "ms or time is negative (" + timeDifferenceBetweenBreaks + "ms). Resetting rotation check data.");
                playerBreakDataMap.remove(playerUuid);
                playerBreakDataMap.put(playerUuid, new PlayerBreakData(currentTime, currentYaw, currentPitch, brokenBlockLocation));
                return;
            }

            // Gaps shorter than the minimum skip the velocity test but still fall through to the
            // snapshot write at the end.
            if (timeDifferenceBetweenBreaks >= minTimeBetweenBreaksMs) {
                float yawChange = calculateAngleDifference(lastData.lastYaw, currentYaw);
                float pitchChange = calculateAngleDifference(lastData.lastPitch, currentPitch);

                // Mining time of the current block alone, from damage start to now; it only
                // chooses between fast and slow thresholds.
                long actualBreakTimeForCurrentBlock = currentTime - currentBlockDamageStartTime;

                // Handle potential divide by zero if timeDifferenceBetweenBreaks is exactly 0
                double yawVelocity = (timeDifferenceBetweenBreaks > 0) ? yawChange / timeDifferenceBetweenBreaks : 0;
                // Velocities are in degrees per millisecond, e.g. a 90 degree yaw change over a
                // 150 ms gap gives 0.6; the zero-gap guard only matters when
                // minTimeBetweenBreaksMs is zero or below, since otherwise the gap is at least
                // that positive minimum.
                double pitchVelocity = (timeDifferenceBetweenBreaks > 0) ? pitchChange / timeDifferenceBetweenBreaks : 0;

                double currentMaxYawVelocityThreshold;
                double currentMaxPitchVelocityThreshold;

                // Blocks mined in under 5 ms, a fixed cutoff that is not configurable, use the
                // fast thresholds; anything slower uses the slow ones.
                if (actualBreakTimeForCurrentBlock < 5) { // Use actualBreakTimeForCurrentBlock for fast break determination
                    currentMaxYawVelocityThreshold = fastBreakYawThreshold;
                    currentMaxPitchVelocityThreshold = fastBreakPitchThreshold;
                    plugin.debugMessage("NukerLegit: Using FAST_BREAK thresholds (" + fastBreakYawThreshold + "/" + fastBreakPitchThreshold + ") for " + player.getName() + " (Actual Break Time: " + actualBreakTimeForCurrentBlock + "ms)");
                } else {
                    currentMaxYawVelocityThreshold = slowBreakYawThreshold;
                    currentMaxPitchVelocityThreshold = slowBreakPitchThreshold;
                    plugin.debugMessage("NukerLegit: Using SLOW_BREAK thresholds (" + slowBreakYawThreshold + "/" + slowBreakPitchThreshold + ") for " + player.getName() + " (Actual Break Time: " + actualBreakTimeForCurrentBlock + "ms)");
                }

                // Distance from the eye to the block's location; the same reduction is subtracted
                // from both yaw and pitch limits, e.g. distance 4 with multiplier 0.05 lowers a
                // 0.5 limit to 0.3.
                double distanceToCurrentBlock = currentLookLocation.distance(brokenBlockLocation);
                // Farther blocks get stricter (lower) thresholds
                double thresholdReduction = distanceToCurrentBlock * nukerLegitDistanceThresholdMultiplier;

                // The 0.001 floor keeps a limit positive when the reduction exceeds it, so then
                // almost any rotation over the gap is flagged.
                currentMaxYawVelocityThreshold = Math.max(0.001, currentMaxYawVelocityThreshold - thresholdReduction);
                currentMaxPitchVelocityThreshold = Math.max(0.001, currentMaxPitchVelocityThreshold - thresholdReduction);

                plugin.debugMessage("NukerLegit: Player " + player.getName() + " broke block. Time between breaks (prev complete to current damage start): " + timeDifferenceBetweenBreaks + "ms. Actual Break Time (current block): " + actualBreakTimeForCurrentBlock + "ms. Yaw change: " + String.format("%.2f", yawChange) + " degrees. Pitch change: " + String.format("%.2f", pitchChange) + " degrees. Yaw Velocity: " + String.format("%.4f", yawVelocity) + " deg/ms. Pitch Velocity: " + String.format("%.4f", pitchVelocity) + " deg/ms. Distance: " + String.format("%.2f", distanceToCurrentBlock) + ", Threshold Reduction: " + String.format("%.4f", thresholdReduction) + ", Adjusted Yaw Threshold: " + String.format("%.4f", currentMaxYawVelocityThreshold) + ", Adjusted Pitch Threshold: " + String.format("%.4f", currentMaxPitchVelocityThreshold) + ".");

                // Yaw and pitch are tested separately, so a break exceeding both raises the
                // violation level twice, once per axis, and is cancelled.
                if (yawVelocity > currentMaxYawVelocityThreshold) {
                    plugin.increaseViolationLevel(player, 1, "LegitNuker (Yaw)",
                            "Unnatural yaw rotation velocity: " + String.format("%.4f", yawVelocity) + " deg/ms (max " + String.format("%.4f", currentMaxYawVelocityThreshold) + ").");
                    event.setCancelled(true);
                }
                if (pitchVelocity > currentMaxPitchVelocityThreshold) {
                    plugin.increaseViolationLevel(player, 1, "LegitNuker (Pitch)",
                            "Unnatural pitch rotation velocity: " + String.format("%.4f", pitchVelocity) + " deg/ms (max " + String.format("%.4f", currentMaxPitchVelocityThreshold) + ").");
                    event.setCancelled(true);
                }
            } else {
                plugin.debugMessage("NukerLegit: Player " + player.getName() + " time between breaks (" + timeDifferenceBetweenBreaks + "ms) is less than min-time-between-breaks-ms (" + minTimeBetweenBreaksMs + "ms). Skipping detailed rotation check.");
            }
        }
        // The snapshot is written even for a cancelled break, so the next comparison starts from
        // this rotation and this time.
        playerBreakDataMap.put(playerUuid, new PlayerBreakData(currentTime, currentYaw, currentPitch, brokenBlockLocation));
    }

    /**
     * Returns the shorter way around the circle for angles less than 360 apart, e.g. 350 and 10
     * differ by 340, folded to 20.
     */
    private float calculateAngleDifference(float oldAngle, float newAngle) {
        float diff = Math.abs(newAngle - oldAngle);
        if (diff > 180) {
            diff = 360 - diff;
        }
        return diff;
    }

    // Inner class to store previous break data for rotation checks
    private static class PlayerBreakData {
        /**
         * Time the break was handled, not when its damage began, which is what the gap calculation
         * subtracts from the next block's damage start.
         */
        long lastBreakTimestamp;
        float lastYaw;
        float lastPitch;
        Location lastBrokenBlockLocation; // Store the location of the last *complete* break for comparison

        public PlayerBreakData(long lastBreakTimestamp, float lastYaw, float lastPitch, Location lastBrokenBlockLocation) {
            this.lastBreakTimestamp = lastBreakTimestamp;
            this.lastYaw = lastYaw;
            this.lastPitch = lastPitch;
            this.lastBrokenBlockLocation = lastBrokenBlockLocation;
        }
    }
}
