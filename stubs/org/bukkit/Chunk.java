// Stand-in for Bukkit's org.bukkit.Chunk: the stand-in world needs no loading, so it only names the chunk.
package org.bukkit;

public record Chunk(World world, int x, int z) {
}
