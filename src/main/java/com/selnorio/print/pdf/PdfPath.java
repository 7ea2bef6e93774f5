package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.io.Serializable;

/**
 * A pdf Path, consisting outlines and/or fills
 */
public class PdfPath extends PdfGraphic implements Serializable {
  protected Shape shape;
  protected int paintMode;
  protected AffineTransform transform;

  /**
   * Construct a Path
   * @param shape the outline to use to draw or fill a path
   * @param transformer that corresponds to the page coord transform
   * @param color the stroke or fill color
   * @param fill true if the path should be filled
   * @param clip the device clip of a path
   * @param b the bounds of the path
   * @param page the PdfPage of the path
   */
  public PdfPath(Shape shape, AffineTransform transformer, Color color, boolean fill, double x, double y, Area clip, Rectangle b, PdfPage page) {
    super(x, y, color, clip, b, page);
    this.shape = shape;
    // Copied so later changes to the caller's transform do not affect this path.
    this.transform = new AffineTransform(transformer);

    // The mode is fixed once here. A filled path ends with f (nonzero winding rule) and an outline
    // ends with S. The mode also decides whether the color is set as fill or stroke.
    if (fill) {
      paintMode = FILL_MODE;
    }
    else {
      paintMode = STROKE_MODE;
    }
  }

  /**
   * Constructor
   * Constructs a Path with a 0.0, 0.0 x and y coordinate
   * @param shape the outline to use to draw or fill a path
   * @param transformer that corresponds to the page coord transform
   * @param color the stroke or fill color
   * @param fill true if the path should be filled
   * @param clip the device clip of a path
   * @param b the bounds of the path
   * @param page the PdfPage of the path
   */
  public PdfPath(Shape shape, AffineTransform transformer, Color color, boolean fill, Area clip, Rectangle b, PdfPage page) {
    // render always passes 0, 0 offsets to appendPath, so x and y do not shift the path in either
    // constructor.
    super(0.0,0.0, color, clip, b, page);
    this.shape = shape;
    this.transform = new AffineTransform(transformer);

    if (fill) {
      paintMode = FILL_MODE;
    }
    else {
      paintMode = STROKE_MODE;
    }
  }

  /**
   * Returns the String of PdfOpertaors representing a graphic, i.e. a path
   * @param cs the PdfContentStream that holds all the PdfGraphics
   * @param doc the document being rendered
   * @param id the graphic object id - not used
   */
  public String render(PdfContentStream cs, PdfDocument doc, int id) {
    String operator = "S";

    if (paintMode == FILL_MODE) {
      operator = "f";
    }

    // This must run before the path operators so that the clip and color are in place before the
    // path is painted.
    StringBuffer buf = graphicsState(cs, doc, paintMode);

    // The iterator applies the page transform to every point. appendPath then flips y against the
    // page height.
    buf.append(appendPath(doc, shape.getPathIterator(this.transform), 0.0, 0.0, operator));
    return buf.toString();
  }
}
