// Stand-in for Bukkit's org.bukkit.NamespacedKey: a namespace and a key, such as minecraft:desert.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {
    public static NamespacedKey minecraft(String key) {
        // No key check here. Bukkit throws for characters outside a-z, 0-9, '.', '_', '-' and '/'.
        return new NamespacedKey("minecraft", key);
    }
}
