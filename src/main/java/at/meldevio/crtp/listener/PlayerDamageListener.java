/*
 * Listens to every entity damage event and keeps only those whose entity is a player. For such a
 * player it calls TeleportManager.cancelWarmup with the damage reason key, but only when
 * ConfigManager.cancelOnDamage is true and that player is in a warmup.
 */
package at.meldevio.crtp.listener;

import at.meldevio.crtp.config.ConfigManager;
import at.meldevio.crtp.manager.TeleportManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

/** Cancels a player's warmup when they take damage; other entities are ignored. */
public final class PlayerDamageListener implements Listener {
    private final ConfigManager configManager;
    private final TeleportManager teleportManager;

    public PlayerDamageListener(ConfigManager configManager, TeleportManager teleportManager) {
        this.configManager = configManager;
        this.teleportManager = teleportManager;
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        // isInWarmup is checked first, so damage with no running warmup never reaches
        // cancelWarmup.
        if (configManager.cancelOnDamage() && teleportManager.isInWarmup(player.getUniqueId())) {
            teleportManager.cancelWarmup(player.getUniqueId(), "warmup-cancelled-damage");
        }
    }
}
