/*
 * Ties a stored CommandData2 record to a live server command. Both constructors end in initialize,
 * which registers the command with an executor and tab completer. These run the first script's
 * "execute" and "tabcomplete" listeners. save writes the record to commands/<id>.dat, and remove
 * deletes that file and every script, then unregisters the command.
 */
package com.meltador.crashcommand.data;

import com.meltador.crashcommand.Main;
import com.meltador.crashcore.editor.EditorFile2;
import com.meltador.crashcore.storage.SLAPI;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Command {

	public CommandData2 data;
	
	/**
	 * Builds a new command: id 4 gets the name "customcommand4", and the creator is also the first
	 * modifier. One empty script is saved and cached before registration; the caller saves the
	 * record itself.
	 */
	public Command(int id, UUID createdBy) {
		data = new CommandData2();
		data.id = id;
		data.name = "customcommand" + id;
		data.createdBy = createdBy;
		data.createdOn = Instant.now().getEpochSecond();
		data.modifiedBy = createdBy;
		data.modifiedOn = Instant.now().getEpochSecond();
		data.permission = "";
		
		UUID scriptUUID = UUID.randomUUID();
		data.scripts.add(scriptUUID);
		
		EditorFile2 script = new EditorFile2();
		Scripts.save(scriptUUID, script);
		Scripts.scripts.put(scriptUUID, script);
		
		initialize("");
	}
	
	public Command(CommandData2 data) {
		this.data = data;
		
		initialize("");
	}
	
	/**
	 * Reaches the server's private commandMap field and PluginCommand's non-public constructor by
	 * reflection. Any reflection failure is printed and stops the remaining steps.
	 */
	public void initialize(String oldName) {
		try {
			Field commandMapField = Bukkit.getServer().getClass().getDeclaredField("commandMap");
			commandMapField.setAccessible(true);
			CommandMap commandMap = (CommandMap) commandMapField.get(Bukkit.getServer());
			Constructor<PluginCommand> commandConstructor = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
            commandConstructor.setAccessible(true);
            
            // Drops the registration under the previous name first; both constructors pass an
            // empty name.
            org.bukkit.command.Command cmd = commandMap.getCommand(oldName);
            if (cmd != null) {
            	cmd.unregister(commandMap);
            }
            
            PluginCommand command = commandConstructor.newInstance(data.name, Main.INSTANCE);
            command.setAliases(data.aliases);
            if (!data.permission.isEmpty()) {
            	command.setPermission(data.permission);
            }
            
            // Registered with the fallback prefix "crashcommand", which is the prefixed name that
            // remove looks up.
            commandMap.register("crashcommand", command);
            
            BaseCommand baseCommand = new BaseCommand() {

    			@Override
    			public boolean onCommand(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {
    				// Only players trigger the script; any other sender gets true and nothing
    				// runs.
    				if (sender instanceof Player) {
    					List<String> list = new ArrayList<>();
    					for (int i = 0; i < args.length; i++) {
							list.add(args[i]);
						}
    					// The compiled script is fetched on each call, so a saved edit applies
    					// without re-registering, and a missing script falls back to NULL_SCRIPT.
    					Scripts.getCompiledScript(data.scripts.get(0)).run("execute", new Object[] {sender, list});
    					return true;
    				}
    				return true;
    			}
            	
    			@Override
    			public List<String> onTabComplete(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {
    				List<String> suggestions = new ArrayList<>();
    				List<String> list = new ArrayList<>();
					for (int i = 0; i < args.length; i++) {
						list.add(args[i]);
					}
					// The script fills the suggestions list it is handed, and that list is
					// returned as is.
					Scripts.getCompiledScript(data.scripts.get(0)).run("tabcomplete", new Object[] {sender, list, suggestions});
					return suggestions;
    			}
            	
    		};
    		command.setExecutor(baseCommand);
    		command.setTabCompleter(baseCommand);
            
    		// Scheduled on the main thread so every online player's client gets the refreshed
    		// command list.
    		Bukkit.getScheduler().runTask(Main.INSTANCE, new Runnable() {

				@Override
				public void run() {
					for (Player p : Bukkit.getOnlinePlayers()) {
						p.updateCommands();
					}
				}
    			
    		});
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException | NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the commands folder if needed; a failed write is printed, not thrown.
	 */
	public void save() {
		File folder = new File(Main.INSTANCE.getDataFolder(), "commands");
		
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		try {
			SLAPI.save(data, new File(folder, data.id + ".dat"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void remove() {
		File folder = new File(Main.INSTANCE.getDataFolder(), "commands");
		
		try {
			new File(folder, data.id + ".dat").delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		for (UUID uuid : data.scripts) {
			Scripts.remove(uuid);
		}
		
		try {
			Field commandMapField = Bukkit.getServer().getClass().getDeclaredField("commandMap");
			commandMapField.setAccessible(true);
			CommandMap commandMap = (CommandMap) commandMapField.get(Bukkit.getServer());
			org.bukkit.command.Command cmd = commandMap.getCommand("crashcommand:" + data.name);
			if (cmd != null) {
				cmd.unregister(commandMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
