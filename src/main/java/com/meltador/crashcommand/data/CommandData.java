/*
 * Serializable first-format command record with no permission field; Commands.load still reads
 * such files and converts them through CommandData2.fromV1.
 */
package com.meltador.crashcommand.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("unused")
public class CommandData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String name;
	public int id;
	public List<String> aliases = new ArrayList<>();
	public List<UUID> scripts = new ArrayList<>();
	
	public long createdOn;
	public UUID createdBy;
	public long modifiedOn;
	public UUID modifiedBy;
	
	public CommandData() {}
	
}
