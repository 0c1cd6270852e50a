// Stand-in for Bukkit's org.bukkit.event.Event: something that happened on the server.
package org.bukkit.event;

public abstract class Event {
}
