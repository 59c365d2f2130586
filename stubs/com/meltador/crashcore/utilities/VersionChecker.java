// Plain stand-in for the core plugin's version check: there is no update server, so it prints the name and version.
package com.meltador.crashcore.utilities;

public class VersionChecker {

	public static void checkVersion(String name, String id, String version) {
		System.out.println(name + " " + version);
	}

}
