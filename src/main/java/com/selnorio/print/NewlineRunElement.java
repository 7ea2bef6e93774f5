package com.selnorio.print;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.text.AttributeSet;

/**
 * Ends a line: no width, one line of its font high, nothing drawn.
 */
public class NewlineRunElement extends ElementDescriptor {
	public NewlineRunElement(Object value, int elementType, Font font, FontMetrics fontMetrics, AttributeSet attrSet) {
		super(value, elementType, font, fontMetrics, attrSet);
		bbox.height = fontMetrics.getHeight();
	}
}
