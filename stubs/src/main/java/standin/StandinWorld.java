// Stand-in for a world on a Spigot 1.21 server (stubs/): blocks by position, AIR where nothing was set.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Block types live in a Location-keyed map that each Block rereads on every getType call.
 */
public class StandinWorld implements World {
    private final String name;
    private final Map<Location, Material> types = new HashMap<>();

    public StandinWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    public Block setType(int x, int y, int z, Material type) {
        types.put(new Location(this, x, y, z), type);
        return getBlockAt(x, y, z);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        Location location = new Location(this, x, y, z);
        return new Block() {
            @Override public Material getType() { return types.getOrDefault(location, Material.AIR); }
            @Override public Location getLocation() { return location; }
        };
    }
}
