package at.meldevio.crtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** /rtp for oneself and for others, its refusals and its completions. */
class RtpCommandTest extends ServerTest {
    @Test
    void rtpLandsOnSafeGroundInsideTheRingThenCoolsDown() {
        Player steve = join("Steve", "crtp.rtp");
        server.run("as Steve rtp");
        // 70 ticks outlast a 3-second warmup at Minecraft's 20 ticks per second, with ticks to
        // spare for the search.
        ticks(70);

        Location at = steve.getLocation();
        double distance = Math.hypot(at.getBlockX(), at.getBlockZ());
        // The bounds allow one block of slack around the ring, because x and z are floored to
        // blocks before the distance is taken.
        assertTrue(distance >= 199 && distance <= 10001, "distance " + distance);
        assertEquals(Material.STONE, steve.getWorld().getBlockAt(at.getBlockX(), at.getBlockY() - 1, at.getBlockZ()).getType());
        heard(steve.getMessages(), "Teleported to " + at.getBlockX() + ", 65, " + at.getBlockZ() + " in world.");
        server.run("as Steve rtp");
        // The second rtp follows with no ticks in between, so the whole 30-second cooldown
        // remains.
        heard(steve.getMessages(), "on cooldown for 30 more seconds");
    }

    @Test
    void consoleRtpOfAPlayerTeleportsThemAndTellsBoth() {
        Player steve = join("Steve");
        server.run("rtp Steve");
        ticks(5);

        heard(steve.getMessages(), "CONSOLE is sending you");
        // The expected X is read back from Steve's location after the ticks, so it matches
        // wherever he landed.
        heard(steve.getMessages(), "You were teleported to " + steve.getLocation().getBlockX());
        heard(server.getConsole().getMessages(), "Teleported Steve to");
    }

    @Test
    void refusesUnknownNamesMissingPermissionsAndExtraArguments() {
        Player steve = join("Steve");
        server.run("rtp Nobody");
        server.run("as Steve rtp");
        server.run("as Steve rtp Steve");
        server.run("as Steve rtp Steve Alex");

        // The console's rtp Nobody fails the name lookup. Steve, holding no permissions, is
        // refused once for himself and once for a target. Three words fail the argument count
        // before any permission check.
        assertEquals(List.of("§cPlayer Nobody is not online."), server.getConsole().getMessages());
        assertEquals(List.of("§cYou do not have permission to do that.", "§cYou do not have permission to do that.",
                "§cUsage: /rtp [player]"), steve.getMessages());
    }

    @Test
    void completesOnlineNamesOnlyForThoseWhoMayTargetOthers() {
        Player admin = join("Admin", "crtp.rtp.others");
        Player steve = join("Steve", "crtp.rtp");
        join("stella");
        PluginCommand rtp = server.getPlugin().getCommand("rtp");

        // Admin's uppercase ST matches Steve and stella in join order. Steve lacks
        // crtp.rtp.others, so he gets nothing.
        assertEquals(List.of("Steve", "stella"), rtp.tabComplete(admin, "rtp", new String[] {"ST"}));
        assertEquals(List.of(), rtp.tabComplete(steve, "rtp", new String[] {"st"}));
    }
}
