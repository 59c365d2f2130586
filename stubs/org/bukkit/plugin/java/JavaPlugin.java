// Stand-in for the Bukkit API's Java plugin: its data folder is plugins/<name in plugin.yml> under the working directory.
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;

import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private File dataFolder;

	/**
	 * This reads plugin.yml itself; Bukkit's JavaPlugin throws unless its own plugin class loader
	 * loaded it.
	 */
	public JavaPlugin() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getClassLoader().getResourceAsStream("plugin.yml")))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("name:")) {
					dataFolder = new File("plugins", line.substring(5).trim());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public File getDataFolder() {
		return dataFolder;
	}

}
