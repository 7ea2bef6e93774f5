package com.selnorio.print;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Tables and page drawing shared by the tests.
 */
class Tables {
	/**
	 * Strings "r{row}c{col}", with an Integer column 1, a Boolean column 2, an ImageIcon column 3
	 * (a red square) and a null cell at row 5, column 5 when the table is that big.
	 */
	static JTable table(int rows, int cols) {
		Object[] names = new Object[cols];
		for (int c = 0; c < cols; c++) {
			names[c] = "Col" + c;
		}
		BufferedImage square = new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB);
		Graphics g = square.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 12, 12);
		ImageIcon icon = new ImageIcon(square);
		DefaultTableModel model = new DefaultTableModel(names, rows) {
			public Class getColumnClass(int c) {
				return c == 1 ? Integer.class : c == 2 ? Boolean.class : c == 3 ? ImageIcon.class : Object.class;
			}
		};
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				model.setValueAt(c == 1 ? Integer.valueOf(r * 7) : c == 2 ? Boolean.valueOf(r % 2 == 0) : c == 3 ? icon : "r" + r + "c" + c, r, c);
			}
		}
		if (rows > 5 && cols > 5) {
			model.setValueAt(null, 5, 5);
		}
		return new JTable(model);
	}

	/**
	 * The page printed on white paper of its format's size.
	 */
	static BufferedImage render(Printable page, PageFormat pf) throws Exception {
		BufferedImage image = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		page.print(g, pf, 0);
		return image;
	}

	/**
	 * The number of dark pixels in a rectangle.
	 */
	static int ink(BufferedImage image, int x, int y, int width, int height) {
		int count = 0;
		for (int i = x; i < x + width; i++) {
			for (int j = y; j < y + height; j++) {
				Color c = new Color(image.getRGB(i, j));
				count += (c.getRed() + c.getGreen() + c.getBlue() < 300) ? 1 : 0;
			}
		}
		return count;
	}

	/**
	 * The leftmost x of a dark pixel in a rectangle, or -1.
	 */
	static int leftmostInk(BufferedImage image, int x, int y, int width, int height) {
		for (int i = x; i < x + width; i++) {
			if (ink(image, i, y, 1, height) > 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Waits up to five seconds for a showing window of that type and title.
	 */
	static Window waitForWindow(Class type, String title) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(titleOf(w)))) {
					return w;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * The first component of exactly that class, and with that text if text is not null (buttons).
	 */
	static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			if (c.getClass() == type && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			T found = c instanceof Container ? find((Container) c, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String titleOf(Window w) {
		return w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : null;
	}
}
