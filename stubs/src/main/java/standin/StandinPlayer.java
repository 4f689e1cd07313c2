// Stand-in for a player on a Spigot 1.21 server (stubs/): the state that the plug-in reads, set by the caller.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandinPlayer implements Player, PlayerInventory {
    private final String name;
    private final UUID uuid = UUID.randomUUID();
    public GameMode gameMode = GameMode.SURVIVAL;
    public final Set<String> permissions = new HashSet<>();
    /** Where the feet are, with the view's yaw and pitch. */
    public Location location;
    public ItemStack mainHand = new ItemStack(Material.AIR);
    public ItemStack helmet;
    public final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    public boolean onGround = true;
    public boolean inWater;
    public boolean swimming;
    public final List<String> messages = new ArrayList<>();

    public StandinPlayer(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    /**
     * Only names added to permissions count; unlike Spigot, neither operator status nor plugin.yml
     * permission defaults grant anything here.
     */
    @Override public boolean hasPermission(String permission) { return permissions.contains(permission); }
    @Override public void sendMessage(String message) { messages.add(message); }
    @Override public GameMode getGameMode() { return gameMode; }
    @Override public PlayerInventory getInventory() { return this; }
    @Override public ItemStack getItemInMainHand() { return mainHand; }
    @Override public ItemStack getHelmet() { return helmet; }
    @Override public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    @Override public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    @Override public boolean isSwimming() { return swimming; }
    @Override public boolean isInWater() { return inWater; }
    @Override public boolean isOnGround() { return onGround; }

    @Override
    public Location getEyeLocation() {
        // Eye height is always 1.62 above the feet, even when swimming is true, whereas a real
        // player's eyes sit lower while swimming or sneaking.
        return new Location(location.getWorld(), location.getX(), location.getY() + 1.62, location.getZ(),
                location.getYaw(), location.getPitch());
    }
}
