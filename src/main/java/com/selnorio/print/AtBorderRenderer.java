package com.selnorio.print;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JTable;

/**
 * Handed in by a caller to draw the border of each printed table cell; row is -1 for the header.
 */
public interface AtBorderRenderer {
	public void drawBorder(JTable table, Object value, int row, int col, boolean isHeader, Graphics2D g2d, Rectangle bounds);
}
