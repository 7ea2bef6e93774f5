package com.selnorio.print;

import java.awt.Graphics;
import java.awt.print.PageFormat;

/**
 * Handed in by a caller to draw a header and a footer on every page. Each page calls it as it is
 * drawn, with the clip opened to the whole paper, so the header and footer can use the margins
 * outside the imageable area of the page format.
 */
public interface PageHeaderFooterListener {
	/**
	 * @param pageNumber the number of the page being drawn
	 * @param pageCount the number of pages of the job, or 0 when it is not known
	 */
	public void drawHeaderFooter(Graphics g, PageFormat pageFormat, int pageNumber, int pageCount);
}
