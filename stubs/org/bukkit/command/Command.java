// Stand-in for Bukkit's org.bukkit.command.Command: the command handed to executors.
package org.bukkit.command;

public abstract class Command {
}
