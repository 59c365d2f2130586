// Stand-in for the Bukkit API's scheduler: runs a task at once, as the next tick of the server would.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	public void runTask(Plugin plugin, Runnable task) {
		task.run();
	}

}
