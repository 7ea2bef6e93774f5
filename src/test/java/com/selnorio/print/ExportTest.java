package com.selnorio.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.print.pdf.AtPdfPrinter;
import com.selnorio.print.postscript.AtJava2PostScriptPrinter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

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
		table.setValueAt("Café 5 €", 0, 4);
		printer.getPageable(table, 0);
		pages = printer.toArray();
		assertEquals(3, pages.length);
	}

	private static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
		assertEquals(0, process.waitFor(), out);
		return out;
	}

	private static BufferedImage[] readAll(File file) throws Exception {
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
		String text = run("gs", "-q", "-dNOPAUSE", "-dBATCH", "-dSAFER", "-sDEVICE=txtwrite", "-sOutputFile=-", file.getPath());
		assertTrue(text.contains("Col0") && text.contains("r0c0") && text.contains("r79c4"), text);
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
		assertEquals(612, image.getWidth());
		assertEquals(792, image.getHeight());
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
		for (int i = 72; i < 300 && !red; i++) {
			red = images[0].getRGB(i, 100) == Color.red.getRGB();
		}
		assertTrue(red);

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

			run("pdftoppm", "-r", "72", "-f", "1", "-l", "1", "-png", file.getPath(), dir.resolve("page" + compress).toString());
			BufferedImage page = ImageIO.read(dir.resolve("page" + compress + "-1.png").toFile());
			int grid = 0;
			int red = 0;
			for (int x = 60; x < 400; x++) {
				Color c = new Color(page.getRGB(x, 100));
				grid += (c.getBlue() > c.getRed() + 20 && c.getBlue() < 200) ? 1 : 0;
				red += (c.getRed() > 200 && c.getGreen() < 60) ? 1 : 0;
			}
			assertTrue(grid >= 5, "grid lines " + grid);
			assertTrue(red >= 8, "red icon pixels " + red);
		}
	}
}
