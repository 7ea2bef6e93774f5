package com.selnorio.print.pdf;

import com.selnorio.print.AtPrintUtil;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.HashSet;
import java.util.Map;

/**
 * Graphics2D that renders nothing itself: each draw or fill call appends a PDF element to the
 * current PdfPage, capturing the transform, color, clip and clipBounds in effect at that moment.
 * The clip is kept in page space, already run through the transform that was current when it was
 * set.
 */
public class PrintGraphics extends Graphics2D  {

    private PdfFontMap factory;

    private PdfPage page;

    private ImageRegistry imageRegistry;

    private Font font;

    private Font defaultFont;

    private PdfFont pdfFont;

    private Stroke stroke;

    private Composite composite;

    private Color color;

    private Color background;

    private Area clip;

    private BufferedImage scratchImage;

    private FontRenderContext fontRenderContext;

    private RenderingHints renderingHints;

    private AffineTransform baseTransform;

    private AffineTransform transform;

    private static Stroke defaultStroke;

    private Rectangle clipBounds;

    /**
     * Initializes the graphics for this page.
     */
    public PrintGraphics(PdfFontMap factory, ImageRegistry imageRegistry,
                      PdfPage page) {
        // baseTransform stays null until reset runs, and create(), getTransform and setTransform
        // use it, so reset must be called before any of them is used.
        this.page = page;
        this.imageRegistry = imageRegistry;
        this.factory = factory;
        pdfFont = factory.getDefaultFont();
        defaultFont = new Font("Times New Roman", Font.PLAIN, 12);
        font = defaultFont;
        color = Color.black;
        background = Color.white;
        // An empty Area clips everything away; reset replaces it with the paper's imageable area.
        clip = new Area();
        transform = new AffineTransform(1, 0, 0, 1, 0, 0);
        // The 1x1 image exists only to supply a Graphics for getFontMetrics.
        scratchImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        // Identity transform, antialiased, fractional metrics; drawString(iterator) advances x by
        // widths measured in this context.
        fontRenderContext = new FontRenderContext(null, true, true);
        // Shared by all instances and created once. draw() compares strokes by identity with this
        // object, so any other BasicStroke, even an equal one, takes the stroke-expansion path.
        if (defaultStroke == null) defaultStroke = new BasicStroke();
        stroke = defaultStroke;
        composite = AlphaComposite.SrcOver;
        renderingHints = new RenderingHints(null);
    }

    /**
     * Does nothing.
     */
    public void addRenderingHints(Map hints) {
    }

    /**
     * Fills a rectangular region with the current background color.
     */
    public void clearRect(int x, int y, int width, int height) {
        // clearRect paints with the background color as a filled rectangle; it does not make the
        // area transparent.
        page.addElement(new PdfPath
                             (new Rectangle2D.Double(x, y, width, height),
                        transform, background, true, clip, clipBounds, page));
    }

    /**
     * Sets the clipping bounds to the intersection of the currently
     * set clipping area transformed using the current transform and
     * the shape specified, also transformed using the current
     * transform.
     *
     * @see #getClip
     */
    public void clip(Shape s) {
        // The new shape is moved into page space before intersecting, so later transform changes
        // do not move clipping that is already set.
        Area area = new Area(s).createTransformedArea(transform);
        area.intersect(clip);
        clip = area;
    }

    /**
     * Sets the clipping bounds to the intersection of the currently
     * set clipping area transformed using the current transform and
     * the rectangle specified, also transformed with the current
     * affine tranform.
     *
     * @see #getClip
     */
    public void clipRect(int x, int y, int width, int height) {
        Area area =
            new Area(new Rectangle2D.Double(x, y, width, height)).
                createTransformedArea(transform);
        area.intersect(clip);
        clip = area;
    }

    /**
     * Not implemented: has no effect.
     */
    public void copyArea(int x,int y,int width,int height,int dx,int dy) {
    }

    /**
     * Creates a copy of this page graphics object.
     */
    public Graphics create() {
        // The copy draws onto this object's page.
        PrintGraphics copy = new PrintGraphics(factory, imageRegistry, page);
        // reset overwrites font, color, clip and transform with defaults, so the state copied
        // below must be assigned after it.
        copy.reset(page);
        copy.font = font;
        copy.pdfFont = pdfFont;
        copy.stroke = stroke;
        copy.composite = composite;
        copy.color = AtPrintUtil.cloneColor(color);
        copy.background = background;
        // clip and renderingHints are shared by reference. clip() and setClip assign new Areas,
        // while setRenderingHint changes the shared map.
        copy.clip = clip;
        copy.fontRenderContext = fontRenderContext;
        copy.renderingHints = renderingHints;
        // Cloned because rotate, scale, shear and translate change the transform in place.
        copy.transform = (AffineTransform)transform.clone();
        copy.baseTransform = (AffineTransform)baseTransform.clone();
        return copy;
    }

    /**
     * Disposes of the graphics object.
     */
    public void dispose() {
        // Any drawing call after dispose fails with a NullPointerException, because page is
        // null.
        factory = null;
        page = null;
        imageRegistry = null;
        font = null;
        pdfFont = null;
        color = null;
        background = null;
        clip = null;
        scratchImage = null;
    }

    /**
     * Draws (strokes) the outline of a shape using the settings of
     * the current graphics state.
     */
    public void draw(Shape s) {
        // The default stroke goes out as an unfilled path (fill flag false). Any other stroke is
        // expanded into its outline shape and filled, so its width and dashes appear in the
        // output.
        if (stroke != defaultStroke) {
        Shape shape = stroke.createStrokedShape(s);
        page.addElement(new PdfPath(shape, transform, AtPrintUtil.cloneColor(color), true,
                         clip, clipBounds, page));

        } else {
            page.addElement(new PdfPath(s, transform, AtPrintUtil.cloneColor(color), false,
                         clip, clipBounds, page));
        }
    }

    /**
     * Fills a shape using the current graphics state settings.
     */
    public void fill(Shape s) {
        Color fillColor = AtPrintUtil.cloneColor(color);
        page.addElement(new PdfPath(s, transform, fillColor, true,
                         clip, clipBounds, page));
    }

    /**
     * Draws a n arc with the specified parameters. The arc is drawn
     * using the current outline color.
     */
    public void drawArc(int x, int y, int width, int height,
                        int startAngle, int arcAngle) {
        draw(new Arc2D.Double(x, y, width, height, startAngle, arcAngle,
                              Arc2D.OPEN));
    }

    /**
     * Draws a GlyphVector at the location specified using the current
     * outline color.
     * @see Font#createGlyphVector
     */
    public void drawGlyphVector(GlyphVector g, float x, float y) {
        // Text drawn this way becomes filled vector outlines, not PDF text objects.
        page.addElement(new PdfPath(g.getOutline(x, y), transform,
                        AtPrintUtil.cloneColor(color), true,
                         clip, clipBounds, page));
    }

    /**
     * Filters the image and draws it to the specified location.
     *
     * @see BufferedImageOp#filter
     * @see #drawImage(Image, int, int, ImageObserver)
     */
    public void drawImage(BufferedImage image, BufferedImageOp filter,
                          int x, int y) {
        // A null destination makes the filter allocate the result image.
        drawImage(filter.filter(image, null), x, y, (ImageObserver)null);
    }

    /**
     * Draws an image using the coordinates specified. The area
     * included is specified by the bounds (sx1,sy1)-(sx2,sy2). The
     * area is filled with the specified background color.
     *
     * @param image the image to be drawn
     * @param dx1 the x coordinate of the destination area upper left corner
     * @param dy1 the y coordinate of the destination area upper left corner
     * @param dx2 the x coordinate of the destination area lower right corner
     * @param dy2 the y coordinate of the destination area lower right corner
     * @param sx1 the x coordinate of the image area upper left corner
     * @param sy1 the y coordinate of the image area upper left corner
     * @param sx2 the x coordinate of the image area lower right corner
     * @param sy2 the y coordinate of the image area lower right corner
     * @param bgcolor The background color
     * @param observer the destination of image update info
     * @return always false
     */
    public boolean drawImage(Image image, int dx1,int dy1,int dx2,int dy2,
                             int sx1,int sy1,int sx2,int sy2, Color bgcolor,
                             ImageObserver observer) {
        // The second corners lie just outside the area. For example, sx1=0 and sx2=100 give a
        // width of 100.
        PdfImage pdfImage = imageRegistry.register(
                                new PdfImage(image, sx1, sy1, sx2 - sx1,
                                                sy2 - sy1));

        page.addElement(new
                             PdfFormXObject(dx1, dy1, dx2-dx1, dy2-dy1,
                                            pdfImage, bgcolor,
                                            transform, clip, clipBounds, page));
        // The instance returned by the registry is the one both the element and the page resource
        // list refer to.
        page.addImage(pdfImage);
        // Always returns false, whatever the loading state of the image.
        return false;
    }

    public boolean drawImage(Image image, int dx1,int dy1,int dx2,int dy2,
                             int sx1,int sy1,int sx2,int sy2,
                             ImageObserver observer) {
        PdfImage pdfImage = imageRegistry.register(
                                new PdfImage(image, sx1, sy1,
                                        sx2 - sx1, sy2 - sy1));
        page.addElement(new PdfFormXObject(dx1, dy1, dx2-dx1, dy2-dy1, pdfImage, null,
                                                transform, clip, clipBounds, page));
        page.addImage(pdfImage);
        return false;
    }

    public boolean drawImage(Image image, int x, int y, int width, int height,
                             Color bgcolor, ImageObserver observer) {
        PdfImage pdfImage = imageRegistry.register(new PdfImage(image));
        page.addElement(new PdfFormXObject(x, y, width, height,
                                                pdfImage, bgcolor, transform, clip, clipBounds, page));
        page.addImage(pdfImage);
        return false;
    }

    public boolean drawImage(Image image, int x, int y, int width, int height,
                             ImageObserver observer) {
        PdfImage pdfImage = imageRegistry.register(new PdfImage(image));
        page.addElement(new PdfFormXObject(x, y, width, height,
                                                pdfImage, null, transform, clip, clipBounds, page));
        page.addImage(pdfImage);
        return false;
    }

    public boolean drawImage(Image image, int x, int y, Color bgcolor,
                             ImageObserver observer) {
        PdfImage pdfImage = imageRegistry.register(new PdfImage(image));
        page.addElement(new PdfFormXObject(x, y,
                                                pdfImage, bgcolor, transform, clip, clipBounds, page));
        page.addImage(pdfImage);
        return false;
    }

    public boolean drawImage(Image image, int x, int y,
                             ImageObserver observer) {
        PdfImage pdfImage = imageRegistry.register(new PdfImage(image));
        page.addElement(new PdfFormXObject(x, y,
                                                pdfImage, null, transform, clip, clipBounds, page));
        page.addImage(pdfImage);
        return false;
    }

    public boolean drawImage(Image img, AffineTransform xform,
                             ImageObserver obs) {
        // The extra transform applies only to this one image. The original transform object is
        // restored afterwards and is never changed, because concatenation happens on a copy.
        AffineTransform oldTransform = transform;
        AffineTransform newTransform = new AffineTransform(transform);
        newTransform.concatenate(xform);
        transform = newTransform;
        boolean result = drawImage(img, 0, 0, obs);
        transform = oldTransform;
        return result;
    }

    /**
     * Draws a line, using the current color, between the points
     * (x1,y1) and (x2,y2) in this graphics object's coordinate
     * system.
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        draw(new Line2D.Double(x1, y1, x2, y2));
    }

    /**
     * Draws an oval with the specified parameters.
     */
    public void drawOval(int x, int y, int width, int height) {
        // A 360-degree arc traces the full ellipse.
        draw(new Arc2D.Double(x, y, width, height, 0, 360, Arc2D.OPEN));
    }

    /**
     * Draws a polygon outline using an array of x and y coordinates.
     */
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        draw(new Polygon(xPoints, yPoints, nPoints));
    }

    /**
     * Draws line between the points [x[0],y[0]] -
     * [x[1],y[1]].. [x[n-2],y[n-2]] - [x[n-1],y[n-1]].
     */
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        // Each segment is emitted as its own line element, so 4 points give 3 lines and nPoints of
        // 1 or less draws nothing.
        for (int i=0; i < nPoints-1; i++)
            drawLine(xPoints[i], yPoints[i], xPoints[i+1], yPoints[i+1]);
    }

    /**
     * Draws a rectangular outline.
     */
    public void drawRect(int x, int y, int width, int height) {
        draw(new Rectangle(x, y, width, height));
    }

    /**
     * Copies the image into an ARGB image and draws that with the transform.
     */
    public void drawRenderableImage(RenderableImage img,
                                    AffineTransform xform) {
        BufferedImage image =
            new BufferedImage((int)img.getWidth(),
                              (int)img.getHeight(),
                              BufferedImage.TYPE_INT_ARGB);
        image.createGraphics().drawRenderableImage(img, new AffineTransform());
        drawImage(image, xform, (ImageObserver)null);
    }

    public void drawRenderedImage(RenderedImage img,
                                  AffineTransform xform) {
        BufferedImage image =
            new BufferedImage(img.getWidth(),
                              img.getHeight(),
                              BufferedImage.TYPE_INT_ARGB);
        image.createGraphics().drawRenderedImage(img, new AffineTransform());
        drawImage(image, xform, (ImageObserver)null);
    }

    /**
     * Draws a rounded rectangular outline.
     */
    public void drawRoundRect(int x, int y, int width, int height,
                              int arcWidth, int arcHeight) {
        draw(new RoundRectangle2D.Double(x, y, width, height, arcWidth, arcHeight));
    }

    /**
     * Draws the specified text string using the current font and color.
     */
    public void drawString(String str, float x, float y) {
        // Without a mapped PDF font the text falls back to glyph outlines. With one, a PdfText
        // element is written using the font's integer point size.
        if (pdfFont == null) {
            drawGlyphVector(font.createGlyphVector(fontRenderContext, str),
                            x, y);
        } else {
            page.addElement(new PdfText(x, y, str, pdfFont, font.getSize(),
                                             AtPrintUtil.cloneColor(color), transform,
                                             clip, clipBounds, page));
        }
    }

    public void drawString(String str, int x, int y) {
       drawString(str, (float)x, (float)y);
    }

    /**
     * Draws the iterator's text run by run as glyph outlines, using each
     * run's font attributes.
     */
    public void drawString(AttributedCharacterIterator iterator, 
                           float x, float y) {
        GlyphVector gv = null;

        // The whole text is collected first so that each run can be cut out by index, relative to
        // the iterator's begin index.
        StringBuffer strBuffer = new StringBuffer();
        char c=iterator.first();
        while (c!=CharacterIterator.DONE) {
            strBuffer.append(c);
            c=iterator.next();
        }

        String str = strBuffer.substring(0);

        if (str == null) return;

        // Make sure to reset iterator
        iterator.first();

        float fontSize = font.getSize();

        // A run ends wherever any of these five attributes changes value.
        HashSet<AttributedCharacterIterator.Attribute> attributes = new HashSet<AttributedCharacterIterator.Attribute>();
        attributes.add(TextAttribute.FONT);
        attributes.add(TextAttribute.SIZE);
        attributes.add(TextAttribute.WEIGHT);
        attributes.add(TextAttribute.POSTURE);
        attributes.add(TextAttribute.FAMILY);

        do {
           int start = iterator.getRunStart(attributes);
           int limit = iterator.getRunLimit(attributes);

           Font runFont;
           // An explicit FONT attribute takes precedence, and the family, size, weight and posture
           // checks below are skipped.
           if (iterator.getAttribute(TextAttribute.FONT) != null) {
              runFont = (Font) iterator.getAttribute(TextAttribute.FONT);
              fontSize = runFont.getSize();
           } else {
              runFont = defaultFont;
              fontSize = defaultFont.getSize();
              // Each check below replaces runFont, so the last attribute that matches decides the
              // font; the size is applied to it last.
              if (iterator.getAttribute(TextAttribute.FAMILY) != null) {
                 String family = (String)iterator.getAttribute(TextAttribute.FAMILY);
                 runFont = new Font(family, defaultFont.getStyle(), defaultFont.getSize());
              }
              if (iterator.getAttribute(TextAttribute.SIZE) != null) {
                 fontSize = ((Float)iterator.getAttribute(TextAttribute.SIZE)).intValue();
              }             
              if (iterator.getAttribute(TextAttribute.WEIGHT) != null) {
                 Float f = (Float)iterator.getAttribute(TextAttribute.WEIGHT);
                 // Weights are compared exactly, so only these named constants select bold. An
                 // intermediate Float value stays plain.
                 if (TextAttribute.WEIGHT_BOLD.equals(f)
                     || TextAttribute.WEIGHT_DEMIBOLD.equals(f)
                     || TextAttribute.WEIGHT_EXTRABOLD.equals(f)
                     || TextAttribute.WEIGHT_HEAVY.equals(f)
                     || TextAttribute.WEIGHT_ULTRABOLD.equals(f)) 
                 {
                    runFont = defaultFont.deriveFont(Font.BOLD);
                 }
              }
              if (iterator.getAttribute(TextAttribute.POSTURE) != null) {
                 if (TextAttribute.POSTURE_OBLIQUE.equals(
                         iterator.getAttribute(TextAttribute.POSTURE)))
                 {
                    runFont = defaultFont.deriveFont(Font.ITALIC);                 
                 }
              }
              runFont = runFont.deriveFont(fontSize);
           }

           // Jumping to the run limit is what moves the loop forward. An empty iterator still runs
           // the body once, with an empty substring.
           iterator.setIndex(limit);
           // Offsets are made relative to the start of str. For example, begin index 10 and run
           // 12..15 give substring(2, 5).
           gv = runFont.createGlyphVector(fontRenderContext,
                                              str.substring(start-iterator.getBeginIndex(),
                                                            limit-iterator.getBeginIndex()));
           drawGlyphVector(gv, x, y);
           // The next run starts where this one's logical width ends; y stays unchanged.
           x += gv.getLogicalBounds().getWidth();

        } while (iterator.getIndex() < iterator.getEndIndex());

    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        drawString(iterator, (float)x, (float)y);
    }

    /**
     * Fills an arc with the specified parameters.
     */
    public void fillArc(int x, int y, int width, int height,
                        int startAngle, int arcAngle) {
        // PIE closes the arc through its centre, so the filled area is a wedge.
        Arc2D.Double shape = new Arc2D.Double(x, y, width, height,
                                              startAngle, arcAngle, Arc2D.PIE);
        page.addElement(new PdfPath(shape, transform,
                         AtPrintUtil.cloneColor(color), true, clip, clipBounds, page));
    }

    /**
     * Fills an oval with the specified parameters.
     */
    public void fillOval(int x, int y, int width, int height) {
        // The full 360-degree arc is filled as a whole ellipse even though it is OPEN.
        Arc2D.Double shape = new Arc2D.Double(x, y, width, height, 0, 360,
                                              Arc2D.OPEN);
        page.addElement(new PdfPath(shape, transform,
                         AtPrintUtil.cloneColor(color), true, clip, clipBounds, page));
    }

    /**
     * Fills an polygon with the coordinates specified. This is
     * similar to drawPolygon except that the included area is filled
     * using the currently selected paint. If the polygon is not
     * closed, then the polygon is closed by extending a segment from
     * the last point to the first.
     *
     * @param xPoints An array of x coordinates.
     * @param yPoints An array of y coordinates.
     * @param nPoints The total number of points.
     * @see #drawPolygon
     */
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        Polygon shape = new Polygon(xPoints, yPoints, nPoints);
        page.addElement(new PdfPath(shape, transform,
                         AtPrintUtil.cloneColor(color), true, clip, clipBounds, page));
    }

    /**
     * Fills a rectangle with the specified parameters.
     */
    public void fillRect(int x, int y, int width, int height) {
        Rectangle2D.Double shape = new Rectangle2D.Double(x, y, width, height);
        page.addElement(new PdfPath(shape, transform,
                         AtPrintUtil.cloneColor(color), true, clip, clipBounds, page));
    }

    /**
     * Fills a rounded rectangle with the specified parameters.
     */
    public void fillRoundRect(int x, int y, int width, int height,
                              int arcWidth, int arcHeight) {
        RoundRectangle2D.Double shape =
            new RoundRectangle2D.Double(x, y, width, height, arcWidth, arcHeight);
        page.addElement(new PdfPath(shape, transform,
                         AtPrintUtil.cloneColor(color), true, clip, clipBounds, page));
    }

    /**
     * Disposes the scratch image */
    public void finalize() {
        scratchImage = null;
    }

    /**
     * Gets the background color.
     * @see #setBackground
     */
    public Color getBackground() {
        return background;
    }

    /**
     * Returns the area currently within the clipping shape.
     *
     * @see #clip
     * @see #setClip
     */
    public Shape getClip() {
        // Returned as stored: in page space and by reference.
        return clip;
    }

    /**
     * Gets the bounding box for the current clip.
     */
    public Rectangle getClipBounds() {
        try {
            // The clip is stored in page space, so inverting the transform yields user-space
            // bounds. For example, with scale 2 a 0..200 clip gives 0..100.
            return (clip.createTransformedArea
                     (transform.createInverse())).getBounds();
        } catch (NoninvertibleTransformException e) {
            // A non-invertible transform, such as scale 0, has no user space to map back to.
            throw new RuntimeException("Error");
        }
    }

    /**
     * Gets the color used to draw and fill.
     * @see #setColor
     */
    public Color getColor() {
        return color;
    }

    /**
     * Gets the current composite setting.
     * @see #setComposite
     */
    public Composite getComposite() {
        return composite;
    }

    /**
     * Returns the configuration of the default screen device.
     */
    public GraphicsConfiguration getDeviceConfiguration() {
        // Queries the screen device, so in a headless environment this throws HeadlessException.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().
                    getDefaultScreenDevice().getDefaultConfiguration();
    }

    /**
     * Returns the current font.
     * @see #setFont
     */
    public Font getFont() {
        return font;
    }

    /** 
     * Gets the font metrics for the specified font from the scratch image.
     */
    public FontMetrics getFontMetrics(Font font) {
        // Metrics are measured by AWT on the scratch image, independently of the mapped PDF font.
        return scratchImage.getGraphics().getFontMetrics(font);
    }

    public FontRenderContext getFontRenderContext() {
        return fontRenderContext;
    }

    public Paint getPaint() {
        // Only a Color is ever held as paint.
        return color;
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return renderingHints.get(hintKey);
    }

    public RenderingHints getRenderingHints() {
        return renderingHints;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public AffineTransform getTransform() {
        // A copy, taken relative to the page matrix as setTransform takes it, so
        // setTransform(getTransform()) leaves the transform as it was.
        try {
            AffineTransform relative = baseTransform.createInverse();
            relative.concatenate(transform);
            return relative;
        } catch (NoninvertibleTransformException e) {
            throw new RuntimeException("Error");
        }
    }

    /**
     * Tests whether the shape intersects the given rectangle.
     */
    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        // onStroke is not consulted. Only the shape's interior is tested, and the rectangle is
        // taken in the shape's own space.
        return s.intersects(new Rectangle2D.Double(rect.getX(), rect.getY(),
                                                   rect.getWidth(),
                                                   rect.getHeight()));
    }

    /**
     * Rotates the coordinate space clockwise by the specified angle
     * around the origin.
     */
    public void rotate(double theta) {
        // Concatenation applies the rotation in user space, before the existing transform.
        AffineTransform xform = new AffineTransform();
        xform.setToRotation(theta);
        transform.concatenate(xform);
    }

    /**
     * Rotates the coordinate space clockwise by the specified angle
     * around the specified coordinates.
     */
    public void rotate(double theta, double x, double y) {
        AffineTransform xform = new AffineTransform();
        xform.setToRotation(theta, x, y);
        transform.concatenate(xform);
    }

    /**
     * Scales the coordinate space by the specified parameters.
     */
    public void scale(double sx, double sy) {
        AffineTransform xform = new AffineTransform();
        xform.setToScale(sx, sy);
        transform.concatenate(xform);
    }

    /**
     * Sets the background color.
     * @see #getBackground
     */
    public void setBackground(Color color) {
        this.background = color;
    }

    /**
     * Sets the clipping bounds and shape. This replaces all clipping
     * information including any previous clipping shape.
     *
     * @see #getClip
     */
    public void setClip(int x, int y, int width, int height) {
        clip = (new Area(new Rectangle2D.Double(x, y, width, height))).
            createTransformedArea(transform);
        // Only this overload records clipBounds, in user coordinates; setClip(Shape) and clip()
        // leave the previous value, which every new element still receives.
        clipBounds = new Rectangle(x, y, width, height);
    }

    /**
     * Sets the clipping shape. This replaces the previous clipping shape.
     *
     * @see #getClip
     */
    public void setClip(Shape s) {
        // Replaces the clip instead of intersecting with it. The shape is converted to page space
        // with the current transform.
        clip = new Area(s).createTransformedArea(transform);
    }

    /**
     * Sets the color used to draw and fill.
     * @see #getColor
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Sets the current composite setting.
     * @see #getComposite
     */
    public void setComposite(Composite comp) {
        this.composite = comp;
    }

    /**
     * Sets the current font.
     * @see #getFont
     */
    public void setFont(Font font) {
        this.font = font;
        // If mapFont yields null, drawString falls back to glyph outlines. The mapped font is
        // added to the current page's resources.
        pdfFont = factory.mapFont(font);
        page.addFont(pdfFont);
    }

  /**
   * Reset the graphics object for reuse.
   */
  public void reset(PdfPage page) {
    font = defaultFont;
    pdfFont = factory.getDefaultFont();

    this.page = page;
    // Registers the default font so the page lists it even if setFont is never called.
    this.page.addFont(pdfFont);

    color = Color.black;
    background = Color.white;
    // The imageable area is used in paper coordinates as given, without applying any transform.
    clip = new Area(new Rectangle2D.Double(page.getPageFormat().getPaper().getImageableX(),
    		                               page.getPageFormat().getPaper().getImageableY(),
    		                               page.getPageFormat().getPaper().getImageableWidth(),
    		                               page.getPageFormat().getPaper().getImageableHeight()));

    // The page format's matrix (identity for portrait, a rotation for landscape) is kept apart so
    // setTransform can reapply it.
    baseTransform = new AffineTransform(page.getPageFormat().getMatrix());
    transform = new AffineTransform(page.getPageFormat().getMatrix());

    fontRenderContext = new FontRenderContext(null, true, true);
    // defaultStroke was created by the constructor of whichever instance came first.
    stroke = defaultStroke;
    composite = AlphaComposite.SrcOver;
    renderingHints = new RenderingHints(null);
  }

  /**
   * Sets the paint used to draw and fill; only colors are used.
   * @see #getPaint
   */ 
  public void setPaint(Paint paint) {
      // Gradients and textures are ignored, and the current color stays as it is.
      if (paint instanceof Color) 
      color = (Color)paint;
  } 

    /**
     * Not yet implemented.
     */
    public void setPaintMode() {
    }

    /**
     * Stores the rendering hint.
     */
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        renderingHints.put(hintKey, hintValue);
    }

    /**
     * Replaces all rendering hints with the given ones.
     */
    public void setRenderingHints(Map hints) {
        renderingHints.clear();
        renderingHints.putAll(hints);
    }

    /**
     * Sets the stroke for drawing lines.
     */
    public void setStroke(Stroke s) {
        if (s == null)
            stroke = defaultStroke;
        else
            stroke = s;
    }

    public void setTransform(AffineTransform transform) {
        // The argument is relative to the page matrix. setTransform(identity) therefore returns to
        // the page's base orientation, not to raw page space.
        this.transform = (AffineTransform)baseTransform.clone();
        this.transform.concatenate(transform);
    }

    /**
     * Not yet implemented.
     */
    public void setXORMode(Color c) {
    }

    /**
     * Slants the coordinate space by the specified parameters.
     */
    public void shear(double shx, double shy) {
        AffineTransform xform = new AffineTransform();
        xform.setToShear(shx, shy);
        transform.concatenate(xform);
    }

    /**
     * Uses the current stroke to transform a shape into a path that
     * represents the path drawn with the specified stroke applied.
     */
    private Shape applyStroke(Shape s) {
        if (stroke != null)
            return stroke.createStrokedShape(s);
        else
            return s;
    }

    /**
     * Concatenates a transform onto the current transform.
     */
    public void transform(AffineTransform xform) {
        // Changes the transform in place; copies made by create() hold their own clone and are
        // unaffected.
        transform.concatenate(xform);
    }

    /**
     * Translates the coordinate space by the specified
     * parameters.
     */
    public void translate(double x, double y) {
        // Matrix (1,0,0,1,x,y), a pure translation by x and y.
        AffineTransform xform = new AffineTransform(1,0,0,1,x,y);
        transform.concatenate(xform);
    }

    /**
     * Translates the coordinate space by the specified parameters.
     */
    public void translate(int x, int y) {
        translate((double)x, (double)y);
    }
}
