package com.selnorio.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.text.AttributeSet;

/**
 * One positioned, styled piece of a page: its value, its box, its font and the styles it is drawn
 * with ("Font", "ForegroundColor", "BackgroundColor", "Underline", "StrikeThrough",
 * "StrikeThroughColor"). The element types are 1 for text, 2 for an image and 3 for a table cell.
 * The table kinds also carry their table and zoom.
 */
public abstract class ElementDescriptor implements Serializable, Cloneable {
	protected AttributeSet attrSet;
	protected Rectangle bbox = new Rectangle();
	protected Color borderColor = Color.black;
	protected int elementType;
	protected Font font;
	protected FontMetrics fontMetrics;
	protected Object value;
	protected boolean isDrawCellBorder = false;
	protected JTable table;
	protected double zoom = 1.0;

	private Hashtable styles = new Hashtable();

	public ElementDescriptor() {
	}

	public ElementDescriptor(Object value, int elementType, Font font, FontMetrics fontMetrics, AttributeSet attrSet) {
		this.value = value;
		this.elementType = elementType;
		this.font = font;
		this.fontMetrics = fontMetrics;
		this.attrSet = attrSet;
	}

	/**
	 * A copy with its own box and styles; the other fields are shared.
	 */
	public ElementDescriptor newInstance() {
		try {
			ElementDescriptor copy = (ElementDescriptor) clone();
			copy.bbox = (Rectangle) bbox.clone();
			copy.styles = (Hashtable) styles.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public float getWidth() {
		return bbox.width;
	}

	public float getHeight() {
		return bbox.height;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setX(float x) {
		bbox.x = (int) x;
	}

	public void setY(float y) {
		bbox.y = (int) y;
	}

	public void setWidth(float width) {
		bbox.width = (int) width;
	}

	public void setHeight(float height) {
		bbox.height = (int) height;
	}

	public void setDrawBorder(boolean drawBorder) {
		this.isDrawCellBorder = drawBorder;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setFontMetrics(FontMetrics fontMetrics) {
		this.fontMetrics = fontMetrics;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
	}

	/**
	 * A null value adds no style.
	 */
	public void addStyle(String name, Object style) {
		if (style != null) {
			styles.put(name, style);
		}
	}

	public Object getStyle(String name) {
		return styles.get(name);
	}

	/**
	 * Draws the element in its box: the kinds draw their content, then the border.
	 */
	public void draw(Graphics g) {
		drawBorder(g);
	}

	protected void drawBorder(Graphics g) {
		if (isDrawCellBorder) {
			g.setColor(borderColor);
			g.drawRect(bbox.x, bbox.y, bbox.width, bbox.height);
		}
	}
}
