/*
 * Tests ConfigManager directly. Each test writes keys into config.yml with configure, builds a
 * fresh ConfigManager on the running plug-in, reloads it and reads values back. The tests cover
 * clamping of out-of-range numbers, the order of world override, default section and built-in
 * fallback, and biome names with a logged warning for unknown ones. They also cover a missing
 * settings section and the text given for an unknown message key.
 */
package at.meldevio.crtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.meldevio.crtp.config.ConfigManager;
import at.meldevio.crtp.config.WorldSettings;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Set;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.block.Biome;
import org.junit.jupiter.api.Test;

/** Reads the data folder's config.yml through the plug-in, as its own ConfigManager does. */
class ConfigManagerTest extends ServerTest {
    /**
     * Each call builds its own manager and reloads it, so it sees the file exactly as configure
     * last wrote it.
     */
    private ConfigManager configManager() {
        ConfigManager configManager = new ConfigManager(server.getPlugin());
        configManager.reload();
        return configManager;
    }

    /**
     * Captures what the plug-in logger prints while action runs. Closing the handler flushes its
     * buffered stream before the text is read, and removing it stops later tests from writing into
     * this buffer.
     */
    private String logOf(Runnable action) {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        server.getPlugin().getLogger().addHandler(handler);
        action.run();
        handler.close();
        server.getPlugin().getLogger().removeHandler(handler);
        return log.toString();
    }

    @Test
    void clampsValuesOutOfRange() throws Exception {
        configure("settings.cooldown-seconds", -5, "settings.warmup-seconds", -1, "settings.max-attempts", 0,
                "default-world-settings.min-radius", 500, "default-world-settings.max-radius", 100,
                "default-world-settings.min-y", 100, "default-world-settings.max-y", 50);
        ConfigManager configManager = configManager();
        WorldSettings settings = configManager.worldSettings("world");

        // The negatives -5 and -1 become 0, and max-attempts 0 is raised to 1.
        assertEquals(List.of(0, 0, 1), List.of(configManager.cooldownSeconds(), configManager.warmupSeconds(), configManager.maxAttempts()));
        // A maximum below its minimum is raised to that minimum: max-radius 100 becomes 500 and
        // max-y 50 becomes 100.
        assertEquals(List.of(500, 100), List.of(settings.maxRadius(), settings.maxY()));
    }

    @Test
    void worldOverrideWinsOverDefaultsWhichWinOverFallbacks() throws Exception {
        // Setting border-margin to null removes it from the defaults, so the value must come from
        // the built-in fallback.
        configure("default-world-settings.min-radius", 300, "default-world-settings.border-margin", null,
                "worlds.world.enabled", false, "worlds.world.min-radius", 50);
        ConfigManager configManager = configManager();
        WorldSettings world = configManager.worldSettings("world");
        WorldSettings other = configManager.worldSettings("other");

        assertFalse(world.enabled());
        assertTrue(other.enabled());
        // world takes 50 from its own override, other takes 300 from default-world-settings, and
        // other's border margin of 16 comes from the fallback.
        assertEquals(List.of(50, 300, 16), List.of(world.minRadius(), other.minRadius(), other.borderMargin()));
    }

    @Test
    void biomeNamesAreTrimmedAndLowercasedAndUnknownOnesWarned() throws Exception {
        configure("default-world-settings.biome-blacklist", List.of(" Desert ", "nowhere"));
        ConfigManager configManager = configManager();

        // The warning is captured only while worldSettings runs, so the test requires it to be
        // logged at lookup rather than at reload. The name " Desert " becomes desert and matches
        // Biome.DESERT.
        String log = logOf(() -> assertEquals(Set.of(Biome.DESERT), configManager.worldSettings("world").biomeBlacklist()));
        assertTrue(log.contains("Unknown biome in config: nowhere"), log);
    }

    @Test
    void withoutASettingsSectionTheDefaultsApply() throws Exception {
        // A null value here drops the whole settings section.
        configure("settings", null);
        ConfigManager configManager = new ConfigManager(server.getPlugin());

        // The reload itself runs inside logOf, because the missing-section warning is expected
        // during it.
        String log = logOf(configManager::reload);
        // With no settings section, the defaults are cooldown 30, warmup 3 and 20 attempts.
        assertEquals(List.of(30, 3, 20), List.of(configManager.cooldownSeconds(), configManager.warmupSeconds(), configManager.maxAttempts()));
        assertTrue(configManager.cancelOnMove() && configManager.cancelOnDamage());
        assertTrue(log.contains("Missing 'settings' section"), log);
    }

    @Test
    void aMissingMessageKeyGivesAVisiblePlaceholder() throws Exception {
        // Only the prefix is set, which shows it is prepended even to the missing-message text.
        // The &c stays untranslated because message returns raw text and only Text.format adds
        // colour.
        configure("messages.prefix", "[RTP] ");
        assertEquals("[RTP] &cMissing message: nope", configManager().message("nope"));
    }
}
