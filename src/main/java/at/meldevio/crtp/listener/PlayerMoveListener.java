/*
 * Watches player movement and cancels that player's warmup through TeleportManager once they leave
 * the block they were in. This only happens when ConfigManager.cancelOnMove is on. The setting and
 * warmup checks run first, so most move events return before any position is compared.
 */
package at.meldevio.crtp.listener;

import at.meldevio.crtp.config.ConfigManager;
import at.meldevio.crtp.manager.TeleportManager;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Cancels a warmup when the player moves to another block; turning the head or moving inside the
 * same block does not.
 */
public final class PlayerMoveListener implements Listener {
    private final ConfigManager configManager;
    private final TeleportManager teleportManager;

    public PlayerMoveListener(ConfigManager configManager, TeleportManager teleportManager) {
        this.configManager = configManager;
        this.teleportManager = teleportManager;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        UUID playerId = event.getPlayer().getUniqueId();
        if (!configManager.cancelOnMove() || !teleportManager.isInWarmup(playerId)) {
            return;
        }

        Location from = event.getFrom();
        Location to = event.getTo();
        // The comparison uses floored block coordinates. Moving from 0.5 65 0.5 to 0.9 65.5 0.1
        // stays in block 0 65 0 and is ignored, while moving to 1.5 65 0.5 enters block x 1 and
        // cancels.
        if (from.getBlockX() != to.getBlockX() || from.getBlockY() != to.getBlockY() || from.getBlockZ() != to.getBlockZ()) {
            teleportManager.cancelWarmup(playerId, "warmup-cancelled-move");
        }
    }
}
