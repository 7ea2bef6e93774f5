/*
 * Opens the table preview window and checks its title, size, one sheet per page and what the first
 * sheet shows on screen, that Cancel in the page dialog leaves no window, and that a null table is
 * refused with its message. The window tests are skipped in a headless environment.
 */
package com.selnorio.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.selnorio.utils.AtCommonResource;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Opens windows: run under Xvfb.
 */
class AtPreviewFrameTest {
	@Test
	void previewOpensAFrameShowingEveryPage() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		JTable table = Tables.table(80, 5);
		AtTablePrinter printer = new AtTablePrinter();
		// Preview builds Swing windows, so it is run on the event thread and the test waits for it
		// to return.
		SwingUtilities.invokeAndWait(() -> printer.preview(table, 0, false, null));
		AtPreviewFrame frame = printer.getPreviewWindow();
		try {
			assertTrue(frame.isShowing());
			assertEquals(AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_PREVIEW"), frame.getTitle());
			assertEquals(printer.getPreviewPaneSize(), frame.getSize());
			JPanel sheets = (JPanel) ((JScrollPane) frame.getContentPane().getComponent(0)).getViewport().getView();
			// Eighty rows make three pages, and the scroll pane shows one sheet for each.
			assertEquals(3, printer.toArray().length);
			assertEquals(3, sheets.getComponentCount());

			// on screen: the first sheet is white paper with the header and rows drawn on it
			Thread.sleep(500);
			// The screen capture needs the sheet to be showing, which the pause above gives time
			// for.
			Component sheet = sheets.getComponent(0);
			java.awt.Point at = sheet.getLocationOnScreen();
			BufferedImage shot = new Robot().createScreenCapture(new java.awt.Rectangle(at.x, at.y, 300, 300));
			// The point 10,10 lies in the margin, which is plain white paper.
			assertEquals(0xffffffff, shot.getRGB(10, 10));
			// The header band begins at the 72-point margin and is 19 high; the rows follow from
			// 91 down.
			assertTrue(Tables.ink(shot, 72, 72, 200, 19) > 50);
			assertTrue(Tables.ink(shot, 72, 91, 200, 200) > 500);
		} finally {
			// Disposed in finally so a failed assertion leaves no window behind for the next test.
			frame.dispose();
		}
	}

	@Test
	void cancelInThePageDialogOpensNoWindow() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// Both a null format and a default one must behave the same when the dialog is cancelled.
		for (PageFormat pageFormat : new PageFormat[] {null, new PageFormat()}) {
			AtTablePrinter printer = new AtTablePrinter();
			// the page dialog needs a print service; the JDK's PostScript stream service is always there
			printer.setDefaultPrintService(PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(new ByteArrayOutputStream()));
			// The page dialog is modal and would block the caller, so preview runs on its own
			// thread while this one waits for the dialog.
			Thread preview = new Thread(() -> printer.preview(Tables.table(10, 3), 0, true, pageFormat, null));
			preview.start();
			Dialog pageDialog = (Dialog) Tables.waitForWindow(Dialog.class, null);
			assertNotNull(pageDialog);
			// Cancel is clicked on the event thread, as Swing components expect.
			SwingUtilities.invokeAndWait(() -> Tables.find(pageDialog, JButton.class, "Cancel").doClick());
			// Waits at most five seconds, so a preview that never returns cannot hang the test.
			preview.join(5000);
			assertNull(printer.getPreviewWindow());
		}
	}

	@Test
	void previewOfANullTableThrowsWithItsMessage() {
		// A null table is refused before any dialog or window is built.
		RuntimeException e = assertThrows(RuntimeException.class, () -> new AtTablePrinter().preview(null, null));
		assertEquals(AtCommonResource.MESSAGE_RESOURCE.getText("COMPONENT_TO_PRINT_IS_NULL"), e.getMessage());
	}
}
