// Stand-in for the Spigot 1.21 API (stubs/): only the members this plug-in calls.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;

/** Values by dotted path; a path missing here is looked up in the defaults. */
public abstract class FileConfiguration implements ConfigurationSection {
    Map<?, ?> values = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    @Override
    public double getDouble(String path) {
        return get(path) instanceof Number number ? number.doubleValue() : 0;
    }

    @Override
    public long getLong(String path) {
        return get(path) instanceof Number number ? number.longValue() : 0;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        if (!(get(path) instanceof Map<?, ?> map)) return null;
        YamlConfiguration section = new YamlConfiguration();
        section.values = map;
        return section;
    }

    /**
     * The deep flag is ignored here, so nested paths never appear, while Bukkit's getKeys(true)
     * also lists every nested path.
     */
    @Override
    public Set<String> getKeys(boolean deep) {
        return (Set<String>) values.keySet();
    }
}
