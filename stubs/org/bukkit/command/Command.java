// Stand-in for the Bukkit API's command: a name, aliases and a permission.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class Command {

	public String name;
	public List<String> aliases = new ArrayList<>();
	public String permission;

	protected Command(String name) {
		this.name = name;
	}

	public void setAliases(List<String> aliases) {
		this.aliases = aliases;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	/**
	 * This removes every map entry for the command; Bukkit's only detaches the command and leaves
	 * the map's entries.
	 */
	public boolean unregister(CommandMap commandMap) {
		return commandMap.knownCommands.values().removeIf(c -> c == this);
	}

}
