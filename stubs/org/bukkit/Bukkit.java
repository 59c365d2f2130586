// Stand-in for the Bukkit API's static access to the running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {

	private static Server server;

	public static Server getServer() {
		return server;
	}

	/**
	 * This replaces any server already set; Bukkit's setServer throws on a second call.
	 */
	public static void setServer(Server newServer) {
		server = newServer;
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players;
	}

}
