/*
 * Checks how AtBook turns appended content into a flat Vector of element descriptors: strings
 * split at line ends into text and newline runs, icons and painted components into image runs,
 * tables into TablePrintOptions, styled documents into styled runs. Two tests go through
 * AtDocumentPrinter to see the rows before flattening. Expected messages are read from the same
 * properties resource the library uses, so they follow whatever text it holds.
 */
package com.selnorio.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.utils.AtCommonResource;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;

class AtBookTest {
	/**
	 * Falls back to the key itself when the resource lacks it, so assertions still compare like
	 * with like.
	 */
	private static String text(String key) {
		return AtCommonResource.MESSAGE_RESOURCE.getText(key);
	}

	@Test
	void appendedContentBecomesElementsInOrder() {
		AtBook book = new AtBook();
		// The tab becomes eight spaces and the CR LF pair one newline run, which gives "a
		// b", a newline, then "c".
		book.append("a\tb\r\nc");
		BufferedImage image = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		book.append(new ImageIcon(image));
		book.append(new AtLineElement(100, 1.5f, Color.blue, true));
		book.append(new AtPageBreak());
		book.append(new DefaultTableModel(3, 2), true, true);

		Vector elements = book.getElements();
		// Eight elements: the two text runs around a newline, the image, the line's shape, a
		// newline run, a blank descriptor, and the table's options last.
		assertEquals(8, elements.size());
		TextRunElement first = (TextRunElement) elements.get(0);
		assertEquals("a        b", first.getValue());
		assertSame(AtElement.DEFAULT_FONT, first.getStyle("Font"));
		assertEquals(AtElement.DEFAULT_FOREGROUND, first.getStyle("ForegroundColor"));
		assertEquals(AtElement.DEFAULT_BACKGROUND, first.getStyle("BackgroundColor"));
		assertInstanceOf(NewlineRunElement.class, elements.get(1));
		assertEquals("c", ((TextRunElement) elements.get(2)).getValue());
		assertSame(image, ((ImageRunElement) elements.get(3)).getValue());
		assertInstanceOf(AtShapeElement.class, elements.get(4));
		assertInstanceOf(NewlineRunElement.class, elements.get(5));
		assertInstanceOf(BlankElementDescriptor.class, elements.get(6));
		TablePrintOptions options = (TablePrintOptions) elements.get(7);
		assertTrue(options.getRepeatHeader() && options.getBordered());
		// A bare table model gets wrapped in a table whose font is plain 10-point Helvetica.
		assertEquals(new Font("Helvetica", Font.PLAIN, 10), options.getTable().getFont());
	}

	@Test
	void stringElementStylesBecomeTheStylesOfItsRuns() {
		// Two line ends in a row give two newline runs and no empty text run between them, so the
		// element yields four entries.
		AtStringElement element = new AtStringElement("x\n\ny");
		Font font = new Font("Serif", Font.ITALIC, 14);
		element.setFont(font);
		element.setForeground(Color.red);
		element.setBackground(Color.yellow);
		element.setUnderlined(true);
		element.setStrikeThrough(true);
		element.setStrikeThroughColor(Color.green);
		AtBook book = new AtBook();
		book.append(element);

		Vector elements = book.getElements();
		assertEquals(4, elements.size());
		assertInstanceOf(NewlineRunElement.class, elements.get(1));
		assertInstanceOf(NewlineRunElement.class, elements.get(2));
		TextRunElement run = (TextRunElement) elements.get(3);
		assertEquals("y", run.getValue());
		assertSame(font, run.getStyle("Font"));
		assertEquals(Color.red, run.getStyle("ForegroundColor"));
		assertEquals(Color.yellow, run.getStyle("BackgroundColor"));
		assertEquals(Boolean.TRUE, run.getStyle("Underline"));
		assertEquals(Boolean.TRUE, run.getStyle("StrikeThrough"));
		assertEquals(Color.green, run.getStyle("StrikeThroughColor"));

		// An empty string adds nothing, leaving the count at four.
		book.append(new AtStringElement(""));
		assertEquals(4, book.getElements().size());
	}

	@Test
	void styledDocumentsBecomeRowsOfStyledRuns() throws Exception {
		JTextPane pane = new JTextPane();
		StyledDocument doc = pane.getStyledDocument();
		SimpleAttributeSet bold = new SimpleAttributeSet();
		StyleConstants.setBold(bold, true);
		SimpleAttributeSet red = new SimpleAttributeSet();
		StyleConstants.setForeground(red, Color.red);
		SimpleAttributeSet underlined = new SimpleAttributeSet();
		StyleConstants.setUnderline(underlined, true);
		doc.insertString(0, "Bold", bold);
		doc.insertString(doc.getLength(), " red\n", red);
		doc.insertString(doc.getLength(), "under", underlined);

		AtDocumentPrinter printer = new AtDocumentPrinter();
		printer.parse(pane);
		ElementDescriptor[][] rows = printer.getElements();
		// The line end closes the first row and stays as its last descriptor, so row 0 holds
		// "Bold", " red" and the newline run.
		assertEquals(2, rows.length);
		assertEquals(3, rows[0].length);
		assertEquals("Bold", rows[0][0].getValue());
		assertTrue(((Font) rows[0][0].getStyle("Font")).isBold());
		assertEquals(" red", rows[0][1].getValue());
		assertEquals(Color.red, rows[0][1].getStyle("ForegroundColor"));
		// Bold covers only the run it was set on; the red run keeps a plain font.
		assertFalse(((Font) rows[0][1].getStyle("Font")).isBold());
		assertInstanceOf(NewlineRunElement.class, rows[0][2]);
		assertEquals("under", rows[1][0].getValue());
		assertEquals(Boolean.TRUE, rows[1][0].getStyle("Underline"));
		// A run with no underline attribute has no style entry at all, not false.
		assertNull(rows[0][0].getStyle("Underline"));

		AtBook book = new AtBook();
		book.append(pane, 2.0);
		// Appending with 2.0 doubles the font size of each run against the parsed one.
		assertEquals(2 * ((Font) rows[0][0].getStyle("Font")).getSize(), ((Font) ((ElementDescriptor) book.getElements().get(0)).getStyle("Font")).getSize());
		assertEquals(5, book.getElements().size());

		// colours of a paragraph's style or attributes reach its runs; an inserted component is an image
		pane = new JTextPane();
		doc = pane.getStyledDocument();
		// Paragraphs start at offsets 0, 6 and 13, so the logical style at 6 reaches "Second" and
		// the attributes at 13 reach "Third".
		doc.insertString(0, "First\nSecond\nThird\n", null);
		Style warning = pane.addStyle("warning", null);
		StyleConstants.setForeground(warning, Color.red);
		doc.setLogicalStyle(6, warning);
		SimpleAttributeSet blue = new SimpleAttributeSet();
		StyleConstants.setForeground(blue, Color.blue);
		doc.setParagraphAttributes(13, 1, blue, false);
		JLabel label = new JLabel("label");
		label.setOpaque(true);
		label.setBackground(Color.green);
		// The caret at the end puts the label after all three paragraphs, where it turns into
		// element 6.
		pane.setCaretPosition(doc.getLength());
		pane.insertComponent(label);
		book = new AtBook();
		book.append(pane);
		// Elements alternate text and newline, so 0, 2 and 4 are the three paragraph runs: pane
		// foreground, red, then blue.
		assertEquals(pane.getForeground(), ((ElementDescriptor) book.getElements().get(0)).getStyle("ForegroundColor"));
		assertEquals(Color.red, ((ElementDescriptor) book.getElements().get(2)).getStyle("ForegroundColor"));
		assertEquals(Color.blue, ((ElementDescriptor) book.getElements().get(4)).getStyle("ForegroundColor"));
		BufferedImage labelImage = (BufferedImage) ((ImageRunElement) book.getElements().get(6)).getValue();
		// The label is opaque with a green background, so a pixel inside its painted image is
		// green.
		assertEquals(Color.green.getRGB(), labelImage.getRGB(1, 1));

		book = new AtBook();
		book.append(new JTextArea("one\ntwo\nthree"));
		List<Object> texts = new ArrayList<>();
		for (Object e : book.getElements()) {
			if (e instanceof TextRunElement) {
				texts.add(((TextRunElement) e).getValue());
			}
		}
		// A plain text area gives one text run per line, in order.
		assertEquals(List.of("one", "two", "three"), texts);

		JEditorPane html = new JEditorPane("text/html", "<b>x</b>");
		// HTML content is refused with its resource message rather than parsed.
		RuntimeException e = assertThrows(RuntimeException.class, () -> new AtBook().append(html));
		assertEquals(text("REPORT_HTML_NOT_SUPPORTED"), e.getMessage());
	}

	@Test
	void imagesComponentsTablesAndLinesGiveTheirElements() {
		AtBook book = new AtBook();
		BufferedImage image = new BufferedImage(40, 10, BufferedImage.TYPE_INT_RGB);
		AtIconElement icon = new AtIconElement(image);
		// The fit-to-width flag set on the icon element is carried to its image run.
		icon.setImageFitToWidth(true);
		book.append(icon);
		JPanel panel = new JPanel();
		panel.add(new JLabel("label"));
		// The panel is sized and laid out first, so its painted image is 120 by 40 and holds the
		// label's ink.
		panel.setSize(120, 40);
		panel.doLayout();
		book.append(panel);
		book.append(new AtLineElement(50, 1, Color.black, false));
		JTable table = new JTable(2, 2);
		// The assertions below show which of the five flags end up as bordered, fit width and
		// print rows, and which leave repeat header and print header off.
		book.append(table, false, true, true, false, true);
		AtLineContent line = new AtLineContent();
		book.append(line);
		AtPageContent page = new AtPageContent();
		book.append(page);

		Vector elements = book.getElements();
		assertEquals(6, elements.size());
		assertTrue(((ImageRunElement) elements.get(0)).isFitToWidth());
		BufferedImage painted = (BufferedImage) ((ImageRunElement) elements.get(1)).getValue();
		assertEquals(120, painted.getWidth());
		assertEquals(40, painted.getHeight());
		assertTrue(Tables.ink(painted, 0, 0, 120, 40) > 0);
		assertEquals(50, ((AtShapeElement) elements.get(2)).getWidth());
		TablePrintOptions options = (TablePrintOptions) elements.get(3);
		assertSame(table, options.getTable());
		assertTrue(options.getBordered() && options.getFitWidth() && options.getPrintRows());
		assertFalse(options.getRepeatHeader() || options.getPrintHeader());
		// Line and page contents are stored as the very objects appended.
		assertSame(line, elements.get(4));
		assertSame(page, elements.get(5));
	}

	@Test
	void nullContentIsRefusedWithItsMessage() {
		AtBook book = new AtBook();
		// Plain strings, icons and line elements report a null object; the string and icon
		// elements report a null element for the pageable.
		assertEquals(text("TRYING_TO_ADD_NULL_OBJECT"), assertThrows(NullPointerException.class, () -> book.append((String) null)).getMessage());
		assertEquals(text("TRYING_TO_ADD_NULL_OBJECT"), assertThrows(NullPointerException.class, () -> book.append((ImageIcon) null)).getMessage());
		assertEquals(text("TRYING_TO_ADD_NULL_ELEMENT_TO_PAGEABLE"), assertThrows(NullPointerException.class, () -> book.append((AtStringElement) null)).getMessage());
		assertEquals(text("TRYING_TO_ADD_NULL_ELEMENT_TO_PAGEABLE"), assertThrows(NullPointerException.class, () -> book.append((AtIconElement) null)).getMessage());
		assertEquals(text("TRYING_TO_ADD_NULL_OBJECT"), assertThrows(NullPointerException.class, () -> book.append((AtLineElement) null)).getMessage());
		// Every refused append leaves the book empty.
		assertEquals(0, book.getElements().size());
	}
}
