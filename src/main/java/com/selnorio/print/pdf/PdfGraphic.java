package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.print.PageFormat;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * PdfGraphic is the superclass for all graphic objects that represent a path, image, text, etc.
 * PdfGraphics are added to PdfPages and ultimately write themselves out as operators to a PdfStream
 *
 */
public abstract class PdfGraphic implements Serializable {
  public static final int FILL_MODE = 1;
  public static final int STROKE_MODE = 2;
  protected double x, y;
  protected Area clip;
  protected Color color;
  /**
   * US symbols force a '.' decimal separator whatever the default locale is. "0.##" keeps at most
   * two decimals, so 3.14159 gives 3.14 and 5.0 gives 5. This one instance is shared by all
   * graphics, and DecimalFormat is not synchronized.
   */
  protected static DecimalFormat numberFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));

  protected Rectangle bounds;
  protected PdfPage page;

  public PdfGraphic(double x, double y, Color color, Area clip, Rectangle bounds, PdfPage page) {
    this.page = page;
    this.x = x;
    this.y = y;
    this.color = color;
    this.clip = clip;
    this.bounds = bounds;
  }

  public double getPageWidth() {
    return page.getPageFormat().getWidth();
  }

  /**
   * The paper's height: pages are drawn on the paper as it lies, landscape ones through the page
   * format's matrix.
   */
  public double getPageHeight() {
    return page.getPageFormat().getPaper().getHeight();
  }

  public PageFormat getPageFormat() {
    return page.getPageFormat();
  }

  private String formatNumber(double number) {
    return numberFormat.format(number);
  }

  /**
   * The y of every point is flipped against the page height: on a page 792 high, y 100 becomes
   * 692. An empty iterator yields only the paint operator.
   */
  protected String appendPath(PdfDocument doc, PathIterator i, double x, double y, String operator) {
    boolean justClosed = false;
    StringBuffer buf = new StringBuffer();
    double[] coords = new double[6];
    double[] currentPoint = new double[2];
    // currentPoint only changes on a move-to. After h, further segments therefore restart from the
    // start of the closed subpath. lastPoint is where the previous segment ended.
    currentPoint[0] = 0f;
    currentPoint[1] = 0f;
    double[] lastPoint = new double[2];

    while (!i.isDone()) {
      int type = i.currentSegment(coords);

      // Offset the path coords by the given x and y.
      coords[0] += x;
      coords[1] += y;
      coords[2] += x;
      coords[3] += y;
      coords[4] += x;
      coords[5] += y;

      // After a close path operator an implicit move to is required to start
      // any further segments. PathIterator doesn't give one, so we use the
      // last point instead.
      if (justClosed && (type != PathIterator.SEG_MOVETO)) {
        buf.append(formatNumber(currentPoint[0]) + " " + formatNumber(this.getPageHeight() - currentPoint[1]) + " m\n");
      }
      justClosed = false;

      // Flip the y coordinate of the path segment
      // and append the operator.
      if (type == PathIterator.SEG_MOVETO) {
        buf.append(formatNumber(coords[0]) + " " + formatNumber(this.getPageHeight() - coords[1]) + " m\n");
        currentPoint[0] = coords[0];
        currentPoint[1] = coords[1];
      }
      else if (type == PathIterator.SEG_LINETO) {
        buf.append(formatNumber(coords[0]) + " " + formatNumber(this.getPageHeight() - coords[1]) + " l\n");
      }
      else if (type == PathIterator.SEG_CUBICTO) {
        buf.append(formatNumber(coords[0]) + " " + formatNumber(this.getPageHeight() - coords[1]) + " " +
                   formatNumber(coords[2]) + " " + formatNumber(this.getPageHeight() - coords[3]) + " " +
                   formatNumber(coords[4]) + " " + formatNumber(this.getPageHeight() - coords[5]) + " c\n");
      }
      else if (type == PathIterator.SEG_QUADTO) {
        // PDF has no quadratic curve: control point q from p to e is the cubic with controls
        // p + 2/3 (q - p) and e + 2/3 (q - e).
        buf.append(formatNumber(lastPoint[0] + 2 * (coords[0] - lastPoint[0]) / 3) + " " + formatNumber(this.getPageHeight() - (lastPoint[1] + 2 * (coords[1] - lastPoint[1]) / 3)) + " " +
                   formatNumber(coords[2] + 2 * (coords[0] - coords[2]) / 3) + " " + formatNumber(this.getPageHeight() - (coords[3] + 2 * (coords[1] - coords[3]) / 3)) + " " +
                   formatNumber(coords[2]) + " " + formatNumber(this.getPageHeight() - coords[3]) + " c\n");
      }
      else if (type == PathIterator.SEG_CLOSE) {
        buf.append("h\n");
        justClosed = true;
      }
      int end = type == PathIterator.SEG_CUBICTO ? 4 : type == PathIterator.SEG_QUADTO ? 2 : 0;
      lastPoint = type == PathIterator.SEG_CLOSE ? currentPoint.clone() : new double[] {coords[end], coords[end + 1]};
      i.next();
    }
    buf.append(operator + "\n");
    return buf.toString();
  }

  protected String appendPath(PdfDocument doc, PathIterator i, String operator) {
    return appendPath(doc, i, 0f, 0f, operator);
  }

  abstract public String render(PdfContentStream cs, PdfDocument doc, int objectId);

  /**
   * This is a utility method that figures out if the user graphics state is out of sync with
   * the actual state. If the states do not match then the state is modified.
   * @param cs the PdfContentStream that holds the current state
   * @param doc the PdfDocument
   * @param mode this will be 1 for FILL_MODE and 2 for STROKE_MODE
   * @return the String of pdf operators
   */
  public StringBuffer graphicsState(PdfContentStream cs, PdfDocument doc, int mode) {
    StringBuffer buf = new StringBuffer();
    boolean restored = false;

    // this.clip is dereferenced here, so every graphic needs a non-null clip.
    if (!this.clip.equals(cs.getClip())) {
      // Q pops back to the state saved by the content stream's outer q, dropping earlier clip and
      // color changes. That is why restored forces the color to be written again below.
      buf.append("Q\n" + "q\n");
      if (this.clip != null) {
        cs.setClip(this.clip);
      }
      restored = true;
    }

    if (this.color != null) {
      if (mode == FILL_MODE) {
        // A color is only written when it differs from what the content stream last recorded. The
        // stream's state is updated here, so the order in which graphics render changes the
        // output.
        if (restored || !this.color.equals(cs.getFillColor())) {
          buf.append(this.color.getRed() / 255d + " " + this.color.getGreen() / 255d + " " + this.color.getBlue() / 255d + " rg\n");
          cs.setFillColor(this.color);
        }
      }
      else {
        if (restored || !this.color.equals(cs.getStrokeColor())) {
          buf.append(this.color.getRed() / 255d + " " + this.color.getGreen() / 255d + " " + this.color.getBlue() / 255d + " RG\n");
          cs.setStrokeColor(this.color);
        }
      }
    }

    return buf;
  }
}
