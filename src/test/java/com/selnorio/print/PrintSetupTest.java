/*
 * Prints and sets up jobs against JDK stream print services that write PostScript into byte
 * arrays, and drives the printer-selection dialog from the test thread. A call that blocks on a
 * dialog runs in a CompletableFuture while the test waits for the window and clicks its controls
 * on the event thread with invokeAndWait. Dialog tests are skipped when headless, and the last
 * test runs only on a machine with no printable service installed.
 */
package com.selnorio.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.selnorio.utils.AtCommonResource;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class PrintSetupTest {
	private static StreamPrintService postScriptService(ByteArrayOutputStream out) {
		// The first stream factory for PostScript, bound to out, so the job's bytes can be
		// searched; with no such factory, indexing [0] throws.
		return PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(out);
	}

	@Test
	void printWithoutDialogsHandsTheServiceCopiesAndJobNameToTheJob() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StreamPrintService service = postScriptService(out);
		AtTablePrinter printer = new AtTablePrinter();
		printer.setDefaultPrintService(service);
		printer.setCopies(2);
		printer.setJobName("Quarterly report");

		printer.print(Tables.table(40, 5), 0, false, false, null, new HashPrintRequestAttributeSet());

		PrinterJob job = printer.getPrinterJob();
		assertSame(service, job.getPrintService());
		assertEquals(2, job.getCopies());
		assertEquals("Quarterly report", job.getJobName());
		String postScript = out.toString("ISO-8859-1");
		// The copy count reaches the PostScript as /NumCopies 2, and 40 rows fill two pages.
		assertTrue(postScript.contains("/NumCopies 2"));
		assertEquals(2, postScript.split("%%Page:").length - 1);
	}

	@Test
	void selectionDialogReturnsTheChoiceOnOkAndFalseOnCancel() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// Two distinct services, so the choice of the second can be told from the default.
		PrintService[] services = {postScriptService(new ByteArrayOutputStream()), postScriptService(new ByteArrayOutputStream())};
		String title = AtCommonResource.MESSAGE_RESOURCE.getText("DISCOVERED_PRINTERS");

		AtPrinterSelectionFrame frame = new AtPrinterSelectionFrame((Frame) null, title, "Job", 1);
		// showPrintServicesDialog blocks until the dialog closes, so it runs off the test thread
		// while waitForWindow polls for it.
		CompletableFuture<Boolean> ok = CompletableFuture.supplyAsync(() -> frame.showPrintServicesDialog(services, services[0]));
		assertSame(frame, Tables.waitForWindow(AtPrinterSelectionFrame.class, title));
		SwingUtilities.invokeAndWait(() -> {
			// Passing services[0] as the default preselects index 0.
			assertEquals(0, Tables.find(frame, JList.class, null).getSelectedIndex());
			Tables.find(frame, JList.class, null).setSelectedIndex(1);
			Tables.find(frame, JSpinner.class, null).setValue(2);
			Tables.find(frame, JTextField.class, null).setText("Inventory");
			Tables.find(frame, JButton.class, AtCommonResource.MESSAGE_RESOURCE.getText("OK")).doClick();
		});
		assertTrue(ok.get());
		assertSame(services[1], frame.getSelectedService());
		assertEquals(2, frame.getCopies());
		assertEquals("Inventory", frame.getJobName());

		// The same frame is shown again with no default and cancelled, which must return false.
		CompletableFuture<Boolean> cancel = CompletableFuture.supplyAsync(() -> frame.showPrintServicesDialog(services, null));
		Tables.waitForWindow(AtPrinterSelectionFrame.class, title);
		SwingUtilities.invokeAndWait(() -> Tables.find(frame, JButton.class, AtCommonResource.MESSAGE_RESOURCE.getText("CANCEL")).doClick());
		assertFalse(cancel.get());
		frame.dispose();
	}

	/**
	 * Last in the one test that needs no service: a registered service stays for the rest of the run.
	 */
	@Test
	void printShowsThePrinterDialogFirstAndWithNoServiceTheMessageEndsSetupThenAChosenServiceStays() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// The test expects the no-service message, so it runs only when the lookup finds no
		// printable service.
		assumeTrue(PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE, null).length == 0);
		AtTablePrinter printer = new AtTablePrinter();
		// print blocks on the message dialog, so it runs in a future that completes once OK is
		// clicked.
		CompletableFuture<Void> print = CompletableFuture.runAsync(() -> printer.print(Tables.table(10, 3), 0, false));
		Dialog message = (Dialog) Tables.waitForWindow(Dialog.class, AtCommonResource.MESSAGE_RESOURCE.getText("Information"));
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(AtCommonResource.MESSAGE_RESOURCE.getText("NO_SERVICE_MSG"), Tables.find(message, JOptionPane.class, null).getMessage());
			Tables.find(message, JButton.class, UIManager.getString("OptionPane.okButtonText")).doClick();
		});
		print.get();
		// After the message, the printer must hold no preview pages.
		assertEquals(0, printer.getPreviewPages().size());

		// a service chosen in the dialog is the one the next setup hands the job
		PrintService chosen = (PrintService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {PrintService.class},
			(proxy, method, args) -> switch (method.getName()) {
				case "getName", "toString" -> "Chosen printer";
				case "isDocFlavorSupported" -> true;
				case "equals" -> proxy == args[0];
				case "hashCode" -> 1;
				default -> null;
			});
		PrintServiceLookup.registerService(chosen);
		printer.setDefaultPrintService(postScriptService(new ByteArrayOutputStream()));
		CompletableFuture<Boolean> setup = CompletableFuture.supplyAsync(() -> printer.showPrintSetup(null, null, true, false));
		// A null title accepts any showing selection frame.
		AtPrinterSelectionFrame frame = (AtPrinterSelectionFrame) Tables.waitForWindow(AtPrinterSelectionFrame.class, null);
		SwingUtilities.invokeAndWait(() -> {
			// setSelectedValue finds the entry through equals, which the proxy bases on identity.
			Tables.find(frame, JList.class, null).setSelectedValue(chosen, false);
			Tables.find(frame, JButton.class, AtCommonResource.MESSAGE_RESOURCE.getText("OK")).doClick();
		});
		assertTrue(setup.get());
		// This second setup passes false where the first passed true and still ends with the
		// chosen service on the job.
		assertTrue(printer.showPrintSetup(null, null, false, false));
		assertSame(chosen, printer.getPrinterJob().getPrintService());
	}
}
