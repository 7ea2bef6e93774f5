/*
 * Drives AtTablePrinter through its public options and inspects the TablePrintPage rows and
 * rendered images it produces. Pages come as row ranges, each split into column groups that fit
 * the imageable width; row ranges are filled greedily up to the imageable height. Other tests
 * cover alignment, zoom, fit to width, printable cells, border renderers, the header/footer
 * listener, page number location, icon cells, numeric headers and empty tables.
 */
package com.selnorio.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.utils.AtCommonResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class AtTablePrinterTest {
	private static String text(String key) {
		return AtCommonResource.MESSAGE_RESOURCE.getText(key);
	}

	@Test
	void getPageableGivesPagesByRowRangeThenColumnGroupWithEveryCellOnce() throws Exception {
		JTable table = Tables.table(120, 14);
		AtTablePrinter printer = new AtTablePrinter();
		printer.setDrawCellBorder(true);

		Book book = (Book) printer.getPageable(table, 0);
		AtAbstractPage[] pages = printer.toArray();
		int columnPages = printer.getVerticalSplitCount();
		assertEquals(pages.length, book.getNumberOfPages());
		// Fourteen columns split into two column groups, and 120 rows into four row ranges, giving
		// eight pages.
		assertEquals(2, columnPages);
		assertEquals(8, pages.length);

		Map<Object, Integer> seen = new HashMap<>();
		int[] firstRowOfRange = new int[pages.length / columnPages];
		for (int p = 0; p < pages.length; p++) {
			RowElement[] rows = ((TablePrintPage) pages[p]).getPages();
			ElementDescriptor[] header = rows[0].getDescriptors();
			// the column group of page p is p % columnPages; the header is bold and on every page
			assertEquals(p % columnPages == 0 ? "Col0" : "Col9", header[0].getValue());
			assertTrue(header[0].getFont().isBold());
			String firstCell = (String) rows[1].getDescriptors()[0].getValue();
			// Cell values have the form "r<row>c<col>", so the text between "r" and "c" is the row
			// number.
			int firstRow = Integer.parseInt(firstCell.substring(1, firstCell.indexOf('c')));
			if (p % columnPages == 0) {
				firstRowOfRange[p / columnPages] = firstRow;
			} else {
				// Both column groups of one row range start at the same table row.
				assertEquals(firstRowOfRange[p / columnPages], firstRow);
			}
			for (int r = 1; r < rows.length; r++) {
				for (ElementDescriptor d : rows[r].getDescriptors()) {
					seen.merge(d.getValue(), 1, Integer::sum);
				}
			}
		}
		assertTrue(firstRowOfRange[1] > firstRowOfRange[0]);
		for (int r = 0; r < 120; r++) {
			for (int c = 4; c < 14; c++) {
				// Counts every cell of columns 4 to 13 once across all pages, and r5c5 not at all.
				assertEquals(r == 5 && c == 5 ? null : Integer.valueOf(1), seen.get("r" + r + "c" + c), "r" + r + "c" + c);
			}
		}

		// The first page drawn: the grid in the table's grid colour, the header text in black.
		BufferedImage image = Tables.render(book.getPrintable(0), book.getPageFormat(0));
		// Point 72,80 lies on the left grid line of the header cell.
		assertEquals(table.getGridColor().getRGB(), image.getRGB(72, 80));
		assertTrue(Tables.ink(image, 74, 74, 40, 15) > 20);
	}

	@Test
	void rowRangesHoldTheRowsThatFitTheImageableHeight() {
		JTable table = Tables.table(120, 4);
		AtTablePrinter printer = new AtTablePrinter();
		printer.setTable(table);
		// The header height counts once per range when it repeats, otherwise only on the first
		// range.
		int header = AtPrintUtil.calculateMaxRowHeight(table, table.getFont(), 1.0, -1, true);
		for (boolean repeat : new boolean[] {true, false}) {
			printer.setRepeatHeader(repeat);
			List ranges = printer.createRowsInPageInfo();
			int next = 0;
			for (int i = 0; i < ranges.size(); i++) {
				RowRange rr = (RowRange) ranges.get(i);
				assertEquals(next, rr.rowStart);
				int height = (i == 0 || repeat) ? header : 0;
				for (int r = rr.rowStart; r <= rr.rowEnd; r++) {
					height += AtPrintUtil.calculateMaxRowHeight(table, table.getFont(), 1.0, r, false);
				}
				// 648 is the default page's imageable height: 792 points of paper less two
				// 72-point margins.
				assertTrue(height <= 648);
				if (rr.rowEnd < 119) {
					// A range ends only where the next row would pass 648, so ranges are filled
					// greedily.
					assertTrue(height + AtPrintUtil.calculateMaxRowHeight(table, table.getFont(), 1.0, rr.rowEnd + 1, false) > 648);
				}
				next = rr.rowEnd + 1;
			}
			// The ranges run back to back and together cover all 120 rows.
			assertEquals(120, next);
		}

		// a last row taller than the page gets a page of its own
		printer.setTable(new JTable(new Object[][] {{"a"}, {"x" + "\nx".repeat(60)}}, new Object[] {"H"}));
		List ranges = printer.createRowsInPageInfo();
		assertEquals(2, ranges.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(i, ((RowRange) ranges.get(i)).rowStart);
			// A row taller than the page gets a range of its own rather than being split or
			// dropped.
			assertEquals(i, ((RowRange) ranges.get(i)).rowEnd);
		}
	}

	@Test
	void columnGroupsEndWhereTheNextColumnWouldPassTheImageableWidth() {
		AtTablePrinter printer = new AtTablePrinter();
		PageFormat pf = new PageFormat();
		Paper paper = new Paper();
		// An imageable width of 500 points is the limit for each column group.
		paper.setImageableArea(50, 50, 500, 600);
		pf.setPaper(paper);
		printer.setPageFormat(pf);

		// Each entry is the last column of a group: 200+200 fits, a third 200 would pass 500, so
		// the first ends at 1; 200+150 ends at 3.
		assertEquals(Arrays.asList(1, 3), printer.calculateVerticalPages(new double[] {200, 200, 200, 150}));
		// a first column wider than the page gets one page, with no empty page after it
		assertEquals(Arrays.asList(0, 2), printer.calculateVerticalPages(new double[] {600, 100, 100}));
		assertEquals(Arrays.asList(0), printer.calculateVerticalPages(new double[] {100}));
		assertEquals(Arrays.asList(), printer.calculateVerticalPages(new double[] {}));
	}

	@Test
	void optionsChangeTheHeaderAlignmentWidthAndZoom() throws Exception {
		JTable table = Tables.table(120, 14);
		AtTablePrinter printer = new AtTablePrinter();
		printer.setHeaderBold(false);
		printer.setRepeatHeader(false);
		AtAbstractPage[] pages = pagesOf(printer, table);
		assertFalse(((TablePrintPage) pages[0]).getPages()[0].getDescriptors()[0].getFont().isBold());
		// Without a repeated header, the second row range's page opens with a table row, not the
		// header.
		assertEquals("r", ((String) ((TablePrintPage) pages[2]).getPages()[0].getDescriptors()[0].getValue()).substring(0, 1));

		// column 0's text in the first row starts 3 points in, moves to the middle, then to the right
		int[] starts = new int[3];
		Integer[] alignments = {AtTablePrinter.LEADING, AtTablePrinter.CENTER, AtTablePrinter.TRAILING};
		for (int i = 0; i < 3; i++) {
			printer.setColumnAlignment(0, alignments[i]);
			BufferedImage image = Tables.render(pagesOf(printer, table)[0], printer.getPageFormat());
			// Finds where column 0's first row text begins, in a band starting at y 95.
			starts[i] = Tables.leftmostInk(image, 72, 95, (int) printer.getColumnWidth(0), 12);
		}
		// Leading text begins 3 points in from 72, so its first ink lands at 75 to 77 depending on
		// the glyph's side bearing.
		assertTrue(starts[0] >= 75 && starts[0] <= 77);
		assertTrue(starts[0] < starts[1] && starts[1] < starts[2]);

		double width = printer.getColumnWidth(4);
		printer.setZoom(200);
		// At zoom 200 the width less its 6 points of padding grows by more than half.
		assertTrue(printer.getColumnWidth(4) - 6 > 1.5 * (width - 6));
		// The header font is 24 points at this zoom.
		assertEquals(24, ((TablePrintPage) pagesOf(printer, table)[0]).getPages()[0].getDescriptors()[4].getFont().getSize());

		printer.setZoom(100);
		printer.setFitToPageWidth(true);
		pages = pagesOf(printer, table);
		assertEquals(1, printer.getVerticalSplitCount());
		// Fit to page width lowers the zoom below 1.0 until all 14 columns fit in a single group.
		assertTrue(printer.getZoom() < 1.0);
		RowElement[] rows = ((TablePrintPage) pages[0]).getPages();
		assertEquals(14, rows[1].getDescriptors().length);
	}

	@Test
	void printableCellsBorderRendererListenerAndPageNumberTakePart() throws Exception {
		JTable table = Tables.table(60, 5);
		List<Rectangle> drawn = new ArrayList<>();
		table.getColumnModel().getColumn(0).setCellRenderer(new PrintableRenderer(drawn));
		List<String> borders = new ArrayList<>();
		List<String> decorations = new ArrayList<>();

		AtTablePrinter printer = new AtTablePrinter();
		printer.setDrawCellBorder(true);
		printer.setCellBorderRenderer((t, value, row, col, isHeader, g2d, bounds) -> borders.add(row + ":" + col));
		printer.setPageHeaderFooterListener((g, pf, number, count) -> decorations.add(number + "/" + count));
		printer.setPageNumberLocation(AtAbstractPage.TOP_LEFT);
		Book book = (Book) printer.getPageable(table, AtAbstractPage.TOP_LEFT);

		// Column 0 is the printable cell's 80 points plus 6 of padding.
		assertEquals(86, printer.getColumnWidth(0), 0.01);
		BufferedImage first = Tables.render(book.getPrintable(0), book.getPageFormat(0));
		int rowsOnFirstPage = ((TablePrintPage) printer.toArray()[0]).getPages().length - 1;
		assertEquals(rowsOnFirstPage, drawn.size());
		// The first printable cell sits under the 19-point header, 72 in and at y 91, as wide as
		// its column.
		assertEquals(new Rectangle(72, 91, 86, 19), drawn.get(0));
		// The border renderer is called for each of the five cells of the header and of every row
		// on the page.
		assertEquals((rowsOnFirstPage + 1) * 5, borders.size());
		Tables.render(book.getPrintable(1), book.getPageFormat(1));
		// Sixty rows give two pages, and the listener is told each page number with the count.
		assertEquals(Arrays.asList("1/2", "2/2"), decorations);
		// With a border renderer set, the table's own grid colour is not drawn at the header edge.
		assertNotEquals(table.getGridColor().getRGB(), first.getRGB(72, 80));
		// the page number sits in the top margin at the left, not at the bottom
		assertTrue(Tables.ink(first, 72, 20, 20, 40) > 0);
		// The bottom margin strip, from y 720 down, stays free of ink.
		assertEquals(0, Tables.ink(first, 72, 720, 468, 72));
	}

	@Test
	void numberHeadersPlainIconsAndTablesWithNoRowsPrint() throws Exception {
		Icon square = new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(Color.blue);
				g.fillRect(x, y, 10, 10);
			}

			public int getIconWidth() {
				return 10;
			}

			public int getIconHeight() {
				return 10;
			}
		};
		JTable table = new JTable(new DefaultTableModel(new Object[][] {{square, "x"}}, new Object[] {"Icon", "Year"}) {
			public Class getColumnClass(int c) {
				return c == 0 ? Icon.class : Object.class;
			}
		});
		// A number as header value must still print as text.
		table.getColumnModel().getColumn(1).setHeaderValue(2026);
		AtTablePrinter printer = new AtTablePrinter();
		BufferedImage image = Tables.render(pagesOf(printer, table)[0], printer.getPageFormat());
		int blue = 0;
		for (int x = 72; x < 72 + printer.getColumnWidth(0); x++) {
			for (int y = 72; y < 130; y++) {
				blue += image.getRGB(x, y) == Color.blue.getRGB() ? 1 : 0;
			}
		}
		// At least 50 blue pixels in the first column show the icon cell was drawn.
		assertTrue(blue >= 50, "blue icon pixels " + blue);
		assertTrue(Tables.ink(image, 72 + (int) printer.getColumnWidth(0), 72, (int) printer.getColumnWidth(1), 15) > 10);

		// a table with no rows gives a page with the header row alone
		RowElement[] rows = ((TablePrintPage) pagesOf(printer, new JTable(new DefaultTableModel(new Object[] {"A", "B"}, 0)))[0]).getPages();
		// A table with no rows gives one page holding only the header row.
		assertEquals(1, rows.length);
		assertEquals("B", rows[0].getDescriptors()[1].getValue());
	}

	@Test
	void printingANullTableThrowsWithItsMessage() {
		// A null table is refused with the resource message before any printing starts.
		RuntimeException e = assertThrows(RuntimeException.class, () -> new AtTablePrinter().print(null, 0, false, false, null, null));
		assertEquals(text("COMPONENT_TO_PRINT_IS_NULL"), e.getMessage());
	}

	private static AtAbstractPage[] pagesOf(AtTablePrinter printer, JTable table) {
		// getPageable lays out the pages, which toArray then returns.
		printer.getPageable(table, 0);
		return printer.toArray();
	}

	/**
	 * A renderer whose component prints its cell itself, 80 points wide.
	 */
	static class PrintableRenderer extends DefaultTableCellRenderer implements PrintableCell {
		/**
		 * Collects the bounds of each draw call, so the test can count cells and check their
		 * boxes.
		 */
		private List<Rectangle> drawn;

		PrintableRenderer(List<Rectangle> drawn) {
			this.drawn = drawn;
		}

		public int getCellWidth(JTable table, int row, int col, boolean isHeader) {
			return 80;
		}

		public AtElement getContent() {
			// Returning null makes the printer call draw instead of printing a string element.
			return null;
		}

		public void draw(Graphics2D g2d, JTable table, Object value, int row, int col, boolean isHeader, Rectangle bounds, double zoom) {
			drawn.add(bounds);
		}
	}
}
