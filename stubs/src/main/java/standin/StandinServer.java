// Stand-in for a Spigot 1.21 server (stubs/): loads one plug-in by its plugin.yml and hands it events and commands.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandinServer implements Server, PluginManager {
    private record Handler(Listener listener, Method method, EventPriority priority) { }

    private final List<Handler> handlers = new ArrayList<>();
    private Map<String, Map<String, Object>> commands = Map.of();
    private JavaPlugin plugin;
    public final CommandSender console = new ConsoleSender();

    /** Reads plugin.yml off the classpath, creates its main class with the data folder plugins/<name>/ and enables it. */
    public JavaPlugin load(File serverFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(serverFolder, "plugins/" + name));
        if (description.get("commands") instanceof Map<?, ?> declared) commands = (Map<String, Map<String, Object>>) declared;
        plugin.onEnable();
        return plugin;
    }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) handlers.add(new Handler(listener, method, annotation.priority()));
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    @Override
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            // Unlike Spigot, a handler's ignoreCancelled flag is never checked, so a handler still
            // runs after an earlier one cancelled the event.
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                // An exception thrown inside a handler arrives wrapped as
                // InvocationTargetException and stops the dispatch as IllegalStateException,
                // whereas Spigot logs it and goes on to the next handler.
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
                }
            }
        }
    }

    /** Runs a typed command line such as "nukerac reload" as the sender. */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Map<String, Object> command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (command.get("permission") != null && !sender.hasPermission((String) command.get("permission"))) {
            sender.sendMessage("I'm sorry, but you do not have permission to perform this command.");
        } else if (!plugin.onCommand(sender, new Command() { }, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            // When plugin.yml gives no usage, this sends the text null; Spigot sends nothing for
            // an empty usage.
            sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
        }
    }
}
