/*
 * Stand-in for the Mob tools crash-log handler (com.mob.tools.log), part of ShareSDK, which no
 * registry serves. The stand-in never collects or uploads crash logs, so both calls only record
 * that the app asked for that.
 */
package com.mob.tools.log;

public class MobUncaughtExceptionHandler {
	private static boolean logClosed;
	private static boolean disabled;

	public static void closeLog() {
		logClosed = true;
	}

	public static void disable() {
		disabled = true;
	}
}
