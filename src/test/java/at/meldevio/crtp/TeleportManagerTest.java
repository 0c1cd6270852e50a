/*
 * Tests the checks that TeleportManager runs before any search, driving them through rtp commands.
 * It covers a world disabled in config, a world that requires its own permission and a second
 * request while one is running. It also covers whose bypass permissions count, for oneself and for
 * others.
 */
package at.meldevio.crtp;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The checks before a search: world, permission, a running request, bypasses. */
class TeleportManagerTest extends ServerTest {
    @Test
    void refusesDisabledWorldsAndTargetsWithoutTheWorldPermission() throws Exception {
        Player steve = join("Steve", "crtp.rtp");
        configure("worlds.world.enabled", false);
        server.run("crtp reload");
        server.run("as Steve rtp");
        heard(steve.getMessages(), "Random teleport is disabled in this world.");

        // With require-permission set, Steve needs crtp.world. followed by the world's name. Until
        // that is granted he gets the permission refusal and no Searching message.
        configure("worlds.world.enabled", true, "worlds.world.require-permission", true);
        server.run("crtp reload");
        server.run("as Steve rtp");
        heard(steve.getMessages(), "You do not have permission");
        notHeard(steve.getMessages(), "Searching");
        steve.addPermission("crtp.world.world");
        server.run("as Steve rtp");
        heard(steve.getMessages(), "Searching");
    }

    @Test
    void refusesASecondRequestWhileOneIsProcessing() {
        Player steve = join("Steve", "crtp.rtp");
        server.run("as Steve rtp");
        // No tick runs between the two commands, so the first request is still in progress.
        server.run("as Steve rtp");
        heard(steve.getMessages(), "A random teleport is already in progress.");
    }

    @Test
    void bypassesFollowTheTargetsPermissionForSelfAndTheInitiatorsForOthers() {
        Player steve = join("Steve", "crtp.rtp", "crtp.bypass.cooldown", "crtp.bypass.warmup");
        Player alex = join("Alex", "crtp.rtp.others");
        server.run("as Steve rtp");
        ticks(5);
        server.run("as Steve rtp");
        ticks(5);
        // Steve holds both bypasses for himself, so two runs five ticks apart teleport at once
        // with no countdown and no cooldown notice.
        notHeard(steve.getMessages(), "Teleporting in");
        notHeard(steve.getMessages(), "cooldown");

        // Alex targeting Steve is judged by Alex's permissions. Steve's own cooldown bypass does
        // not help, so Alex hears the cooldown message.
        server.run("as Alex rtp Steve");
        heard(alex.getMessages(), "on cooldown");
        alex.addPermission("crtp.bypass.cooldown.others");
        server.run("as Alex rtp Steve");
        // With only the cooldown bypass for others, the 3-second warmup still runs, which is why
        // 70 ticks are needed.
        ticks(70);
        heard(alex.getMessages(), "Teleporting Steve in 3 seconds.");
        heard(steve.getMessages(), "You were teleported");

        // Clearing first keeps the earlier countdown notice out of the check that the warmup
        // bypass skips it.
        alex.getMessages().clear();
        alex.addPermission("crtp.bypass.warmup.others");
        server.run("as Alex rtp Steve");
        ticks(5);
        notHeard(alex.getMessages(), "Teleporting Steve in");
        heard(alex.getMessages(), "Teleported Steve to");
    }
}
