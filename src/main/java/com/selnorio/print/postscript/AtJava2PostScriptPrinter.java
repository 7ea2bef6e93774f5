/*
 * Converts an array of pages to PostScript through the Java Print Service. It looks up a stream
 * print service that accepts a Printable and produces PostScript, then prints a PageRenderer that
 * draws each page onto the Graphics supplied by the job. getPostScriptOutput collects the bytes in
 * memory and returns them as an input stream, while saveAsPostScriptOutput writes into the
 * caller's stream and closes it. Both throw an exception with a localized message when no such
 * service is found.
 */
package com.selnorio.print.postscript;

import com.selnorio.print.AtAbstractPage;
import com.selnorio.print.PrintSupport;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.SimpleDoc;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

public class AtJava2PostScriptPrinter implements Serializable {
  /**
   * Always false when the constructor starts, so PrintSupport.initialize runs once for every new
   * instance.
   */
  private boolean initialized = false;

  public AtJava2PostScriptPrinter() {
    try {
      // Any Throwable, errors included, is rethrown as an unchecked RuntimeException carrying only
      // its message.
      if (! initialized) initialized = PrintSupport.initialize();
    } catch (Throwable ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }
  
  public InputStream getPostScriptOutput (AtAbstractPage[] pages) throws Exception {
    InputStream is = null;
    
    DocFlavor psInFormat = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
    DocFlavor byteInFormat = DocFlavor.BYTE_ARRAY.POSTSCRIPT;
    // Asks for factories that take Printable input and yield the PostScript MIME type; only the
    // first one found is used.
    StreamPrintServiceFactory[] factories =
      StreamPrintServiceFactory.lookupStreamPrintServiceFactories(psInFormat, byteInFormat.getMimeType());
    if (factories != null && factories.length != 0) {
      logFactories(factories);

      // The whole document is buffered in memory before being handed back as a
      // ByteArrayInputStream.
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      try {
        StreamPrintService sps = factories[0].getPrintService(os);
        DocPrintJob job = sps.createPrintJob();
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        PageRenderer renderer = new PageRenderer (pages);
        SimpleDoc doc = new SimpleDoc(renderer, psInFormat, null);
        // The job calls PageRenderer.print with increasing page indexes until it returns
        // NO_SUCH_PAGE.
        job.print(doc, aset);
        os.close();
      } catch (Exception ex) {
        throw ex;
      }
      is = new ByteArrayInputStream (os.toByteArray());
    } else {
      throw new Exception(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_NO_POST_SCRIPT_SUPPORT"));
    }
    
    return is;
  }

  public void saveAsPostScriptOutput (AtAbstractPage[] pages, OutputStream destination) throws Exception {
    DocFlavor psInFormat = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
    DocFlavor byteInFormat = DocFlavor.BYTE_ARRAY.POSTSCRIPT;
    StreamPrintServiceFactory[] factories =
      StreamPrintServiceFactory.lookupStreamPrintServiceFactories(psInFormat, byteInFormat.getMimeType());
    if (factories != null && factories.length != 0) {
      logFactories(factories);

      try {
        // Output goes straight to the caller's stream. It is closed after a successful print, so
        // the caller must not write to it afterwards; if printing throws, the stream is left open.
        StreamPrintService sps = factories[0].getPrintService(destination);
        DocPrintJob job = sps.createPrintJob();
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        PageRenderer renderer = new PageRenderer (pages);
        SimpleDoc doc = new SimpleDoc(renderer, psInFormat, null);
        job.print(doc, aset);
        destination.close();
      } catch (Exception ex) {
        throw ex;
      }
    } else {
      throw new Exception(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_NO_POST_SCRIPT_SUPPORT"));
    }    
  }
   
  /**
   * Logs each factory's class and output format; the one at index 0 is the service actually used.
   */
  private void logFactories (StreamPrintServiceFactory[] factories) {
    for (int i = 0; i < factories.length; i++) {
      StreamPrintServiceFactory factory = factories[i];
      AtDebug.debug (factory.getClass().getName());
      AtDebug.debug ("Output Format: " + factory.getOutputFormat());
    }
  }

  private class PageRenderer implements Printable {
    AtAbstractPage[] pages;
    public PageRenderer (AtAbstractPage[] pages) {
      this.pages = pages;
    }
    public int print(Graphics gr, PageFormat fmt, int index){
      // Indexes are zero-based: with three pages, indexes 0 to 2 are drawn and index 3 returns
      // NO_SUCH_PAGE, ending the job. A null array ends it at once.
      if (null != this.pages && index <= pages.length - 1) {
        AtDebug.debug ("Converting to PostScript...page: " + index);
        // The print system may ask for the same index more than once, and each call draws the page
        // again.
        this.pages[index].draw(gr);
        return Printable.PAGE_EXISTS;        
      }
      return Printable.NO_SUCH_PAGE;      
    }
  }
}
