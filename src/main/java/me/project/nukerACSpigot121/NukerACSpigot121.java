/*
 * Times each block's mining from its damage event to its break event, cancels breaks that
 * FastBreakCheck flags and keeps a running violation count per player. Settings flow from
 * config.yml through loadSettings, which builds a new fastBreakCheck on every load, and through
 * readNukerLegitSettings, which builds NukerLegit once in onEnable and only updates it on reload.
 * onBlockDamage writes each start time into blockDamageStartTimes and onBlockBreak removes it, so
 * each recorded start serves one break. onEnable must load the settings before it registers the
 * listeners, and the reload command depends on nukerLegit already existing.
 */
package me.project.nukerACSpigot121;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class. It reads config.yml, records when each player starts to damage a
 * block, runs FastBreakCheck on every break, registers NukerLegit and keeps violation levels.
 */
public class NukerACSpigot121 extends JavaPlugin implements Listener {

    /** Per player, the time each block's damage started; shared with both checks. */
    private final Map<UUID, Map<Location, Long>> blockDamageStartTimes = new ConcurrentHashMap<>();
    /**
     * A running total per player across all checks; nothing in this class lowers or clears it.
     */
    private final Map<UUID, Integer> violationLevels = new ConcurrentHashMap<>();

    private boolean debug;
    /**
     * This class never tests the permission itself; getBypassPermission only hands it out.
     */
    private String bypassPermission;
    /**
     * Replaced by a new instance on every loadSettings, so none of its state carries over a
     * reload.
     */
    private FastBreakCheck fastBreakCheck;
    /**
     * Built once in onEnable and kept; on reload only its settings change, so it stays the
     * listener that was registered.
     */
    private NukerLegit nukerLegit;

    /** Receives the nuker-legit values in the order that NukerLegit's constructor and updateConfig take them. */
    private interface NukerLegitSettings {
        void apply(boolean enabled, double fastBreakYawThreshold, double fastBreakPitchThreshold,
                   double slowBreakYawThreshold, double slowBreakPitchThreshold, long minTimeBetweenBreaksMs,
                   long rotationCheckTimeoutMs, double nukerLegitDistanceThresholdMultiplier);
    }

    @Override
    public void onEnable() {
        // Writes the bundled config.yml to the data folder only if none is there yet, so an
        // existing file is left as it is.
        saveDefaultConfig();
        // This has to run before registerEvents, because onBlockBreak calls fastBreakCheck, which
        // stays null until loadSettings sets it.
        loadSettings();
        // The lambda receives the eight values in apply's order and passes them with the same
        // blockDamageStartTimes map that onBlockDamage fills.
        readNukerLegitSettings((enabled, fastYaw, fastPitch, slowYaw, slowPitch, minTime, timeout, multiplier) ->
                nukerLegit = new NukerLegit(this, enabled, fastYaw, fastPitch, slowYaw, slowPitch, minTime, timeout, multiplier, blockDamageStartTimes));
        getServer().getPluginManager().registerEvents(nukerLegit, this);
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("NukerACSpigot121 enabled.");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only a single argument equal to reload, in any case, is accepted; returning false makes
        // the server print the command's usage, which is what a bare nukerac shows.
        if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
            return false;
        }
        // This has to run first, because loadSettings and readNukerLegitSettings read getConfig
        // and would otherwise see the old values.
        reloadConfig();
        loadSettings();
        readNukerLegitSettings(nukerLegit::updateConfig);
        sender.sendMessage("NukerACSpigot121 config reloaded.");
        return true;
    }

    /** Reads the general settings and builds a FastBreakCheck from the fast-break section. */
    private void loadSettings() {
        FileConfiguration config = getConfig();
        debug = config.getBoolean("debug");
        bypassPermission = config.getString("bypass-permission");
        // A numeric key that is missing from both the file and the defaults reads as 0, and a
        // missing boolean reads as false.
        fastBreakCheck = new FastBreakCheck(this,
                config.getDouble("fast-break.tolerance-ms"),
                config.getBoolean("fast-break.check-unrecorded-damage"),
                readMaterialMap("fast-break.block-hardness-overrides", ConfigurationSection::getDouble),
                readMaterialMap("fast-break.default-tool-speeds", ConfigurationSection::getDouble),
                readMaterialMap("fast-break.fixed-break-times-ms", ConfigurationSection::getLong),
                config.getDouble("fast-break.min-expected-break-time-ms"));
    }

    /**
     * Taking a callback lets the same eight reads serve both the constructor in onEnable and
     * updateConfig on reload, so the keys and their order are listed in one place.
     */
    private void readNukerLegitSettings(NukerLegitSettings settings) {
        FileConfiguration config = getConfig();
        settings.apply(config.getBoolean("nuker-legit.enabled"),
                config.getDouble("nuker-legit.fast-break-yaw-threshold"),
                config.getDouble("nuker-legit.fast-break-pitch-threshold"),
                config.getDouble("nuker-legit.slow-break-yaw-threshold"),
                config.getDouble("nuker-legit.slow-break-pitch-threshold"),
                config.getLong("nuker-legit.min-time-between-breaks-ms"),
                config.getLong("nuker-legit.rotation-check-timeout-ms"),
                config.getDouble("nuker-legit.distance-threshold-multiplier"));
    }

    /** Reads a section of material names to values; a name that is no Material is skipped with a warning. */
    private <T> Map<Material, T> readMaterialMap(String path, BiFunction<ConfigurationSection, String, T> reader) {
        // When the section is missing, the result is an empty map, not null.
        Map<Material, T> values = new EnumMap<>(Material.class);
        ConfigurationSection section = getConfig().getConfigurationSection(path);
        if (section == null) {
            return values;
        }
        // getKeys(false) gives only the direct children, so each key is one material name, and
        // reader reads the value stored under that key.
        for (String key : section.getKeys(false)) {
            try {
                // Material.valueOf is case sensitive and throws IllegalArgumentException for an
                // unknown name, as with NOT_A_BLOCK in the reload test; only that entry is lost,
                // and the rest still load.
                values.put(Material.valueOf(key), reader.apply(section, key));
            } catch (IllegalArgumentException e) {
                getLogger().warning("Skipping '" + key + "' in " + path + ": it is not a material.");
            }
        }
        return values;
    }

    @EventHandler
    public void onBlockDamage(BlockDamageEvent event) {
        // computeIfAbsent creates a player's inner map on their first hit; a later hit on the same
        // block overwrites the start, so the latest hit counts.
        blockDamageStartTimes.computeIfAbsent(event.getPlayer().getUniqueId(), uuid -> new ConcurrentHashMap<>())
                .put(event.getBlock().getLocation(), System.currentTimeMillis());
    }

    // Runs after NukerLegit's handler (NORMAL priority), so both checks read the damage start
    // before the entry is dropped.
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        // The break time is read now, so the measured time runs from the block's latest damage
        // event to this event.
        if (fastBreakCheck.performCheck(player, event.getBlock(), System.currentTimeMillis(), blockDamageStartTimes)) {
            increaseViolationLevel(player, 1, "FastBreak", "Broke " + event.getBlock().getType() + " faster than the tool allows.");
            // The block stays in place, but its start is still removed below, so breaking it again
            // without fresh damage finds no recorded start.
            event.setCancelled(true);
        }
        Map<Location, Long> damageStartTimes = blockDamageStartTimes.get(player.getUniqueId());
        if (damageStartTimes != null) {
            damageStartTimes.remove(event.getBlock().getLocation());
        }
    }

    public void increaseViolationLevel(Player player, int amount, String checkName, String details) {
        // merge stores amount for a player who has no entry and otherwise adds amount to the
        // total, so two failures of amount 1 log VL 1 and then VL 2.
        int level = violationLevels.merge(player.getUniqueId(), amount, Integer::sum);
        getLogger().warning(player.getName() + " failed " + checkName + " (VL " + level + "): " + details);
    }

    public void debugMessage(String message) {
        // debug is read again on every reload, so turning it on takes effect without re-enabling
        // the plug-in.
        if (debug) {
            getLogger().info("[Debug] " + message);
        }
    }

    public String getBypassPermission() {
        return bypassPermission;
    }
}
