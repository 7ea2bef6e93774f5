/*
 * Lays out an 80-row, five-column table once into three pages, then writes those pages as
 * PostScript, JPEG, TIFF and PDF into a shared temporary directory. Each file is checked through
 * ImageIO or by running Ghostscript and the Poppler tools. The static pages are filled in the
 * @BeforeAll method before any test runs. The last test draws its own pages instead, to see which
 * Graphics2D calls survive in the PDF.
 */
package com.selnorio.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.print.pdf.AtPdfPrinter;
import com.selnorio.print.pdf.PdfImage;
import com.selnorio.print.postscript.AtJava2PostScriptPrinter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.AttributedString;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Saves the three pages of an 80-row table and reads the files back; Ghostscript and Poppler read
 * the PostScript and PDF.
 */
class ExportTest {
	@TempDir
	static Path dir;
	static AtAbstractPage[] pages;

	@BeforeAll
	static void layOutPages() {
		AtTablePrinter printer = new AtTablePrinter();
		printer.setDrawCellBorder(true);
		JTable table = Tables.table(80, 5);
		// Accented and euro characters in row 0 must come through the PDF text extraction
		// unchanged.
		table.setValueAt("Café 5 €", 0, 4);
		// The returned value is not used; the laid-out pages are taken from toArray afterwards.
		printer.getPageable(table, 0);
		pages = printer.toArray();
		assertEquals(3, pages.length);
	}

	private static String run(String... command) throws Exception {
		// Merging stderr into stdout puts a tool's error text into the failure message, and
		// reading all output before waitFor keeps the child from blocking on a full pipe.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
		assertEquals(0, process.waitFor(), out);
		return out;
	}

	private static BufferedImage[] readAll(File file) throws Exception {
		// getNumImages(true) lets the reader scan the whole stream to count pages, which a
		// multi-page TIFF needs; with no reader for the format, next throws
		// NoSuchElementException.
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			BufferedImage[] images = new BufferedImage[reader.getNumImages(true)];
			for (int i = 0; i < images.length; i++) {
				images[i] = reader.read(i);
			}
			return images;
		}
	}

	@Test
	void postScriptHasAPageForEachPageWithTheTableText() throws Exception {
		File file = dir.resolve("table.ps").toFile();
		new AtJava2PostScriptPrinter().saveAsPostScriptOutput(pages, new FileOutputStream(file));
		// txtwrite with -sOutputFile=- prints the extracted text to stdout, where the header, the
		// first cell and the last cell must appear.
		String text = run("gs", "-q", "-dNOPAUSE", "-dBATCH", "-dSAFER", "-sDEVICE=txtwrite", "-sOutputFile=-", file.getPath());
		assertTrue(text.contains("Col0") && text.contains("r0c0") && text.contains("r79c4"), text);
		// ISO-8859-1 decodes any byte as one char; the piece count minus one is the number of
		// %%Page: markers, so three markers inside the text give four pieces.
		String postScript = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		assertEquals(3, postScript.split("%%Page:").length - 1);
		String streamed = new String(new AtJava2PostScriptPrinter().getPostScriptOutput(pages).readAllBytes(), "ISO-8859-1");
		assertEquals(3, streamed.split("%%Page:").length - 1);
	}

	@Test
	void jpegIsOnePageOfThePageFormatsSize() throws Exception {
		File file = dir.resolve("page.jpg").toFile();
		new PageImageExporter().saveAsJpeg(pages[0], ImageIO.createImageOutputStream(file), 0.9f);
		BufferedImage image = ImageIO.read(file);
		// 612 by 792 is the default PageFormat's Letter size in points, so the page is rendered at
		// one pixel per point.
		assertEquals(612, image.getWidth());
		assertEquals(792, image.getHeight());
		// The default imageable area starts one inch, 72 points, in, where the first cells put
		// dark pixels.
		assertTrue(Tables.ink(image, 72, 72, 200, 200) > 500);

		File rough = dir.resolve("rough.jpg").toFile();
		new PageImageExporter().saveAsJpeg(pages[0], ImageIO.createImageOutputStream(rough), 0.05f);
		assertTrue(rough.length() < file.length() / 2);
	}

	@Test
	void tiffHoldsAllPagesInColourOrBlackAndWhite() throws Exception {
		File plain = dir.resolve("plain.tif").toFile();
		new PageImageExporter().saveAsTiff(pages, new FileOutputStream(plain), false, 0);
		BufferedImage[] images = readAll(plain);
		assertEquals(3, images.length);
		// three uncompressed RGB pages and nothing written after them
		assertTrue(plain.length() < 4L * 612 * 792 * 3);
		for (BufferedImage image : images) {
			assertEquals(612, image.getWidth());
			assertEquals(792, image.getHeight());
		}
		// the red icon of column 3 keeps its colour
		boolean red = false;
		// Row 100 from x 72 to 299 is scanned for a pixel exactly equal to pure red, which needs
		// the icon's colour to pass through unchanged.
		for (int i = 72; i < 300 && !red; i++) {
			red = images[0].getRGB(i, 100) == Color.red.getRGB();
		}
		assertTrue(red);

		// 2, 3 and 4 are the TIFF compression codes of the three CCITT schemes, each storing one
		// bit per pixel.
		for (int code : new int[] {2, 3, 4}) {
			File bilevel = dir.resolve("ccitt" + code + ".tif").toFile();
			new PageImageExporter().saveAsTiff(pages, new FileOutputStream(bilevel), true, code);
			images = readAll(bilevel);
			assertEquals(3, images.length);
			assertEquals(1, images[2].getColorModel().getPixelSize());
			assertTrue(Tables.ink(images[0], 72, 72, 200, 200) > 500);
			assertEquals(0xffffffff, images[0].getRGB(10, 10));
			assertTrue(bilevel.length() < plain.length() / 10);
		}

		// Code 5, LZW in TIFF, is refused with an AtReportException.
		AtReportException e = assertThrows(AtReportException.class,
			() -> new PageImageExporter().saveAsTiff(pages, new FileOutputStream(dir.resolve("lzw.tif").toFile()), true, 5));
		assertTrue(e.getMessage().startsWith("LZW: unsupported compression"));
	}

	@Test
	void pdfHasThePagesTextGridAndIcons() throws Exception {
		for (boolean compress : new boolean[] {false, true}) {
			File file = dir.resolve("table" + compress + ".pdf").toFile();
			new AtPdfPrinter().saveAsPdfOutput(pages, new FileOutputStream(file), compress);
			assertTrue(run("pdfinfo", file.getPath()).contains("Pages:           3"));
			String text = run("pdftotext", "-layout", file.getPath(), "-");
			assertTrue(text.contains("Col0") && text.contains("r0c0") && text.contains("r79c4"), text);
			// the fonts are WinAnsi, so the bytes are too
			assertTrue(text.contains("Café 5 €"), text);

			// At 72 dpi one rendered pixel is one point, and -f 1 -l 1 renders only page 1,
			// written as the prefix plus -1.png.
			run("pdftoppm", "-r", "72", "-f", "1", "-l", "1", "-png", file.getPath(), dir.resolve("page" + compress).toString());
			BufferedImage page = ImageIO.read(dir.resolve("page" + compress + "-1.png").toFile());
			int grid = 0;
			int red = 0;
			// Along row 100, a pixel whose blue beats red by more than 20 while staying under 200
			// counts as grid line, and strong red with little green counts as icon.
			for (int x = 60; x < 400; x++) {
				Color c = new Color(page.getRGB(x, 100));
				grid += (c.getBlue() > c.getRed() + 20 && c.getBlue() < 200) ? 1 : 0;
				red += (c.getRed() > 200 && c.getGreen() < 60) ? 1 : 0;
			}
			assertTrue(grid >= 5, "grid lines " + grid);
			assertTrue(red >= 8, "red icon pixels " + red);
		}
	}

	private static BufferedImage filled(int width, int height, Color color) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		return image;
	}

	@Test
	void pdfKeepsWhatPagesDrawOnItsGraphics() throws Exception {
		BufferedImage halves = filled(100, 20, Color.red);
		halves.createGraphics().drawImage(filled(50, 20, Color.green), 50, 0, null);
		PageFormat portrait = new PageFormat();
		PageFormat landscape = new PageFormat();
		landscape.setOrientation(PageFormat.LANDSCAPE);
		AtAbstractPage[] drawn = {new AtAbstractPage(1, 0, portrait, null, 1, false) {
			public void draw(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				// The source rectangle 50..100 by 0..20 is the green half only, scaled onto
				// 100..150 by 100..120, so (125, 110) must be green and not red.
				g2.drawImage(halves, 100, 100, 150, 120, 50, 0, 100, 20, null);
				g2.drawRenderedImage(filled(20, 20, Color.blue), AffineTransform.getTranslateInstance(200, 100));
				Graphics copy = g2.create();
				copy.setColor(Color.magenta);
				copy.fillRect(300, 100, 20, 20);
				// Restoring the saved transform must undo the 200 point shift, putting the orange
				// square at 400 and not 600.
				AffineTransform saved = g2.getTransform();
				g2.translate(200, 0);
				g2.setTransform(saved);
				g2.setColor(Color.orange);
				g2.fillRect(400, 100, 20, 20);
				g2.setColor(Color.black);
				GeneralPath arch = new GeneralPath();
				arch.moveTo(100, 500);
				// At t = 0.5 the quadratic's y is 0.25 × 500 + 0.5 × 100 + 0.25 × 500 = 300, the
				// arch's top.
				arch.quadTo(300, 100, 500, 500);
				arch.closePath();
				g2.fill(arch);
				AttributedString big = new AttributedString("H");
				big.addAttribute(TextAttribute.SIZE, 60f);
				g2.drawString(big.getIterator(), 100, 600);
				// two eighth turns: a quarter turn whose matrix has terms near zero
				g2.rotate(Math.PI / 4, 400, 600);
				g2.rotate(Math.PI / 4, 400, 600);
				// Rotating a quarter turn about (400, 600) maps the 40 by 20 image from x
				// 400..440, y 600..620 onto x 380..400, y 600..640, which contains (390, 620).
				g2.drawImage(filled(40, 20, Color.cyan), 400, 600, null);
			}
		}, new AtAbstractPage(2, 0, landscape, null, 1, false) {
			public void draw(Graphics g) {
				g.setColor(Color.blue);
				g.fillRect(600, 100, 20, 20);
				((Graphics2D) g).setTransform(((Graphics2D) g).getTransform());
				// Setting the transform to the one just read must keep the landscape mapping, so
				// this square lands at (610, 410) just as the first lands at (610, 110).
				g.fillRect(600, 400, 20, 20);
			}
		}};
		File file = dir.resolve("drawn.pdf").toFile();
		new AtPdfPrinter().saveAsPdfOutput(drawn, new FileOutputStream(file), false);
		run("pdftoppm", "-r", "72", "-png", file.getPath(), dir.resolve("drawn").toString());
		BufferedImage page = ImageIO.read(dir.resolve("drawn-1.png").toFile());
		assertEquals(Color.green.getRGB(), page.getRGB(125, 110));
		assertEquals(Color.blue.getRGB(), page.getRGB(210, 110));
		assertEquals(Color.magenta.getRGB(), page.getRGB(310, 110));
		assertEquals(Color.orange.getRGB(), page.getRGB(410, 110));
		// the arch's top is at y 300, where a cubic through the control point would stay below 320
		assertEquals(Color.black.getRGB(), page.getRGB(300, 310));
		assertTrue(Tables.ink(page, 100, 560, 60, 30) > 100);
		assertEquals(Color.cyan.getRGB(), page.getRGB(390, 620));
		BufferedImage turned = ImageIO.read(dir.resolve("drawn-2.png").toFile());
		assertEquals(792, turned.getWidth());
		assertEquals(Color.blue.getRGB(), turned.getRGB(610, 110));
		assertEquals(Color.blue.getRGB(), turned.getRGB(610, 410));

		assertFalse(new PdfImage(halves).equals(null));
	}
}
