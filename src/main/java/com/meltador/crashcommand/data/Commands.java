/*
 * Holds every loaded command by id and the next id to hand out, which is kept in iddata.dat. load
 * reads or creates that counter, then turns each file in commands into a registered Command,
 * upgrading first-format records.
 */
package com.meltador.crashcommand.data;

import com.meltador.crashcommand.Main;
import com.meltador.crashcore.storage.SLAPI;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class Commands {

	public static Integer idCounter = 0;
	public static HashMap<Integer, Command> commands = new HashMap<>();
	
	public static void load() {
		File folder = new File(Main.INSTANCE.getDataFolder(), "commands");
		
		if (!folder.exists()) {
			folder.mkdirs();
		}

		File idDataFile = new File(Main.INSTANCE.getDataFolder(), "iddata.dat");
		
		if (idDataFile.exists()) {
			try {
				idCounter = (Integer) SLAPI.load(idDataFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				SLAPI.save(idCounter, idDataFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		for (File file : folder.listFiles()) {
			Object obj;
			
			try {
				obj = SLAPI.load(file);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			
			if (obj instanceof CommandData) {
				CommandData2 data = CommandData2.fromV1((CommandData) obj);
				commands.put(data.id, new Command(data));
				// Files that fail to load are skipped. The counter is raised past each loaded id,
				// so counter 2 with ids 0 and 5 ends at 6.
				idCounter = Math.max(idCounter, data.id + 1);
			} else if (obj instanceof CommandData2) {
				CommandData2 data = (CommandData2) obj;
				commands.put(data.id, new Command(data));
				idCounter = Math.max(idCounter, data.id + 1);
			}
		}
	}
	
	public static void saveIDCounter() {
		try {
			SLAPI.save(idCounter, new File(Main.INSTANCE.getDataFolder(), "iddata.dat"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates a command when uuid is set and id equals idCounter, returning null if the core's
	 * upgrade is null and 8 or more commands exist. With counter 3, id 3 makes command 3 and saves
	 * counter 4.
	 */
	public static Command getCommand(int id, UUID uuid) {
		if (uuid != null) {
			if (id == idCounter) {
				if (com.meltador.crashcore.Main.upgrade == null && commands.size() >= 8) {
					return null;
				}
				
				idCounter++;
				saveIDCounter();
				Command command = new Command(id, uuid);
				command.save();
				commands.put(id, command);
				return command;
			}
		}
		return commands.get(id);
	}
	
}
