package com.selnorio.utils;

import java.awt.Window;
import java.awt.print.PageFormat;

/**
 * Helpers for windows and page formats.
 */
public class AtComponentUtil {
	/**
	 * A null format gives null.
	 */
	public static PageFormat getClonedPageFormat(PageFormat pageFormat) {
		if (pageFormat == null) {
			return null;
		}
		return (PageFormat) pageFormat.clone();
	}

	/**
	 * Uses the window's current size, so set the size first.
	 */
	public static void centerOnScreen(Window window) {
		window.setLocationRelativeTo(null);
	}
}
