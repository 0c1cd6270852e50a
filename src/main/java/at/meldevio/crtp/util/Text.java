package at.meldevio.crtp.util;

import java.util.Map;

import org.bukkit.ChatColor;

/** Turns config messages into chat text: fills {key} placeholders and translates &amp; colour codes. */
public final class Text {
    private Text() {
    }

    public static String format(String message) {
        // Only '&' followed by a colour or format code changes. Any other '&' stays as written.
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /**
     * Placeholders are replaced before colour codes are translated, so a value such as a player name
     * never gains colours of its own.
     */
    public static String format(String message, Map<String, String> placeholders) {
        String result = message;
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            // Every occurrence of a key is replaced. Placeholders with no entry stay in the text
            // unchanged.
            result = result.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return format(result);
    }
}
