// Stand-in for the Bukkit API's game server (not rebuilt): holds the command map, in a field named commandMap as on a real server, the online players and the scheduler.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandMap;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	private CommandMap commandMap = new CommandMap();
	public List<Player> players = new ArrayList<>();
	public BukkitScheduler scheduler = new BukkitScheduler();

	public CommandMap getCommandMap() {
		return commandMap;
	}

}
