// Stand-in for a Minecraft server, doing the host's part only: it loads the plug-in that plugin.yml names,
// runs 20 ticks a second and takes console lines (see README.md) on the main thread between ticks.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer extends Server {
    /** The console: it holds every permission; what it is sent is printed and kept. */
    public static final class Console implements CommandSender {
        private final List<String> messages = new ArrayList<>();

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println("[CONSOLE] " + message);
            messages.add(message);
        }

        public List<String> getMessages() {
            return messages;
        }
    }

    private final World world = new World("world");
    private final Console console = new Console();
    private final JavaPlugin plugin;
    private final String pluginName;

    /** Creates the plug-in of plugin.yml, with its data folder in root/plugins. */
    public StandInServer(File root) throws Exception {
        Bukkit.setServer(this);
        Map<?, ?> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        pluginName = String.valueOf(description.get("name"));
        plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(root, "plugins/" + pluginName), description);
    }

    public static void main(String[] args) throws Exception {
        // Log lines go to standard output too, one line each, so they keep their place among the others.
        System.setErr(System.out);
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
        StandInServer server = new StandInServer(new File("."));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
                // The end of input stops the server like "stop".
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        server.start();
        while (true) {
            Thread.sleep(50);
            try {
                server.getScheduler().tick();
                for (String line; (line = lines.poll()) != null; ) {
                    if (line.trim().equals("stop")) {
                        server.stop();
                        System.exit(0);
                    }
                    server.run(line);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        System.out.println("Enabling " + pluginName);
        getPluginManager().enablePlugin(plugin);
    }

    public void stop() {
        System.out.println("Disabling " + pluginName);
        getPluginManager().disablePlugin(plugin);
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public Console getConsole() {
        return console;
    }

    /** Runs one console line. */
    public void run(String line) {
        String[] words = line.stripLeading().split("\\s+");
        if (words.length < 2 || !List.of("join", "perm", "as", "tab", "move", "damage", "quit").contains(words[0])) {
            if (!line.isBlank()) {
                dispatch(console, line);
            }
            return;
        }
        String name = words[1];
        Player player = getPlayerExact(name);
        if (words[0].equals("join")) {
            // Joining fires no PlayerJoinEvent here, unlike a Bukkit server, which fires one for
            // every join.
            players.put(name, new Player(name, new Location(world, 0.5, 65, 0.5, 0f, 0f)));
            System.out.println(name + " joined the game");
            return;
        }
        if (player == null) {
            System.out.println("No player named " + name + " is online");
            return;
        }
        String[] parts = line.stripLeading().split("\\s+", 3);
        String rest = parts.length > 2 ? parts[2] : "";
        switch (words[0]) {
            case "perm" -> player.addPermission(rest);
            case "as" -> dispatch(player, rest);
            case "tab" -> {
                String[] typed = rest.split(" ", -1);
                PluginCommand command = plugin.getCommand(typed[0]);
                String[] args = Arrays.copyOfRange(typed, 1, typed.length);
                System.out.println("Completions: " + (command == null ? "[]" : command.tabComplete(player, typed[0], args)));
            }
            case "move" -> {
                Location to = new Location(player.getWorld(), Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0f, 0f);
                getPluginManager().callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
                player.teleport(to);
            }
            // Only the event fires; the player loses no health, while a Bukkit server applies the
            // damage unless a handler cancels it.
            case "damage" -> getPluginManager().callEvent(new EntityDamageEvent(player));
            default -> {
                getPluginManager().callEvent(new PlayerQuitEvent(player));
                player.setOnline(false);
                players.remove(name);
                System.out.println(name + " left the game");
            }
        }
    }

    /** Runs a command line, with or without its slash, as the sender. */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = plugin.isEnabled() ? plugin.getCommand(words[0]) : null;
        if (command == null) {
            // This goes to standard output, not to the sender, while a Bukkit server tells the
            // sender itself that the command is unknown.
            System.out.println("Unknown command: " + words[0]);
            return;
        }
        // Neither a plugin.yml permission nor usage text is used here, while Bukkit checks the
        // permission before the executor and sends the usage when the executor returns false.
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
