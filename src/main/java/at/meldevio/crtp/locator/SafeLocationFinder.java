/*
 * Looks for a random position in a world where a player can stand, and reports the result through
 * a CompletableFuture. Each attempt picks a point uniformly within the ring between the minimum
 * and maximum radius around the configured centre. It drops the point if it lies outside the world
 * border minus the margin, fetches the chunk in a main-thread task, then scans that column
 * downward for solid ground with two passable blocks above it. A failed attempt starts the next
 * one. The future completes with a location, with null once maxAttempts attempts have failed, or
 * exceptionally if loading or scanning throws.
 */
package at.meldevio.crtp.locator;

import at.meldevio.crtp.config.ConfigManager;
import at.meldevio.crtp.config.WorldSettings;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.plugin.java.JavaPlugin;

public final class SafeLocationFinder {
    /**
     * Solid materials rejected as ground; they are also rejected when found beside the feet or
     * head block.
     */
    private static final Set<Material> UNSAFE_GROUND = EnumSet.of(
            Material.LAVA,
            Material.FIRE,
            Material.SOUL_FIRE,
            Material.MAGMA_BLOCK,
            Material.CACTUS,
            Material.CAMPFIRE,
            Material.SOUL_CAMPFIRE,
            Material.POWDER_SNOW,
            Material.WITHER_ROSE,
            Material.SWEET_BERRY_BUSH,
            Material.COBWEB
    );

    /**
     * Materials the player must not occupy; they are checked at the feet, at the head and in the
     * four horizontal neighbours of each.
     */
    private static final Set<Material> UNSAFE_BODY_BLOCKS = EnumSet.of(
            Material.LAVA,
            Material.FIRE,
            Material.SOUL_FIRE,
            Material.POWDER_SNOW,
            Material.COBWEB,
            Material.SWEET_BERRY_BUSH,
            Material.CACTUS
    );

    private final JavaPlugin plugin;
    private final ConfigManager configManager;

    public SafeLocationFinder(JavaPlugin plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    /**
     * Returns at once with a pending future; callers must treat a null result as every attempt
     * having failed.
     */
    public CompletableFuture<Location> findSafeLocation(World world, WorldSettings settings) {
        CompletableFuture<Location> future = new CompletableFuture<>();
        attempt(world, settings, 1, future);
        return future;
    }

    private void attempt(World world, WorldSettings settings, int attemptNumber, CompletableFuture<Location> future) {
        // Once the future is done, including when a caller cancels it, no further work is
        // scheduled.
        if (future.isDone()) {
            return;
        }
        // maxAttempts is read again on every attempt. With 20, attempts 1 to 20 run and the call
        // for attempt 21 completes the future with null.
        if (attemptNumber > configManager.maxAttempts()) {
            future.complete(null);
            return;
        }

        ThreadLocalRandom random = ThreadLocalRandom.current();
        double angle = random.nextDouble(0, Math.PI * 2);
        double minR = settings.minRadius();
        // Keeps the ring non-empty when both radii are equal; for example, 200 and 200 give a
        // radius range of 200 to 201.
        double maxR = Math.max(settings.maxRadius(), minR + 1);
        // square root keeps points evenly spread over the ring's area
        double r = Math.sqrt(random.nextDouble() * (maxR * maxR - minR * minR) + minR * minR);

        // Rounds to whole blocks. The shift by 4 below floors to chunk coordinates, including for
        // negatives, so x = -1 lands in chunk -1.
        int x = settings.centerX() + (int)Math.round(r * Math.cos(angle));
        int z = settings.centerZ() + (int)Math.round(r * Math.sin(angle));

        // A point outside the border still uses up an attempt, and the next attempt starts at once
        // without loading any chunk.
        if (settings.respectWorldBorder() && !withinWorldBorder(world, settings, x, z)) {
            attempt(world, settings, attemptNumber + 1, future);
            return;
        }

        loadChunkAsync(world, x >> 4, z >> 4).whenComplete((chunk, throwable) -> {
            if (throwable != null) {
                future.completeExceptionally(throwable);
                return;
            }

            // The column scan runs in its own scheduled task, and a miss starts the next attempt
            // from inside that task. Each attempt that passes the border check therefore spans two
            // scheduler tasks instead of looping within one tick.
            Bukkit.getScheduler().runTask(plugin, () -> {
                try {
                    Location safe = scanColumn(world, settings, x, z);
                    if (safe != null) {
                        future.complete(safe);
                    } else {
                        attempt(world, settings, attemptNumber + 1, future);
                    }
                } catch (Throwable t) {
                    future.completeExceptionally(t);
                }
            });
        });
    }

    /**
     * Calls getChunkAt inside a scheduled main-thread task. The returned future completes in that
     * task with the chunk, or exceptionally if the call throws.
     */
    private CompletableFuture<Chunk> loadChunkAsync(World world, int chunkX, int chunkZ) {
        CompletableFuture<Chunk> future = new CompletableFuture<>();
        Bukkit.getScheduler().runTask(plugin, () -> {
            try {
                Chunk chunk = world.getChunkAt(chunkX, chunkZ);
                future.complete(chunk);
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    private boolean withinWorldBorder(World world, WorldSettings settings, int x, int z) {
        WorldBorder border = world.getWorldBorder();
        // Treats the border as a square and tests each axis on its own. Example: size 1000 with
        // margin 16 gives a half size of 484, so a point 490 blocks from the border centre on x is
        // rejected. A half size of 0 or less rejects every point.
        double halfSize = (border.getSize() / 2.0) - settings.borderMargin();
        if (halfSize <= 0) {
            return false;
        }

        Location center = border.getCenter();
        return Math.abs(x - center.getX()) <= halfSize
                && Math.abs(z - center.getZ()) <= halfSize;
    }

    private Location scanColumn(World world, WorldSettings settings, int x, int z) {
        // Capping top at three below the world height keeps the feet and head blocks at y+1 and
        // y+2 inside the world. The bottom is raised to the world's minimum height.
        int top = Math.min(settings.maxY(), world.getMaxHeight() - 3);
        int bottom = Math.max(settings.minY(), world.getMinHeight());
        if (bottom > top) {
            return null;
        }

        // Scans from the top down and returns the first match, so a surface spot is found before
        // any cave below it.
        for (int y = top; y >= bottom; y--) {
            Block ground = world.getBlockAt(x, y, z);
            if (!isSafeGround(ground)) continue;

            Block feet = world.getBlockAt(x, y + 1, z);
            Block head = world.getBlockAt(x, y + 2, z);

            if (!isSafeBodyBlock(feet) || !isSafeBodyBlock(head)) continue;

            // The biome is taken at feet level, not at the ground block.
            Biome biome = world.getBiome(x, y + 1, z);
            if (settings.biomeBlacklist().contains(biome)) continue;

            if (hasUnsafeAdjacentBlock(feet) || hasUnsafeAdjacentBlock(head)) continue;

            // Centres the player on the block with +0.5 on x and z, stands them on top of the
            // ground block, and sets yaw and pitch to 0.
            return new Location(world, x + 0.5, y + 1, z + 0.5, 0f, 0f);
        }
        return null;
    }

    private boolean isSafeGround(Block block) {
        Material type = block.getType();
        return type.isSolid() && !block.isLiquid() && !block.isPassable() && !UNSAFE_GROUND.contains(type);
    }

    private boolean isSafeBodyBlock(Block block) {
        Material type = block.getType();
        return block.isPassable() && !block.isLiquid() && !UNSAFE_BODY_BLOCKS.contains(type);
    }

    private boolean hasUnsafeAdjacentBlock(Block block) {
        for (BlockFace face : new BlockFace[]{BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST}) {
            Material type = block.getRelative(face).getType();
            // A neighbour from either set rejects the spot, so magma or a campfire beside the
            // player counts as well.
            if (UNSAFE_BODY_BLOCKS.contains(type) || UNSAFE_GROUND.contains(type)) {
                return true;
            }
        }
        return false;
    }
}
