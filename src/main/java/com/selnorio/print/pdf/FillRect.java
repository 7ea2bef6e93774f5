/*
 * Filled rectangle graphic; render writes the inherited graphics state, then a PDF rectangle path
 * (re) and a fill (f).
 */
package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.io.Serializable;

public class FillRect extends PdfGraphic implements Serializable {
  private int width;
  private int height;

  public FillRect(double x, double y, int width, int height, 
                  Color color, Area clip, 
                  Rectangle container, PdfPage pdfObject) {
    super(x, y, color, clip ,container, pdfObject);
    this.width = width;
    this.height = height;
  }

  public String render(PdfContentStream pcs, PdfDocument pdf,
                        int parentObjNo) {
      StringBuffer out = graphicsState(pcs, pdf, 1); //this is a Fill
      // PDF places a rectangle by its lower-left corner with y growing upward, so the top-based y
      // is flipped against getPageHeight(); with a page height of 792, y 100 and height 50 the
      // corner lands at 642.
      out.append(this.x + " " + (getPageHeight() - this.y - this.height) + " " + 
               this.width + " " + this.height + " " + "re\n" +
               "f\n");
      return out.toString();
  }
}
