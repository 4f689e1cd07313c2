// Stand-in for the Spigot 1.21 API (stubs/): only the members this plug-in calls.
package org.bukkit.configuration.file;

import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        Map<?, ?> values = new Yaml().load(reader);
        if (values != null) config.values = values;
        return config;
    }
}
