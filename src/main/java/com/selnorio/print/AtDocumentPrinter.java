package com.selnorio.print;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Turns the document of a text component into rows of element descriptors, one row per paragraph
 * (per line of a plain document): a text run for each styled piece, an image run for each icon or
 * component and a newline run where the paragraph ends. Fonts and colours come from the document's
 * attributes in a styled document and from the component otherwise; fonts are scaled by the zoom.
 */
public class AtDocumentPrinter {
	private double zoom = 1.0;
	private ElementDescriptor[][] elements = null;

	public void setZoom(double zoom) {
		this.zoom = zoom;
	}

	public ElementDescriptor[][] getElements() {
		return elements;
	}

	public void parse(JTextComponent textComponent) {
		Document doc = textComponent.getDocument();
		Element root = doc.getDefaultRootElement();
		elements = new ElementDescriptor[root.getElementCount()][];
		for (int p = 0; p < root.getElementCount(); p++) {
			Vector row = new Vector();
			addRuns(textComponent, root.getElement(p), row);
			elements[p] = (ElementDescriptor[]) row.toArray(new ElementDescriptor[row.size()]);
		}
	}

	private void addRuns(JTextComponent textComponent, Element element, Vector row) {
		if (!element.isLeaf()) {
			for (int i = 0; i < element.getElementCount(); i++) {
				addRuns(textComponent, element.getElement(i), row);
			}
			return;
		}

		Document doc = textComponent.getDocument();
		AttributeSet attrs = element.getAttributes();
		Font font = textComponent.getFont();
		Color foreground = textComponent.getForeground();
		Color background = textComponent.getBackground();
		if (doc instanceof StyledDocument) {
			font = ((StyledDocument) doc).getFont(attrs);
			// getAttribute also finds a colour of the paragraph or its style.
			if (attrs.getAttribute(StyleConstants.Foreground) != null) {
				foreground = StyleConstants.getForeground(attrs);
			}
			if (attrs.getAttribute(StyleConstants.Background) != null) {
				background = StyleConstants.getBackground(attrs);
			}
		}
		font = AtPrintUtil.getFont(font, zoom);
		FontMetrics fm = AtElement.getFontMetrics(font);

		BufferedImage image = null;
		Icon icon = StyleConstants.getIcon(attrs);
		Component component = StyleConstants.getComponent(attrs);
		if (component != null) {
			// the size the document's view gives it
			component.setSize(component.getPreferredSize());
			image = AtBook.componentImage(component);
		} else if (icon != null) {
			image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			icon.paintIcon(textComponent, image.getGraphics(), 0, 0);
		}
		if (image != null) {
			row.add(new ImageRunElement(image, 2, font, fm, attrs, false));
			return;
		}

		String text = null;
		try {
			text = doc.getText(element.getStartOffset(), element.getEndOffset() - element.getStartOffset());
		} catch (BadLocationException e) {
			throw new RuntimeException(e.getMessage());
		}

		StringTokenizer st = new StringTokenizer(text, "\n", true);
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			ElementDescriptor run = null;
			if (token.equals("\n")) {
				run = new NewlineRunElement(token, 1, font, fm, attrs);
			} else {
				run = new TextRunElement(token, 1, font, fm, attrs);
				run.addStyle("ForegroundColor", foreground);
				run.addStyle("BackgroundColor", background);
				if (StyleConstants.isUnderline(attrs)) {
					run.addStyle("Underline", Boolean.TRUE);
				}
				if (StyleConstants.isStrikeThrough(attrs)) {
					run.addStyle("StrikeThrough", Boolean.TRUE);
				}
			}
			run.addStyle("Font", font);
			row.add(run);
		}
	}
}
