// Stand-in for Bukkit's org.bukkit.block.BlockFace: the four horizontal directions.
package org.bukkit.block;

public enum BlockFace {
    NORTH(0, -1),
    SOUTH(0, 1),
    EAST(1, 0),
    WEST(-1, 0);

    final int modX;
    final int modZ;

    BlockFace(int modX, int modZ) {
        this.modX = modX;
        this.modZ = modZ;
    }
}
