package com.selnorio.print;

/**
 * Checks that this Java offers the print APIs the library uses. It is no licence check.
 */
public class PrintSupport {
	/**
	 * The Java 2D printer job and the Java Print Service lookup.
	 */
	public static boolean isSupported() {
		require("java.awt.print.PrinterJob");
		require("javax.print.PrintServiceLookup");
		return true;
	}

	/**
	 * As isSupported, and the stream print services that write PostScript.
	 */
	public static boolean initialize() {
		require("javax.print.StreamPrintServiceFactory");
		return isSupported();
	}

	private static void require(String className) {
		try {
			Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new UnsupportedOperationException("This Java has no " + className + ", which printing needs.");
		}
	}
}
