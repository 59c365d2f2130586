/*
 * Load hook called first during enable; its body does nothing.
 */
package com.meltador.crashcommand.data;

public class ScriptFunctions {

	public static void load() {
	}
	
}
