/*
 * A printable page whose content is one PrintSection. draw clips to the printable area, lays the
 * section out into that graphics, then adds the header, footer and page number. getSectionHeight
 * runs the same layout on default graphics to get the section's bottom y.
 */
package com.selnorio.print;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.Serializable;

class SectionPage extends AtAbstractPage implements Printable, PageNoPainter, Serializable
{
	protected PrintSection section = null;

	public SectionPage(PrintSection section, int pageX, int pageY, PageFormat pageFormat, PageHeaderFooterListener pageHeaderFooterListener, double pageNoFontSize, boolean printAutoNumbering)
	{
		super(pageX, pageY, pageFormat, pageHeaderFooterListener, pageNoFontSize, printAutoNumbering);
		this.section = section;
	}

	int getSectionHeight()
	{
		return section.getLayoutHeight();
	}

	public void draw(Graphics g)
	{
		clipPrintableArea(g);
		section.layout(g);
		drawHeaderFooterPageNumber(g);
	}
}
