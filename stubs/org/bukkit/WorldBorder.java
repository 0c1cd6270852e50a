// Stand-in for Bukkit's org.bukkit.WorldBorder: a square of the given size around its centre.
package org.bukkit;

public final class WorldBorder {
    private final Location center;
    private double size = 59_999_968;

    WorldBorder(World world) {
        this.center = new Location(world, 0, 0, 0, 0f, 0f);
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public Location getCenter() {
        return center;
    }
}
