// Stand-in for the Spigot 1.21 API (stubs/): only the members this plug-in calls.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    String getName();

    Block getBlockAt(int x, int y, int z);
}
