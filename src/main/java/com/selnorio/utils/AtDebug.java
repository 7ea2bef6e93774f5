package com.selnorio.utils;

/**
 * Diagnostic output on System.err, silent unless the JVM runs with -Dcom.selnorio.debug=true.
 */
public class AtDebug {
	private static final boolean enabled = Boolean.getBoolean("com.selnorio.debug");

	public static void debug(String message) {
		if (enabled) {
			System.err.println(message);
		}
	}

	public static void debug(Throwable t) {
		if (enabled) {
			t.printStackTrace();
		}
	}
}
