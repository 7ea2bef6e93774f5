/*
 * Checks that ImagePaginator cuts one large image into a Book of pages, and that AtTiffPage places
 * its image by its fit, centring and zoom fields and copies them in newInstance. It also checks
 * that the table-cell helpers measure, colour and draw multi-line cell text. Pages are checked
 * through Tables.render, which prints at one pixel per point onto white, so a page pixel is found
 * from the imageable origin plus an image offset.
 */
package com.selnorio.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.junit.jupiter.api.Test;

class ImagePaginatorTest {
	/**
	 * An image whose pixel at (x, y) has red x % 256, green y % 256 and blue 255.
	 */
	private static BufferedImage gradient(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Colours repeat every 256 pixels; for example the pixel at (500, 4) is red 244,
				// green 4, blue 255.
				image.setRGB(x, y, new Color(x % 256, y % 256, 255).getRGB());
			}
		}
		return image;
	}

	@Test
	void paginateHorizontallyCutsTheImageIntoNumberedPages() throws Exception {
		PageFormat pf = new PageFormat();
		Paper paper = new Paper();
		// A 500 by 720 imageable area at (50, 36) sets how much of the image each page holds.
		paper.setImageableArea(50, 36, 500, 720);
		pf.setPaper(paper);
		List<String> calls = new ArrayList<>();

		// The 1001 by 1500 image needs 3 columns (500, 500, 1) and 3 rows (720, 720, 60), and page
		// numbering starts at 5.
		Book book = (Book) new ImagePaginator().paginateHorizontally(gradient(1001, 1500), 5, AtAbstractPage.BOTTOM_CENTER, pf,
			(g, format, number, count) -> calls.add(String.valueOf(number)), 12);

		// three strips of three pages: 500, 500 and 1 pixel wide
		assertEquals(9, book.getNumberOfPages());
		int[][] origins = {{0, 0}, {500, 0}, {1000, 0}, {0, 720}, {500, 720}, {1000, 720}, {0, 1440}, {500, 1440}, {1000, 1440}};
		for (int i = 0; i < 9; i++) {
			BufferedImage page = Tables.render(book.getPrintable(i), book.getPageFormat(i));
			// Page pixel (50, 40) is 4 below the imageable top at 36, so it shows image pixel
			// (origin x, origin y + 4).
			assertEquals(gradient(1001, 1500).getRGB(origins[i][0], origins[i][1] + 4), page.getRGB(50, 40), "page " + i);
			assertEquals(String.valueOf(5 + i), calls.get(i));
			// the pieces of the last column are 1 pixel wide
			assertEquals(i % 3 == 2, page.getRGB(51, 40) == 0xffffffff);
			// The imageable area ends at y 756, so this ink lies in the centred band below it, the
			// BOTTOM_CENTER position.
			assertTrue(Tables.ink(page, 250, 760, 100, 30) > 0);
		}
		assertEquals(0, new ImagePaginator().paginateHorizontally(null, 1, 0, pf, null, 10).getNumberOfPages());
	}

	@Test
	void tiffPageDrawsItsImageAsItsFieldsSay() throws Exception {
		AtTiffPage page = new AtTiffPage(gradient(100, 50));
		PageFormat pf = page.getPrinterPageFormat();
		BufferedImage drawn = Tables.render(page, pf);
		// With default fields the image is drawn unscaled at the imageable origin (72, 72), so
		// page (82, 82) is image (10, 10), and x 173 lies past its 100 pixels.
		assertEquals(gradient(100, 50).getRGB(10, 10), drawn.getRGB(82, 82));
		assertEquals(0xffffffff, drawn.getRGB(72 + 101, 82));

		page.isFitToPrintableArea = true;
		page.verticallyCentered = true;
		page.zoom = 3;
		drawn = Tables.render(page, pf);
		// fitted to the 468 wide area: 468 x 234, centred in the 648 high area
		int top = 72 + (648 - 234) / 2;
		// top is 72 + 207 = 279; two pixels above is still white paper and two below is image.
		assertEquals(0xffffffff, drawn.getRGB(300, top - 2));
		assertNotEquals(0xffffffff, drawn.getRGB(300, top + 2));
		// Every gradient pixel has blue 255, so x 538, just inside the fitted image's right edge,
		// must still be image.
		assertEquals(255, new Color(drawn.getRGB(72 + 466, top + 100)).getBlue());

		page.pageIndex = 4;
		AtTiffPage copy = page.newInstance();
		assertEquals(4, copy.pageIndex);
		assertEquals(3, copy.zoom);
		assertTrue(copy.isFitToPrintableArea && copy.verticallyCentered && !copy.horizontallyCentered);
		assertNotSame(pf, copy.getPrinterPageFormat());
		assertEquals(pf.getImageableWidth(), copy.getPrinterPageFormat().getImageableWidth());
	}

	@Test
	void cellHelpersMeasureAndDrawMultiLineText() {
		JTable table = new JTable(new Object[][] {{"one\ntwo\nthree", "x"}}, new Object[] {"Head\nline", ""});
		table.getColumnModel().getColumn(1).setHeaderValue(null);
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setBackground(Color.yellow);
		renderer.setForeground(Color.blue);
		renderer.setBorder(BorderFactory.createLineBorder(Color.red));
		table.getColumnModel().getColumn(1).setCellRenderer(renderer);
		ImagePaginator paginator = new ImagePaginator();
		java.awt.FontMetrics fm = table.getFontMetrics(table.getFont());

		// cellHeight is the line count times the font height plus twice the padding: 3 lines give
		// 3h + 4, the two-line header 2h + 4, and the null header of column 1 only the 4.
		assertEquals(3 * fm.getHeight() + 4, paginator.cellHeight(table, 0, 0, false, 2));
		assertEquals(2 * fm.getHeight() + 4, paginator.cellHeight(table, 0, 0, true, 2));
		assertEquals(4, paginator.cellHeight(table, 0, 1, true, 2));
		// Widths come from the widest line, three; cellWidth adds padding 3 on both sides.
		assertEquals(fm.stringWidth("three"), paginator.valueTextWidth(table, 0, 0, fm), 0.01);
		assertEquals(fm.stringWidth("three") + 6, paginator.cellWidth(table, 0, 0, false, 3));
		assertEquals(fm.stringWidth("Head"), paginator.headerTextWidth(table, 0, fm), 0.01);
		assertEquals(0, paginator.headerTextWidth(table, 1, fm), 0.01);

		// Index 0 is the background and index 1 the foreground, taken from column 1's renderer.
		Color[] colors = paginator.cellColors(table, 0, 1, false);
		assertEquals(Color.yellow, colors[0]);
		assertEquals(Color.blue, colors[1]);
		assertEquals(Color.white, paginator.cellColors(table, 0, 0, true)[0]);
		assertTrue(paginator.cellBorder(table, 0, 1, false) != null);
		assertNull(paginator.cellBorder(table, 0, 0, true));
		assertTrue(paginator.cellRendererComponent(table, 0, 1, false) instanceof JLabel);
		assertNull(paginator.cellRendererComponent(table, 0, 0, true));

		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 100);
		// The last two arguments are top and left padding, so the three lines start at y 2 and
		// each takes one font height.
		paginator.drawCellText(g, table, "one\ntwo\nthree", 0, 0, false, new Rectangle(0, 0, 200, 100), 1.0, 2, 2);
		// three lines, one under another, and nothing below them
		int line = fm.getHeight();
		assertTrue(Tables.ink(image, 0, 2, 100, line) > 0);
		assertTrue(Tables.ink(image, 0, 2 + line, 100, line) > 0);
		assertTrue(Tables.ink(image, 0, 2 + 2 * line, 100, line) > 0);
		assertEquals(0, Tables.ink(image, 0, 2 + 3 * line + 2, 200, 100 - 4 - 3 * line));

		// top padding moves the text down, left padding 0 keeps it at the cell's left edge
		g.fillRect(0, 0, 200, 100);
		paginator.drawCellText(g, table, "one", 0, 0, false, new Rectangle(0, 0, 200, 100), 1.0, 30, 0);
		assertEquals(0, Tables.ink(image, 0, 0, 200, 30));
		assertTrue(Tables.leftmostInk(image, 0, 30, 200, line) < 5);
	}
}
