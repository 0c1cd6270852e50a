// Stand-in for Bukkit's org.bukkit.World: flat stone ground up to y 64 with air above, all plains;
// blocks can be changed.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;

public final class World {
    private final String name;
    private final Map<List<Integer>, Material> changed = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder(this);

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Fixed here; Bukkit's World reports each world's own height limits.
     */
    public int getMinHeight() {
        return -64;
    }

    public int getMaxHeight() {
        return 320;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        Material generated = y >= getMinHeight() && y <= 64 ? Material.STONE : Material.AIR;
        return changed.getOrDefault(List.of(x, y, z), generated);
    }

    public void setType(int x, int y, int z, Material type) {
        changed.put(List.of(x, y, z), type);
    }

    public Biome getBiome(int x, int y, int z) {
        return Biome.PLAINS;
    }

    public Chunk getChunkAt(int x, int z) {
        return new Chunk(this, x, z);
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }
}
