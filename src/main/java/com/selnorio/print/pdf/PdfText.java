package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.io.Serializable;

/**
 * PdfText represents a string of text with a graphics context.  It is responsible
 * for rendering itself as PDF operators to be added to a page's content stream.
 *
 */
public class PdfText extends PdfGraphic implements Serializable {

	protected String text;
	protected PdfFont font;
	protected int fontSize;
	protected AffineTransform transform;

	/**
	 * Constructor
	 * @param x, the PDF x coord of the text
	 * @param y, the PDF y coord of the text
	 * @param text, the String of text
	 * @param font, the font used to render the text
	 * @param fontSize, the point size of the font
	 * @param color, the color to render the text
	 * @param transform, the Java AffineTransform applies to the text
	 * @param clip, the user clip area for the text
	 * @param bounds, the bounding rectangle for the text
	 * @param page, the page the pdf text resides on
	 */
	public PdfText(double x, double y, String text, PdfFont font, int fontSize,
			Color color, AffineTransform transform, Area clip, Rectangle bounds,
			PdfPage page) {
		super(x, y, color, clip, bounds, page);
		this.font = font;
		this.fontSize = fontSize;
		this.text = text;
		// Copied so later changes to the caller's transform do not move this text. A null
		// transform is not accepted here.
		this.transform = new AffineTransform(transform);
	}

	/**
	 * Returns the string containing PDF operators to render the text
	 */
	protected String textOperator() {
		// The font name must match an entry that the page writes in its /Font resources, so the
		// font has to be added to the page with addFont.
		StringBuffer textOperatorString = new StringBuffer("/" + font.getName()
				+ " " + fontSize + " Tf\n");
		textOperatorString.append('(');

		// A null text still produces an empty "()" string, so the Tf and Tj operators are always
		// written.
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				char currentChar = text.charAt(i);
				// Parentheses and backslashes end or escape a PDF literal string, so they are
				// escaped. For example, a(b becomes a\(b.
				if (currentChar == '(' || currentChar == ')'
						|| currentChar == '\\')
					textOperatorString.append('\\');

				textOperatorString.append(currentChar);
			}
		}
		textOperatorString.append(") Tj\n");
		return textOperatorString.toString();
	}

	/**
	 * Renders this graphic as text, returns the String containing the operators 
	 */
	public String render(PdfContentStream cs, PdfDocument doc, int id) {
		StringBuffer buf = graphicsState(cs, doc, FILL_MODE);
		// The shear terms are negated because y points down in Java and up in PDF. Only the x
		// translation of the transform is used. The baseline position comes from Td, with y
		// flipped: on a page height of 792, y 100 gives 692.
		buf.append("BT\n"
				+ transform.getScaleX()
				+ " "
				+ (-transform.getShearY())
				+ " "
				+ (-transform.getShearX())
				+ " "
				+ transform.getScaleY()
				+ " "
				+ (transform.getTranslateX() + getPageHeight()
						* transform.getShearX()) + " " +  0 + " Tm\n" + this.x + " "
				+ (getPageHeight() - this.y) + " Td\n" + this.textOperator()
				+ "ET\n");

		return buf.toString();
	}
}
