// Stand-in for the Minecraft server (its Bukkit implementation), not the real server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * A plain server in one folder: it loads plug-ins from plugin.yml, dispatches commands and events,
 * and lets players join, chat, click and hit. Its console is standard output.
 */
public class StandinServer implements Server, PluginManager {
    final PrintStream out;
    private final File folder;
    private final Map<String, StandinPlayer> online = new LinkedHashMap<String, StandinPlayer>();
    private final Map<UUID, String> seen = new HashMap<UUID, String>();
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final List<Method> handlers = new ArrayList<Method>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            out.println(message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean isOp() {
            return true;
        }
    };

    public StandinServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    void log(String message) {
        out.println("[Server] " + message);
    }

    /** Loads and enables every jar in plugins/. */
    public void loadPlugins() throws Exception {
        // Each jar is enabled as soon as it loads, in the order listFiles gives, with no
        // dependency ordering, while Bukkit loads all plug-ins first and then enables them in
        // dependency order.
        File[] jars = new File(folder, "plugins").listFiles();
        for (File jar : jars == null ? new File[0] : jars) {
            if (jar.getName().endsWith(".jar")) {
                try {
                    load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
                } catch (Exception e) {
                    log("Could not load " + jar + ": " + e);
                }
            }
        }
    }

    /** Reads plugin.yml through the loader, creates its main class with data folder and commands, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = (Map<String, Object>) new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")), true, loader).getDeclaredConstructor().newInstance();
        Method init = JavaPlugin.class.getDeclaredMethod("init", Server.class, File.class);
        init.setAccessible(true);
        init.invoke(plugin, this, new File(folder, "plugins/" + name));
        Constructor<PluginCommand> command = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
        command.setAccessible(true);
        Map<String, Object> named = (Map<String, Object>) description.get("commands");
        for (String label : named == null ? new ArrayList<String>() : named.keySet()) {
            commands.put(label.toLowerCase(), command.newInstance(label, plugin));
        }
        log("Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /**
     * Any size is accepted and the owner is ignored, while Bukkit rejects a size that is not a
     * multiple of 9 and keeps the owner as holder.
     */
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandinInventory(size, title);
    }

    /**
     * Only an exact name, ignoring case, is found here, while Bukkit's getPlayer also matches the
     * start of an online player's name.
     */
    public Player getPlayer(String name) {
        return online.get(name.toLowerCase());
    }

    public Player getPlayer(UUID id) {
        for (StandinPlayer player : online.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayer(name);
        return player != null ? player : new StandinOfflinePlayer(this, StandinPlayer.offlineId(name), name);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = getPlayer(id);
        return player != null ? player : new StandinOfflinePlayer(this, id, seen.get(id));
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<StandinPlayer>(online.values());
    }

    public PluginManager getPluginManager() {
        return this;
    }

    /**
     * No lower-casing happens here, so a name with capitals finds nothing, while Bukkit's command
     * map lower-cases the name; JavaPlugin.getCommand lower-cases before calling.
     */
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * Only public methods are found, and priority and ignoreCancelled are never read: handlers run
     * in registration order, even for cancelled events, unlike Bukkit, which orders them by
     * priority.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                listeners.add(listener);
                handlers.add(method);
            }
        }
    }

    /** Calls every handler whose parameter takes the event; a failing handler is logged. */
    public void callEvent(Event event) {
        for (int i = 0; i < handlers.size(); i++) {
            if (handlers.get(i).getParameterTypes()[0].isInstance(event)) {
                try {
                    handlers.get(i).invoke(listeners.get(i), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    log("Could not pass event " + event.getClass().getSimpleName() + " to " + handlers.get(i).getName() + ": " + cause);
                    cause.printStackTrace();
                }
            }
        }
    }

    /** Runs a command line without its slash; an unknown command or a failing executor is answered. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        try {
            return command.execute(sender, words[0], args);
        } catch (RuntimeException e) {
            sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
            log("Unhandled exception executing command '" + commandLine + "': " + e);
            e.printStackTrace();
            return false;
        }
    }

    public StandinPlayer join(String name, boolean op) {
        StandinPlayer player = new StandinPlayer(this, name, op, seen.size() * 10);
        online.put(name.toLowerCase(), player);
        seen.put(player.getUniqueId(), name);
        log(name + " joined the game");
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * No PlayerQuitEvent is fired here, unlike Bukkit.
     */
    public void quit(String name) {
        online.remove(name.toLowerCase());
        log(name + " left the game");
    }

    /** The hit is dealt unless a listener cancels it. */
    public boolean hit(Player attacker, Player target) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, target);
        callEvent(event);
        log(attacker.getName() + " hits " + target.getName() + ": " + (event.isCancelled() ? "cancelled" : "dealt"));
        return !event.isCancelled();
    }

    /** One line of player actions: join, quit, chat, click, hit, console. */
    public void act(String line) {
        String[] words = line.trim().split(" ", 3);
        StandinPlayer player = words.length > 1 ? online.get(words[1].toLowerCase()) : null;
        if (words[0].equals("join")) {
            join(words[1], words.length > 2 && words[2].equals("op"));
        } else if (words[0].equals("quit")) {
            quit(words[1]);
        } else if (words[0].equals("console")) {
            dispatchCommand(console, line.trim().substring("console ".length()));
        } else if (player == null || words.length < 3) {
            log("No such player or action: " + line);
        } else if (words[0].equals("chat")) {
            player.chat(words[2]);
        } else if (words[0].equals("click")) {
            player.click(Integer.parseInt(words[2]));
        } else if (words[0].equals("hit") && getPlayer(words[2]) != null) {
            hit(player, getPlayer(words[2]));
        } else {
            log("No such player or action: " + line);
        }
    }

    /** The start: the server in the working directory, its plug-ins, then player actions from standard input. */
    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        server.loadPlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.trim().isEmpty()) {
                server.out.println("> " + line);
                try {
                    server.act(line);
                } catch (RuntimeException e) {
                    server.log("Cannot do \"" + line + "\": " + e);
                }
            }
        }
    }
}
