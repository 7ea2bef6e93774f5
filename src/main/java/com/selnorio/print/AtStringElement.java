/*
 * A piece of text with the styling used to print it. It starts with AtElement's default font and
 * colours, an empty attribute set and left alignment, and each getter returns the stored value
 * unchanged. Other code reads the font when measuring, for example a table cell's row height,
 * which scales it by the zoom.
 */
package com.selnorio.print;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * A text with its font, colours, underline, strike-through and alignment (one of
 * TablePrintPage.ALIGN_LEFT, ALIGN_CENTER and ALIGN_RIGHT).
 */
public class AtStringElement extends AtElement {
	private String text;
	private Font font = DEFAULT_FONT;
	private Color foreground = DEFAULT_FOREGROUND;
	private Color background = DEFAULT_BACKGROUND;
	/**
	 * A new empty set is the start value, so the getter returns a non-null set until a caller sets
	 * one.
	 */
	private AttributeSet attributeSet = new SimpleAttributeSet();
	private boolean underlined = false;
	private boolean strikeThrough = false;
	/**
	 * Null is the start value, and it stands for the default dark blue strike-through.
	 */
	private Color strikeThroughColor = null;
	/**
	 * The value is stored as given; nothing here checks that it is one of the three alignments.
	 */
	private int alignment = TablePrintPage.ALIGN_LEFT;

	public AtStringElement(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public AttributeSet getAttributeSet() {
		return attributeSet;
	}

	public void setAttributeSet(AttributeSet attributeSet) {
		this.attributeSet = attributeSet;
	}

	public boolean isUnderlined() {
		return underlined;
	}

	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}

	public boolean isStrikeThrough() {
		return strikeThrough;
	}

	public void setStrikeThrough(boolean strikeThrough) {
		this.strikeThrough = strikeThrough;
	}

	/**
	 * Null draws the strike-through in dark blue.
	 */
	public Color getStrikeThroughColor() {
		return strikeThroughColor;
	}

	public void setStrikeThroughColor(Color strikeThroughColor) {
		this.strikeThroughColor = strikeThroughColor;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
}
