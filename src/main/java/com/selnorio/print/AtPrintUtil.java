package com.selnorio.print;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Measuring helpers shared by the printers and pages.
 */
public class AtPrintUtil {
	/**
	 * Space above and below the content of a printed cell, together.
	 */
	static final int CELL_PADDING = 4;

	public static Font getFont(Font font, double zoom) {
		return font.deriveFont((float) (font.getSize2D() * zoom));
	}

	/**
	 * The print height of a row, or of the header row when isHeader is true (row is then not
	 * read): the height of its tallest cell, with font already scaled by the zoom. Text takes a
	 * font height per line, icons and images their zoomed height, a PrintableCell with an
	 * AtStringElement the height of that element's zoomed font, and other renderer components
	 * their zoomed preferred height. Cells other than components get CELL_PADDING added.
	 */
	public static int calculateMaxRowHeight(JTable table, Font font, double zoom, int row, boolean isHeader) {
		FontMetrics fm = table.getFontMetrics(font);
		int maxHeight = 0;
		for (int col = 0; col < table.getColumnCount(); col++) {
			Object value = null;
			if (isHeader) {
				value = table.getColumnModel().getColumn(col).getHeaderValue();
			} else {
				value = table.getValueAt(row, col);
			}
			Component comp = new ImagePaginator().cellRendererComponent(table, row, col, isHeader);

			int height = fm.getHeight() + CELL_PADDING;
			if (comp instanceof PrintableCell && ((PrintableCell) comp).getContent() instanceof AtStringElement) {
				Font elementFont = getFont(((AtStringElement) ((PrintableCell) comp).getContent()).getFont(), zoom);
				height = table.getFontMetrics(elementFont).getHeight() + CELL_PADDING;
			} else if (comp instanceof PrintableCell) {
				height = (int) (comp.getPreferredSize().height * zoom);
			} else if (value instanceof String || value instanceof Number) {
				int lines = Math.max(1, new StringTokenizer(value.toString(), "\n").countTokens());
				height = lines * fm.getHeight() + CELL_PADDING;
			} else if (value instanceof Icon) {
				height = (int) (((Icon) value).getIconHeight() * zoom) + CELL_PADDING;
			} else if (value instanceof Image) {
				height = (int) (((Image) value).getHeight(null) * zoom) + CELL_PADDING;
			} else if (comp != null) {
				height = (int) (comp.getPreferredSize().height * zoom);
			}

			if (height > maxHeight) {
				maxHeight = height;
			}
		}
		return maxHeight;
	}

	/**
	 * TablePrintPage.ALIGN_LEFT, ALIGN_CENTER or ALIGN_RIGHT, from the horizontal alignment of a
	 * label renderer; anything else is ALIGN_LEFT.
	 */
	public static int getCellAlignment(JTable table, boolean isHeader, int row, int col, Object value) {
		Component comp = new ImagePaginator().cellRendererComponent(table, row, col, isHeader);
		if (comp instanceof JLabel) {
			int alignment = ((JLabel) comp).getHorizontalAlignment();
			if (alignment == SwingConstants.CENTER) {
				return TablePrintPage.ALIGN_CENTER;
			} else if (alignment == SwingConstants.RIGHT || alignment == SwingConstants.TRAILING) {
				return TablePrintPage.ALIGN_RIGHT;
			}
		}
		return TablePrintPage.ALIGN_LEFT;
	}

	/**
	 * A Graphics to measure on, with no screen needed.
	 */
	public static Graphics getDefaultGraphics() {
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
	}

	public static int getComponentWidth(Component comp) {
		return comp.getPreferredSize().width;
	}

	/**
	 * Tells each page how many pages there are, for its header and footer.
	 */
	public static void notifyForHeaderAndFooter(Vector pages) {
		for (int i = 0; pages != null && i < pages.size(); i++) {
			((AtAbstractPage) pages.get(i)).setPageCount(pages.size());
		}
	}

	public static Color cloneColor(Color color) {
		return new Color(color.getRGB(), true);
	}
}
