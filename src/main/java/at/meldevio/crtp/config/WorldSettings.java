/*
 * Holds one world's resolved teleport settings as ConfigManager builds them, with the radii, Y
 * bounds and border margin already clamped.
 */
package at.meldevio.crtp.config;

import java.util.Set;

import org.bukkit.block.Biome;

public record WorldSettings(
        String worldName,
        boolean enabled,
        int minRadius,
        int maxRadius,
        int centerX,
        int centerZ,
        int minY,
        int maxY,
        boolean respectWorldBorder,
        int borderMargin,
        boolean requirePermission,
        Set<Biome> biomeBlacklist
) {
}
