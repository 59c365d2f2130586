// Stand-in for the Bukkit API's command map: commands by label, each under its name, its aliases and prefix:name.
package org.bukkit.command;

import java.util.HashMap;

public class CommandMap {

	public HashMap<String, Command> knownCommands = new HashMap<>();

	public boolean register(String fallbackPrefix, Command command) {
		knownCommands.put(fallbackPrefix + ":" + command.name, command);
		knownCommands.put(command.name, command);
		for (String alias : command.aliases) {
			knownCommands.put(alias, command);
		}
		return true;
	}

	public Command getCommand(String name) {
		return knownCommands.get(name.toLowerCase());
	}

}
