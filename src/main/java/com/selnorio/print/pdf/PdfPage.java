package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Each PdfPage Object represents the pdf page object and all of its graphics
 */
public class PdfPage implements Serializable {
  private Vector elements;
  private PdfContentStream contentStream;
  private PageFormat pageFormat;
  private int objectId;
  private HashSet fonts;
  private Vector images;

  /**
   * Constructor
   * @param pf, the PageFormat of the page, including orientation and paper size
   */
  public PdfPage(PageFormat pf) {

    pageFormat = pf;
    elements = new Vector();
    // The initial clip is the paper's imageable area, taken from the Paper and not rotated by
    // orientation.
    Area clip = new Area(
        new Rectangle2D.Double(pageFormat.getPaper().getImageableX(),
                               pageFormat.getPaper().getImageableY(),
                               pageFormat.getPaper().getImageableWidth(),
                               pageFormat.getPaper().getImageableHeight()));
    // The only PdfObject in elements is this content stream, because addElement sends graphics to
    // the stream and not to elements.
    contentStream = new PdfContentStream(clip, Color.white, Color.black);
    elements.addElement(contentStream);
    // This stays 0 until write assigns the real page object number.
    objectId = 0;

    fonts = new HashSet();
    images = new Vector();
  }

  /**
   * Adds a font to this PdfPage, since the Pdf specification requires that the page
   * object contain a list of the fonts used by the graphics on the page
   * @param pf, the PdfFont used
   */
  public void addFont(PdfFont pf) {
    if (pf !=null) {
      // PdfFont does not override equals, so fonts are kept once per instance, not once per name.
      fonts.add(pf);
    }
  }

  /**
   * Adds a PdfImage to this PdfPage.
   * @param pi the PdfImage used by the page
   */
  public void addImage(PdfImage pi) {
    // Images are kept once each, in the order first added, which is the order of the /XObject
    // entries.
    if(!images.contains(pi)) {
      images.addElement(pi);
    }
  }

  /**
   * Adds a PdfGraphic to this page such as a PdfText, PdfImage, PdfPath, etc.
   * @param e, the PdfGraphic to add
   */
  public void addElement(PdfGraphic e) {

    contentStream.addElement(e);

  }

  /**
   * Return the PageFormat
   */
  public PageFormat getPageFormat() {
    return pageFormat;
  }

  /**
    * returns the pdf object id associated with this page
    */
   public int getObjectId() {
     return objectId;
   }


   /**
    * Writes the content streams of the page followed by the page object
    * @param document the document the PdfPage belongs to
    * @param objectId the id of the first content stream, the page gets the id after the content streams
    * @param pdfStream the stream used to write the page
    * @param compress true if the content streams should be compressed
    * @return the number of objects written
    */
   public int write(PdfDocument document,int objectId,PdfStream pdfStream,boolean compress) throws IOException
   {
     // Content streams get ids n to n+k-1 and the page gets n+k. With objectId 5 and one stream,
     // the stream is 5, the page is 6, and 2 is returned.
     int n=objectId;
     //writing out the content streams
     for(int i=0;i<elements.size();i++)
     {
       ((PdfObject)elements.elementAt(i)).writeTo(document,(n+i),pdfStream,compress);
     }
     //update object id
     this.objectId=objectId+elements.size();

     //record the page's offset in the xref
     document.getXref().addEntry(this.objectId,pdfStream.getOffset());
     pdfStream.writeString(this.objectId + " 0 obj\n<<\n");
     pdfStream.writeString("/Type /Page\n");
     // The parent is always object 2, so the pages tree object must be written with id 2.
     pdfStream.writeString("/Parent 2 0 R\n");
     // The graphics are drawn on the paper as it lies, landscape ones through the page format's
     // matrix, so the MediaBox is the paper's and /Rotate turns a landscape page for viewing.
     pdfStream.writeString("/MediaBox [0 0 "+pageFormat.getPaper().getWidth()+" "+pageFormat.getPaper().getHeight()+"]\n");
     if(pageFormat.getOrientation()!=PageFormat.PORTRAIT)
     {
       pdfStream.writeString("/Rotate "+(pageFormat.getOrientation()==PageFormat.LANDSCAPE ? 90 : 270)+"\n");
     }

     pdfStream.writeString("/Contents [\n");
     for(int i=0;i<elements.size();i++)
     {
       pdfStream.writeString((n+i)+" 0 R\n");
     }
     pdfStream.writeString("]\n");

     pdfStream.writeString("/Resources\n<<\n");
     pdfStream.writeString("/ProcSet "+document.getPageNumber()+" 0 R\n");
     writeImages(document,pdfStream);
     writeFonts(document,fonts,pdfStream);
     pdfStream.writeString(">>\n>>\nendobj\n");
     // The caller advances its next object id by this count: one per content stream plus the page.
     return 1+elements.size();

   }

   /**
    * Adds the PDF fonts used on this page to the page
    */
   private void writeFonts(PdfDocument document, HashSet fonts, PdfStream pdfStream) throws IOException {
     pdfStream.writeString("/Font\n<<\n");
     Iterator itr = fonts.iterator();

     while (itr.hasNext()) {
       PdfFont pf = (PdfFont) itr.next();
       // Each font's object id must be set before the page is written, or the reference is -1 0 R.
       pdfStream.writeString("/"+pf.getName()+" "+pf.getObjectId()+" 0 R\n");
     }
     pdfStream.writeString(">>\n");
     return;
   }



   /**
    * Adds the PDF images used on this page to the page
    */
   private void writeImages(PdfDocument document, PdfStream pdfStream) throws IOException
    {
      pdfStream.writeString("/XObject\n<<\n");

      for(int i=0;i<images.size();i++)
      {
        PdfImage pi = (PdfImage)images.elementAt(i);
        pdfStream.writeString("/"+pi.getResourceName()+" "+pi.getObjectNumber()+" 0 R\n");
      }
      pdfStream.writeString(">>\n");
      return;
    }




}
