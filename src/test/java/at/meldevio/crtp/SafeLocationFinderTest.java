package at.meldevio.crtp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs /rtp in a ring of radius 0, which leaves the nine columns around 0,0, between y 60 and 70. */
class SafeLocationFinderTest extends ServerTest {
    private static final String FAILED = "§cNo safe location was found. Please try again.";
    private Player steve;
    private World world;

    @BeforeEach
    void narrowTheRing() throws Exception {
        // Warmup and cooldown of 0 let several rtp runs follow each other inside one test, and 3
        // attempts keep a failing search short.
        configure("settings.warmup-seconds", 0, "settings.cooldown-seconds", 0, "settings.max-attempts", 3,
                "default-world-settings.min-radius", 0, "default-world-settings.max-radius", 0, "default-world-settings.max-y", 70);
        // A reload is needed because the plug-in read config.yml when it started, before configure
        // changed it.
        server.run("crtp reload");
        steve = join("Steve", "crtp.rtp");
        world = steve.getWorld();
    }

    /** Three attempts of two ticks each and one tick to report: the search must have ended by then. */
    private String rtp() {
        // Clearing first means the last message read can only come from this rtp, never from an
        // earlier one.
        steve.getMessages().clear();
        server.run("as Steve rtp");
        ticks(7);
        return steve.getMessages().get(steve.getMessages().size() - 1);
    }

    private void fill(int y, Material type, int... columns) {
        // Columns are read as x, z pairs, so fill(64, WATER, -1, -1, 0, 0) covers two columns. An
        // odd count leaves the last x without a z and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < columns.length; i += 2) {
            world.getBlockAt(columns[i], y, columns[i + 1]).setType(type);
        }
    }

    @Test
    void neverStandsOnLiquidOrUnsafeGroundAndGivesUpAfterMaxAttempts() {
        for (Material ground : List.of(Material.WATER, Material.LAVA, Material.FIRE, Material.SOUL_FIRE, Material.MAGMA_BLOCK,
                Material.CACTUS, Material.CAMPFIRE, Material.SOUL_CAMPFIRE, Material.POWDER_SNOW, Material.WITHER_ROSE,
                Material.SWEET_BERRY_BUSH, Material.COBWEB)) {
            // The nine pairs cover every column with x and z in -1..1. Each material overwrites
            // the previous one in place, so every case is tried on all nine columns.
            fill(64, ground, -1, -1, -1, 0, -1, 1, 0, -1, 0, 0, 0, 1, 1, -1, 1, 0, 1, 1);
            assertEquals(FAILED, rtp(), ground.name());
        }
    }

    @Test
    void neverPutsFeetOrHeadInOrBesideAnUnsafeBlock() {
        for (int y : new int[] {65, 66}) {
            // Cobwebs go on the four side neighbours of 0,0. Every one of the nine columns then
            // has a cobweb in it or beside it at feet height 65 or head height 66.
            fill(y, Material.COBWEB, 1, 0, -1, 0, 0, 1, 0, -1);
            assertEquals(FAILED, rtp(), "cobwebs at y " + y);
            // The cobwebs are cleared back to air before the next height, so the final rtp finds a
            // usable column.
            fill(y, Material.AIR, 1, 0, -1, 0, 0, 1, 0, -1);
        }
        heard(List.of(rtp()), "Teleported to");
    }

    @Test
    void skipsBlacklistedBiomes() throws Exception {
        configure("default-world-settings.biome-blacklist", List.of("plains"));
        server.run("crtp reload");
        assertEquals(FAILED, rtp());
    }

    @Test
    void neverUsesAPointOutsideTheBorderLessItsMargin() throws Exception {
        // Size 20 spans 10 blocks either side of the border centre. A margin of 4 leaves 6, short
        // of min-radius 9, so the search fails, while a margin of 0 leaves the full 10.
        world.getWorldBorder().setSize(20);
        configure("default-world-settings.min-radius", 9, "default-world-settings.max-radius", 10, "default-world-settings.border-margin", 4);
        server.run("crtp reload");
        assertEquals(FAILED, rtp());

        configure("default-world-settings.border-margin", 0);
        server.run("crtp reload");
        heard(List.of(rtp()), "Teleported to");
    }
}
