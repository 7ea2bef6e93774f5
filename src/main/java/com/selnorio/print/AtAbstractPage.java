package com.selnorio.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.Serializable;

/**
 * One page of a print job or preview: its page format, its number, where the number goes, and the
 * listener that draws the header and footer. Subclasses draw their content in draw.
 */
public abstract class AtAbstractPage implements Printable, Serializable {
	/**
	 * Page-number locations. The number is centred, or set at the left or right edge of the
	 * imageable area, in the bottom or the top margin. Any other value draws no page number.
	 */
	public static final int BOTTOM_CENTER = 0;
	public static final int BOTTOM_LEFT = 1;
	public static final int BOTTOM_RIGHT = 2;
	public static final int TOP_CENTER = 3;
	public static final int TOP_LEFT = 4;
	public static final int TOP_RIGHT = 5;

	/**
	 * The page number is drawn in this font, scaled by the zoom.
	 */
	protected Font pageNumberFont = new Font("Dialog", Font.PLAIN, 10);
	protected double zoom;
	protected boolean isAntiAliased;

	private int pageNumber;
	private int pageNumberLocation;
	private int pageCount = 0;
	private PageFormat pageFormat;
	private PageHeaderFooterListener headerFooterListener;

	public AtAbstractPage(int pageNumber, int pageNumberLocation, PageFormat pageFormat, PageHeaderFooterListener headerFooterListener, double zoom, boolean antiAliased) {
		this.pageNumber = pageNumber;
		this.pageNumberLocation = pageNumberLocation;
		this.pageFormat = pageFormat;
		this.headerFooterListener = headerFooterListener;
		this.zoom = zoom;
		this.isAntiAliased = antiAliased;
	}

	public abstract void draw(Graphics g);

	/**
	 * Draws the page whatever the index: a Book hands each page its own index.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		if (isAntiAliased) {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		draw(g);
		return PAGE_EXISTS;
	}

	public PageFormat getPageFormat() {
		return pageFormat;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageNumberLocation(int pageNumberLocation) {
		this.pageNumberLocation = pageNumberLocation;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void clipPrintableArea(Graphics g) {
		PageFormat pf = getPageFormat();
		g.clipRect((int) pf.getImageableX(), (int) pf.getImageableY(), (int) pf.getImageableWidth(), (int) pf.getImageableHeight());
	}

	/**
	 * Opens the clip to the whole paper, draws the page number in its margin and then lets the
	 * listener draw the header and footer.
	 */
	public void drawHeaderFooterPageNumber(Graphics g) {
		PageFormat pf = getPageFormat();
		g.setClip(0, 0, (int) pf.getWidth(), (int) pf.getHeight());

		if (pageNumberLocation >= BOTTOM_CENTER && pageNumberLocation <= TOP_RIGHT) {
			Font font = AtPrintUtil.getFont(pageNumberFont, zoom);
			FontMetrics fm = g.getFontMetrics(font);
			String text = String.valueOf(pageNumber);
			int textWidth = fm.stringWidth(text);

			double x = pf.getImageableX() + (pf.getImageableWidth() - textWidth) / 2;
			if (pageNumberLocation % 3 == 1) {
				x = pf.getImageableX();
			} else if (pageNumberLocation % 3 == 2) {
				x = pf.getImageableX() + pf.getImageableWidth() - textWidth;
			}
			// The baseline puts the digits in the middle of the margin.
			double margin = pf.getImageableY();
			double y = 0;
			if (pageNumberLocation < TOP_CENTER) {
				y = pf.getImageableY() + pf.getImageableHeight();
				margin = pf.getHeight() - y;
			}
			y += (margin + fm.getAscent() - fm.getDescent()) / 2;

			g.setFont(font);
			g.setColor(Color.black);
			g.drawString(text, (int) x, (int) y);
		}

		if (headerFooterListener != null) {
			headerFooterListener.drawHeaderFooter(g, pf, pageNumber, pageCount);
		}
	}
}
