// Stand-in for Bukkit's org.bukkit.Registry: looks a value up by its key, or gives null.
package org.bukkit;

import java.util.Arrays;
import java.util.Locale;

import org.bukkit.block.Biome;

public interface Registry<T> {
    Registry<Biome> BIOME = key -> Arrays.stream(Biome.values())
            .filter(biome -> NamespacedKey.minecraft(biome.name().toLowerCase(Locale.ROOT)).equals(key))
            .findFirst()
            .orElse(null);

    T get(NamespacedKey key);
}
