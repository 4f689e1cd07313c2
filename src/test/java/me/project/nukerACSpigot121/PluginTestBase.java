/*
 * Gives each test a new server, the plug-in loaded from a temporary folder, a player named Alex at
 * 0.5, 64, 0.5 in world, and a list of the messages the plug-in logs. load can write config.yml
 * first, so the plug-in reads it on enable. mineCancelled and breakCancelled fire the damage and
 * break events that the plug-in listens for.
 */
package me.project.nukerACSpigot121;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinPlayer;
import standin.StandinServer;
import standin.StandinWorld;

/** Loads the plug-in into the stand-in server, with one survival player holding an iron pickaxe. */
abstract class PluginTestBase {
    /**
     * JUnit creates a new temporary directory for each test, so configs do not carry over between
     * tests.
     */
    @TempDir
    File folder;
    StandinServer server;
    NukerACSpigot121 plugin;
    final StandinWorld world = new StandinWorld("world");
    StandinPlayer player;
    final List<String> log = new ArrayList<>();
    /**
     * Only the raw message is kept, without level or logger name, so assertions can match whole
     * lines such as the VL messages.
     */
    private final Handler logHandler = new Handler() {
        @Override public void publish(LogRecord record) { log.add(record.getMessage()); }
        @Override public void flush() { }
        @Override public void close() { }
    };

    /** Writes config.yml into the plug-in's data folder; keys left out take the shipped defaults. */
    void writeConfig(String config) throws Exception {
        File dataFolder = new File(folder, "plugins/NukerACSpigot121");
        Files.createDirectories(dataFolder.toPath());
        Files.writeString(new File(dataFolder, "config.yml").toPath(), config);
    }

    void load(String config) throws Exception {
        if (config != null) writeConfig(config);
        server = new StandinServer();
        plugin = (NukerACSpigot121) server.load(folder);
        // The handler is added after load, so messages logged during enable are not captured.
        plugin.getLogger().addHandler(logHandler);
        player = new StandinPlayer("Alex", new Location(world, 0.5, 64, 0.5));
        player.mainHand = new ItemStack(Material.IRON_PICKAXE);
    }

    @AfterEach
    void removeLogHandler() {
        // plugin is null when a test fails before load.
        if (plugin != null) plugin.getLogger().removeHandler(logHandler);
    }

    /** Damages the block, waits, breaks it and tells whether the break was cancelled. */
    boolean mineCancelled(Block block, long waitMs) throws InterruptedException {
        server.callEvent(new BlockDamageEvent(player, block));
        // Real time passes between the two events, because the plug-in timestamps them with
        // System.currentTimeMillis.
        Thread.sleep(waitMs);
        return breakCancelled(block);
    }

    boolean breakCancelled(Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        server.callEvent(event);
        return event.isCancelled();
    }
}
