// Stand-in for the Spigot 1.21 API (stubs/): only the members this plug-in calls.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    double getDouble(String path);

    long getLong(String path);
}
