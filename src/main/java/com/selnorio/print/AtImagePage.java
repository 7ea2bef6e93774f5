package com.selnorio.print;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

/**
 * A page that shows one image, set at the imageable origin at the page's zoom, or fitted to the
 * imageable area keeping its proportions, and centred in that area as the flags say.
 */
public class AtImagePage extends AtAbstractPage {
	protected BufferedImage pageImage;
	protected int pageIndex = 0;
	protected boolean isFitToPrintableArea = false;
	protected boolean horizontallyCentered = false;
	protected boolean verticallyCentered = false;
	protected PageFormat printerPageFormat = new PageFormat();

	/**
	 * The page has zoom 1.0, a default PageFormat and no page number.
	 */
	public AtImagePage(BufferedImage image) {
		super(0, -1, null, null, 1.0, false);
		this.pageImage = image;
	}

	public PageFormat getPrinterPageFormat() {
		return printerPageFormat;
	}

	/**
	 * The page is laid out on the printer page format.
	 */
	public PageFormat getPageFormat() {
		return printerPageFormat;
	}

	public void draw(Graphics g) {
		PageFormat pf = getPrinterPageFormat();
		double width = pageImage.getWidth() * zoom;
		double height = pageImage.getHeight() * zoom;
		if (isFitToPrintableArea) {
			double scale = Math.min(pf.getImageableWidth() / pageImage.getWidth(), pf.getImageableHeight() / pageImage.getHeight());
			width = pageImage.getWidth() * scale;
			height = pageImage.getHeight() * scale;
		}

		double x = pf.getImageableX();
		double y = pf.getImageableY();
		if (horizontallyCentered) {
			x += (pf.getImageableWidth() - width) / 2;
		}
		if (verticallyCentered) {
			y += (pf.getImageableHeight() - height) / 2;
		}

		clipPrintableArea(g);
		g.drawImage(pageImage, (int) x, (int) y, (int) width, (int) height, null);
	}
}
