// Stand-in for the console of a Spigot 1.21 server (stubs/): holds every permission and prints what it is sent.
package standin;

import org.bukkit.command.CommandSender;

public class ConsoleSender implements CommandSender {
    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String permission) { return true; }
    @Override public void sendMessage(String message) { System.out.println("[CONSOLE] " + message); }
}
