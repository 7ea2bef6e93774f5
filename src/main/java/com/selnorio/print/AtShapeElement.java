/*
 * A page element that draws an AtLineElement as one horizontal stroke in the line's colour and
 * thickness. Its box takes the line's length as its width and the thickness, rounded up, as its
 * height.
 */
package com.selnorio.print;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Draws an AtLineElement across its box, in the middle of the box height.
 */
public class AtShapeElement extends ElementDescriptor {
	private AtLineElement line;

	public AtShapeElement(AtLineElement line) {
		this.line = line;
		this.value = line;
		bbox.width = line.getLength();
		// A thickness of 1.5 gives a height of 2, so the stroke is drawn at bbox.y + 1.
		bbox.height = (int) Math.ceil(line.getThickness());
	}

	public void draw(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(line.getColor());
		g2d.setStroke(new BasicStroke(line.getThickness()));
		int y = bbox.y + bbox.height / 2;
		g2d.drawLine(bbox.x, y, bbox.x + bbox.width, y);
		drawBorder(g);
	}
}
