package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.geom.Area;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * A Pdf ContentStream, ultimately responsible for rendering the graphic objects
 * of a page
 */
public class PdfContentStream extends PdfObject implements Serializable {
  protected Vector elements = new Vector();
  protected Color fillColor;
  protected Color strokeColor;
  protected Area clip;

  /**
   * Create a ContentStream
   * @param clip the clip area of a ContentStream
   * @param fillColor the fill color
   * @param strokeColor the stroke color
   */
  public PdfContentStream(Area clip, Color fillColor, Color strokeColor) {
    // writeTo ignores these and writes under the id it is given.
    super(0, 0);
    this.clip = clip;
    this.fillColor = fillColor;
    this.strokeColor = strokeColor;
  }

  /**
   * The elements are graphic objects that are responsible for creating their
   * own pdf drawing operators.  These elements are added to a ContentStream
   * with this call.
   * @param e the element, i.e. a PdfGraphic
   */
  public void addElement(PdfGraphic e) {
    elements.addElement(e);
  }

  public Area getClip() {
    return clip;
  }

  public PdfGraphic getElement(int i) {
    return(PdfGraphic) elements.elementAt(i);
  }

  public Color getFillColor() {
    return fillColor;
  }

  public Color getStrokeColor() {
    return strokeColor;
  }

  public int getElementCount() {
    return elements.size();
  }

  public void setClip(Area clip) {
    this.clip = clip;
  }

  public void setFillColor(Color fillColor) {
    this.fillColor = fillColor;
  }

  public void setStrokeColor(Color strokeColor) {
    this.strokeColor = strokeColor;
  }

  /**
   * Write out the pdf operators that this content stream represents
   * @param doc the document being rendered
   * @param id, the object id of the content stream
   * @param s the stream being written
   * @param compress determines if the output is compressed with the FlateDecode filter
   */
  public void writeTo(PdfDocument doc, int id, PdfStream s, boolean compress) throws IOException {
    StringBuffer buf = new StringBuffer();
    // This outer q is what the "Q q" in graphicsState pops back to. The closing Q balances it, so
    // elements must not leave extra unbalanced q or Q.
    buf.append("q\n");
    // Color components become fractions of 255. For example, 255 gives 1.0 and 0 gives 0.0.
    buf.append(this.fillColor.getRed() / 255d + " " + this.fillColor.getGreen() / 255d + " " + this.fillColor.getBlue() / 255d + " rg\n");
    buf.append(this.strokeColor.getRed() / 255d + " " + this.strokeColor.getGreen() / 255d + " " + this.strokeColor.getBlue() / 255d + " RG\n");

    for (int i = 0; i < elements.size(); i++) {
      PdfGraphic g = (PdfGraphic) elements.elementAt(i);
      buf.append(g.render(this, doc, id));
    }
    buf.append("Q");
    // The offset is recorded before the object header, so the xref entry points at "id 0 obj".
    doc.getXref().addEntry(id, s.getOffset());

    if (compress) {
      // /Length is the compressed byte count. The newline before endstream is only a separator and
      // is not counted.
      byte[] compressed = Compressor.compress(buf.toString().getBytes("Cp1252"));
      s.writeString(id
          + " 0 obj\n"
          + "<<\n"
          + "/Length "
          + compressed.length + " /Filter /FlateDecode \n" + ">>\n" + "stream\n");
      s.write(compressed);
      s.writeString("\nendstream\n" + "endobj\n");
    }
    else {
      // The newline is appended before /Length is taken, so it is counted. writeString gives one
      // byte per char, so buf.length() is the byte count.
      buf.append("\n");
      s.writeString(id + " 0 obj\n" + "<<\n" + "/Length " + buf.length() + "\n>>\n" + "stream\n");
      s.writeString(buf.toString());
      s.writeString("endstream\n" + "endobj\n");
    }
  }
}
