/*
 * Turns the plugin's config.yml into cached global settings and per-world WorldSettings. reload()
 * re-reads the file, clears the world cache and clamps the global values: cooldown and warmup
 * become at least 0, and attempts at least 1. Its validation methods only log warnings, so callers
 * always receive the clamped values. World settings are built lazily on the first lookup of each
 * name, with every key taken from worlds.<name>, then default-world-settings, then a hard-coded
 * fallback, and they stay cached until the next reload. Messages are read under messages. and can
 * carry a shared prefix.
 */
package at.meldevio.crtp.config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.block.Biome;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigManager {
    private final JavaPlugin plugin;
    /**
     * Holds the settings for each world name as worldSettings builds them. reload clears it so
     * that edited values are rebuilt on the next lookup.
     */
    private final Map<String, WorldSettings> worldSettingsCache = new HashMap<>();

    /**
     * Only reload assigns this field and the constructor leaves it unset, so reload must run
     * before any message or world lookup.
     */
    private FileConfiguration config;
    private int cooldownSeconds;
    private int warmupSeconds;
    private boolean cancelOnMove;
    private boolean cancelOnDamage;
    private int maxAttempts;
    private String messagePrefix;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void reload() {
        // reloadConfig re-reads the file from disk; without it, getConfig would return the copy
        // already in memory and edits would be missed.
        plugin.reloadConfig();
        this.config = plugin.getConfig();
        this.worldSettingsCache.clear();
        this.messagePrefix = config.getString("messages.prefix", "");

        ConfigurationSection settings = config.getConfigurationSection("settings");
        // Without a settings section, all five values fall back to fixed defaults and the global
        // checks are skipped, but the world sections are still validated.
        if (settings == null) {
            this.cooldownSeconds = 30;
            this.warmupSeconds = 3;
            this.cancelOnMove = true;
            this.cancelOnDamage = true;
            this.maxAttempts = 20;
            plugin.getLogger().warning("Missing 'settings' section in config.yml, using defaults.");
            validateWorldSections();
            return;
        }

        // Example: cooldown-seconds -5 is stored as 0, yet validateGlobalSettings still warns
        // about the raw -5.
        this.cooldownSeconds = Math.max(0, settings.getInt("cooldown-seconds", 30));
        this.warmupSeconds = Math.max(0, settings.getInt("warmup-seconds", 3));
        this.cancelOnMove = settings.getBoolean("cancel-on-move", true);
        this.cancelOnDamage = settings.getBoolean("cancel-on-damage", true);
        // A configured 0 or a negative value becomes 1, so a search always makes at least one
        // attempt.
        this.maxAttempts = Math.max(1, settings.getInt("max-attempts", 20));
        validateGlobalSettings(settings);
        validateWorldSections();
    }

    public int cooldownSeconds() {
        return cooldownSeconds;
    }

    public int warmupSeconds() {
        return warmupSeconds;
    }

    public boolean cancelOnMove() {
        return cancelOnMove;
    }

    public boolean cancelOnDamage() {
        return cancelOnDamage;
    }

    public int maxAttempts() {
        return maxAttempts;
    }

    /**
     * Builds each name only once per reload. A world with no entry under worlds still receives the
     * defaults and fallbacks.
     */
    public WorldSettings worldSettings(String worldName) {
        return worldSettingsCache.computeIfAbsent(worldName, this::buildWorldSettings);
    }

    public String message(String key) {
        return messagePrefix + rawMessage(key);
    }

    public String rawMessage(String key) {
        String value = config.getString("messages." + key);
        // A missing key gives placeholder text naming that key instead of null, so callers can
        // always send the result.
        return value != null ? value : "&cMissing message: " + key;
    }

    /**
     * Radii, Y bounds and the margin are clamped after they are resolved: min-radius and
     * border-margin are at least 0, max-radius is at least min-radius, and max-y is at least
     * min-y. Example: min-radius 500 with max-radius 300 yields 500 for both. The centre
     * coordinates and min-y are left unclamped.
     */
    private WorldSettings buildWorldSettings(String worldName) {
        ConfigurationSection defaults = config.getConfigurationSection("default-world-settings");
        ConfigurationSection override = config.getConfigurationSection("worlds." + worldName);

        boolean enabled = getBoolean(override, defaults, "enabled", true);
        int minRadius = Math.max(0, getInt(override, defaults, "min-radius", 200));
        int maxRadius = Math.max(minRadius, getInt(override, defaults, "max-radius", 10000));
        int centerX = getInt(override, defaults, "center-x", 0);
        int centerZ = getInt(override, defaults, "center-z", 0);
        int minY = getInt(override, defaults, "min-y", 60);
        int maxY = Math.max(minY, getInt(override, defaults, "max-y", 250));
        boolean respectWorldBorder = getBoolean(override, defaults, "respect-worldborder", true);
        int borderMargin = Math.max(0, getInt(override, defaults, "border-margin", 16));
        boolean requirePermission = getBoolean(override, defaults, "require-permission", false);

        Set<Biome> biomeBlacklist = getBiomeSet(override, defaults);

        return new WorldSettings(
                worldName,
                enabled,
                minRadius,
                maxRadius,
                centerX,
                centerZ,
                minY,
                maxY,
                respectWorldBorder,
                borderMargin,
                requirePermission,
                biomeBlacklist
        );
    }

    private boolean getBoolean(ConfigurationSection override, ConfigurationSection defaults, String key, boolean fallback) {
        // isSet tells an absent key apart from one set to false, so an explicit false under
        // worlds.<name> overrides a true in the defaults.
        if (override != null && override.isSet(key)) return override.getBoolean(key);
        if (defaults != null && defaults.isSet(key)) return defaults.getBoolean(key);
        return fallback;
    }

    private int getInt(ConfigurationSection override, ConfigurationSection defaults, String key, int fallback) {
        if (override != null && override.isSet(key)) return override.getInt(key);
        if (defaults != null && defaults.isSet(key)) return defaults.getInt(key);
        return fallback;
    }

    /**
     * The override list replaces the defaults list instead of merging with it. An override that is
     * set to an empty list therefore yields an empty blacklist, even when the defaults list
     * biomes.
     */
    private Set<Biome> getBiomeSet(ConfigurationSection override, ConfigurationSection defaults) {
        List<String> names = null;
        if (override != null && override.isSet("biome-blacklist")) {
            names = override.getStringList("biome-blacklist");
        } else if (defaults != null && defaults.isSet("biome-blacklist")) {
            names = defaults.getStringList("biome-blacklist");
        }

        Set<Biome> biomes = new HashSet<>();
        if (names == null || names.isEmpty()) {
            return biomes;
        }

        for (String name : names) {
            // Each name is trimmed, lower-cased and looked up in the minecraft namespace, so "
            // Desert " becomes minecraft:desert. Names that are not found are logged and skipped.
            NamespacedKey key = NamespacedKey.minecraft(name.trim().toLowerCase(Locale.ROOT));
            Biome biome = Registry.BIOME.get(key);
            if (biome != null) {
                biomes.add(biome);
            } else {
                plugin.getLogger().log(Level.WARNING, "Unknown biome in config: " + name);
            }
        }
        return biomes;
    }

    /**
     * These checks read the raw values, not the clamped fields above, so a warning here does not
     * stop the plugin from running with the clamped value.
     */
    private void validateGlobalSettings(ConfigurationSection settings) {
        validateNonNegative(settings, "cooldown-seconds");
        validateNonNegative(settings, "warmup-seconds");
        validatePositive(settings, "max-attempts");
    }

    /**
     * Each section is checked only against keys set in that same section, so a min-y in the
     * defaults and a max-y in a world override are never compared here. buildWorldSettings still
     * clamps such a pair.
     */
    private void validateWorldSections() {
        validateWorldSection("default-world-settings", config.getConfigurationSection("default-world-settings"));

        ConfigurationSection worlds = config.getConfigurationSection("worlds");
        if (worlds == null) {
            return;
        }
        for (String worldName : worlds.getKeys(false)) {
            validateWorldSection("worlds." + worldName, worlds.getConfigurationSection(worldName));
        }
    }

    private void validateWorldSection(String path, ConfigurationSection section) {
        if (section == null) {
            return;
        }

        warnIfNegative(path, section, "min-radius");
        warnIfNegative(path, section, "max-radius");
        warnIfNegative(path, section, "border-margin");

        if (section.isSet("min-y") && section.isSet("max-y")) {
            int minY = section.getInt("min-y");
            int maxY = section.getInt("max-y");
            if (minY > maxY) {
                plugin.getLogger().warning("Invalid config at '" + path + "': min-y is greater than max-y.");
            }
        }

        if (section.isSet("min-radius") && section.isSet("max-radius")) {
            int minRadius = section.getInt("min-radius");
            int maxRadius = section.getInt("max-radius");
            if (minRadius > maxRadius) {
                plugin.getLogger().warning("Invalid config at '" + path + "': min-radius is greater than max-radius.");
            }
        }
    }

    /**
     * The message always names the settings path, because this is only called with the settings
     * section.
     */
    private void validateNonNegative(ConfigurationSection section, String key) {
        if (section.isSet(key) && section.getInt(key) < 0) {
            plugin.getLogger().warning("Invalid config at 'settings." + key + "': value must not be negative.");
        }
    }

    private void validatePositive(ConfigurationSection section, String key) {
        if (section.isSet(key) && section.getInt(key) <= 0) {
            plugin.getLogger().warning("Invalid config at 'settings." + key + "': value must be greater than zero.");
        }
    }

    private void warnIfNegative(String path, ConfigurationSection section, String key) {
        if (section.isSet(key) && section.getInt(key) < 0) {
            plugin.getLogger().warning("Invalid config at '" + path + "." + key + "': value must not be negative.");
        }
    }
}
