package com.selnorio.print;

import java.awt.Color;

/**
 * A horizontal line of a length, thickness and colour, or across the whole width of the page.
 */
public class AtLineElement extends AtElement {
	private int length;
	private float thickness;
	private Color color;
	private boolean fitToWidth;

	public AtLineElement(int length, float thickness, Color color, boolean fitToWidth) {
		this.length = length;
		this.thickness = thickness;
		this.color = color;
		this.fitToWidth = fitToWidth;
	}

	public int getLength() {
		return length;
	}

	public float getThickness() {
		return thickness;
	}

	public Color getColor() {
		return color;
	}

	public boolean isFitToWidth() {
		return fitToWidth;
	}
}
