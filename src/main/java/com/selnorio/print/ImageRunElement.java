package com.selnorio.print;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.text.AttributeSet;

/**
 * An image in the flow of a page, as big as the image; when it is fitted to the width, the
 * layout gives it the width of the page and it is drawn scaled into its box.
 */
public class ImageRunElement extends ElementDescriptor {
	private boolean fitToWidth;

	public ImageRunElement(Image image, int elementType, Font font, FontMetrics fontMetrics, AttributeSet attrSet, boolean fitToWidth) {
		super(image, elementType, font, fontMetrics, attrSet);
		this.fitToWidth = fitToWidth;
		bbox.width = image.getWidth(null);
		bbox.height = image.getHeight(null);
	}

	public boolean isFitToWidth() {
		return fitToWidth;
	}

	public void draw(Graphics g) {
		g.drawImage((Image) value, bbox.x, bbox.y, bbox.width, bbox.height, null);
		drawBorder(g);
	}
}
