package at.meldevio.crtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The enable job: the stand-in server loads the plug-in as a server would. */
class CRTPPluginTest extends ServerTest {
    @Test
    void enablesFromPluginYmlWritesItsConfigAndAnswersBothCommands() {
        assertTrue(server.getPlugin().isEnabled());
        // The file exists only because enabling wrote the default config.
        assertTrue(Files.isRegularFile(root.resolve("plugins/CRTP/config.yml")));
        server.run("rtp");
        server.run("crtp");
        // Bare "rtp" from the console lacks a player, and bare "crtp" lacks "reload". Both usage
        // texts arrive with "&c" turned into "§c".
        assertEquals(List.of("§cUsage: /rtp [player]", "§cUsage: /crtp reload"), server.getConsole().getMessages());
    }
}
