/*
 * Hands the UUID of every quitting player to TeleportManager.cancelAll, which is the only thing
 * this listener does. It is registered on enable alongside the move and damage listeners.
 */
package at.meldevio.crtp.listener;

import at.meldevio.crtp.manager.TeleportManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PlayerQuitListener implements Listener {
    private final TeleportManager teleportManager;

    public PlayerQuitListener(TeleportManager teleportManager) {
        this.teleportManager = teleportManager;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        teleportManager.cancelAll(event.getPlayer().getUniqueId());
    }
}
