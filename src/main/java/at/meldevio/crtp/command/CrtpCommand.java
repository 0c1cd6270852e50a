/*
 * Handles the admin command that re-reads the configuration. onCommand checks crtp.admin first,
 * then requires exactly the argument reload, and only then calls ConfigManager.reload and reports
 * to both the sender and the server log. onTabComplete offers reload only to senders who hold that
 * same permission.
 */
package at.meldevio.crtp.command;

import at.meldevio.crtp.config.ConfigManager;
import at.meldevio.crtp.util.Text;

import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * /crtp reload re-reads config.yml; every component shares the ConfigManager, so the new values
 * apply at once.
 */
public final class CrtpCommand implements CommandExecutor, TabCompleter {
    private final JavaPlugin plugin;
    private final ConfigManager configManager;

    public CrtpCommand(JavaPlugin plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("crtp.admin")) {
            sender.sendMessage(Text.format(configManager.message("no-permission")));
            return true;
        }
        // Any other argument count or word, including no arguments at all, gets the usage message.
        // The match ignores case, so Reload and RELOAD are accepted too.
        if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
            sender.sendMessage(Text.format(configManager.message("crtp-usage")));
            return true;
        }

        // The reply is looked up after the reload, so it comes from the freshly read messages.
        configManager.reload();
        sender.sendMessage(Text.format(configManager.message("reloaded")));
        plugin.getLogger().info("Configuration reloaded by " + sender.getName() + ".");
        // Every branch returns true, so Bukkit never adds the plugin.yml usage line to the
        // plug-in's own replies.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument completes. An empty or partial prefix such as re matches because
        // reload starts with it.
        if (args.length == 1 && sender.hasPermission("crtp.admin") && "reload".startsWith(args[0].toLowerCase(Locale.ROOT))) {
            return List.of("reload");
        }
        return List.of();
    }
}
