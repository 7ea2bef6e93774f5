package com.selnorio.print;

import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;

/**
 * A collection of printable (or previewable) elements: text, images,
 * tables, lines, page breaks and line/page content.  The elements are
 * kept in the order they were appended.
 */

public class AtBook implements java.io.Serializable {
	/**
	 * One attribute set is shared by every newline and image run this book creates.
	 */
	private SimpleAttributeSet attributeSet;
	private Vector elements;

	public AtBook() {
		attributeSet = new SimpleAttributeSet();
		elements = new Vector();
	}

	/**
	 * The copy is shallow: the list can be changed without affecting the book, but the elements
	 * themselves are shared.
	 */
	public Vector getElements() {
		return (Vector)elements.clone();
	}
 
	/*************************************************************************  
	Tables
	*************************************************************************/
	
	/**
	 * Writes the text contained in the supplied JTable to the AtBook.
	** @param tableModel represents the JTable data
	 */
	//repeat header when spanning pages, border contents
	public void append(TableModel tableModel) {
		append(tableModel, false, false);
	}

	/**
	 * Default styling is 10-point Helvetica, black on white, for both header and cells. The JTable
	 * wraps the given model, so the model itself is not copied.
	 */
	public void append(TableModel tableModel, boolean repeatHeaderOnPages, boolean printBorder) {
		Font defaultFont = new Font("Helvetica", Font.PLAIN, 10);
		Color defaultForeground = SystemColor.black;
		Color defaultBackground = SystemColor.white;
		JTable table = new JTable(tableModel);
		table.getTableHeader().setFont(defaultFont);
		table.setFont(defaultFont);
		table.setForeground(defaultForeground);
		table.setBackground(defaultBackground);
		TablePrintOptions tablePrintOptions = new TablePrintOptions(table);
		tablePrintOptions.setRepeatHeader(repeatHeaderOnPages);
		tablePrintOptions.setBordered(printBorder);
		this.elements.add(tablePrintOptions);
	}

	/**
	 * Writes the text contained in the supplied JTable to the AtBook.
	 * JTable contents will use supplied font.
	** @param tableModel represents the JTable data
	** @param font used to display table data
	 */
	//repeat header when spanning pages, border contents
	public void append(TableModel tableModel, Font font, Color foregroundColor, Color backgroundColor) {
		append(tableModel, false, false, font, foregroundColor, backgroundColor);
	}

	/**
	 * Font and colors go straight to the table; they are not checked for null here.
	 */
	public void append(TableModel tableModel, boolean repeatHeaderOnPages, boolean printBorder, Font font, Color foregroundColor, Color backgroundColor) {
		JTable table = new JTable(tableModel);
		table.getTableHeader().setFont(font);
		table.setFont(font);
		table.setForeground(foregroundColor);
		table.setBackground(backgroundColor);
		TablePrintOptions tablePrintOptions = new TablePrintOptions(table);
		tablePrintOptions.setRepeatHeader(repeatHeaderOnPages);
		tablePrintOptions.setBordered(printBorder);
		this.elements.add(tablePrintOptions);
	}

	/**
	 * Writes the text contained in the supplied JTable to the AtBook.
	 * JTable contents will use supplied font.
	 * @param tableModel represents the JTable data
	 * @param font used to display table data
	 * @param stretchWidthToFitPage   true to stretch columns to fit page; false not to.
	 * @param printHeader
	 * @param repeatHeaderOnMultiplePages
	 */
	public void append(TableModel tableModel, Font font, Color foregroundColor, Color backgroundColor,
		boolean stretchWidthToFitPage, boolean printHeader, boolean repeatHeaderOnMultiplePages) {
		append(tableModel, false, false, font, foregroundColor, backgroundColor, stretchWidthToFitPage, printHeader, repeatHeaderOnMultiplePages);
	}

	/**
	 * TablePrintOptions receives printHeader, repeatHeaderOnMultiplePages and
	 * stretchWidthToFitPage. repeatHeaderOnPages and printBorder are then set on top.
	 */
	public void append(TableModel tableModel, boolean repeatHeaderOnPages, boolean printBorder, Font font, Color foregroundColor, Color backgroundColor,
		boolean stretchWidthToFitPage, boolean printHeader, boolean repeatHeaderOnMultiplePages) {
		JTable table = new JTable(tableModel);
		table.getTableHeader().setFont(font);
		table.setFont(font);
		table.setForeground(foregroundColor);
		table.setBackground(backgroundColor);
		TablePrintOptions tablePrintOptions = new TablePrintOptions(table, printHeader, repeatHeaderOnMultiplePages, stretchWidthToFitPage);
		tablePrintOptions.setRepeatHeader(repeatHeaderOnPages);
		tablePrintOptions.setBordered(printBorder);
		this.elements.add(tablePrintOptions);
	}

	/**
	 * Writes the text contained in the supplied JTable to the AtBook.
	** @param table
	 */
	public void append(JTable table) {
		append(table, false, false);
	}

	/**
	 * The caller's table is used as is, so its own fonts, colors and model apply.
	 */
	public void append(JTable table, boolean repeatHeaderOnPages, boolean printBorder) {
		TablePrintOptions tablePrintOptions = new TablePrintOptions(table);
		tablePrintOptions.setRepeatHeader(repeatHeaderOnPages);
		tablePrintOptions.setBordered(printBorder);
		this.elements.add(tablePrintOptions);
	}

	/**
	 * Writes the text contained in the supplied JTable to the AtBook.
	** @param table
	** @param stretchWidthToFitPage
	** @param printHeader
	** @param repeatHeaderOnMultiplePages
	 */
	public void append(JTable table, boolean stretchWidthToFitPage, boolean printHeader, boolean repeatHeaderOnMultiplePages) {
		append(table, false, false, stretchWidthToFitPage, printHeader, repeatHeaderOnMultiplePages);
	}

	public void append(JTable table, boolean repeatHeaderOnPages, boolean printBorder, boolean stretchWidthToFitPage, boolean printHeader, boolean repeatHeaderOnMultiplePages) {
		TablePrintOptions tablePrintOptions = new TablePrintOptions(table, printHeader, repeatHeaderOnMultiplePages, stretchWidthToFitPage);
		tablePrintOptions.setRepeatHeader(repeatHeaderOnPages);
		tablePrintOptions.setBordered(printBorder);
		this.elements.add(tablePrintOptions);
	}

	/*************************************************************************  
	Text & HTML
	*************************************************************************/
	/*
	** @param textComponent A text component (like JTextArea, JTextPane, JTextField, ...);
	**			HTML content in a JEditorPane is not supported.
	*/
	public void append(JTextComponent textComponent) {
		// A JEditorPane whose content type is text/html is rejected with a RuntimeException. Other
		// text components are parsed into elements.
		if(textComponent instanceof javax.swing.JEditorPane) {
			javax.swing.JEditorPane editorPane = (javax.swing.JEditorPane)textComponent;
			if(editorPane.getContentType().equals("text/html")) {
				throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_HTML_NOT_SUPPORTED"));
			}
		}

		AtDocumentPrinter printer = new AtDocumentPrinter();
		printer.parse(textComponent);
		addElements(printer.getElements());
	}

	public void append(JTextComponent textComponent, double zoom) {
		if(textComponent instanceof javax.swing.JEditorPane) {
			javax.swing.JEditorPane editorPane = (javax.swing.JEditorPane)textComponent;
			if(editorPane.getContentType().equals("text/html")) {
				throw new RuntimeException(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_HTML_NOT_SUPPORTED"));
			}
		}

		AtDocumentPrinter printer = new AtDocumentPrinter();

		// Zoom is set before parse so the parsed elements use it.
		printer.setZoom(zoom);
		printer.parse(textComponent);
 		addElements(printer.getElements());
	}

	/*************************************************************************  
	AWT Component
	*************************************************************************/
	public void append(Component component) {
		// The snapshot is added as an ordinary image, fixed at the moment of this call.
		append(new ImageIcon(componentImage(component)));
	}

	/**
	 * The component painted into an image of its current size.
	 */
	static BufferedImage componentImage(Component component) {
		//render the component into an image
	    	int imgWidth = component.getWidth();
	    	// The component's current size is used. If either dimension is zero, as for a
	    	// component not yet laid out, BufferedImage throws IllegalArgumentException.
	    	int imgHeight = component.getHeight();

		BufferedImage completeImage = new BufferedImage(imgWidth, imgHeight,
								BufferedImage.TYPE_INT_RGB);

		Graphics2D imageContext = (Graphics2D)completeImage.getGraphics();
		// The white fill keeps unpainted areas from printing as the image's initial black.
		imageContext.setColor(SystemColor.white);
		imageContext.fillRect(0, 0, imgWidth, imgHeight);
		if(component instanceof JComponent) {
			((JComponent)component).paintComponents(imageContext);
		}
		component.paint(imageContext);

		component.paintAll(imageContext);

		return completeImage;
	}

	/**
	 * Adds the elements in the array to the book
	** @param elementRows element descriptors; null entries are skipped
	 */
	void addElements(ElementDescriptor[][] elementRows) {
		// A null array adds nothing. Null cells are skipped, and order is row by row, left to
		// right.
		for (int row = 0; elementRows != null  &&  row < elementRows.length; row++) {
			for (int col = 0; col < elementRows[row].length; col++) {
				if (elementRows[row][col] != null) {
					elements.addElement(elementRows[row][col]);
				}			
			}		
		}
	}

	public void append(String str) {
		write(str);
	}

	public void append(ImageIcon imageIcon) {
		write(imageIcon);
	}

	public void append(AtStringElement stringElement) {
		write(stringElement);
	}

	public void append(AtNewlineElement newlineElement) {
		write(newlineElement);
	}

	public void append(AtIconElement image) {
		write(image);
	}

	public void append(AtPageBreak apb) {
		write(apb);
	}

	public void  append(AtLineElement lineElement) {
		write(lineElement);
	}
   
	public void write(String str) {
		if(str == null) {
			// Null text is rejected with a NullPointerException.
			throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_OBJECT"));
		}

		write(new AtStringElement(str));
	}

	public void write(ImageIcon imageIcon) {
		if(imageIcon == null) {
			throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_OBJECT"));
		}

		// Only the icon's image is wrapped; the ImageIcon itself is not kept.
		write(new AtIconElement(imageIcon.getImage()));
	}

	public void write(AtStringElement stringElement) {
		// Both the element and its text must be non-null.
		if(stringElement == null || stringElement.getText() == null) {
			throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_ELEMENT_TO_PAGEABLE"));
		}
		
	
		String str = stringElement.getText();
		StringBuffer sf = new StringBuffer(str.length());
		//replace tabs with 8 spaces
 		for(int i = 0; i < str.length(); i++) {
			if(str.charAt(i) == '\t') {
				appendIndent(sf);
			} else if(str.charAt(i) == '\r') {
				//carriage returns are dropped
			} else {
				sf.append(str.charAt(i));
			}
		}
				
		Font font = stringElement.getFont();
		if(font == null) {
			font = AtElement.DEFAULT_FONT;	
		}		

		FontMetrics fm = AtElement.getFontMetrics(font);
		Color foreground = stringElement.getForeground();
		if(foreground == null) {
			foreground = AtElement.DEFAULT_FOREGROUND;
		}
		
		Color background = stringElement.getBackground();
		if(background == null) {
			background = AtElement.DEFAULT_BACKGROUND;
		}

		// Newlines come back as tokens, so each becomes its own newline element. "a\n\nb" yields a
		// run, two newlines and a run, and an empty string adds nothing.
		StringTokenizer st = new StringTokenizer(sf.toString(), "\n", true);
		while(st.hasMoreTokens()) {		
			String token = st.nextToken();
			AtDebug.debug("token=" + token);
		
		
			//add dummy elements like AtNewlineElement & AtPageBreak
			if(token.equals("\n"))  {
				write(AtElement.NEWLINE);
				continue;
			}

			TextRunElement element = new TextRunElement(token, 
								  1, 
								  font, 
								  fm, 
								  stringElement.getAttributeSet());

			//custom font
			AtDebug.debug("StringElement...adding font: " + font);
				
			// Font and colors are always set, with defaults filling in nulls. Underline and
			// strike-through are added only when on.
			element.addStyle("Font", font);
			element.addStyle("ForegroundColor", foreground);
			element.addStyle("BackgroundColor", background);

			if(stringElement.isUnderlined()) {
				element.addStyle("Underline", new java.lang.Boolean(stringElement.isUnderlined()));
			}			

			if(stringElement.isStrikeThrough()) {
				element.addStyle("StrikeThrough", new java.lang.Boolean(stringElement.isStrikeThrough()));
				element.addStyle("StrikeThroughColor", stringElement.getStrikeThroughColor());
			}
				
			elements.addElement(element);
		}
	}

	//like an empty string
	public void write(AtNewlineElement newlineElement) {
		// Every call appends the same default-font newline run, whatever the argument holds.
		NewlineRunElement element = new NewlineRunElement("\n", 
								  1, 
								  AtElement.DEFAULT_FONT, 
								  AtElement.getFontMetrics(AtElement.DEFAULT_FONT), 
								  this.attributeSet);

		element.addStyle("Font", element.getFont());
		elements.addElement(element);
	}

	public void write(AtIconElement imageElement) {
		if(imageElement == null) {
			throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_ELEMENT_TO_PAGEABLE"));
		}

		// The fit-to-width choice comes from the icon element; font and attribute set are the book
		// defaults.
		ImageRunElement image = new ImageRunElement(imageElement.getImage(), 
							    	2, 
							    	AtElement.DEFAULT_FONT, 
							    	AtElement.getFontMetrics(AtElement.DEFAULT_FONT),
							    	this.attributeSet,
								imageElement.isImageFitToWidth());
		elements.addElement(image);
	}

	//pagebreak means that the next element goes onto a new page.
	public void write(AtPageBreak apb) {
		// Only a marker is added; the break object's content is not read.
		elements.addElement(new BlankElementDescriptor());
	}


	/*************************************************************************
	Lines & Rectangles
	*************************************************************************/	

	/**
	 * Adds a line to the document; a line fitted to the page width is
	 * followed by a newline.
	** @param lineElement
	 */ 
	public void write(AtLineElement lineElement) {
		if(lineElement == null) {
			throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_OBJECT"));
		}

		// The shape goes in before the newline, so following content starts on the next line.
		elements.addElement(new AtShapeElement(lineElement));

		if(lineElement.isFitToWidth()) {
			// This goes through write(String), which turns "\n" into a newline element.
			write("\n");
		}
	}

	public void append(AtLineContent lineContent) {
		if(lineContent == null) {
			throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_OBJECT"));
		}

		
		elements.addElement(lineContent);
	}

	public void append(AtPageContent pageContent) {
		if(pageContent == null) {
			throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_OBJECT"));
		}

		elements.addElement(pageContent);
	}

	/**
	 * Eight spaces per tab, the width write(AtStringElement) relies on.
	 */
	private void appendIndent(StringBuffer sf) {
		for(int i = 0; i < 8; i++) {
			sf.append(' ');	
		}			
	}
}
