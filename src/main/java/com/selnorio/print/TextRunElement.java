package com.selnorio.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.text.AttributeSet;

/**
 * A run of text in one style, as wide as its text and one line high.
 */
public class TextRunElement extends ElementDescriptor {
	public TextRunElement(Object value, int elementType, Font font, FontMetrics fontMetrics, AttributeSet attrSet) {
		super(value, elementType, font, fontMetrics, attrSet);
		bbox.width = fontMetrics.stringWidth(String.valueOf(value));
		bbox.height = fontMetrics.getHeight();
	}

	/**
	 * The x of text of that width; runs start at the left of their box.
	 */
	protected int textX(int textWidth) {
		return bbox.x;
	}

	/**
	 * The text sits in the middle of the box height. A white background is not painted; the
	 * strike-through is drawn in its colour or, without one, in the foreground.
	 */
	public void draw(Graphics g) {
		Font runFont = (Font) getStyle("Font");
		if (runFont == null) {
			runFont = font;
		}
		Color foreground = (Color) getStyle("ForegroundColor");
		if (foreground == null) {
			foreground = AtElement.DEFAULT_FOREGROUND;
		}
		Color background = (Color) getStyle("BackgroundColor");
		if (background != null && !background.equals(Color.white)) {
			g.setColor(background);
			g.fillRect(bbox.x, bbox.y, bbox.width, bbox.height);
		}

		FontMetrics fm = g.getFontMetrics(runFont);
		String text = String.valueOf(value);
		int textWidth = fm.stringWidth(text);
		int x = textX(textWidth);
		int y = bbox.y + (bbox.height - fm.getHeight()) / 2 + fm.getAscent();
		g.setFont(runFont);
		g.setColor(foreground);
		g.drawString(text, x, y);
		if (Boolean.TRUE.equals(getStyle("Underline"))) {
			g.drawLine(x, y + 1, x + textWidth, y + 1);
		}
		if (Boolean.TRUE.equals(getStyle("StrikeThrough"))) {
			if (getStyle("StrikeThroughColor") != null) {
				g.setColor((Color) getStyle("StrikeThroughColor"));
			}
			g.drawLine(x, y - fm.getAscent() / 3, x + textWidth, y - fm.getAscent() / 3);
		}
		drawBorder(g);
	}
}
