/*
 * Checks that a console crtp reload makes a changed warmup take effect on the next rtp. It also
 * checks that a player without crtp.admin can neither reload nor see reload as a completion until
 * that permission is granted.
 */
package at.meldevio.crtp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** /crtp reload and its permission. */
class CrtpCommandTest extends ServerTest {
    @Test
    void reloadAppliesTheChangedFileToTheNextRtp() throws Exception {
        Player steve = join("Steve", "crtp.rtp");
        configure("settings.warmup-seconds", 0);
        server.run("crtp reload");
        server.run("as Steve rtp");
        // With warmup-seconds 0 loaded, five ticks are enough for Steve to land without any
        // countdown message.
        ticks(5);

        heard(server.getConsole().getMessages(), "CRTP configuration reloaded.");
        notHeard(steve.getMessages(), "Teleporting in");
        heard(steve.getMessages(), "Teleported to");
    }

    @Test
    void withoutAdminNothingIsReloadedOrCompleted() throws Exception {
        Player steve = join("Steve", "crtp.rtp");
        configure("settings.warmup-seconds", 0);
        server.run("as Steve crtp reload");
        server.run("as Steve rtp");
        ticks(5);

        heard(steve.getMessages(), "You do not have permission");
        // Steve's reload was refused, so the file's warmup of 0 was never read and the 3-second
        // warmup still applies.
        heard(steve.getMessages(), "Teleporting in 3 seconds");
        PluginCommand crtp = server.getPlugin().getCommand("crtp");
        assertEquals(List.of(), crtp.tabComplete(steve, "crtp", new String[] {"re"}));
        steve.addPermission("crtp.admin");
        assertEquals(List.of("reload"), crtp.tabComplete(steve, "crtp", new String[] {"re"}));
    }
}
