/*
 * Parses /rtp. With no argument it teleports the sending player, with one argument it targets a
 * named online player, and anything else prints the usage message. Each path checks its own
 * permission: crtp.rtp for oneself and crtp.rtp.others for a target. It then hands the target and
 * the requesting sender to TeleportManager.startTeleport. Tab completion lists online names that
 * match the typed prefix, ignoring case, and only for senders allowed to target others.
 */
package at.meldevio.crtp.command;

import at.meldevio.crtp.config.ConfigManager;
import at.meldevio.crtp.manager.TeleportManager;
import at.meldevio.crtp.util.Text;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /rtp sends the sender, /rtp &lt;player&gt; another online player; the checks after the permission
 * are TeleportManager's.
 */
public final class RtpCommand implements CommandExecutor, TabCompleter {
    private final ConfigManager configManager;
    private final TeleportManager teleportManager;

    public RtpCommand(ConfigManager configManager, TeleportManager teleportManager) {
        this.configManager = configManager;
        this.teleportManager = teleportManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The console has no location of its own, so it must name a player.
        if (args.length > 1 || (args.length == 0 && !(sender instanceof Player))) {
            // Two or more arguments are refused for every sender. No arguments is refused only
            // when the sender is not a player.
            sender.sendMessage(Text.format(configManager.message("rtp-usage")));
            return true;
        }

        if (args.length == 0) {
            Player player = (Player) sender;
            if (!player.hasPermission("crtp.rtp")) {
                sender.sendMessage(Text.format(configManager.message("no-permission")));
                return true;
            }
            teleportManager.startTeleport(player, player);
            return true;
        }

        // The permission is checked before the name is looked up, so a sender without it learns
        // nothing about who is online.
        if (!sender.hasPermission("crtp.rtp.others")) {
            sender.sendMessage(Text.format(configManager.message("no-permission")));
            return true;
        }
        // getPlayerExact needs the whole name, so a partial name such as Ste gets the not-found
        // message rather than a guess.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            // The typed name fills the {target} placeholder before colour codes are translated.
            sender.sendMessage(Text.format(configManager.message("player-not-found"), Map.of("target", args[0])));
            return true;
        }
        // The sender, which may be the console, is passed as the initiator alongside the target.
        teleportManager.startTeleport(target, sender);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // A second argument, or a sender lacking crtp.rtp.others, gets no suggestions.
        if (args.length != 1 || !sender.hasPermission("crtp.rtp.others")) {
            return List.of();
        }
        // Both sides are lowercased with Locale.ROOT, so ST matches Steve and stella alike
        // whatever the server's default locale.
        String typed = args[0].toLowerCase(Locale.ROOT);
        return Bukkit.getOnlinePlayers().stream()
                .map(Player::getName)
                .filter(name -> name.toLowerCase(Locale.ROOT).startsWith(typed))
                .toList();
    }
}
