// Stand-in for the Bukkit API's command map: commands by lower-case label, each under its name, its aliases and prefix:name.
package org.bukkit.command;

import java.util.HashMap;

public class CommandMap {

	public HashMap<String, Command> knownCommands = new HashMap<>();

	/**
	 * This overwrites taken labels and always returns true; Bukkit's SimpleCommandMap keeps a
	 * taken label and can return false.
	 */
	public boolean register(String fallbackPrefix, Command command) {
		String name = command.name.toLowerCase();
		knownCommands.put(fallbackPrefix + ":" + name, command);
		knownCommands.put(name, command);
		for (String alias : command.aliases) {
			knownCommands.put(alias.toLowerCase(), command);
		}
		return true;
	}

	public Command getCommand(String name) {
		return knownCommands.get(name.toLowerCase());
	}

}
