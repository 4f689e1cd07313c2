// Stand-in for the Spigot 1.21 API (stubs/): only the members this plug-in calls.
package org.bukkit.potion;

public abstract class PotionEffectType {
    public static final PotionEffectType HASTE = new PotionEffectType() { };
    public static final PotionEffectType MINING_FATIGUE = new PotionEffectType() { };
}
