package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.io.Serializable;

/**
 * PdfFormXObject is pdf graphic appropriate for rendering a PdfImage
 *
 */
public class PdfFormXObject extends PdfGraphic implements Serializable {

	private PdfImage image;
	private FillRect background;
	private int width;
	private int height;
	private AffineTransform transform;

	/**
	 * Constructor
	 * @param x, the pdf x coord
	 * @param y, the pdf y coord
	 * @param width, the width the image is scaled to
	 * @param height, the height the image is scaled to
	 * @param image, the PdfImage that will be rendered with this graphic
	 * @param fillColor, the color of the background the image is placed on
	 * @param transform, the Java AffineTransform appropriate for the image
	 * @param clip, the user clip area
	 * @param bounds, the bounding rectangle that represents this graphic
	 * @param page, the PdfPage the graphic resides on
	 */

	public PdfFormXObject(double x, double y, int width, int height,
			PdfImage image, Color fillColor, AffineTransform transform,
			Area clip, Rectangle bounds, PdfPage page) {
		// The fill color is also the graphic's color, so graphicsState sets it as the fill color
		// before the background is drawn.
		super(x, y, fillColor, clip, bounds, page);
		this.image = image;
		this.width = width;
		this.height = height;
		// Copied so later changes to the caller's transform do not affect this image.
		this.transform = new AffineTransform(transform);

		// create a background
		if (fillColor != null) {
			// The background is only created when a fill color is given. It has the same position
			// and size as the image and is drawn first, inside the q.
			background = new FillRect(x, y, width, height, fillColor, clip,
					bounds, page);
		}
	}

	/**
	 * Constructor
	 * Creates a PdfFormXObject from a PdfImage, using the PdfImages's original width and height
	 */
	public PdfFormXObject(double x, double y, PdfImage image, Color fillColor,
			AffineTransform transform, Area clip, Rectangle bounds, PdfPage page) {
		// The image is drawn at its own pixel width and height, one unit per pixel.
		this(x, y, image.getWidth(), image.getHeight(), image, fillColor,
				transform, clip, bounds, page);
	}

	/**
	 * Returns a PdfOperator String representing this graphic object
	 */
	public String render(PdfContentStream cs, PdfDocument doc, int id) {
		// The state changes are emitted before q, so the clip and color tracked by the content
		// stream stay valid after the closing Q.
		StringBuffer buf = graphicsState(cs, doc, FILL_MODE);
		buf.append("q\n");

		// render the background if there is one
		if (background != null)
			buf.append(background.render(cs, doc, id));

		// Flip the y axis first, adjusting for the top-left origin
		// of the page
		// concatenate multiplies on the right, so the steps below apply to image points in reverse
		// order: scale, then translate, then the image transform, then the flip.
		AffineTransform matrix = new AffineTransform(1.0, 0.0, 0.0, -1.0,
				0.0, getPageHeight());

		// Apply the image transform
		matrix.concatenate(this.transform);

		// Translate to the required location.
		AffineTransform translation = new AffineTransform(1.0, 0.0, 0.0, 1.0,
				x, y);
		matrix.concatenate(translation);

		// scaling to the width and the height of the image
		AffineTransform scaling = new AffineTransform(width, 0, 0, -height, 0,
				height);
		// This maps the PDF unit image square to width by height with v inverted. With width 100
		// and height 50, (0,1) maps to (0,0) and (1,0) maps to (100,50), so the top row lands at y
		// 0.
		matrix.concatenate(scaling);

		// apply the matrix, draw the image and restore the graphics state; the terms are written
		// as plain decimals, since PDF numbers have no exponent form
		buf
				.append(numberFormat.format(matrix.getScaleX()) + " " + numberFormat.format(matrix.getShearY()) + " "
						+ numberFormat.format(matrix.getShearX()) + " " + numberFormat.format(matrix.getScaleY()) + " "
						+ numberFormat.format(matrix.getTranslateX()) + " " + numberFormat.format(matrix.getTranslateY())
						+ " cm\n/" + image.getResourceName() + " Do\nQ\n");
		// The resource name must also be registered with page.addImage, or Do refers to an XObject
		// that the page does not list. Q undoes the cm so later graphics are not affected.
		return buf.toString();
	}
}
