// Stand-in for the Bukkit API's tab completer.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

	public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);

}
