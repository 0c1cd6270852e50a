// Stand-in for Bukkit's org.bukkit.Material: the block types the plug-in and its tests name.
package org.bukkit;

public enum Material {
    AIR(false),
    STONE(true),
    WATER(false),
    LAVA(false),
    FIRE(false),
    SOUL_FIRE(false),
    MAGMA_BLOCK(true),
    CACTUS(true),
    CAMPFIRE(true),
    SOUL_CAMPFIRE(true),
    POWDER_SNOW(false),
    WITHER_ROSE(false),
    SWEET_BERRY_BUSH(false),
    COBWEB(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
