/*
 * Runs one random-teleport request per target player, from the checks through the location search,
 * an optional warmup and the final teleport. startTeleport validates world settings, permissions,
 * any in-flight request and the cooldown. It then registers an ActiveRequest keyed by the target's
 * UUID and starts a search whose result is rescheduled onto the server thread. onLocationResolved
 * either finishes at once or hands off to beginWarmup, whose repeating task counts down before
 * calling finish, which teleports and records the cooldown. Each step compares the map entry with
 * its own request object by identity, so a request that was cancelled or replaced stops quietly.
 */
package at.meldevio.crtp.manager;

import at.meldevio.crtp.config.ConfigManager;
import at.meldevio.crtp.config.WorldSettings;
import at.meldevio.crtp.locator.SafeLocationFinder;
import at.meldevio.crtp.util.Text;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/** Coordinates cooldowns, warmups, location search and thread-safe teleportation. */
public final class TeleportManager {
    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final CooldownManager cooldownManager;
    private final SafeLocationFinder locationFinder;
    /**
     * Holds one entry per target while a search or warmup is under way. Its presence is what
     * isProcessing reports and what blocks a second startTeleport for the same target.
     */
    private final Map<UUID, ActiveRequest> activeRequests = new ConcurrentHashMap<>();

    public TeleportManager(
        final JavaPlugin plugin,
        final ConfigManager configManager,
        final CooldownManager cooldownManager,
        final SafeLocationFinder locationFinder
    ) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.cooldownManager = cooldownManager;
        this.locationFinder = locationFinder;
    }

    public boolean isProcessing(final UUID playerId) {
        return activeRequests.containsKey(playerId);
    }

    public void startTeleport(final Player target, final CommandSender initiator) {
        final World world = target.getWorld();
        final WorldSettings settings = configManager.worldSettings(world.getName());
        final UUID targetId = target.getUniqueId();
        // This is a reference comparison, true only when players act on themselves, and it picks
        // the self or the others variant of the bypass permissions.
        final boolean selfTeleport = initiator == target;

        if (!settings.enabled()) {
            initiator.sendMessage(Text.format(configManager.message("world-disabled")));
            return;
        }

        // The per-world permission is checked on the target, not the initiator, for example
        // crtp.world.world_nether for a target in a world named world_nether.
        if (settings.requirePermission() && !target.hasPermission("crtp.world." + world.getName())) {
            initiator.sendMessage(Text.format(configManager.message("no-permission")));
            return;
        }

        if (isProcessing(targetId)) {
            initiator.sendMessage(Text.format(configManager.message("already-processing")));
            return;
        }

        // Self teleports check the target's own bypass permission, while teleporting someone else
        // checks the initiator's .others permission.
        final boolean bypassCooldown = selfTeleport
            ? target.hasPermission("crtp.bypass.cooldown")
            : initiator.hasPermission("crtp.bypass.cooldown.others");

        if (!bypassCooldown && cooldownManager.isOnCooldown(targetId)) {
            final long remaining = cooldownManager.remainingSeconds(targetId);
            initiator.sendMessage(Text.format(
                configManager.message("on-cooldown"),
                Map.of("seconds", String.valueOf(remaining))
            ));
            return;
        }

        final ActiveRequest request = new ActiveRequest(initiator);
        // Registered before the search starts, so any further request for the same target is
        // refused while this one is pending.
        activeRequests.put(targetId, request);
        initiator.sendMessage(Text.format(configManager.message("searching")));
        if (!selfTeleport) {
            target.sendMessage(Text.format(
                configManager.message("searching-target"),
                Map.of("sender", initiator.getName())
            ));
        }

        // The search may complete off the main thread; both outcomes are handed back to the server
        // thread because player, message and teleport calls are made there.
        locationFinder.findSafeLocation(world, settings).whenComplete((location, throwable) ->
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (throwable != null) {
                    onLocationFailed(target, initiator, request, throwable);
                    return;
                }
                onLocationResolved(target, initiator, request, location);
            })
        );
    }

    /**
     * Runs on the server thread. A null location means the search found nothing, and the request
     * ends with failure messages to both parties.
     */
    private void onLocationResolved(
        final Player target,
        final CommandSender initiator,
        final ActiveRequest request,
        final Location location
    ) {
        // A missing or newer entry means the request was cancelled or the player left while
        // searching, so the result is discarded silently.
        if (activeRequests.get(target.getUniqueId()) != request || !target.isOnline()) {
            // The two-argument remove drops the entry only if it is still this request, so a newer
            // request for the same player is left in place.
            activeRequests.remove(target.getUniqueId(), request);
            return;
        }

        if (location == null) {
            activeRequests.remove(target.getUniqueId());
            initiator.sendMessage(Text.format(configManager.message("search-failed")));
            if (initiator != target) {
                target.sendMessage(Text.format(configManager.message("search-failed-target")));
            }
            return;
        }

        request.destination = location;
        // Warmup bypass follows the cooldown rule: the target's permission for self teleports,
        // otherwise the initiator's .others permission.
        final int warmupSeconds = initiator == target
            ? (target.hasPermission("crtp.bypass.warmup") ? 0 : configManager.warmupSeconds())
            : (initiator.hasPermission("crtp.bypass.warmup.others") ? 0 : configManager.warmupSeconds());

        if (warmupSeconds <= 0) {
            finish(target, initiator, request);
            return;
        }

        beginWarmup(target, initiator, request, warmupSeconds);
    }

    private void onLocationFailed(
        final Player target,
        final CommandSender initiator,
        final ActiveRequest request,
        final Throwable throwable
    ) {
        // A conditional remove for the same reason as in onLocationResolved. Only the exception
        // type and message are logged.
        activeRequests.remove(target.getUniqueId(), request);
        plugin.getLogger().warning("Random teleport search failed for " + target.getName() + ": "
            + throwable.getClass().getSimpleName() + ": " + throwable.getMessage());
        initiator.sendMessage(Text.format(configManager.message("search-failed")));
        if (initiator != target && target.isOnline()) {
            target.sendMessage(Text.format(configManager.message("search-failed-target")));
        }
    }

    private void beginWarmup(
        final Player target,
        final CommandSender initiator,
        final ActiveRequest request,
        final int seconds
    ) {
        // Set before the timer starts and decremented on each run. A 3 second warmup therefore
        // sends ticks showing 2 and 1, then finishes on the third run.
        request.secondsRemaining = seconds;
        target.sendMessage(Text.format(configManager.message("warmup-start"), Map.of("seconds", String.valueOf(seconds))));
        if (initiator != target) {
            initiator.sendMessage(Text.format(
                configManager.message("warmup-start-other"),
                Map.of("target", target.getName(), "seconds", String.valueOf(seconds))
            ));
        }

        // Runs every 20 server ticks after a 20 tick delay, which is once per second at the
        // standard tick rate.
        final BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                final ActiveRequest current = activeRequests.get(target.getUniqueId());
                // If the request was cancelled or replaced, the timer stops itself without sending
                // any message.
                if (current != request) {
                    cancel();
                    return;
                }

                current.secondsRemaining--;
                if (current.secondsRemaining <= 0) {
                    cancel();
                    finish(target, initiator, current);
                    return;
                }

                target.sendMessage(Text.format(
                    configManager.message("warmup-tick"),
                    Map.of("seconds", String.valueOf(current.secondsRemaining))
                ));
            }
        }.runTaskTimer(plugin, 20L, 20L);

        // Stored after scheduling. isInWarmup and the cancel methods use a non-null task to tell a
        // warmup apart from a search still in progress.
        request.task = task;
    }

    private void finish(final Player target, final CommandSender initiator, final ActiveRequest request) {
        // The remove is unconditional because both callers have just confirmed on the server
        // thread that the entry is this request.
        activeRequests.remove(target.getUniqueId());
        final Location destination = request.destination;
        // If the destination's world is gone or the target went offline, the request ends with no
        // teleport, cooldown or message.
        if (destination == null || destination.getWorld() == null || !target.isOnline()) {
            return;
        }

        target.teleport(destination);
        // The cooldown starts only after an actual teleport. Bypass permissions only skip the
        // check in startTeleport, so bypassing players still get a cooldown recorded.
        cooldownManager.setCooldown(target.getUniqueId(), configManager.cooldownSeconds());

        final Map<String, String> placeholders = Map.of(
            "target", target.getName(),
            "world", destination.getWorld().getName(),
            "x", String.valueOf(destination.getBlockX()),
            "y", String.valueOf(destination.getBlockY()),
            "z", String.valueOf(destination.getBlockZ())
        );

        if (initiator == target) {
            target.sendMessage(Text.format(configManager.message("teleported-self"), placeholders));
            return;
        }

        target.sendMessage(Text.format(configManager.message("teleported-by"), placeholders));
        initiator.sendMessage(Text.format(configManager.message("teleported-other"), placeholders));
    }

    /**
     * True only after beginWarmup has stored its task, so it returns false while the location
     * search is still running.
     */
    public boolean isInWarmup(final UUID playerId) {
        final ActiveRequest request = activeRequests.get(playerId);
        return request != null && request.task != null;
    }

    /**
     * Removes the request first, so the running timer sees a different entry and stops. If there
     * was no warmup task, a pending search request is still removed silently.
     */
    public void cancelWarmup(final UUID playerId, final String messageKey) {
        final ActiveRequest request = activeRequests.remove(playerId);
        if (request == null || request.task == null) {
            return;
        }

        request.task.cancel();
        final Player player = Bukkit.getPlayer(playerId);
        if (player != null) {
            player.sendMessage(Text.format(configManager.message(messageKey)));
        }

        final CommandSender initiator = request.initiator;
        // The initiator gets a separate message only when it is not the same object as the online
        // target. An offline target is named by UUID.
        if (initiator != null && initiator != player) {
            initiator.sendMessage(Text.format(
                configManager.message("warmup-cancelled-other"),
                Map.of("target", player != null ? player.getName() : playerId.toString())
            ));
        }
    }

    /**
     * Silently removes any request, whether searching or warming up. A search still running will
     * find no matching entry and discard its result.
     */
    public void cancelAll(final UUID playerId) {
        final ActiveRequest request = activeRequests.remove(playerId);
        if (request != null && request.task != null) {
            request.task.cancel();
        }
    }

    /**
     * Cancels every warmup timer and empties the map. Searches still in flight keep running, but
     * their results are discarded because no entry matches.
     */
    public void shutdown() {
        for (final ActiveRequest request : activeRequests.values()) {
            if (request.task != null) {
                request.task.cancel();
            }
        }
        activeRequests.clear();
    }

    /**
     * Per-request state shared by the search callback and the warmup timer. The identity of this
     * object is what every stale-result check compares.
     */
    private static final class ActiveRequest {
        private final CommandSender initiator;
        private volatile Location destination;
        private volatile BukkitTask task;
        private volatile int secondsRemaining;

        private ActiveRequest(final CommandSender initiator) {
            this.initiator = initiator;
        }
    }
}
