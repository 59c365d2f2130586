// Stand-in for the Bukkit API's player: a name; updateCommands() would resend the command list to the game client, which is not rebuilt.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	public String name;

	public Player(String name) {
		this.name = name;
	}

	public void updateCommands() {
	}

	@Override
	public String toString() {
		return name;
	}

}
