package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.io.Serializable;
import java.util.Vector;

/**
 * A text block that contains PDF text objects.
 */
public class PdfTextBlock extends PdfGraphic implements Serializable {
   private Vector texts = new Vector();
   private AffineTransform transform;

   /**
    * Constructor
    * @param x the pdf x coord
    * @param y the pdf y coord
    * @param color the color of the text
    * @param transform the java AffineTransform appropriate for the block
    * @param clip the clip area
    * @param b the bounding rectangle for the block
    * @param page the PdfPage the block resides on
    */
   public PdfTextBlock(double x, double y, Color color, AffineTransform transform , Area clip, Rectangle b, PdfPage page) {
      super(x, y, color, clip, b, page);

      // Cloned so later changes to the caller's transform do not affect this block.
      this.transform = (AffineTransform) transform.clone();
   }

   /**
    * Add a PdfText to the block
    */
   public void addText(PdfText t) {
      texts.addElement(t);
   }

   /**
    * Returns the String of PDF operators representing this block
    */
   public String render(PdfContentStream cs, PdfDocument doc, int id) {
      StringBuffer buf = graphicsState(cs, doc, PdfGraphic.FILL_MODE);
      // Both corrections use the page height. With transform translate y 0, scale y 2 and page
      // height 792, the y translation is -792. Td then places the first text with y flipped.
      buf.append("BT\n" +
                 transform.getScaleX() + " " +
                 (-transform.getShearY()) + " " +
                 (-transform.getShearX()) + " " +
                 transform.getScaleY() + " " +
                 (transform.getTranslateX() + this.getPageHeight() * transform.getShearX()) + " " +
                 (-transform.getTranslateY() - this.getPageHeight() * (transform.getScaleY() - 1f)) + " Tm\n" +
                 this.x + " " + (this.getPageHeight() - this.y) + " Td\n");

      for (int i = 0; i < texts.size(); i++) {
         // Each text adds only its own Tf and Tj. Its own position and color are not used, so the
         // strings follow one another from the block's single Td.
         buf.append(((PdfText)texts.elementAt(i)).textOperator());
      }
      buf.append("ET\n");
      return buf.toString();
   }
}
