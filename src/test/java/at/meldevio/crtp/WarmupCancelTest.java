package at.meldevio.crtp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Warmups that moving, damage or quitting end. */
class WarmupCancelTest extends ServerTest {
    @Test
    void movingToAnotherBlockCancelsAndTellsTheInitiatorButMovingInsideOneDoesNot() {
        Player alex = join("Alex", "crtp.rtp.others");
        Player steve = join("Steve");
        server.run("as Alex rtp Steve");
        ticks(5);
        // This move must stay inside Steve's current block, so no cancel is expected. The next
        // move, to x 1.5, crosses into block x 1.
        server.run("move Steve 0.9 65.5 0.1");
        notHeard(steve.getMessages(), "cancelled");
        server.run("move Steve 1.5 65 0.5");
        ticks(70);

        heard(steve.getMessages(), "Teleport cancelled because you moved.");
        // Alex started the request, so Alex is told of the cancel as well as Steve.
        heard(alex.getMessages(), "The teleport of Steve was cancelled.");
        notHeard(steve.getMessages(), "teleported");
        // Steve is still in block x 1, where the move left him, so no teleport ran afterwards.
        assertEquals(1, steve.getLocation().getBlockX());
    }

    @Test
    void damageCancelsTheWarmup() {
        Player steve = join("Steve", "crtp.rtp");
        server.run("as Steve rtp");
        ticks(5);
        server.run("damage Steve");
        ticks(70);

        heard(steve.getMessages(), "Teleport cancelled because you took damage.");
        notHeard(steve.getMessages(), "Teleported");
    }

    @Test
    void movingDoesNotCancelWhenCancelOnMoveIsOff() throws Exception {
        Player steve = join("Steve", "crtp.rtp");
        configure("settings.cancel-on-move", false);
        server.run("crtp reload");
        server.run("as Steve rtp");
        ticks(5);
        server.run("move Steve 5 65 5");
        ticks(70);

        heard(steve.getMessages(), "Teleported to");
    }

    @Test
    void quittingDuringTheWarmupDropsItSoARejoinCanRtpAtOnce() {
        Player steve = join("Steve", "crtp.rtp");
        server.run("as Steve rtp");
        ticks(5);
        // Quitting mid-warmup must clear Steve's running request, or the rejoined Steve would hear
        // already in progress.
        server.run("quit Steve");
        Player again = join("Steve", "crtp.rtp");
        server.run("as Steve rtp");
        ticks(70);

        // steve still refers to the player from before the quit, whose messages must show no
        // teleport.
        notHeard(steve.getMessages(), "Teleported");
        notHeard(again.getMessages(), "already in progress");
        heard(again.getMessages(), "Teleported to");
    }
}
