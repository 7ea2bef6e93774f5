package com.selnorio.print.pdf;

import com.selnorio.print.AtAbstractPage;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Saves pages as a PDF document: each page is drawn on a PrintGraphics over its own PdfPage, then
 * the catalog (1), the ProcSet (3), the fonts, the images and the pages are written, the pages
 * tree (2) after the pages it lists, and last the cross-reference table and the trailer.
 */
public class AtPdfPrinter implements Serializable {
  private static final int CATALOG = 1;
  private static final int PAGES = 2;
  private static final int PROC_SET = 3;

  /**
   * The destination is closed after the document is written.
   * @param compress true to Flate-compress the content and image streams
   */
  public void saveAsPdfOutput(AtAbstractPage[] pages, OutputStream destination, boolean compress) throws IOException {
    PdfDocument document = new PdfDocument(PROC_SET);
    // Every page lists the default font that PrintGraphics.reset gives it.
    document.getFactory().getDefaultFont().setWritten(true);

    PdfPage[] pdfPages = new PdfPage[pages.length];
    for (int i = 0; i < pages.length; i++) {
      pdfPages[i] = new PdfPage(pages[i].getPageFormat());
      PrintGraphics g = new PrintGraphics(document.getFactory(), document.getImages(), pdfPages[i]);
      g.reset(pdfPages[i]);
      pages[i].draw(g);
    }

    XrefTable xref = document.getXref();
    PdfStream s = new PdfStream(destination);
    s.writeString("%PDF-1.4\n");
    xref.addEntry(CATALOG, s.getOffset());
    s.writeString(CATALOG + " 0 obj\n<<\n/Type /Catalog\n/Pages " + PAGES + " 0 R\n>>\nendobj\n");
    xref.addEntry(PROC_SET, s.getOffset());
    s.writeString(PROC_SET + " 0 obj\n[/PDF /Text /ImageB /ImageC]\nendobj\n");

    int id = PROC_SET + 1;
    Vector fonts = document.getFactory().getEmbeddableFonts();
    for (int i = 0; i < fonts.size(); i++, id++) {
      PdfFont font = (PdfFont) fonts.elementAt(i);
      font.setObjectId(id);
      xref.addEntry(id, s.getOffset());
      s.writeString(id + " 0 obj\n<<\n/Type /Font\n/Subtype /Type1\n/Name /" + font.getName() + "\n/BaseFont /"
          + font.getName() + "\n/Encoding /WinAnsiEncoding\n>>\nendobj\n");
    }
    id += document.getImages().writeTo(id, document, s, compress);

    StringBuffer kids = new StringBuffer();
    for (int i = 0; i < pdfPages.length; i++) {
      id += pdfPages[i].write(document, id, s, compress);
      kids.append(pdfPages[i].getObjectId()).append(" 0 R\n");
    }
    xref.addEntry(PAGES, s.getOffset());
    s.writeString(PAGES + " 0 obj\n<<\n/Type /Pages\n/Kids [\n" + kids + "]\n/Count " + pdfPages.length + "\n>>\nendobj\n");

    long xrefOffset = s.getOffset();
    xref.writeTo(s);
    s.writeString("trailer\n<<\n/Size " + xref.getSize() + "\n/Root " + CATALOG + " 0 R\n>>\nstartxref\n" + xrefOffset + "\n%%EOF\n");
    destination.close();
  }
}
