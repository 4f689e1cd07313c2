// Stand-in for the Spigot 1.21 API (stubs/): only the members this plug-in calls.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    boolean hasPermission(String name);

    void sendMessage(String message);
}
