// Stand-in for the Spigot 1.21 API (stubs/): only the members this plug-in calls.
package org.bukkit.enchantments;

public abstract class Enchantment {
    public static final Enchantment AQUA_AFFINITY = new Enchantment() { };
    public static final Enchantment EFFICIENCY = new Enchantment() { };
}
