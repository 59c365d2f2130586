// Stand-in for the core plugin's main class: upgrade is the paid upgrade, and it stays null (unpaid) unless a test sets it.
package com.meltador.crashcore;

public class Main {

	public static Object upgrade;

}
