package at.meldevio.crtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;
import standin.StandInServer;

/** Starts the plug-in in the stand-in server in a temporary folder, as the start does. */
abstract class ServerTest {
    /**
     * JUnit makes a new empty folder for each test, so no config or world change carries over
     * between tests.
     */
    @TempDir
    Path root;
    StandInServer server;

    @BeforeEach
    void startServer() throws Exception {
        server = new StandInServer(root.toFile());
        server.start();
    }

    /** Sets dotted keys of the data folder's config.yml, a null value unsets one; crtp reload applies them. */
    @SuppressWarnings("unchecked")
    void configure(Object... pathsAndValues) throws IOException {
        Path file = root.resolve("plugins/CRTP/config.yml");
        // The file is parsed into nested maps, so keys already in it are kept and only the named
        // paths change.
        Map<String, Object> config = new Yaml().load(Files.readString(file));
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            String[] keys = ((String) pathsAndValues[i]).split("\\.");
            Map<String, Object> section = config;
            for (int k = 0; k < keys.length - 1; k++) {
                // Missing sections on the path are created, so worlds.world.enabled works even
                // when no worlds section exists yet.
                section = (Map<String, Object>) section.computeIfAbsent(keys[k], key -> new LinkedHashMap<>());
            }
            // For example, configure("settings.cooldown-seconds", -5) walks into settings and
            // stores -5 under cooldown-seconds.
            section.put(keys[keys.length - 1], pathsAndValues[i + 1]);
        }
        Files.writeString(file, new Yaml().dump(config));
    }

    Player join(String name, String... permissions) {
        server.run("join " + name);
        Player player = Bukkit.getPlayerExact(name);
        // Permissions are added after the join command, because the Player is looked up only once
        // it exists.
        List.of(permissions).forEach(player::addPermission);
        return player;
    }

    void ticks(int count) {
        // Calls the scheduler's tick count times; zero or a negative count makes no call.
        for (int i = 0; i < count; i++) {
            server.getScheduler().tick();
        }
    }

    static void heard(List<String> messages, String text) {
        // The check is a substring match, so "Teleported to" passes for any destination. The
        // supplier builds the failure text only when the assertion fails.
        assertTrue(messages.stream().anyMatch(message -> message.contains(text)), () -> text + " not in " + messages);
    }

    static void notHeard(List<String> messages, String text) {
        // Comparing against an empty list makes a failure print every offending message.
        assertEquals(List.of(), messages.stream().filter(message -> message.contains(text)).toList());
    }
}
