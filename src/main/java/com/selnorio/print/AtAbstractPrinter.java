/*
 * Abstract base for printers: it holds the print settings (page format, printer job, print
 * service, copies, job name, zoom, antialiasing, owner window) and drives the print-setup dialogs
 * and the preview window. Subclasses supply the pages through createPages and getPageable. The
 * nested PrintSetupDialogs reads and writes the outer fields directly, so choices made in its
 * dialogs become the printer's stored settings. initPreview has to build and store the preview
 * pages before it creates the preview frame, because the frame takes its pages from toArray().
 */
package com.selnorio.print;

import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JOptionPane;

public abstract class AtAbstractPrinter implements java.io.Serializable {
	/**
	 * This instance field starts false, so every construction calls PrintSupport.isSupported();
	 * its result is stored but not read again in this class.
	 */
	private boolean initialized = false;

	protected String title;
	/**
	 * PRINT and PREVIEW are target codes passed to createPages and getPageable; initPreview uses
	 * PREVIEW.
	 */
	public static final int PRINT = 1;
	public static final int PREVIEW = 2;
	public static final int MARGIN = 6;

	protected AtPreviewFrame previewWindow;
	private Book book;

	private PageFormat pageFormat;
	private PrinterJob printerJob;
	private Vector previewPages;
	private Dimension previewPaneSize;
	private int pageNumberLocation;

	private PrintSetup printSetup;

	/**
	 * Set to this in the constructor and handed to the preview frame.
	 */
	protected AtAbstractPrinter printerClass;
	protected Object objectToPrint;

	private PageHeaderFooterListener headerFooterListener;
	private int copies;
	private String jobName;
	private PrintService printService;
	private double zoom;
	private boolean antialiased;
	private Window owner;

	/**
	 * The returned Vector becomes previewPages, and getPages casts each element to AtAbstractPage,
	 * so any other element type fails with a ClassCastException.
	 */
	abstract Vector createPages(int target);
	public abstract Pageable getPageable(Object objectToPrint, int target);

	class PrintSetup implements java.io.Serializable {
		PrintSetupDialogs dialogs = new PrintSetupDialogs();

		class PrintSetupDialogs  implements java.io.Serializable {
			/**
			 * With a fresh empty attribute set and a null format, page setup takes the
			 * pageDialog(PrintRequestAttributeSet) branch below.
			 */
			boolean showDefaultPrintSetup(boolean showPrinterDialog, boolean showPageSetup) {
				PrintRequestAttributeSet prset = new HashPrintRequestAttributeSet();
				return showPrintSetupDialog(prset, null, showPrinterDialog, showPageSetup);
			}
			

		
			AtAbstractPage[] getPages() {
				// Returns null rather than an empty array when there are no pages, so toArray()
				// and the preview frame can receive null.
				if(previewPages == null || previewPages.size() == 0) {
					return null;
				}
		
				AtAbstractPage[] pages = new AtAbstractPage[previewPages.size()];
				for(int i = 0; i < previewPages.size(); i++) {
					pages[i] = (AtAbstractPage)previewPages.get(i);
				}
			
				return pages;		
			}


			boolean showPrintSetupDialog(PrintRequestAttributeSet prset, PageFormat pformat, 
						     boolean showPrinterDialog, boolean showPageSetup) {
				// Only services that can print a Printable are offered in the printer dialog.
				DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;

				if (prset == null) {
					prset = new HashPrintRequestAttributeSet();
				}

				if(printerJob == null) {
					printerJob = PrinterJob.getPrinterJob();
				}

				// The exception is only printed, not thrown, so the method carries on with
				// whatever job it has.
				if (printerJob == null  ||  printerJob.getPrintService() == null) {
					PrinterException pe = 
						new PrinterException(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_NO_PRINT_SERVICE"));
					pe.printStackTrace();				
				}

				// Pushes the stored copies, job name and service into the job before any dialog,
				// so the dialogs start from the last accepted values; any failure here is
				// swallowed and leaves the job partly configured.
				try {
					printerJob.setCopies(getCopies());
					printerJob.setJobName(getJobName());
					printerJob.setPrintService(printService);
				} catch(Throwable t) {
	        	                // Print setup failed.
				}   
	
				if (showPrinterDialog) {
					PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
					// Services are filtered by both the flavor and prset; an empty or null result
					// shows an information message and returns false.
					PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, prset);
					if (services != null && services.length > 0) {
						AtPrinterSelectionFrame printerSelectionFrame = null;						
						// The owner's type picks the dialog's parent; when owner is neither a
						// Frame nor a Dialog (including null), the dialog gets a null Frame
						// parent.
						if(owner instanceof Frame) {
							printerSelectionFrame = new AtPrinterSelectionFrame((Frame)owner, AtCommonResource.MESSAGE_RESOURCE.getText("DISCOVERED_PRINTERS"),
								getJobName(), getCopies());
						} else if(owner instanceof Dialog) {
							printerSelectionFrame = new AtPrinterSelectionFrame((Dialog)owner, AtCommonResource.MESSAGE_RESOURCE.getText("DISCOVERED_PRINTERS"),
								getJobName(), getCopies());
						} else {
							printerSelectionFrame = new AtPrinterSelectionFrame((Frame)null, AtCommonResource.MESSAGE_RESOURCE.getText("DISCOVERED_PRINTERS"),
								getJobName(), getCopies());
						}
						AtDebug.debug("showing JPrint print service dialog");

						boolean userClickedOk = printerSelectionFrame.showPrintServicesDialog(services, defaultService);						
						// Cancel disposes the selection dialog and ends setup with false, skipping
						// the page dialog.
						if(!userClickedOk) {
							printerSelectionFrame.dispose();
							return false;
						}

						try {												
							// The user's values go into the job and then into this printer's
							// fields, so a later setup call re-applies them at the top of this
							// method.
							printerJob.setCopies(printerSelectionFrame.getCopies());
							printerJob.setJobName(printerSelectionFrame.getJobName());
							printerJob.setPrintService(printerSelectionFrame.getSelectedService());

							//sync this printer's copies/job name/service with the user's values
							setCopies(printerSelectionFrame.getCopies());
							setJobName(printerSelectionFrame.getJobName());
							printService = printerSelectionFrame.getSelectedService();

							AtDebug.debug("setupFrame...copies=" + printerSelectionFrame.getCopies());
							AtDebug.debug("setupFrame...Job Name=" + printerSelectionFrame.getJobName());
							AtDebug.debug("PrinterJob.copies=" + printerJob.getCopies());
							AtDebug.debug("PrinterJob.Job Name=" + printerJob.getJobName());
						} catch(Exception e) {
							String errMsg = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_SERVICE_SET_ERR_MSG");
							JOptionPane.showMessageDialog(owner, errMsg, 
								AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
							return false;
						}

					} else {
						String errMsg = AtCommonResource.MESSAGE_RESOURCE.getText("NO_SERVICE_MSG");
						JOptionPane.showMessageDialog(owner, errMsg, 
							AtCommonResource.MESSAGE_RESOURCE.getText("Information"), JOptionPane.INFORMATION_MESSAGE);
						return false;
					}
				}

				if (showPageSetup) {
					// When pformat is null, userPageFormat is a clone of the stored format; it is
					// only used in the comparison below, because the dialog works from prset
					// instead.
					PageFormat userPageFormat = pformat == null ? getPageFormat() : pformat;
					PageFormat newSetPageFormat = null;
					if (pformat == null) {
					    AtDebug.debug("showing page setup dialog...pageDialog(PrintRequestAttributeSet)");						
					    try {
	        					// pageDialog with attributes returns null on cancel; any Throwable
	        					// also leaves newSetPageFormat null.
	        					newSetPageFormat = printerJob.pageDialog(prset);
					    } catch(Throwable t) {
					    }

					}
					else {
					    AtDebug.debug("showing page setup dialog...pageDialog(pformat)");						
					    try {
						// pageDialog(PageFormat) returns the same object it was given when the
						// user cancels, which the identity check below detects.
						newSetPageFormat = printerJob.pageDialog(userPageFormat);
					    } catch(Throwable t) {
					    }
					}

					// Either null or the unchanged object counts as cancelled, so the stored page
					// format is replaced only when the dialog produced a new one.
					if (newSetPageFormat == null  ||  newSetPageFormat == userPageFormat) {
						return false;
					}
					pageFormat = newSetPageFormat;
				}

				return true;
			}
		}


	}
	
	
	public void setOwner(Window owner) { this.owner = owner; }
	public Window getOwner() { return owner; }

	public AtAbstractPrinter() {
		try {
			if (! initialized) {
				// Any Throwable from the support check is rethrown as a RuntimeException that
				// carries only its message.
				initialized = PrintSupport.isSupported();
			}
		} catch (Throwable th) {
			throw new RuntimeException(th.getMessage());
		}
		
		title = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_PREVIEW");
		book = null;
		pageFormat = null;
		printerJob = null;
        	previewPages = new Vector();
		// Default preview window size is 780 by 500.
		previewPaneSize = new Dimension(780, 500);
        	pageNumberLocation = 0;	
		printSetup = new PrintSetup(); 
		copies = 1;      
		jobName = "Java SmartJPrint";
		
		// PrintServiceLookup returns null when no default printer exists, so printService can
		// start out null.
		printService = PrintServiceLookup.lookupDefaultPrintService();
		zoom = 1.0;
 		antialiased = false;  		
			
		// The job is created here even though the field was cleared above, so the lazy checks
		// elsewhere only matter after setPrinterJob(null).
		printerJob = PrinterJob.getPrinterJob();

		pageFormat = new PageFormat();
		printerClass = this;
	}

	public void applyAntialiasing(boolean aa) {
		this.antialiased = aa;
	}

	public boolean isAntialiased() {
		return antialiased;
	}

	public void setZoom(double zoomPercent) {
		//use the percentage to create the double zoom value like 1.1
		this.zoom = zoomPercent/100;
		AtDebug.debug("setZoom()...new zoom=" + zoom + ", zoomPercent arg=" + zoomPercent);
	}

	public double getZoom() {
		return zoom;
	}

	//return zoom as a %.
	public double getZoomPercent() {
		return zoom*100;
	}

	public void zoomIn() {
		//increase by .05
		zoom += .05;
		AtDebug.debug("zoomIn()...new zoom=" + zoom);

	}

	public void zoomOut() {
		//decrease by .05
		zoom -= .05;
		AtDebug.debug("zoomOut()...new zoom=" + zoom);
	}

	public void setDefaultPrintService(PrintService printService) {
 		// A null service is rejected; otherwise the field is set before the job is updated, so a
 		// job failure, rethrown as a RuntimeException, still leaves the new service stored.
 		if(printService == null) {
			throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("SETTING_NULL_PRINT_SERVICE"));
                } else {
                	this.printService = printService;

                	if(printerJob != null) {
        	                try {
	                                printerJob.setPrintService(printService);
                        	} catch(Throwable t) {
                                	throw new RuntimeException(t.getMessage());
	                        }
        	        }
		}
	}

 	public PrintService getDefaultPrintService() {
 		return printService;
 	}

	public int getCopies() {
		return copies;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}
	
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	
	public String getJobName() {
		return jobName;
	}

	public void setPageHeaderFooterListener(PageHeaderFooterListener pageHeaderFooterListener) {
		this.headerFooterListener = pageHeaderFooterListener;
	}

	public PageHeaderFooterListener getHeaderFooterListener() {
		return headerFooterListener;
	}

	public Object getPrintObject() {
		return objectToPrint;
	}

	/**
	 * The frame is built from toArray(), so preview pages must already be set or it receives null.
	 */
	protected void createPreviewWindow(java.awt.Component comp) {
		if(comp instanceof Dialog) {
			previewWindow = new  AtPreviewFrame(this.toArray(), 
								getPreviewPaneTitle(), 
								printerClass);
														
		} else if(comp instanceof Frame) {
			previewWindow = new  AtPreviewFrame(this.toArray(), 
								getPreviewPaneTitle(), 
								printerClass);
		} else {
			previewWindow = new  AtPreviewFrame(this.toArray(), 
								getPreviewPaneTitle(), 
								printerClass);		
		}	
	}

	public AtPreviewFrame getPreviewWindow() {
		return previewWindow;
	}

	//show JPrint print setup UI
	public boolean showPrintSetup() {
		// Shows the printer dialog and then the page dialog, starting from an empty attribute set.
		return printSetup.dialogs.showDefaultPrintSetup(true, true);
	}

  	//show print setup UI with the supplied attributes and page format
  	public boolean showPrintSetup(PrintRequestAttributeSet prset, PageFormat pformat, boolean showPrinterDialog, boolean showPageSetup) {
  		return printSetup.dialogs.showPrintSetupDialog(prset, pformat, showPrinterDialog, showPageSetup);
  	}

  	public AtAbstractPage[] toArray() {
  		return printSetup.dialogs.getPages();
  	}

	public void setPreviewPaneSize(Dimension previewPaneSize) {
		this.previewPaneSize = previewPaneSize;
	}

	public Dimension getPreviewPaneSize() {
		return previewPaneSize;
	}

	public void setPreviewPaneTitle(String title) {
		this.title = title;
	}

	public String getPreviewPaneTitle() {
		return title;
	}

	public int getPageNumberLocation() {
		return pageNumberLocation;
	}

	public void setPageNumberLocation(int pageNumberLocation) {
		this.pageNumberLocation = pageNumberLocation;
	}

	public void setPageFormat(PageFormat pageFormat) {
		// The null check keeps pageFormat non-null once the constructor has set it.
		if(pageFormat == null){
			throw new NullPointerException("Null PageFormat passed as argument.");
		}
		
		this.pageFormat = pageFormat;
	}

	/**
	 * Gets a clone of the current PageFormat object.
	 * @return a clone of the current java.awt.print.PageFormat
	 */
	public PageFormat getPageFormat() {
		return AtComponentUtil.getClonedPageFormat(pageFormat);
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	/**
	 * Returns the stored Vector itself, so changes to it alter the pages the preview reads.
	 */
	public Vector getPreviewPages() {
		return previewPages;
	}

	public void setPreviewPages(Vector previewPages) {
		this.previewPages = previewPages;
	}

	public PrinterJob getPrinterJob() {
		// Recreates the job lazily if setPrinterJob(null) cleared it.
		if(printerJob == null) {
			printerJob = PrinterJob.getPrinterJob();
		}

		return printerJob;
	}

	public void setPrinterJob(PrinterJob printerJob) {
		this.printerJob = printerJob;
	}

	void initPageFormat(java.awt.print.PageFormat pageFormat, int pageLocation) {
		// A null argument keeps the current format instead of replacing it.
		if(pageFormat != null) {
			setPageFormat(pageFormat);
		}		

		// Falls back to a new default PageFormat if getPageFormat yields null.
		if(getPageFormat() == null) {
			setPageFormat(new java.awt.print.PageFormat());
		}

		setPageNumberLocation(pageLocation);
	}

        void initPreview(java.awt.Component comp) {
		//create the preview pages first (including the pagination work)
		Vector previewPages = createPages(AtAbstractPrinter.PREVIEW);
		setPreviewPages(previewPages);

		AtDebug.debug("AFTER createPages()..previewPages.size=" + previewPages.size());

		createPreviewWindow(comp);
		// The window is sized from previewPaneSize, centered and then made visible.
		previewWindow.setSize(getPreviewPaneSize());

		AtComponentUtil.centerOnScreen(previewWindow);
		previewWindow.setVisible(true);
        }
}
