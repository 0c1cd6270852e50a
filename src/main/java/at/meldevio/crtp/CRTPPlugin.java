/*
 * Sets up the random-teleport plugin when it is enabled. It writes and loads the config, then
 * builds one ConfigManager, CooldownManager, SafeLocationFinder and TeleportManager, and passes
 * those same instances to both commands and all three listeners, so they all share one state. The
 * config is reloaded before any consumer is created, so every reader sees loaded values. If either
 * command is missing from plugin.yml, the plugin disables itself before any listener is
 * registered. On disable, the teleport manager is shut down first and then every task this plugin
 * scheduled is cancelled.
 */
package at.meldevio.crtp;

import at.meldevio.crtp.command.CrtpCommand;
import at.meldevio.crtp.command.RtpCommand;
import at.meldevio.crtp.config.ConfigManager;
import at.meldevio.crtp.listener.PlayerDamageListener;
import at.meldevio.crtp.listener.PlayerMoveListener;
import at.meldevio.crtp.listener.PlayerQuitListener;
import at.meldevio.crtp.locator.SafeLocationFinder;
import at.meldevio.crtp.manager.CooldownManager;
import at.meldevio.crtp.manager.TeleportManager;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class CRTPPlugin extends JavaPlugin {
    private ConfigManager configManager;
    private TeleportManager teleportManager;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when no file exists yet, so that the reload below
        // always has a file to read.
        saveDefaultConfig();

        this.configManager = new ConfigManager(this);
        configManager.reload();

        CooldownManager cooldownManager = new CooldownManager();
        SafeLocationFinder safeLocationFinder = new SafeLocationFinder(this, configManager);
        this.teleportManager = new TeleportManager(this, configManager, cooldownManager, safeLocationFinder);

        RtpCommand rtpCommand = new RtpCommand(configManager, teleportManager);
        // Returning right after disablePlugin keeps enable from going on to register listeners for
        // a plugin that is being turned off.
        if (!registerCommand("rtp", rtpCommand, rtpCommand)) {
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        CrtpCommand crtpCommand = new CrtpCommand(this, configManager);
        if (!registerCommand("crtp", crtpCommand, crtpCommand)) {
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new PlayerMoveListener(configManager, teleportManager), this);
        pm.registerEvents(new PlayerDamageListener(configManager, teleportManager), this);
        pm.registerEvents(new PlayerQuitListener(teleportManager), this);

        getLogger().info("CRTP enabled.");
    }

    @Override
    public void onDisable() {
        // The field is still null if enable failed before the manager was built.
        if (teleportManager != null) {
            teleportManager.shutdown();
        }
        getServer().getScheduler().cancelTasks(this);
    }

    /**
     * getCommand returns null for a name that plugin.yml does not declare, and that case yields
     * false here. Each command object serves as both its executor and its tab completer.
     */
    private boolean registerCommand(String name, CommandExecutor executor, TabCompleter tabCompleter) {
        PluginCommand command = getCommand(name);
        if (command == null) {
            getLogger().severe("Missing command registration for '" + name + "' in plugin.yml.");
            return false;
        }
        command.setExecutor(executor);
        command.setTabCompleter(tabCompleter);
        return true;
    }
}
