/*
 * Joins Bukkit's command executor and tab completer into one type, so one object both runs and
 * completes a command.
 */
package com.meltador.crashcommand.data;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.TabCompleter;

public interface BaseCommand extends CommandExecutor, TabCompleter {

}
