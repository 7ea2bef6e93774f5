/*
 * Cuts a large rendered image into printable pages, and measures, colors and draws JTable cells
 * for printing. paginateHorizontally walks the image in strips one imageable height tall, and
 * buildPages cuts each strip into imageable-width pieces, left to right, each wrapped in an
 * ImagePage. The pieces are collected into one Book and renumbered. The cell helpers ask the
 * table's renderer for a component with the cell's value, unselected and unfocused, and read its
 * colors or border. The size helpers measure newline-separated text with the table or header font.
 */
package com.selnorio.print;

import com.selnorio.utils.AtDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.io.Serializable;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ImagePaginator implements Serializable
{
	/**
	 * Returns an empty Book for a null image. Example: a 1000 by 1500 image with a 600 by 700
	 * imageable area gives strips at y 0, 700 and 1400, the last one 100 tall. Each strip splits
	 * into pieces 600 and 400 wide, so there are six pages, ordered row by row.
	 */
	public Pageable paginateHorizontally(BufferedImage image, int startNo, int pageNoLocation, PageFormat pf, PageHeaderFooterListener pageHeaderFooterListener, double pageNoFontSize)
	{
		Book pageable = new Book();
		if(image == null)
		{
			return pageable;
		}

		int imageH = image.getHeight(null);
		int pageY = 0;
		AtDebug.debug("doing horizontalBreak()");
		do
		{
			Pageable ip = buildPages(image, pf, pageY
			, (int)pf.getImageableWidth(), (int)pf.getImageableHeight(), (int)pf.getImageableX(), (int)pf.getImageableY(), startNo, pageNoLocation, pageHeaderFooterListener, pageNoFontSize);
			for (int i = 0; ip != null && i < ip.getNumberOfPages(); i++)
			{
				AtAbstractPage pageToPrint = (AtAbstractPage) ip.getPrintable(i);
				pageable.append(pageToPrint, pageToPrint.getPageFormat());
			}

			// The double imageable height is truncated to int by the compound assignment.
			pageY += pf.getImageableHeight();
		}
		while (pageY < imageH);

		//number the pages in order
		for(int i =0; pageable != null && i < pageable.getNumberOfPages(); i++)
		{
			// buildPages numbers each strip from startNo again, so every page is renumbered here
			// in its final order and given the number location.
			AtAbstractPage pageToPrint = (AtAbstractPage) pageable.getPrintable(i);
			pageToPrint.setPageNumber(startNo++);
			pageToPrint.setPageNumberLocation(pageNoLocation);
		}
		AtDebug.debug("done horizontalBreak()");
		return pageable;
	}

	//cuts one horizontal strip of the image into pages, left to right
	private Pageable buildPages(BufferedImage image, PageFormat pf, int pageY
		, int pageW, int pageH, int pg0x, int pg0y, int startNo, int pageNoLocation, PageHeaderFooterListener pageHeaderFooterListener, double pageNoFontSize)
	{

		// pg0x and pg0y are only passed on to each ImagePage; pageW and pageH set the size of each
		// cut.
		Book pageable = new Book();
		int x = 0, y = pageY;
		int endX, endY;
		endX = x + pageW;
		endY = y + pageH;

		int imageW = image.getWidth(null);
		int imageH = image.getHeight(null);
		while (true)
		{
			// The last column and the last strip are clamped to the image edge, so edge pages get
			// smaller sub-images instead of padding.
			if(endX > imageW)
			{
				endX = imageW;
			}
			if(endY > imageH)
			{
				endY = imageH;
			}
			// getSubimage shares pixel data with the source image rather than copying it.
			BufferedImage subImage = image.getSubimage(x, y, endX-x, endY-y);

			ImagePage pageToPrint = new ImagePage(subImage, pg0x, pg0y, pf, startNo++, pageNoLocation, pageHeaderFooterListener, pageNoFontSize, false);
			pageable.append(pageToPrint, pageToPrint.getPageFormat());
			// Stops after the piece that reaches the right edge, so each strip yields at least one
			// page.
			if(endX >= imageW)
			{
				break;
			}
			x += pageW;
			endX = x + pageW;
		}
		return pageable;
	}

	//-----------------------------------

	public void drawCellText(Graphics g
		, JTable jtable, Object item, int row, int col, boolean isHeader, Rectangle cellRect, double cellFontSize, int cellPadTop, int cellPadLeft)
	{
		// item must be a String or null because it is cast below. The color and font of g are
		// restored at the end.
		String cellText = "";

		// Colors come from the table's renderer through cellColors; index 0 is the background and
		// 1 the foreground.
		Graphics2D g2d = (Graphics2D) g;
		Color oldColor = g2d.getColor();
		Font oldFont = g2d.getFont();

		Font font = jtable.getFont();
		//effective color
		Color[] clrs = cellColors(jtable, row, col, isHeader);
		Color rbg = clrs[0];
		Color fg = clrs[1];


		// Header cells are always filled and framed: a darker outline on the outer edge and a
		// brighter one inset by a pixel give a raised look.
		if (isHeader)
		{
			font = jtable.getTableHeader().getFont();
			g2d.setColor(rbg);
			g2d.fill(cellRect);
			//3D Effect
			g2d.setColor(rbg.darker());
			g2d.draw(new Rectangle(cellRect.x, cellRect.y, cellRect.width-1, cellRect.height-1));
			g2d.setColor(rbg.brighter());
			g2d.draw(new Rectangle(cellRect.x+1, cellRect.y+1, cellRect.width-2, cellRect.height-2));
		}
		// Other cells: white backgrounds are left unpainted.
		else if (!rbg.equals(SystemColor.white))
		{
			g2d.setColor(rbg);
			g2d.fill(cellRect);
		}

		Font f = AtPrintUtil.getFont(font, cellFontSize);
		FontMetrics fm = jtable.getFontMetrics(f); //metrics of the scaled font
		g2d.setFont(f);
		g2d.setColor(fg);

		if (item != null)
		{
			cellText = (String) item;
		}
		// Positions are truncated to whole pixels, and the padding moves the first line in from
		// the cell's top-left corner.
		float x = (int) (cellRect.x + cellPadLeft);
		float y = (int) (cellRect.y + cellPadTop);
		// StringTokenizer skips empty tokens, so blank lines in the text are not drawn and take no
		// space.
		StringTokenizer st = new StringTokenizer(cellText, "\n");
		float baseline = 0;
		//one line per token, baseline at three quarters of the line height
		while (st.hasMoreTokens())
		{
			// Integer division: with font height 15 and leading 1, the baseline sits 9 below the
			// line top (15/4 = 3, times 3), and the next line top is 13 below the previous one.
			baseline = y + (fm.getHeight()/4)*3;
			g2d.drawString(st.nextToken(), x, baseline);
			y = baseline + (fm.getHeight()/4) + fm.getLeading();
		}
		g2d.setColor(oldColor);
		g2d.setFont(oldFont);
	}

	/**
	 * Height is the number of non-empty lines times the font height, plus cellPadTop above and
	 * below; non-String values are measured through toString. Example: "a\nb" at font height 15
	 * with padding 2 gives 2*15+4 = 34, and null or empty text gives just the padding, 4.
	 */
	public int cellHeight(JTable jtable, int row, int col, boolean isHeader, int cellPadTop)
	{
		TableModel tableModel = jtable.getModel();
		String cellText = "";
		Object item = null;
		if(isHeader)
		{
			item = jtable.getTableHeader().getColumnModel().getColumn(col).getHeaderValue();
		}
		else
		{
			item = tableModel.getValueAt(row, col);
		}

		Font fontToUse = jtable.getFont();
		if(isHeader)
		{
			fontToUse = jtable.getTableHeader().getFont();
		}
		FontMetrics fm = jtable.getFontMetrics(fontToUse);
		if (item instanceof String)
		{
			cellText = (String) item;
		}
		else if(item != null)
		{
			cellText = item.toString();
		}
		StringTokenizer st = new StringTokenizer(cellText, "\n");
		float cellH = st.countTokens() * fm.getHeight();
		cellH += 2 * cellPadTop;

		return (int)cellH;
	}

	/**
	 * Width is the widest line of the header or body text plus cellPadTop on both sides, truncated
	 * to int.
	 */
	public int cellWidth(JTable jtable, int row, int col, boolean isHeader, int cellPadTop)
	{
		Font fontToUse = jtable.getFont();
		if(isHeader)
		{
			fontToUse = jtable.getTableHeader().getFont();
		}
		FontMetrics fm = jtable.getFontMetrics(fontToUse);

		double cellW = 0.0f;
		if(isHeader)
		{
			cellW = headerTextWidth(jtable, col, fm);
		}
		else
		{
			cellW = valueTextWidth(jtable, row, col, fm);
		}
		cellW += 2 * cellPadTop;
		return (int)cellW;
	}

	/**
	 * Returns the pixel width of the widest newline-separated line of the column's header value,
	 * or 0 for a null or empty value.
	 */
	public double headerTextWidth(JTable jtable, int col, FontMetrics fm)
	{
		double maxw = 0;
		String cellText = "";
		Object item = jtable.getColumnModel().getColumn(col).getHeaderValue();
		if (item != null && item instanceof String)
		{
			cellText = (String) item;
		}
		else if(item != null)
		{
			cellText = item.toString();
		}
		if(cellText != null)
		{
			//header lines
			StringTokenizer st = new StringTokenizer(cellText, "\n");
			while (st.hasMoreTokens())
			{
				String textStr = st.nextToken();
				float ww = fm.stringWidth(textStr);
				if(maxw < ww)
				{
					maxw = ww;
				}
			}
		}
		return maxw;
	}

	public double valueTextWidth(JTable jtable, int row, int col, FontMetrics fm)
	{
		double maxw = 0;
		TableModel tmodel = jtable.getModel();
		//data-values
		Object item = tmodel.getValueAt(row, col);
		// The value is cast to String, so a cell holding another type raises ClassCastException;
		// unlike cellHeight, it is not converted with toString.
		String cellText = (String) item;
		StringTokenizer st = new StringTokenizer(cellText, "\n");
		while (st.hasMoreTokens())
		{
			String textStr = st.nextToken();
			float ww = fm.stringWidth(textStr);
			if(maxw < ww)
			{
				maxw = ww;
			}
		}
		return maxw;
	}


	/**
	 * Renders the cell as unselected and unfocused, using row -1 for a header, and returns
	 * {background, foreground}. Without a renderer or component, the result is white on black.
	 */
	public Color[] cellColors(JTable jtable, int row, int col, boolean isHeader)
	{
		Object item = null;
		if(isHeader)
		{
			item = jtable.getColumnModel().getColumn(col).getHeaderValue();
		}
		else
		{
			item = jtable.getValueAt(row, col);
		}

		Component comp = null;
		TableCellRenderer r = null;
		if(isHeader)
		{
			r= jtable.getColumnModel().getColumn(col).getHeaderRenderer();
		}
		else
		{
			r = jtable.getCellRenderer(row, col);
		}

		if(r != null)
		{
			if(isHeader)
			{
				comp = r.getTableCellRendererComponent(jtable, item, false, false, -1, col);
			}
			else
			{
				comp = r.getTableCellRendererComponent(jtable, item, false, false, row, col);
			}
		}
		Color rbg = SystemColor.white;
		Color fg = SystemColor.black;
		if(comp != null)
		{
			rbg = comp.getBackground();
			fg = comp.getForeground();
		}
		return new Color[]{rbg, fg};
	}

	/**
	 * Uses the same renderer lookup as cellColors and returns the component's border only when it
	 * is a JComponent, otherwise null.
	 */
	public Border cellBorder(JTable jtable, int row, int col, boolean isHeader)
	{
		Border b = null;
		Object item = null;
		if(isHeader)
		{
			item = jtable.getColumnModel().getColumn(col).getHeaderValue();
		}
		else
		{
			item = jtable.getValueAt(row, col);
		}

		Component comp = null;
		TableCellRenderer r = null;
		if(isHeader)
		{
			r= jtable.getColumnModel().getColumn(col).getHeaderRenderer();
		}
		else
		{
			r = jtable.getCellRenderer(row, col);
		}

		if(r != null)
		{
			if(isHeader)
			{
				comp = r.getTableCellRendererComponent(jtable, item, false, false, -1, col);
			}
			else
			{
				comp = r.getTableCellRendererComponent(jtable, item, false, false, row, col);
			}
		}
		if(comp != null && comp instanceof JComponent)
		{
			b = ((JComponent)comp).getBorder();
		}
		return b;
	}

	/**
	 * Uses the same renderer lookup, returning the component itself, or null when there is no
	 * renderer.
	 */
	public Component cellRendererComponent(JTable jtable, int row, int col, boolean isHeader)
	{
		Object item = null;
		if(isHeader)
		{
			item = jtable.getColumnModel().getColumn(col).getHeaderValue();
		}
		else
		{
			item = jtable.getValueAt(row, col);
		}

		Component comp = null;
		TableCellRenderer r = null;
		if(isHeader)
		{
			r= jtable.getColumnModel().getColumn(col).getHeaderRenderer();
		}
		else
		{
			r = jtable.getCellRenderer(row, col);
		}

		if(r != null)
		{
			if(isHeader)
			{
				comp = r.getTableCellRendererComponent(jtable, item, false, false, -1, col);
			}
			else
			{
				comp = r.getTableCellRendererComponent(jtable, item, false, false, row, col);
			}
		}
		return comp;
	}
}
