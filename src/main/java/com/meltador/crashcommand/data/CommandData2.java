/*
 * Serializable command record that Command registers and saves; it adds a permission string to the
 * first format.
 */
package com.meltador.crashcommand.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("unused")
public class CommandData2 implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String name;
	public int id;
	public List<String> aliases = new ArrayList<>();
	public List<UUID> scripts = new ArrayList<>();
	
	public String permission;
	
	public long createdOn;
	public UUID createdBy;
	public long modifiedOn;
	public UUID modifiedBy;
	
	public CommandData2() {}
	
	/**
	 * Upgrades a first-format record. The alias and script lists are shared with the old object,
	 * and permission starts empty, which initialize treats as no permission.
	 */
	public static CommandData2 fromV1(CommandData data) {
		CommandData2 data2 = new CommandData2();
		data2.name = data.name;
		data2.id = data.id;
		data2.aliases = data.aliases;
		data2.scripts = data.scripts;
		
		data2.createdOn = data.createdOn;
		data2.createdBy = data.createdBy;
		data2.modifiedOn = data.modifiedOn;
		data2.modifiedBy = data.modifiedBy;
		
		data2.permission = "";
		return data2;
	}
	
}
