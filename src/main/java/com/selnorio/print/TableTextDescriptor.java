package com.selnorio.print;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.text.AttributeSet;

/**
 * The text of a table cell, set in its cell box as TablePrintPage sets it: 3 points in from the
 * left, 3 points before the right edge, or centred, by its alignment.
 */
public class TableTextDescriptor extends TextRunElement {
	private int alignment;

	public TableTextDescriptor(Object value, int elementType, Font font, FontMetrics fontMetrics, AttributeSet attrSet, int alignment) {
		super(value, elementType, font, fontMetrics, attrSet);
		this.alignment = alignment;
	}

	protected int textX(int textWidth) {
		if (alignment == TablePrintPage.ALIGN_CENTER) {
			return bbox.x + (bbox.width - textWidth) / 2;
		} else if (alignment == TablePrintPage.ALIGN_RIGHT) {
			return bbox.x + bbox.width - 3 - textWidth;
		}
		return bbox.x + 3;
	}
}
