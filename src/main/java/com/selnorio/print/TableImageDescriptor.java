package com.selnorio.print;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.text.AttributeSet;

/**
 * The image of a table cell, drawn at the zoom and centred in its cell box.
 */
public class TableImageDescriptor extends ImageRunElement {
	public TableImageDescriptor(Object value, int elementType, Font font, FontMetrics fontMetrics, AttributeSet attrSet) {
		super((Image) value, elementType, font, fontMetrics, attrSet, false);
	}

	public void draw(Graphics g) {
		Image image = (Image) value;
		int width = (int) (image.getWidth(null) * zoom);
		int height = (int) (image.getHeight(null) * zoom);
		g.drawImage(image, bbox.x + (bbox.width - width) / 2, bbox.y + (bbox.height - height) / 2, width, height, null);
		drawBorder(g);
	}
}
