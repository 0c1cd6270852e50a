// Stand-in for Bukkit's org.bukkit.block.Biome: a few biomes, found through Registry.BIOME.
package org.bukkit.block;

public enum Biome {
    PLAINS,
    DESERT,
    OCEAN
}
