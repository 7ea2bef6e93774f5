package com.selnorio.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.Serializable;

/**
 * The parent of the content that an AtBook takes, with the defaults of that content.
 */
public abstract class AtElement implements Serializable {
	public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);
	public static final Color DEFAULT_FOREGROUND = Color.black;
	public static final Color DEFAULT_BACKGROUND = Color.white;
	public static final AtNewlineElement NEWLINE = new AtNewlineElement();

	public static FontMetrics getFontMetrics(Font font) {
		return AtPrintUtil.getDefaultGraphics().getFontMetrics(font);
	}
}
