/*
 * Exercises the plug-in end to end: events go through the server's callEvent, and outcomes are
 * read from the cancelled flag of the break event, from the plug-in's log lines and from the
 * messages sent to the player. The tests cover config saving, fast-break cancellation and the
 * violation count, removal of a damage start after a break, the turn check, debug output,
 * exemptions and the reload command.
 */
package me.project.nukerACSpigot121;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.junit.jupiter.api.Test;

class NukerACSpigot121Test extends PluginTestBase {

    @Test
    void enableSavesTheDefaultConfig() throws Exception {
        load(null);
        // saveDefaultConfig must have written the file even though the test wrote no config before
        // load.
        assertTrue(new File(folder, "plugins/NukerACSpigot121/config.yml").isFile());
    }

    @Test
    void fastBreaksAreCancelledAndRaiseTheViolationLevel() throws Exception {
        load(null);
        // Stone at 400 ms is legitimate, while obsidian at 20 ms is cancelled twice, and the
        // second failure logs VL 2 because levels add up per player.
        assertFalse(mineCancelled(world.setType(0, 64, 2, Material.STONE), 400));
        assertTrue(mineCancelled(world.setType(1, 64, 2, Material.OBSIDIAN), 20));
        assertTrue(mineCancelled(world.setType(1, 64, 2, Material.OBSIDIAN), 20));
        assertTrue(log.contains("Alex failed FastBreak (VL 2): Broke OBSIDIAN faster than the tool allows."), log.toString());
    }

    @Test
    void aBrokenBlocksDamageStartIsDroppedSoItsNextBreakIsUnrecorded() throws Exception {
        // With check-unrecorded-damage on, a break that has no recorded start is flagged.
        load("fast-break:\n  check-unrecorded-damage: true\n");
        Block stone = world.setType(0, 64, 2, Material.STONE);
        assertFalse(mineCancelled(stone, 400));
        // The first mine succeeds and drops the start, so breaking the block again without damage
        // finds nothing recorded and is cancelled.
        assertTrue(breakCancelled(stone));
    }

    @Test
    void sharpTurnsAreCancelled() throws Exception {
        // A slow-break yaw threshold of 0.1 makes any sizeable turn fail, and grass has zero
        // hardness, so only the turn check can cancel here.
        load("nuker-legit:\n  slow-break-yaw-threshold: 0.1\n");
        Block grass = world.setType(0, 64, 2, Material.SHORT_GRASS);
        assertFalse(mineCancelled(grass, 20));
        // The sleep puts time between the two breaks, and the 180 degree yaw then supplies the
        // turn.
        Thread.sleep(12);
        player.location = new Location(world, 0.5, 64, 0.5, 180, 0);
        assertTrue(mineCancelled(grass, 20));
        assertTrue(log.stream().anyMatch(line -> line.startsWith("Alex failed LegitNuker (Yaw) (VL 1)")), log.toString());
    }

    @Test
    void debugMessagesAreLoggedOnlyWhenDebugIsOn() throws Exception {
        load(null);
        mineCancelled(world.setType(0, 64, 2, Material.STONE), 10);
        assertTrue(log.stream().noneMatch(line -> line.startsWith("[Debug]")), log.toString());
        // Debug is switched on by rewriting the config and running reload, which shows that reload
        // rereads the flag.
        writeConfig("debug: true\n");
        server.dispatchCommand(server.console, "nukerac reload");
        mineCancelled(world.setType(0, 64, 2, Material.STONE), 10);
        assertTrue(log.stream().anyMatch(line -> line.startsWith("[Debug] FastBreak Check:")), log.toString());
    }

    @Test
    void exemptPlayersAreNeverFlagged() throws Exception {
        load("bypass-permission: custom.bypass\n");
        // The permission named by bypass-permission exempts the player, and creative and adventure
        // modes are exempt as well, each shown on obsidian at 10 ms.
        player.permissions.add("custom.bypass");
        assertFalse(mineCancelled(world.setType(0, 64, 2, Material.OBSIDIAN), 10));
        player.permissions.clear();
        player.gameMode = GameMode.CREATIVE;
        assertFalse(mineCancelled(world.setType(0, 64, 2, Material.OBSIDIAN), 10));
        player.gameMode = GameMode.ADVENTURE;
        assertFalse(mineCancelled(world.setType(0, 64, 2, Material.OBSIDIAN), 10));
    }

    @Test
    void reloadAppliesTheNewConfigAndSkipsUnknownMaterials() throws Exception {
        load(null);
        Block stone = world.setType(0, 64, 2, Material.STONE);
        // The player lacks nukerac.reload at first, so the server refuses with its permission
        // message; a bare nukerac then prints the usage line.
        server.dispatchCommand(player, "nukerac reload");
        assertEquals("I'm sorry, but you do not have permission to perform this command.", player.messages.get(0));
        player.permissions.add("nukerac.reload");
        server.dispatchCommand(player, "nukerac");
        assertEquals("/nukerac reload", player.messages.get(1));
        assertFalse(mineCancelled(stone, 400));

        // A fixed 5000 ms for stone makes the earlier legitimate 400 ms break fail, and
        // NOT_A_BLOCK is logged and skipped without stopping the reload.
        writeConfig("fast-break:\n  fixed-break-times-ms:\n    STONE: 5000\n    NOT_A_BLOCK: 1\n");
        server.dispatchCommand(player, "nukerac reload");
        assertEquals("NukerACSpigot121 config reloaded.", player.messages.get(2));
        assertTrue(log.contains("Skipping 'NOT_A_BLOCK' in fast-break.fixed-break-times-ms: it is not a material."), log.toString());
        assertTrue(mineCancelled(stone, 400));
    }
}
