/*
 * Stores an absolute expiry time in milliseconds per player UUID. setCooldown writes it, and
 * isOnCooldown and remainingSeconds compare it with the current clock. Expired entries stay in the
 * map until they are overwritten or cleared.
 */
package at.meldevio.crtp.manager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Thread-safe cooldown storage keyed by targeted player UUID. */
public final class CooldownManager {
    private final Map<UUID, Long> expiryTimes = new ConcurrentHashMap<>();

    public boolean isOnCooldown(final UUID playerId) {
        final Long expiry = expiryTimes.get(playerId);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    public long remainingSeconds(final UUID playerId) {
        final Long expiry = expiryTimes.get(playerId);
        if (expiry == null) {
            return 0L;
        }

        final long remainingMillis = expiry - System.currentTimeMillis();
        // Rounds partial seconds up, so 1 ms left reports 1 and 1001 ms reports 2, while a past
        // expiry clamps to 0.
        return Math.max(0L, (remainingMillis + 999L) / 1000L);
    }

    public void setCooldown(final UUID playerId, final int seconds) {
        if (seconds <= 0) {
            expiryTimes.remove(playerId);
            return;
        }
        expiryTimes.put(playerId, System.currentTimeMillis() + seconds * 1_000L);
    }

    public void clear(final UUID playerId) {
        expiryTimes.remove(playerId);
    }
}
