package com.selnorio.print;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

/**
 * One piece of a large image, drawn at its own size at (x, y), with the page number and the
 * header and footer of the listener.
 */
public class ImagePage extends AtAbstractPage {
	private BufferedImage image;
	private int x;
	private int y;

	/**
	 * The page number is drawn at pageNumberFontSize points.
	 */
	public ImagePage(BufferedImage image, int x, int y, PageFormat pageFormat, int pageNumber, int pageNumberLocation, PageHeaderFooterListener headerFooterListener, double pageNumberFontSize, boolean antiAliased) {
		super(pageNumber, pageNumberLocation, pageFormat, headerFooterListener, 1.0, antiAliased);
		this.image = image;
		this.x = x;
		this.y = y;
		pageNumberFont = pageNumberFont.deriveFont((float) pageNumberFontSize);
	}

	public void draw(Graphics g) {
		clipPrintableArea(g);
		g.drawImage(image, x, y, null);
		drawHeaderFooterPageNumber(g);
	}
}
