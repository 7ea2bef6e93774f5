/*
 * Draws one table cell through the renderer component the table gives for the recorded row, column
 * and header flag, so the three setters must be called before draw.
 */
package com.selnorio.print;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.text.AttributeSet;

/**
 * A table cell drawn by its renderer: a PrintableCell draws itself in the cell box, any other
 * renderer component is painted into the box.
 */
public class TableCellDescriptor extends ElementDescriptor {
	private int row;
	private int column;
	private boolean header;

	public TableCellDescriptor(Object value, int elementType, Font font, FontMetrics fontMetrics, AttributeSet attrSet) {
		super(value, elementType, font, fontMetrics, attrSet);
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public void draw(Graphics g) {
		Component comp = new ImagePaginator().cellRendererComponent(table, row, column, header);
		// A PrintableCell gets a clone of the box, so nothing it does to the rectangle moves this
		// descriptor's bbox.
		if (comp instanceof PrintableCell) {
			((PrintableCell) comp).draw((Graphics2D) g, table, value, row, column, header, (Rectangle) bbox.clone(), zoom);
		} else if (comp != null && bbox.width > 0 && bbox.height > 0) {
			// Other components are sized to the box, painted into an RGB image of that size and
			// drawn at the box corner; an empty box or null component paints nothing.
			comp.setSize(bbox.width, bbox.height);
			BufferedImage image = new BufferedImage(bbox.width, bbox.height, BufferedImage.TYPE_INT_RGB);
			comp.paint(image.getGraphics());
			g.drawImage(image, bbox.x, bbox.y, null);
		}
		// The border is drawn in every case, after the content so it stays on top.
		drawBorder(g);
	}
}
