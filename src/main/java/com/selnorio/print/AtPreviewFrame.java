package com.selnorio.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.print.PageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows pages as they will print, one under another on a grey ground: white paper of each page
 * format's size with the page drawn on it, in a pane that scrolls when they do not fit.
 */
public class AtPreviewFrame extends JFrame {
	/**
	 * The printer whose pages are shown.
	 */
	private AtAbstractPrinter printer;

	/**
	 * Null pages show an empty pane.
	 */
	public AtPreviewFrame(AtAbstractPage[] pages, String title, AtAbstractPrinter printer) {
		super(title);
		this.printer = printer;

		JPanel sheets = new JPanel(new GridLayout(0, 1, 0, 10));
		sheets.setBackground(Color.gray);
		sheets.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		for (int i = 0; pages != null && i < pages.length; i++) {
			sheets.add(new Sheet(pages[i]));
		}
		JScrollPane scrollPane = new JScrollPane(sheets);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		getContentPane().add(scrollPane);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * One page on its paper.
	 */
	private static class Sheet extends JComponent {
		private AtAbstractPage page;

		Sheet(AtAbstractPage page) {
			this.page = page;
			PageFormat pf = page.getPageFormat();
			setPreferredSize(new Dimension((int) pf.getWidth(), (int) pf.getHeight()));
		}

		protected void paintComponent(Graphics g) {
			PageFormat pf = page.getPageFormat();
			g.setColor(Color.white);
			g.fillRect(0, 0, (int) pf.getWidth(), (int) pf.getHeight());
			page.print(g, pf, 0);
		}
	}
}
