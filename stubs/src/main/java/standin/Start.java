// The start, in the stand-in for a Spigot 1.21 server (stubs/): does a server's part and no more.
package standin;

import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.inventory.ItemStack;

/** Loads the plug-in, lets one survival player with an iron pickaxe break three STONE blocks, then reloads it. */
public class Start {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %3$s: %5$s%n");
        StandinServer server = new StandinServer();
        server.load(Files.createTempDirectory("standin-server").toFile());
        StandinWorld world = new StandinWorld("world");
        StandinPlayer player = new StandinPlayer("Steve", new Location(world, 0.5, 64, 0.5, 0, 30));
        player.mainHand = new ItemStack(Material.IRON_PICKAXE);

        mine(server, player, world.setType(1, 64, 2, Material.STONE), 50, "far too fast");
        mine(server, player, world.setType(0, 64, 2, Material.STONE), 450, "at a normal pace");
        Thread.sleep(15);
        player.location = new Location(world, 0.5, 64, 0.5, 180, 30);
        mine(server, player, world.setType(-1, 64, 2, Material.STONE), 450, "right after a sharp turn");

        server.dispatchCommand(server.console, "nukerac reload");
    }

    private static void mine(StandinServer server, StandinPlayer player, Block block, long millis, String how) throws InterruptedException {
        server.callEvent(new BlockDamageEvent(player, block));
        Thread.sleep(millis);
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        server.callEvent(event);
        System.out.println("Break of " + block.getType() + " " + how + ": " + (event.isCancelled() ? "cancelled" : "allowed"));
    }
}
