package com.selnorio.print;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JTable;

/**
 * Implemented by a cell renderer component that prints its cell itself.
 */
public interface PrintableCell {
	/**
	 * The width the cell needs at zoom 1.0; row is -1 and isHeader true for the header.
	 */
	public int getCellWidth(JTable table, int row, int col, boolean isHeader);

	/**
	 * An AtStringElement to print in place of the cell, or null to have draw called.
	 */
	public AtElement getContent();

	public void draw(Graphics2D g2d, JTable table, Object value, int row, int col, boolean isHeader, Rectangle bounds, double zoom);
}
