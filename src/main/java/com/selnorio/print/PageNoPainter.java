package com.selnorio.print;

import java.awt.Graphics;

/**
 * A page that draws its own page number, header and footer.
 */
public interface PageNoPainter {
	public void drawHeaderFooterPageNumber(Graphics g);
}
