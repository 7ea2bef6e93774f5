/*
 * Lays out one page of a JTable: the header row and/or a block of rows, across an inclusive range
 * of columns starting at a fixed origin. The page can be painted straight onto a Graphics (draw,
 * measureHeight) or turned into rows of ElementDescriptor objects (getPages). Both paths walk the
 * cells left to right and top to bottom. They move the shared currentX/currentY cursor by the
 * column widths and by row heights from AtPrintUtil, and reset it at the start of each pass.
 * Column alignment comes from the columnAlignments map first, then from AtPrintUtil. The
 * actualSize flag turns off zoom for fonts, images and descriptors.
 */
package com.selnorio.print;

import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * A page covers columns firstColumn..lastColumn and rows firstRow..lastRow, both inclusive. Every
 * traversal reads the mutable fields below at call time, so changing a setting affects the next
 * draw.
 */
class TablePrintPage extends AtAbstractPage {
    /**
     * drawText and drawStringElement test only for ALIGN_CENTER and ALIGN_RIGHT. Any other value,
     * including these vertical ones, gives left alignment with a 3-pixel inset.
     */
    public static final int ALIGN_LEFT = 10;
    public static final int ALIGN_CENTER = 11;
    public static final int ALIGN_RIGHT = 12;
    public static final int ALIGN_TOP = 13;
    public static final int ALIGN_BOTTOM = 14;

    /**
     * Keyed by the column index passed to the column model (an Integer), with an Integer alignment
     * constant as the value. An entry here overrides the alignment AtPrintUtil would pick for both
     * header and body cells of that column.
     */
    private Hashtable columnAlignments = new Hashtable();
    /**
     * Keyed by column index in the same way as columnAlignments. It is kept separately and reached
     * only through its accessor pair.
     */
    private Hashtable cellAlignments = new Hashtable();
    /**
     * When true, getZoom returns 1, scaleFont returns fonts unchanged and every descriptor gets
     * zoom 1.0, so output ignores the inherited zoom factor.
     */
    private boolean actualSize = false;

    /**
     * Static, so both labels are looked up once when the class loads. drawCheckBoxCell prints one
     * of them in place of a check box that has no ImageIcon.
     */
    private static String trueText = AtCommonResource.MESSAGE_RESOURCE.getText("TRUE_SHORT_CUT");
    private static String falseText = AtCommonResource.MESSAGE_RESOURCE.getText("FALSE_SHORT_CUT");

    public void setColumnAlignment(int column, Integer alignment) {
        // Hashtable rejects null values, so passing a null alignment throws NullPointerException
        // rather than clearing the entry.
        columnAlignments.put(new Integer(column), alignment);
    }

    public Integer getColumnAlignment(int column) {
        // Returns null when the column has no explicit alignment. Layout treats null as "ask
        // AtPrintUtil".
        return (Integer) columnAlignments.get(new Integer(column));
    }

    public void setCellAlignment(int column, Integer alignment) {
        cellAlignments.put(new Integer(column), alignment);
    }

    public Integer getCellAlignment(int column) {
        return (Integer) cellAlignments.get(new Integer(column));
    }

    public void setActualSize(boolean isActualSize) {
        this.actualSize = isActualSize;
    }

    public boolean isActualSize() {
        return this.actualSize;
    }

    /**
     * An index of -1 in either row bound marks a header-only page. Both buildElements and drawBody
     * then stop after the header.
     */
    private int firstRow;
    private int lastRow;
    /**
     * Column bounds index both the table column model and columnWidths directly, without
     * subtracting firstColumn.
     */
    private int firstColumn;
    private int lastColumn;
    private boolean headerVisible;

    /**
     * Page-space origin of the first cell. It is copied into currentX/currentY at the start of
     * each pass and into currentX again at the start of each body row.
     */
    private int startX;
    private int startY;

    /**
     * Indexed by absolute column index, so its length must exceed lastColumn. Widths are doubles,
     * but the cursor adds them into an int, so fractions are dropped at each step: 100 + 40.7
     * leaves currentX at 140.
     */
    private double[] columnWidths = null;

    private JTable table = null;

    private boolean boldHeader = true;

    private boolean drawBorder = false;

    /**
     * Holds the painter that does both drawing and descriptor building. The inner classes read
     * this page's fields and cursor directly.
     */
    private TableContentHolder content = new TableContentHolder();

    /**
     * Null means cell borders are plain rectangles in the table's grid color. Otherwise the
     * renderer draws each border inside the cell rectangle.
     */
    private AtBorderRenderer borderRenderer;

    // Position of the cell currently being laid out or drawn
    private int currentX = 0;
    /**
     * Shared by every drawing and building method. Each method reads the cursor as the top-left of
     * the current cell, so the callers must advance it only after a cell is finished.
     */
    private int currentY = 0;

    /**
     * Takes an explicit origin in startX/startY, for pages whose table does not start at the
     * top-left of the imageable area.
     */
    public TablePrintPage(int startColumn, int endColumn, int startRow, int endRow, boolean isHeader, double[] columnWidths, JTable table, int pageNumber, int pageNumberLocation, PageFormat pageFormat, int startX, int startY, boolean boldHeader, boolean drawBorder, PageHeaderFooterListener headerFooterListener, double zoom, boolean isAntiAliased, AtBorderRenderer borderRenderer) {
        super(pageNumber, pageNumberLocation, pageFormat, headerFooterListener, zoom, isAntiAliased);
        this.firstRow = startRow;
        this.lastRow = endRow;
        this.firstColumn = startColumn;
        this.lastColumn = endColumn;
        this.headerVisible = isHeader;

        this.startX = startX;
        this.startY = startY;

        this.columnWidths = columnWidths;

        this.table = table;

        this.drawBorder = drawBorder;
        this.boldHeader = boldHeader;
        this.borderRenderer = borderRenderer;
    }

    /**
     * Puts the origin at the page format's imageable top-left, truncated to int. It also stores
     * the anti-alias flag into the inherited field directly after the super call.
     */
    public TablePrintPage(int startColumn, int endColumn, int startRow, int endRow, boolean isHeader, double[] columnWidths, JTable table, int pageNumber, int pageNumberLocation, PageFormat pageFormat, boolean boldHeader, boolean drawBorder, PageHeaderFooterListener headerFooterListener, double zoom, boolean isAntiAliased, AtBorderRenderer borderRenderer) {
        super(pageNumber, pageNumberLocation, pageFormat, headerFooterListener, zoom, isAntiAliased);

        this.firstRow = startRow;
        this.lastRow = endRow;
        this.firstColumn = startColumn;
        this.lastColumn = endColumn;
        this.headerVisible = isHeader;

        this.startX = (int) pageFormat.getImageableX();
        this.startY = (int) pageFormat.getImageableY();

        this.columnWidths = columnWidths;

        this.table = table;

        this.drawBorder = drawBorder;
        this.boldHeader = boldHeader;

        this.isAntiAliased = isAntiAliased;
        this.borderRenderer = borderRenderer;
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
    }

    public boolean isDrawBorder() {
        return drawBorder;
    }

    public void setDrawBorder(boolean flag) {
        drawBorder = flag;
    }

    public void setBoldHeader(boolean flag) {
        this.boldHeader = flag;
    }

    public boolean isBoldHeader() {
        return this.boldHeader;
    }

    /**
     * Paints onto AtPrintUtil's default graphics only to run the layout, then returns the final
     * cursor Y. That value includes startY: origin 72, header 20 and two rows of 18 give 128. It
     * is therefore the bottom edge, not the table's own height.
     */
    int measureHeight() {
        draw(AtPrintUtil.getDefaultGraphics());
        return currentY;
    }

    /**
     * For printing
     */
    public void draw(Graphics g) {
        // drawPage resets the cursor on entry, so calling this repeatedly, or after measureHeight,
        // always starts from the origin.
        content.painter.drawPage(g);
    }

    /**
     * Rows of element descriptors, built once by getPages()
     */
    private Vector pageRows = null;
    private boolean pagesBuilt = false;

    /**
     * Descriptors are built on the first call only and cached in pageRows. Later changes to the
     * table, zoom or flags are not reflected. Each call wraps the cached descriptor objects in new
     * RowElement instances, one per laid-out row, with the header first when it is visible.
     */
    public RowElement[] getPages() {
        if (!pagesBuilt) {
            pageRows = content.painter.buildElements();
            pagesBuilt = true;
        }

        if (pageRows == null) {
            return null;
        }

        RowElement[] elements = new RowElement[pageRows.size()];
        for (int i = 0; pageRows != null && i < pageRows.size(); i++) {
            Vector el = (Vector) pageRows.get(i);

            RowElement row = new RowElement(getPageFormat());
            for (int j = 0; j < el.size(); j++) {
                row.addElement((ElementDescriptor) el.get(j));
            }
            elements[i] = row;
        }
        return elements;
    }

    /**
     * Draws the page content or builds its element descriptors.
     */
    private class TableContentHolder implements Serializable {
        /**
         * Serializable like its holder. Its cellBounds and attributes objects are reused across
         * every cell this painter handles.
         */
        TablePainter painter = new TablePainter();

        class TablePainter implements Serializable {
            int pageIndex = 0;

            /**
             * Scratch rectangle filled with the current cell's bounds. A clone is passed to
             * PrintableCell.draw, so the callee never holds this shared instance.
             */
            Rectangle cellBounds = new Rectangle();
            /**
             * One empty attribute set passed to every descriptor this painter creates.
             */
            AttributeSet attributes = new SimpleAttributeSet();

            /**
             * Returns a Vector of row Vectors, one ElementDescriptor per column per row, with the
             * header row first when visible. Each descriptor records the cursor position at
             * creation, so the cursor must advance exactly as drawPage advances it for the two
             * outputs to line up.
             */
            Vector buildElements() {
                Vector rows = new Vector();

                TableColumnModel columns = table.getColumnModel();

                currentX = startX;
                currentY = startY;

                if (isHeaderVisible()) {
                    Vector row = new Vector();

                    // Header font is the header component's font scaled by zoom, made bold when
                    // boldHeader is set. createDescriptor may still replace it with a renderer
                    // component's font.
                    Font headerFont = scaleFont(table.getTableHeader().getFont());
                    if (isBoldHeader()) {
                        headerFont = headerFont.deriveFont(Font.BOLD);
                    }
                    FontMetrics headerMetrics = table.getFontMetrics(headerFont);
                    Color headerFg = table.getTableHeader().getForeground();
                    Color headerBg = table.getTableHeader().getBackground();

                    // One height for the whole header row, from AtPrintUtil with row 0 and the
                    // header flag. Every header cell on the page shares it.
                    int maxHeight = AtPrintUtil.calculateMaxRowHeight(table, headerFont, getZoom(), 0, true);
                    for (int i = firstColumn; i <= lastColumn; i++) {
                        TableColumn column = columns.getColumn(i);
                        double width = columnWidths[i];
                        Object value = column.getHeaderValue();

                        // Left is the fallback. If both lookups throw, the Throwable is logged
                        // through AtDebug and the cell is still laid out, left-aligned.
                        int align = ALIGN_LEFT;
                        try {
                            Integer alignment = getColumnAlignment(i);
                            if (alignment != null) {
                                align = alignment;
                            } else {
                                align = AtPrintUtil.getCellAlignment(table, true, 0, i, value);
                            }
                        } catch (Throwable t) {
                            AtDebug.debug(t);
                        }

                        // Header descriptors use row -1, the same row index drawCell passes to
                        // header renderers.
                        ElementDescriptor desc = createDescriptor(value, headerFont, headerMetrics, headerFg, headerBg, width, maxHeight, isDrawBorder(), true, -1, i, align);
                        row.add(desc);
                        currentX += width;
                    }

                    // The cursor moves down only after the whole row, so every cell in a row gets
                    // the same Y.
                    currentY += maxHeight;
                    rows.add(row);
                }

                // Either bound at -1 means the page carries only the header row, as in drawBody.
                if (firstRow == -1 || lastRow == -1)
                    return rows;

                Font tableFont = scaleFont(table.getFont());
                FontMetrics tableMetrics = table.getFontMetrics(tableFont);
                Color tableFg = table.getForeground();
                Color tableBg = table.getBackground();

                // Rows are inclusive of lastRow. currentX goes back to the origin for each row,
                // while currentY keeps accumulating from the header.
                for (int i = firstRow; i <= lastRow; i++) {
                    currentX = startX;

                    // Row height is recomputed per row, so rows on one page can differ in height.
                    // Every cell in row i uses this height.
                    int maxHeight = AtPrintUtil.calculateMaxRowHeight(table, tableFont, getZoom(), i, false);

                    Vector row = new Vector();

                    for (int j = firstColumn; j <= lastColumn; j++) {
                        double width = columnWidths[j];

                        Object value = table.getValueAt(i, j);

                        int align = ALIGN_LEFT;
                        try {
                            Integer alignment = getColumnAlignment(j);
                            if (alignment != null) {
                                align = alignment;
                            } else {
                                align = AtPrintUtil.getCellAlignment(table, false, i, j, value);
                            }
                        } catch (Throwable t) {
                            AtDebug.debug(t);
                        }

                        ElementDescriptor desc = createDescriptor(value, tableFont, tableMetrics, tableFg, tableBg, width, maxHeight, isDrawBorder(), false, i, j, align);
                        row.add(desc);
                        currentX += width;
                    }

                    rows.add(row);
                    currentY += maxHeight;
                }

                return rows;
            }

            /**
             * Drawing order matters: clip, then header, then body, then page decorations. Later
             * content overlays earlier content, and all of it is limited to the printable area.
             */
            void drawPage(Graphics g) {
                clipPrintableArea(g);

                TableColumnModel columns = table.getColumnModel();

                currentX = startX;
                currentY = startY;

                // Sets an initial color. drawHeader sets its own color and font, and drawBody sets
                // only the font, so body text color comes from drawText or the renderers.
                g.setColor(table.getTableHeader().getForeground());

                if (isHeaderVisible()) {
                    drawHeader((Graphics2D) g, columns);
                }

                drawBody((Graphics2D) g);

                drawHeaderFooterPageNumber(g);
            }

            /**
             * Mirrors the header branch of buildElements, with the same font, height and alignment
             * rules. Here the alignment lookup is not wrapped in try/catch, so an exception from
             * it ends the draw.
             */
            void drawHeader(Graphics2D g2d, TableColumnModel columns) {
                Font headerFont = scaleFont(table.getTableHeader().getFont());
                Color headerColor = table.getTableHeader().getForeground();

                if (isBoldHeader()) {
                    headerFont = headerFont.deriveFont(Font.BOLD);
                }

                g2d.setColor(headerColor);
                g2d.setFont(headerFont);

                // Same row height that buildElements uses for the header, which keeps printed
                // output and descriptors aligned.
                int maxHeight = AtPrintUtil.calculateMaxRowHeight(table, headerFont, getZoom(), 0, true);
                for (int i = firstColumn; i <= lastColumn; i++) {
                    TableColumn column = columns.getColumn(i);
                    double width = columnWidths[i];
                    Object value = column.getHeaderValue();

                    int align = ALIGN_LEFT;
                    Integer alignment = getColumnAlignment(i);
                    if (alignment != null) {
                        align = alignment;
                    } else {
                        align = AtPrintUtil.getCellAlignment(table, true, 0, i, value);
                    }

                    drawCell(value, g2d, maxHeight, width, -1, i, true, headerFont, align);
                    currentX += width;
                }

                currentY += maxHeight;
            }

            /**
             * Sets the scaled table font on the graphics before any cell. drawText measures with
             * this same font but draws with whatever font the graphics holds.
             */
            void drawBody(Graphics2D g2d) {
                if (firstRow == -1 || lastRow == -1)
                    return;

                Font tableFont = scaleFont(table.getFont());
                g2d.setFont(tableFont);

                for (int i = firstRow; i <= lastRow; i++) {
                    currentX = startX;

                    int maxHeight = AtPrintUtil.calculateMaxRowHeight(table, tableFont, getZoom(), i, false);
                    for (int j = firstColumn; j <= lastColumn; j++) {
                        double width = columnWidths[j];
                        Object value = table.getValueAt(i, j);

                        int align = ALIGN_LEFT;
                        Integer alignment = getColumnAlignment(j);
                        if (alignment != null) {
                            align = alignment;
                        } else {
                            align = AtPrintUtil.getCellAlignment(table, false, i, j, value);
                        }

                        drawCell(value, g2d, maxHeight, width, i, j, false, tableFont, align);
                        currentX += width;
                    }

                    currentY += maxHeight;
                }
            }

            /**
             * Picks the cell's renderer, or the column's own header renderer for headers, and
             * dispatches on the result. First it checks for a PrintableCell with content (only
             * AtStringElement content is drawn), then a PrintableCell without content, then null
             * values, String and Number values, image values and anything else. The border is
             * drawn last so it lies over the content. Header renderers are asked with row -1 here.
             */
            void drawCell(Object value, Graphics2D g2d, double maxHeight, double width, int row, int column, boolean isHeader, Font font, int alignment) {
                TableCellRenderer renderer = null;
                if (isHeader) {
                    renderer = table.getColumnModel().getColumn(column).getHeaderRenderer();
                } else {
                    renderer = table.getCellRenderer(row, column);
                }

                Component comp = null;
                if (renderer != null) {
                    if (isHeader) {
                        comp = renderer.getTableCellRendererComponent(table, value, false, false, -1, column);
                    } else {
                        comp = renderer.getTableCellRendererComponent(table, value, false, false, row, column);
                    }
                }

                // A header column with no header renderer leaves comp null. Its String header
                // value then falls through to drawText on a white background.
                if (comp instanceof PrintableCell && ((PrintableCell) comp).getContent() != null) {
                    AtElement element = ((PrintableCell) comp).getContent();
                    if (element instanceof AtStringElement) {
                        drawStringElement((AtStringElement) element, g2d, width, maxHeight);
                    }
                } else if (comp instanceof PrintableCell) {
                    PrintableCell cell = (PrintableCell) comp;
                    cellBounds.x = currentX;
                    cellBounds.y = currentY;
                    cellBounds.width = (int) width;
                    cellBounds.height = (int) maxHeight;
                    // Clone so the PrintableCell gets its own copy of the shared scratch
                    // rectangle.
                    Rectangle bounds = (Rectangle) cellBounds.clone();
                    cell.draw(g2d, table, value, row, column, isHeader, bounds, getZoom());
                } else if (value == null) {
                    drawComponentCell(value, g2d, maxHeight, width, row, column, isHeader);
                } else if (value instanceof String) {
                    // The renderer component's background is passed to fillBackground, which skips
                    // pure white. Cells with no renderer therefore get no fill.
                    Color background = SystemColor.white;
                    if (comp != null) {
                        background = comp.getBackground();
                    }
                    drawText((String) value, g2d, width, maxHeight, font, alignment, background);
                } else if (value instanceof Number) {
                    drawText(value.toString(), g2d, width, maxHeight, font, alignment, comp != null ? comp.getBackground() : SystemColor.white);
                } else if (value instanceof ImageIcon) {
                    drawImageCell(((ImageIcon) value).getImage(), g2d, maxHeight, width);
                } else if (value instanceof Image) {
                    drawImageCell((Image) value, g2d, maxHeight, width);
                } else {
                    drawComponentCell(value, g2d, maxHeight, width, row, column, isHeader);
                }

                drawCellBorder(g2d, width, maxHeight, value, row, column, isHeader);
            }

            /**
             * Works only when drawBorder is set. It saves and restores the graphics color and font
             * so a custom border renderer cannot change what later cells use.
             */
            void drawCellBorder(Graphics2D g2d, double width, double maxHeight, Object value, int row, int column, boolean isHeader) {
                if (isDrawBorder()) {
                    Color oldColor = g2d.getColor();
                    Font oldFont = g2d.getFont();

                    if (borderRenderer == null) {
                        g2d.setColor(table.getGridColor());
                        g2d.draw(new Rectangle2D.Double(currentX, currentY, width, maxHeight));
                    } else {
                        Rectangle rect = new Rectangle(currentX, currentY, (int) width, (int) maxHeight);
                        borderRenderer.drawBorder(table, value, row, column, isHeader, g2d, rect);
                    }

                    g2d.setColor(oldColor);
                    g2d.setFont(oldFont);
                }
            }

            /**
             * Height comes from the table's on-screen cell (or header) rectangle, not from the
             * layout row height, and is then scaled by zoom. The compound multiply truncates: a
             * 16-pixel row at zoom 0.75 gives 12. The renderer is queried again here, with row 0
             * for headers. When no renderer component exists, nothing is drawn and the graphics
             * state is left untouched.
             */
            void drawComponentCell(Object value, Graphics2D g2d, double maxHeight, double width, int row, int column, boolean isHeader) {
                Color oldColor = g2d.getColor();
                Font oldFont = g2d.getFont();

                Component comp = null;
                int realHeight = 0;


                if (isHeader) {
                    JTableHeader header = table.getTableHeader();
                    realHeight = (int) header.getHeaderRect(column).getHeight();
                    TableCellRenderer renderer = header.getColumnModel().getColumn(column).getHeaderRenderer();
                    if (renderer != null) {
                        comp = renderer.getTableCellRendererComponent(table, value, false, false, 0, column);
                    }
                    realHeight *= getZoom();
                } else {
                    realHeight = (int) table.getCellRect(row, column, false).getHeight();
                    realHeight *= getZoom();

                    TableCellRenderer renderer = table.getCellRenderer(row, column);
                    if (renderer != null) {
                        comp = renderer.getTableCellRendererComponent(table, value, false, false, row, column);
                    }
                }

                if (comp == null)
                    return;

                drawRendererComponent(g2d, comp, width, realHeight, maxHeight, width, isHeader, row, column);
                g2d.setColor(oldColor);
                g2d.setFont(oldFont);
            }

            /**
             * Three paths. A PrintableCell with content draws only AtStringElement content. A
             * PrintableCell without content draws itself into a clone of the cell bounds, using
             * the table's current value at (row, column) rather than a passed value. Any other
             * component is painted off-screen.
             */
            void drawRendererComponent(Graphics2D g2d, Component renderer, double compWidth, double realHeight, double maxHeight, double width, boolean isHeader, int row, int column) {
                if (renderer instanceof PrintableCell && ((PrintableCell) renderer).getContent() != null) {
                    AtElement element = ((PrintableCell) renderer).getContent();
                    if (element instanceof AtStringElement) {
                        drawStringElement((AtStringElement) element, g2d, width, maxHeight);
                    }
                } else if (renderer instanceof PrintableCell) {
                    PrintableCell cell = (PrintableCell) renderer;
                    cellBounds.x = currentX;
                    cellBounds.y = currentY;
                    cellBounds.width = (int) width;
                    cellBounds.height = (int) maxHeight;
                    Rectangle region = (Rectangle) cellBounds.clone();
                    cell.draw(g2d,
                            table,
                            table.getValueAt(row, column),
                            row,
                            column,
                            isHeader,
                            region,
                            getZoom());
                } else if (renderer instanceof Component) {
                    JComponent dr = (JComponent) renderer;
                    dr.setSize((int) compWidth, (int) realHeight);
                    // The component is painted into an RGB image one pixel narrower than the cell
                    // and drawn one pixel right of the cell edge, which keeps the left border line
                    // visible. The image is vertically centred: maxHeight 20 and realHeight 12
                    // give a Y offset of 4. BufferedImage throws IllegalArgumentException when
                    // either dimension is not positive.
                    BufferedImage image = new BufferedImage((int) compWidth - 1, (int) realHeight, BufferedImage.TYPE_INT_RGB);
                    dr.paint(image.getGraphics());
                    g2d.drawImage(image, currentX + 1, currentY + (int) (maxHeight / 2 - realHeight / 2), table);
                }
            }

            /**
             * Centres the label in the cell but never less than 3 pixels from the left edge. Width
             * and height are clamped to leave a 3-pixel margin at the right and bottom. With
             * currentX 100, cellWidth 80 and compWidth 60, x is 110 and the width stays 60. Header
             * labels get no background fill and black text.
             */
            void drawLabelCell(JLabel label, Graphics2D g2d, int compWidth, int compHeight, int maxHeight, int cellWidth, boolean isHeader) {
                Color oldColor = g2d.getColor();
                Font oldFont = g2d.getFont();

                int x = currentX + (cellWidth - compWidth) / 2;
                if ((x - 3) <= currentX) {
                    x = currentX + 3;
                }

                int y = currentY + 3;

                int realWidth = compWidth;
                int realHeight = compHeight;
                if (x + realWidth >= currentX + cellWidth) {
                    realWidth = currentX + cellWidth - 3 - x;
                }

                if (y + compHeight >= currentY + maxHeight) {
                    realHeight = currentY + maxHeight - 3 - y;
                }

                g2d.setPaint(label.getBackground());
                if (!isHeader) {
                    g2d.fillRect(x, y, realWidth, realHeight);
                }

                Icon icon = label.getIcon();
                int textYPosition = y + realHeight / 2;
                // The icon is scaled by zoom and placed 3 pixels inside, vertically centred. Text
                // then starts after the icon and is centred on the icon's midline instead of the
                // label's.
                if (icon != null && icon instanceof ImageIcon) {
                    Image image = ((ImageIcon) icon).getImage();

                    double iconWidth = icon.getIconWidth();
                    double iconHeight = icon.getIconHeight();
                    double startX = x + 3;
                    double iconYStart = y + (realHeight - iconHeight) / 2;

                    iconWidth = (iconWidth * getZoom());
                    iconHeight = (iconHeight * getZoom());
                    g2d.drawImage(image,
                            (int) startX,
                            (int) iconYStart,
                            (int) iconWidth,
                            (int) iconHeight,
                            table);
                    x = (int) (startX + iconWidth);
                    textYPosition = (int) (iconYStart + iconHeight / 2);

                }

                String text = label.getText();
                if (text != null && text.length() > 0) {
                    y = textYPosition;
                    // The baseline sits a quarter of the scaled font height below the vertical
                    // centre, which roughly centres the glyphs. The font itself is never set on
                    // the graphics.
                    y += label.getFontMetrics(scaleFont(label.getFont())).getHeight() / 4;
                    if (isHeader) {
                        g2d.setPaint(SystemColor.black);
                    } else {
                        g2d.setPaint(label.getForeground());
                    }
                    g2d.drawString(text, (float)(x + 3), (float)y);
                }

                g2d.setFont(oldFont);
                g2d.setColor(oldColor);
            }

            /**
             * Same placement and clamping as drawLabelCell. An ImageIcon is drawn 3 pixels smaller
             * than its natural size and without zoom. Without one, the static true/false label is
             * printed based on isSelected, using the unscaled table font for the baseline offset.
             */
            void drawCheckBoxCell(JCheckBox box, Graphics2D g2d, int compWidth, int compHeight, int maxHeight, int cellWidth, boolean isHeader) {
                Color oldColor = g2d.getColor();
                Font oldFont = g2d.getFont();

                int x = currentX + (cellWidth - compWidth) / 2;
                if ((x - 3) <= currentX) {
                    x = currentX + 3;
                }

                int y = currentY + 3;

                int realWidth = compWidth;
                int realHeight = compHeight;
                if (x + realWidth >= currentX + cellWidth) {
                    realWidth = currentX + cellWidth - 3 - x;
                }

                if (y + compHeight >= currentY + maxHeight) {
                    realHeight = currentY + maxHeight - 3 - y;
                }

                g2d.setPaint(box.getBackground());
                if (!isHeader) {
                    g2d.fillRect(x, y, realWidth, realHeight);
                }

                Icon icon = box.getIcon();
                int textYPosition = y + realHeight / 2;
                if (icon != null && icon instanceof ImageIcon) {
                    Image image = ((ImageIcon) icon).getImage();

                    int iconWidth = icon.getIconWidth();
                    int iconHeight = icon.getIconHeight();
                    int startX = x + 3;
                    int iconYStart = y + (realHeight - iconHeight) / 2;

                    iconWidth -= 3;
                    iconHeight -= 3;
                    g2d.drawImage(image,
                            startX,
                            iconYStart,
                            iconWidth,
                            iconHeight,
                            table);

                    startX += iconWidth + 3;
                    textYPosition = iconYStart + iconHeight / 2;
                } else {
                    String text = falseText;
                    if (box.isSelected()) {
                        text = trueText;
                    }
                    int yTemp = textYPosition;
                    yTemp += table.getFontMetrics(table.getFont()).getHeight() / 4;
                    if (isHeader) {
                        g2d.setPaint(SystemColor.black);
                    } else {
                        g2d.setPaint(box.getForeground());
                    }
                    g2d.drawString(text, (float)(x + 3), (float)yTemp);
                }

                g2d.setFont(oldFont);
                g2d.setColor(oldColor);
            }

            /**
             * Makes one descriptor for a cell, picking the type from the renderer and the value. A
             * PrintableCell renderer always wins. Null or unknown values with no renderer
             * component become a single-space text descriptor; Number and String become text;
             * ImageIcon and Image become image descriptors; anything else becomes a generic cell
             * descriptor. The common block at the end then overwrites position, size, font and
             * colors.
             */
            ElementDescriptor createDescriptor(Object value, Font font, FontMetrics fontMetrics, Color fg, Color bg, double width, double maxHeight, boolean drawBorder, boolean isHeader, int row, int column, int align) {
                Component comp = null;
                TableCellRenderer renderer = null;
                if (isHeader) {
                    renderer = table.getColumnModel().getColumn(column).getHeaderRenderer();
                } else {
                    renderer = table.getCellRenderer(row, column);
                }

                if (renderer != null) {
                    if (isHeader) {
                        comp = renderer.getTableCellRendererComponent(table, value, false, false, -1, column);
                    } else {
                        comp = renderer.getTableCellRendererComponent(table, value, false, false, row, column);
                    }
                }

                // A renderer component's font replaces the passed font, scaled and made bold for
                // headers like the header row. Descriptor constructors still receive the original
                // metrics, and the final block sets the matching metrics.
                Font realFont = font;
                FontMetrics realFontMetrics = fontMetrics;
                if (comp != null) {
                    realFont = scaleFont(comp.getFont());
                    if (isHeader && isBoldHeader()) {
                        realFont = realFont.deriveFont(Font.BOLD);
                    }
                    realFontMetrics = table.getFontMetrics(realFont);
                }

                ElementDescriptor desc = null;

                if (renderer != null && renderer instanceof PrintableCell) {
                    // Checked before the value type, so a PrintableCell renderer gets a cell
                    // descriptor even for String or null values.
                    TableCellDescriptor cellDesc = new TableCellDescriptor(value, 3, realFont, fontMetrics, attributes);
                    cellDesc.setWidth((float) width);
                    cellDesc.setHeight((float) maxHeight);
                    cellDesc.setRow(row);
                    cellDesc.setColumn(column);
                    cellDesc.setHeader(isHeader);
                    cellDesc.setTable(table);
                    if (isActualSize()) {
                        cellDesc.setZoom(1.0);
                    } else {
                        cellDesc.setZoom(getZoom());
                    }
                    cellDesc.setX(currentX);
                    cellDesc.setY(currentY);
                    desc = cellDesc;
                } else if (value == null) {
                    if (comp == null) {
                        // A single space stands in for an empty cell, so the descriptor still has
                        // text to lay out and carries the row's colors.
                        TableTextDescriptor textDesc = new TableTextDescriptor(" ", 1, realFont, fontMetrics, attributes, align);
                        textDesc.addStyle("Font", realFont);
                        textDesc.addStyle("ForegroundColor", fg);
                        textDesc.addStyle("BackgroundColor", bg);
                        if (isActualSize()) {
                            textDesc.setZoom(1.0);
                        } else {
                            textDesc.setZoom(getZoom());
                        }
                        desc = textDesc;
                    } else {
                        TableCellDescriptor cellDesc = new TableCellDescriptor(value, 3, realFont, fontMetrics, attributes);
                        cellDesc.setWidth((float) width);
                        cellDesc.setHeight((float) maxHeight);
                        cellDesc.setRow(row);
                        cellDesc.setColumn(column);
                        cellDesc.setHeader(isHeader);
                        cellDesc.setTable(table);
                        if (isActualSize()) {
                            cellDesc.setZoom(1.0);
                        } else {
                            cellDesc.setZoom(getZoom());
                        }
                        cellDesc.setX(currentX);
                        cellDesc.setY(currentY);
                        desc = cellDesc;
                    }
                } else if (value instanceof Number) {
                    // Numbers print through toString, with no formatting from the renderer.
                    TableTextDescriptor textDesc = new TableTextDescriptor(value.toString(), 1, realFont, fontMetrics, attributes, align);
                    textDesc.addStyle("Font", realFont);
                    textDesc.addStyle("ForegroundColor", fg);
                    textDesc.addStyle("BackgroundColor", bg);
                    textDesc.setTable(table);
                    if (isActualSize()) {
                        textDesc.setZoom(1.0);
                    } else {
                        textDesc.setZoom(getZoom());
                    }
                    textDesc.setX(currentX);
                    textDesc.setY(currentY);

                    desc = textDesc;
                } else if (value instanceof String) {
                    TableTextDescriptor textDesc = new TableTextDescriptor(value, 1, realFont, fontMetrics, attributes, align);
                    textDesc.addStyle("Font", realFont);
                    textDesc.addStyle("ForegroundColor", fg);
                    textDesc.addStyle("BackgroundColor", bg);
                    textDesc.setTable(table);
                    if (isActualSize()) {
                        textDesc.setZoom(1.0);
                    } else {
                        textDesc.setZoom(getZoom());
                    }
                    textDesc.setX(currentX);
                    textDesc.setY(currentY);

                    desc = textDesc;
                } else if (value instanceof ImageIcon) {
                    Image image = ((ImageIcon) value).getImage();

                    // For an ImageIcon only the wrapped Image is passed to the descriptor, while
                    // the plain-Image branch passes the value itself.
                    TableImageDescriptor imageDesc = new TableImageDescriptor(image, 2, realFont, fontMetrics, attributes);
                    initImageDescriptor(imageDesc, image, (int) width, (int) maxHeight);

                    desc = imageDesc;
                } else if (value instanceof Image) {
                    TableImageDescriptor imageDesc = new TableImageDescriptor(value, 2, realFont, fontMetrics, attributes);
                    initImageDescriptor(imageDesc, (Image) value, (int) width, (int) maxHeight);

                    desc = imageDesc;
                } else if (value instanceof Component) {
                    TableCellDescriptor cellDesc = new TableCellDescriptor(value, 3, realFont, fontMetrics, attributes);
                    cellDesc.setWidth((float) width);
                    cellDesc.setHeight((float) maxHeight);
                    cellDesc.setRow(row);
                    cellDesc.setColumn(column);
                    cellDesc.setHeader(isHeader);
                    cellDesc.setTable(table);
                    if (isActualSize()) {
                        cellDesc.setZoom(1.0);
                    } else {
                        cellDesc.setZoom(getZoom());
                    }
                    cellDesc.setX(currentX);
                    cellDesc.setY(currentY);
                    desc = cellDesc;
                } else {
                    // A value of an unrecognised type with no renderer component prints blank.
                    // With a component, it becomes a cell descriptor that carries the raw value.
                    if (comp == null) {
                        TableTextDescriptor textDesc = new TableTextDescriptor(" ", 1, realFont, fontMetrics, attributes, align);
                        textDesc.addStyle("Font", realFont);
                        textDesc.addStyle("ForegroundColor", fg);
                        textDesc.addStyle("BackgroundColor", bg);
                        textDesc.setTable(table);
                        if (isActualSize()) {
                            textDesc.setZoom(1.0);
                        } else {
                            textDesc.setZoom(getZoom());
                        }
                        textDesc.setX(currentX);
                        textDesc.setY(currentY);

                        desc = textDesc;
                    } else {
                        TableCellDescriptor cellDesc = new TableCellDescriptor(value, 3, realFont, fontMetrics, attributes);
                        cellDesc.setWidth((float) width);
                        cellDesc.setHeight((float) maxHeight);
                        cellDesc.setRow(row);
                        cellDesc.setColumn(column);
                        cellDesc.setHeader(isHeader);
                        cellDesc.setTable(table);
                        if (isActualSize()) {
                            cellDesc.setZoom(1.0);
                        } else {
                            cellDesc.setZoom(getZoom());
                        }
                        cellDesc.setX(currentX);
                        cellDesc.setY(currentY);
                        desc = cellDesc;
                    }
                }

                // Applied to every descriptor. Earlier per-branch X/Y/size values are overwritten
                // with the current cursor and cell size. When a renderer component exists, its
                // background and foreground replace the table colors set by the text branches.
                if (desc != null) {
                    desc.setX(currentX);
                    desc.setY(currentY);
                    desc.setWidth((float) width);
                    desc.setHeight((float) maxHeight);
                    desc.setDrawBorder(drawBorder);

                    desc.setFont(realFont);
                    desc.setFontMetrics(realFontMetrics);

                    desc.addStyle("Font", realFont);
                    if (comp != null) {
                        desc.addStyle("BackgroundColor", comp.getBackground());
                        desc.addStyle("ForegroundColor", comp.getForeground());
                    }

                    desc.setBorderColor(table.getGridColor());
                }

                return desc;
            }

            /**
             * The image descriptor gets the cell size, not the image's natural size. Placement
             * within the cell is left to the descriptor.
             */
            void initImageDescriptor(TableImageDescriptor imageDesc, Image image, int width, int height) {
                imageDesc.setTable(table);
                if (isActualSize()) {
                    imageDesc.setZoom(1.0);
                } else {
                    imageDesc.setZoom(getZoom());
                }
                imageDesc.setWidth(width);
                imageDesc.setHeight(height);
            }

            // White backgrounds are not painted
            void fillBackground(Color bgColor, Graphics2D g2d, double x, double y, double width, double height) {
                if (bgColor == null) {
                    return;
                }
                if (bgColor.getRed() == 255 && bgColor.getGreen() == 255 && bgColor.getBlue() == 255) {
                    return;
                }
                g2d.setColor(bgColor);
                g2d.fill(new Rectangle2D.Double(x + 1, y + 1, width - 1, height - 1));
            }

            /**
             * Horizontal position uses a 3-pixel inset for left and right. With currentX 100,
             * width 80 and textWidth 30, centre starts at 125 and right at 147. Metrics come from
             * the font argument, but the text is drawn in the graphics' current font, which
             * drawHeader and drawBody set to the same font. Text color is always the table
             * foreground.
             */
            void drawText(String text, Graphics2D g2d, double width, double cellHeight, Font font, int alignment, Color bgColor) {
                FontMetrics metrics = table.getFontMetrics(font);
                int textWidth = metrics.stringWidth(text);
                double x = currentX + 3;
                if (alignment == ALIGN_CENTER) {
                    x = currentX + (width - textWidth) / 2;
                } else if (alignment == ALIGN_RIGHT) {
                    x = currentX + width - 3 - textWidth;
                }

                fillBackground(bgColor, g2d, currentX, currentY, width, cellHeight);

                double heightNeed = metrics.getHeight();
                double textY = 0;

                // When the font fits, the text block is centred and the baseline is three quarters
                // of the font height into it: cell 20 and font 12 give currentY + 4 + 9 = currentY
                // + 13. Otherwise the baseline is three quarters down the cell.
                if (heightNeed < cellHeight) {
                    textY = currentY + (cellHeight - heightNeed) / 2 + (double) 3 / 4 * heightNeed;
                } else {
                    textY = currentY + (double) 3 / 4 * cellHeight;
                }

                Color oldColor = g2d.getColor();
                g2d.setColor(table.getForeground());
                g2d.drawString(text, (int) x, (int) textY);

                g2d.setColor(oldColor);
            }

            /**
             * Uses the element's own font (scaled), colors and alignment, and sets the font on the
             * graphics, unlike drawText. The alignment is compared against this class's ALIGN
             * constants. Position and baseline follow the same formulas as drawText.
             */
            void drawStringElement(AtStringElement element, Graphics2D g2d, double width, double cellHeight) {
                Font font = scaleFont(element.getFont());
                FontMetrics metrics = AtStringElement.getFontMetrics(font);

                int textWidth = metrics.stringWidth(element.getText());
                int alignment = element.getAlignment();
                double x = currentX + 3;
                if (alignment == ALIGN_CENTER) {
                    x = currentX + (width - textWidth) / 2;
                } else if (alignment == ALIGN_RIGHT) {
                    x = currentX + width - 3 - textWidth;
                }

                fillBackground(element.getBackground(), g2d, currentX, currentY, width, cellHeight);

                double heightNeed = metrics.getHeight();
                double textY = 0;

                if (heightNeed < cellHeight) {
                    textY = currentY + (cellHeight - heightNeed) / 2 + (double) 3 / 4 * heightNeed;
                } else {
                    textY = currentY + (double) 3 / 4 * cellHeight;
                }

                Color oldColor = g2d.getColor();
                Font oldFont = g2d.getFont();

                g2d.setColor(element.getForeground());
                g2d.setFont(font);
                g2d.drawString(element.getText(), (int) x, (int) textY);
                if(element.isUnderlined()) {
                    // Underline runs one pixel below the baseline across the measured text width.
                    g2d.drawLine((int) x, (int) textY + 1, (int) (x + textWidth), (int) textY + 1);
                }
                if(element.isStrikeThrough()) {
                    Color color = element.getStrikeThroughColor();
                    if(color == null) {
                        color = SystemColor.blue.darker().darker();
                    }
                    g2d.setColor(color);
                    // Strike-through is raised a quarter of the font height above the baseline. It
                    // uses a darkened blue when the element gives no color.
                    textY -= metrics.getHeight() / 4;
                    g2d.drawLine((int) x, (int) textY, (int) (x + textWidth), (int) textY);
                }

                g2d.setColor(oldColor);
                g2d.setFont(oldFont);
            }

            /**
             * Scales the image's natural size by getZoom and centres it in the cell. Width 80 with
             * a 40-pixel image at zoom 1.5 gives realWidth 60 and x = currentX + 10. If the start
             * would fall at or past the cell's far edge, it is pulled back to one pixel inside.
             */
            void drawImageCell(Image image, Graphics2D g2d, double maxHeight, double width) {
                int iconWidth = image.getWidth(null);
                int iconHeight = image.getHeight(null);

                int realWidth = (int) (iconWidth * getZoom());
                int realHeight = (int) (iconHeight * getZoom());

                double x = currentX + (width / 2 - realWidth / 2);
                double y = currentY + (maxHeight / 2 - realHeight / 2);

                if (y >= currentY + maxHeight) {
                    y = currentY + maxHeight - 1;
                }

                if (x >= currentX + width) {
                    x = currentX + width - 1;
                }

                g2d.drawImage(image, (int) x, (int) y, realWidth, realHeight, null);
            }
        }
    }

    /**
     * Leaves the font as-is under actualSize. Otherwise it hands the inherited zoom field to
     * AtPrintUtil to build the scaled font.
     */
    private Font scaleFont(Font font) {
        Font zoomedFont = null;
        if (isActualSize()) {
            zoomedFont = font;
        } else {
            zoomedFont = AtPrintUtil.getFont(font, zoom);
        }
        return zoomedFont;
    }

    /**
     * Every zoom use in this class goes through this method except scaleFont. Under actualSize it
     * returns 1 regardless of the configured zoom.
     */
    public double getZoom() {
        if (isActualSize()) {
            return 1d;
        } else {
            return zoom;
        }
    }
}
