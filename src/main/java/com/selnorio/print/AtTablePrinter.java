package com.selnorio.print;

import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Prints and previews a JTable, splitting it into pages by rows and columns.
 */
public class AtTablePrinter extends AtAbstractPrinter {
    /*********** column alignment type flags **************************/
    /**
     * Aligns cell's contents to left if it was a left to right language, and to
     * right if it was a right to left language.
     */
    public static final Integer LEADING = new Integer(10);

    /**
     * Aligns cell's contents to the center of the cell.
     */
    public static final Integer CENTER = new Integer(11);

    /**
     * Aligns cell's contents to the right if it was a left to right language,
     * and to left if it was a right to left language.
     */
    public static final Integer TRAILING = new Integer(12);

    /**
     * Column alignments.
     */
    private Hashtable columnAlignments = new Hashtable();

    /**
     * Should header column names be bold.
     */
    private boolean headerBold = true;

    /**
     * Should cell border be drawn for each cell.
     */
    private boolean drawCellBorder = false;

    /**
     * Should table header for column names should be repeated for each page.
     */
    private boolean repeatHeader = true;

    /** Scale a table wider than the page down to the printable width. */
    private boolean fitToPageWidth = false;

    /**
     * If true, a table narrower than the page is scaled to fill the page
     * width.
     */
    private boolean fitSmallerTableToPageWidth = false;

    /**
     * Cell boerder renderer to draw border for each table cell.
     */
    private AtBorderRenderer cellBorderRenderer;

    /**
     * Default printer cell width if a cell has no width.
     */
    private static int defaultCellWidth = 12;

    /**
     * Horizontal padding of a column, left and right together.
     */
    private static int cellPadding = 6;

    /**
     * Row range cache, cleared together with the pages.
     */
    private ArrayList rowRanges = new ArrayList();

    /** Cached Page break delegate to do page breaking and ranging work. */
    private PrintDelegate delegate = new PrintDelegate();

    /**
     * The number of page splits for vertical pages. This equals to the number
     * of booklets required to display all the pages of the table.
     */
    private int verticalSplitCount = -1;

    /**
     * Do nothing constructor.
     */
    public AtTablePrinter() {
    }

    /**
     * Adds the alignment for the specified column.
     *
     * @param colNo
     *            The column for with alignment is to be set.
     * @param alignmentType
     *            One of the following alignment types: LEADING(left to right),
     *            CENTER, or TRAILING(right to left).
     */
    public void setColumnAlignment(int colNo, Integer alignmentType) {
        // One alignment per column. Setting it again replaces the earlier value.
        columnAlignments.put(new Integer(colNo), alignmentType);
    }

    /**
     * Gets the alignment set for the specified column, or null if none is
     * set.
     *
     * @param colNo
     *            Column no
     * @return alignment Integer LEADING, CENTER or TRAILING
     */
    public Integer getColumnAlignment(int colNo) {
        try {
            // Returns null for a column with no alignment, and applyColumnAlignments then leaves
            // that column's pages unchanged.
            return (Integer) columnAlignments.get(new Integer(colNo));
        } catch (Throwable t) {
            return LEADING;
        }
    }

    /**
     * Returns true if at least one alignment is set using
     * setColumnAlignment();.
     *
     * @return boolean
     */
    public boolean isColumnAlignmentSet() {
        if (columnAlignments == null || columnAlignments.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Gets the table.
     *
     * @return The table to be printed.
     */
    public JTable getTable() {
        return (JTable) getPrintObject();
    }

    /**
     * Sets the table to print.
     *
     * @param table
     *            The table to print
     */
    public void setTable(JTable table) {
        objectToPrint = table;
    }

    /**
     * Cleans the object referenced by this class.
     *
     * @exception Throwable
     *                Any thing went wrong in destoring the object
     */
    protected void finalize() throws Throwable {
        objectToPrint = null;
        columnAlignments.clear();
        columnAlignments = null;
        cellBorderRenderer = null;
        rowRanges = null;
    }

    /**
     * Sets the cell border renderer for drawing cell border for each cell.
     *
     * @param renderer
     *            The renderer
     */
    public void setCellBorderRenderer(AtBorderRenderer renderer) {
        cellBorderRenderer = renderer;
    }

    /**
     * Gets the cell border renderer for drawing cell border for each cell.
     *
     * @return renderer The renderer
     */
    public AtBorderRenderer getCellBorderRenderer() {
        return cellBorderRenderer;
    }

    /**
     * If true, a table wider than the page is scaled down to fit the printable
     * width. Default is false. NOTE: Scaling the table could make its
     * width too small to show in the page.
     *
     * @param fitToPageWidth
     *            boolean
     */
    public void setFitToPageWidth(boolean fitToPageWidth) {
        this.fitToPageWidth = fitToPageWidth;
    }

    /**
     * Returns true if a table wider than the page is scaled down to fit the
     * printable width of the page.
     *
     * @return fitToPageWidth boolean
     */
    public boolean isFitToPageWidth() {
        return fitToPageWidth;
    }

    /**
     * If true, a table narrower than the page is scaled to fill the page
     * width.
     *
     * @param fitSmallerTableToPageWidth
     *            boolean
     */
    public void setFitSmallerTableToPageWidth(boolean fitSmallerTableToPageWidth) {
        this.fitSmallerTableToPageWidth = fitSmallerTableToPageWidth;
    }

    /**
     * Returns true if a table narrower than the page is scaled to fill the
     * page width.
     *
     * @return fitSmallerTableToPageWidth boolean
     */
    public boolean isFitSmallerTableToPageWidth() {
        return fitSmallerTableToPageWidth;
    }

    /**
     * Returns true if the header lables will be bold
     *
     * @return boolean
     */
    public boolean isHeaderBold() {
        return headerBold;
    }

    /**
     * Sets to true to show the header labels of the table in bold.
     *
     * @param headerBold
     *            boolean
     */
    public void setHeaderBold(boolean headerBold) {
        this.headerBold = headerBold;
    }

    /**
     * Returns true if the table cell should be surrounded by border.
     *
     * @return drawCellBorder boolean
     */
    public boolean isDrawCellBorder() {
        return drawCellBorder;
    }

    /**
     * Set to true if you want to draw grid(border) on each cell.
     *
     * @param drawCellBorder
     *            boolean
     */
    public void setDrawCellBorder(boolean drawCellBorder) {
        this.drawCellBorder = drawCellBorder;
    }

    /**
     * Returns true if the headers are repeated for each page.
     *
     * @return repeatHeader boolean
     */
    public boolean isRepeatHeader() {
        return repeatHeader;
    }

    /**
     * Set to true to print headers for each page.
     *
     * @param repeatHeader
     *            boolean
     */
    public void setRepeatHeader(boolean repeatHeader) {
        this.repeatHeader = repeatHeader;
    }

    /**
     * Prints the table with page number location 0.
     */
    public void print(JTable table) {
        print(table, 0);
    }

    /**
     * Prints the table with page number at the specified page number location.
     */
    public void print(JTable table, int pageNumberLocation) {
        print(table, pageNumberLocation, true);
    }

    /**
     * Prints the table with page number at the specified page number location.
     */
    public void print(JTable table, int pageNumberLocation,
            boolean showPageSetupDialog) {
        print(table, pageNumberLocation, showPageSetupDialog,
                new HashPrintRequestAttributeSet());
    }

    /**
     * Prints the table with page number at the specified page number location.
     */
    public void print(JTable table, int pageNumberLocation,
            boolean showPageSetupDialog, PrintRequestAttributeSet pset) {
        print(table, pageNumberLocation, showPageSetupDialog, true, null, pset);
    }

    /**
     * Prints the table with the specified page format.
     *
     * @param objectToPrint
     *            JTable
     * @param pageNumberLocation
     *            int
     * @param showPageSetupDialog
     *            boolean
     * @param showPrintDialog
     *            boolean
     * @param pageFormat
     *            PageFormat
     * @param pset
     *            PrintRequestAttributeSet
     */
    public void print(JTable objectToPrint, int pageNumberLocation,
            boolean showPageSetupDialog, boolean showPrintDialog,
            PageFormat pageFormat, PrintRequestAttributeSet pset) {
        // The page builder reads the table through getPrintObject(), so the table must be stored
        // before the delegate runs.
        this.objectToPrint = objectToPrint;
        // The table font is captured before printing and restored afterwards, so the table keeps
        // the font it had before.
        Font oldTableFont = null;
        if (this.objectToPrint != null)
            oldTableFont = objectToPrint.getFont();

        delegate.pageBuilder.printTable(objectToPrint, pageNumberLocation,
                showPageSetupDialog, showPrintDialog, pageFormat, pset);
        objectToPrint.setFont(oldTableFont);
    }

    /**
     * Preview the table with page number location 0 and default page format.
     *
     * @param table
     *            JTable
     * @param parentFrame
     *            Component
     */
    public void preview(JTable table, Component parentFrame) {
        preview(table, 0, parentFrame);
    }

    /**
     * Preview the table with the specified page number location with default
     * page format.
     *
     * @param table
     *            JTable
     * @param pageNumberLocation
     *            int
     * @param parentFrame
     *            Component
     */
    public void preview(JTable table, int pageNumberLocation,
            Component parentFrame) {
        preview(table, pageNumberLocation, true, parentFrame);
    }

    /**
     * Preview the table with the specified page location and show the page
     * setup dialog.
     *
     * @param table
     *            JTable
     * @param pageNumberLocation
     *            int
     * @param showPageSetupDialog
     *            boolean
     * @param parentFrame
     *            Component
     */
    public void preview(JTable table, int pageNumberLocation,
            boolean showPageSetupDialog, Component parentFrame) {
        preview(table, pageNumberLocation, showPageSetupDialog, null,
                parentFrame);
    }

    /**
     * Preview the table with the specified page location and specified page
     * format(if not null).
     *
     * @param table
     *            JTable
     * @param pageNumberLocation
     *            int
     * @param showPageSetupDialog
     *            boolean
     * @param pageFormat
     *            PageFormat
     * @parame parentFrame Component
     */
    public void preview(JTable table, int pageNumberLocation,
            boolean showPageSetupDialog, PageFormat pageFormat,
            Component parentFrame) {
        preview(table, pageNumberLocation, showPageSetupDialog, pageFormat,
                new HashPrintRequestAttributeSet(), parentFrame);
    }

   /**
    * Preview the table with the specified page location and specified page
    * format(if not null).
    *
    * @param objectToPrint
    *            JTable
    * @param pageNumberLocation
    *            int
    * @param showPageSetupDialog
    *            boolean
    * @param pageFormat
    *            PageFormat
    * @parame pset PrintRequestAttributeSet
    * @parame parentFrame Component
    */
   public void preview(JTable objectToPrint, int pageNumberLocation,
           boolean showPageSetupDialog, PageFormat pageFormat,
           PrintRequestAttributeSet pset, Component parentFrame) {
       // The page builder reads the table through getPrintObject(), so the table must be stored
       // first.
       this.objectToPrint = objectToPrint;

       delegate.pageBuilder.previewTable(objectToPrint, pageNumberLocation,
               showPageSetupDialog, pageFormat, pset, parentFrame);
   }


    /**
     * Gets the pageable object for this printer. The pages are recreated into
     * a new book, so that a printer job can print them without showing the
     * print dialog.
     *
     * @return Decorated pageable to print the table cells properly.
     */

    public Pageable getPageable(Object objectToPrint, int pageNumberLocation) {
        this.objectToPrint = objectToPrint;
        JTable table = (JTable) objectToPrint;
        Font oldTableFont = null;
        if (table != null) {
            oldTableFont = table.getFont();
        }
        setPageNumberLocation(pageNumberLocation);
        // A fresh Book is needed, because createPages(PRINT) appends every page to the current
        // book, and reusing it would add the pages again.
        setBook(new Book());
        //recreate the pages
        Vector pages = createPages(PRINT);
        setPreviewPages(pages);
        table.setFont(oldTableFont);

        return getBook();
    }

    /**
     * Gets the widths in points of the all the columns for which are specified
     * in this class.
     *
     * @return double
     */
    public double[] getColumnWidths() {
        JTable table = (JTable) this.objectToPrint;
        return delegate.pageBuilder.measureColumnWidths(table);
    }

    /**
     * Gets the width of the specified column in points.
     *
     * @param colNo
     *            The column whose width is asked.
     * @return width in points.
     */
    public double getColumnWidth(int colNo) {
        return delegate.pageBuilder.measureColumnWidth(colNo);
    }

    /**
     * Returns the number of column pages for this table.
     *
     * @return Number of sections in which this table columns are split.
     */
    int getVerticalSplitCount() {
        return verticalSplitCount;
    }

    /**
     * Creates the pages for this printer.
     *
     * @param mode
     *            PRINT (pages are also appended to the book) or PREVIEW
     */
    Vector createPages(int mode) {
        return delegate.pageBuilder.layoutPages(mode);
    }

    /**
     * Clears the pages.
     */
    void clearCache() {
        // Pages and row ranges are cleared together, so neither outlives the other.
        Vector pages = getPreviewPages();
        if (pages != null) {
            pages.clear();
        }
        rowRanges.clear();
    }

    double calculateMaxColumnWidth(int colNo) {
        return delegate.pageBuilder.measureColumnWidth(colNo);
    }

    Vector calculateVerticalPages(double[] maxColWidths) {
        return delegate.pageBuilder.computeColumnPageBreaks(maxColWidths);
    }

    ArrayList createRowsInPageInfo() {
        return delegate.pageBuilder.computeRowPageRanges();
    }

    Vector createBook(Vector pageBreaks, ArrayList rowRanges, int mode,
            double[] maxColWidths) {
        return delegate.pageBuilder.createPrintablePages(pageBreaks,
                rowRanges, mode, maxColWidths);
    }

    private Font zoomFont(Font oldFont) {
        Font zoomedFont = null;
        // With fitSmallerTableToPageWidth set, the font stays unzoomed. Otherwise it is scaled by
        // the current zoom. All width and height measurements go through here.
        if (isFitSmallerTableToPageWidth()) {
            zoomedFont = oldFont;
        } else {
            zoomedFont = AtPrintUtil.getFont(oldFont, this.getZoom());
        }
        return zoomedFont;
    }



    /**
     * Delegates Page creating work.
     */
    private class PrintDelegate implements Serializable {

        PageBuilder pageBuilder = new PageBuilder();

        class PageBuilder implements Serializable {

            /**
             * Sets up the page format, shows the print setup and prints the
             * table.
             *
             * @param table
             *            JTable
             * @param pageNumLocationStyle
             *            int
             * @param showPageSetupDialog
             *            boolean
             * @param showPrintDialog
             *            boolean
             * @param pageFormat
             *            PageFormat
             * @param pset
             *            PrintRequestAttributeSet
             */
            void printTable(JTable table, int pageNumLocationStyle,
                    boolean showPageSetupDialog, boolean showPrintDialog,
                    PageFormat pageFormat, PrintRequestAttributeSet pset) {

                // A page format that is passed in replaces the stored one. When none has ever been
                // set, a default PageFormat is used.
                if (pageFormat != null) {
                    setPageFormat(pageFormat);
                }

                if (AtTablePrinter.this.getPageFormat() == null) {
                    AtTablePrinter.this.setPageFormat(new PageFormat());
                }

                // Cached pages and row ranges from an earlier run are cleared before the null
                // check, so they are cleared even when the call throws.
                AtTablePrinter.this.clearCache();

                if (table == null) {
                    throw new RuntimeException(
                            AtCommonResource.MESSAGE_RESOURCE.getText(
                                    "COMPONENT_TO_PRINT_IS_NULL"));
                }
                setPageNumberLocation(pageNumLocationStyle);
                // When the setup dialogs are cancelled, nothing is laid out or printed.
                boolean proceed = showPrintSetup(pset, pageFormat,
                        showPrintDialog, showPageSetupDialog);

                if (!proceed) {
                    return;
                }

                // A new Book is set as the job's pageable before the pages are laid out, because
                // layout for PRINT appends each page to getBook().
                setBook(new Book());
                Book bk = getBook();
                PrinterJob printJob = getPrinterJob();

                printJob.setPageable(bk);

                // lay out the pages and append them to the book
                Vector pages = createPages(PRINT);
                setPreviewPages(pages);
                // Failures while printing are only logged. The caller gets no exception and cannot
                // tell that printing failed.
                try {
                    AtDebug.debug("Printing...pages in book: " +
                                  bk.getNumberOfPages());

                    AtDebug.debug("B4 printing copies=" + printJob.getCopies());
                    AtDebug.debug("B4 printing job name=" + printJob.getJobName());
                    printJob.print();
                } catch (Throwable t) {
                    AtDebug.debug(t);
                    //ignore
                }
            }

            /**
             * Gets the pages vector for the object that will be printed and set
             * the page format accordingly.
             *
             * @return Vector A vector of the pages.
             */
            Vector layoutPages(int mode) {
                JTable table = (JTable) getPrintObject();
                double[] maxColWidths = null;
                // The imageable width is truncated to a whole number, so 468.9 becomes 468. The
                // column page breaks below compare against the untruncated width.
                double pageImageableWidth = (int) (getPageFormat().
                        getImageableWidth());

                // Fit-to-width turns the total measured width into a zoom percentage. Example:
                // imageable width 468, columns totalling 800 give (468 - 6) / 800 = 0.5775 and a
                // zoom of 57.75. The padding is subtracted once from the page width.
                if (isFitToPageWidth()) {
                    double colWidthsTotal = 0;
                    maxColWidths = measureColumnWidths(table);
                    for (int i = 0; maxColWidths != null
                                  && i < maxColWidths.length; i++) {
                        colWidthsTotal = colWidthsTotal + maxColWidths[i];
                    }

                    if (pageImageableWidth < colWidthsTotal) {
                        double zoomFactor = (pageImageableWidth -
                                cellPadding) / colWidthsTotal;
                        AtTablePrinter.this.setZoom(zoomFactor * 100);
                        // Shrinking clears the caller's fitSmallerTableToPageWidth setting, and it
                        // stays cleared after this call, so zoomFont applies the new zoom to the
                        // font.
                        AtTablePrinter.this.setFitSmallerTableToPageWidth(false);
                        AtDebug.debug(
                                "Applying... fitToPageWidth() because the total col width is more than the page width.");
                        AtDebug.debug("total width=" + colWidthsTotal +
                                      ", imageabeWidth=" + pageImageableWidth +
                                      ", zoomFactor=" + zoomFactor +
                                      ", getZoom()=" + getZoom());
                    } else {
                        AtDebug.debug(
                                "Not applying... fitToPageWidth() because the total col width is less than the page width.");
                        // A narrower table is scaled up only when fitToPageWidth is also on. The
                        // same formula then gives a zoom above 100.
                        if (AtTablePrinter.this.
                            isFitSmallerTableToPageWidth()) {
                            double zoomFactor = (pageImageableWidth -
                                    cellPadding) / colWidthsTotal;
                            AtTablePrinter.this.setZoom(zoomFactor * 100);
                            AtDebug.debug(
                                    "There was extra space in the page becuse the column total widths are less than \n" +
                                    "the page imageable width. Moreover user choose to isFitsmallerTableToPagewidth() to true.");
                        }
                    }
                }

                Font zoomedFont = zoomFont(table.getFont());
                FontMetrics tfm = table.getFontMetrics(zoomedFont);

                AtDebug.debug("zoomed table font: " + zoomedFont +
                               ", tfm height: " + tfm.getHeight() +
                               ", table row height: " + table.getRowHeight());

                // With fit-to-width, the widths measured before the zoom changed are scaled by
                // getZoom(). Otherwise they are measured again at the current zoom.
                double[] zoomedMaxColWidths = new double[table.getColumnCount()];
                if (isFitToPageWidth()) {
                    for (int i = 0; i < table.getColumnCount(); i++) {
                        zoomedMaxColWidths[i] = (float) (maxColWidths[i] *
                                getZoom());
                    }
                } else {
                    zoomedMaxColWidths = measureColumnWidths(table);
                }

                AtDebug.debug("Zoomed Max Column Widths...");

                int zoomedColWidthTotal = 0;
                for (int i = 0; i < zoomedMaxColWidths.length; i++) {
                    AtDebug.debug("Col# :" + i + ", width=" +
                                   zoomedMaxColWidths[i]);
                    // The compound assignment truncates the sum to int after each addition, so
                    // widths 10.7 and 10.7 total 20, not 21.
                    zoomedColWidthTotal += zoomedMaxColWidths[i];
                }
                AtDebug.debug("zoomedColWidthTotal=" + zoomedColWidthTotal);
                // This only logs. Columns that still exceed the page are split into more column
                // pages below.
                if (pageImageableWidth < zoomedColWidthTotal) {
                    AtDebug.debug(
                            "PROBLEM: After ZOOM is applied and maxColWidths[] recalculated..the widths total: " +
                            zoomedColWidthTotal +
                            " are more than imageable width of: " +
                            pageImageableWidth);
                }
                Vector pageBreaks = delegate.pageBuilder.
                                    computeColumnPageBreaks
                                    (zoomedMaxColWidths);
                // The number of column pages that each row range is split into.
                verticalSplitCount = pageBreaks.size();
                ArrayList rowRanges = delegate.pageBuilder.
                                         computeRowPageRanges();
                // Pages are ordered by row range first and column page second, so all column pages
                // of a row range come before the next row range.
                Vector pages = delegate.pageBuilder.createPrintablePages
                               (pageBreaks,
                                rowRanges, mode, zoomedMaxColWidths);

                AtPrintUtil.notifyForHeaderAndFooter(pages);
                applyColumnAlignments(table, pages);
                return pages;
            }

            double[] measureColumnWidths(JTable table) {
                double[] maxColWidths = new double[table.getColumnCount()];
                for (int i = 0; i < maxColWidths.length; i++) {
                    maxColWidths[i] = delegate.pageBuilder.measureColumnWidth(i);
                }
                return maxColWidths;
            }

            /**
             * Column numbers are indexes in the column model, and each alignment is applied to
             * every page.
             */
            void applyColumnAlignments(JTable table, Vector pages) {
                TableColumnModel colModel = table.getColumnModel();
                for (int colNo = 0; colNo < colModel.getColumnCount(); colNo++) {
                    Integer align = getColumnAlignment(colNo);
                    if (align != null) {
                        for (int p = 0; pages != null && p < pages.size();
                                     p++) {
                            TablePrintPage pg = (TablePrintPage) pages.get(p);
                            pg.setColumnAlignment(colNo, align);
                        }
                    }
                }

            }

            /**
             * Sets up the page format, shows the print setup and opens the
             * preview window for the table.
             *
             * @param table
             *            JComponent
             * @param pageNumLocationStyle
             *            int
             * @param showPageSetupDialog
             *            boolean
             * @param pageFormat
             *            PageFormat
             * @param pset
             *            PrintRequestAttributeSet
             * @parame parentFrame
             *            Component
             */
            void previewTable(JComponent table, int pageNumLocationStyle,
                          boolean showPageSetupDialog, PageFormat pageFormat,
                          PrintRequestAttributeSet pset, Component parentFrame) {

                if (pageFormat != null) {
                    setPageFormat(pageFormat);
                }

                if (getPageFormat() == null) {
                    AtTablePrinter.this.setPageFormat(new PageFormat());
                }

                clearCache();

                if (table == null) {
                    throw new RuntimeException(AtCommonResource.
                                               MESSAGE_RESOURCE.getText(
                            "COMPONENT_TO_PRINT_IS_NULL"));
                }

                // Preview accepts only a JTable, because layout casts the print object to JTable.
                if (table instanceof JTable == false) {
                    throw new RuntimeException(AtCommonResource.
                                               MESSAGE_RESOURCE.getText(
                            "COMPONENT_IS_NOT_JTABLE"));
                }

                AtDebug.debug("preview()");

                setPageNumberLocation(pageNumLocationStyle);
                boolean proceed = showPrintSetup(pset, pageFormat,
                                                 false, showPageSetupDialog);

                if (!proceed) {
                    return;
                }

                // PREVIEW lays out the pages without appending them to the Book.
                Vector pages = createPages(PREVIEW);
                setPreviewPages(pages);

                AtDebug.debug("AFTER createPages()..previewPages.size=" +
                               pages.size());
                createPreviewWindow(parentFrame);
                previewWindow.setSize(getPreviewPaneSize());
                AtComponentUtil.centerOnScreen(previewWindow);
                previewWindow.setVisible(true);
            }

            /**
             * Gets the row page number table as ArrayList where each element of
             * the ArrayList contains a RowRange instance. Index of the
             * arraylist is the page number (staring from 0 ) and the
             * RowRange object contains the rowStart and rowEnd
             * of that page.
             *
             * @return ArrayList
             */
            ArrayList computeRowPageRanges() {

                JTable table = (JTable) getPrintObject();
                ArrayList rowRanges = new ArrayList();

                Font zoomedFont = zoomFont(table.getFont());

                // The first page always counts the header height, whether or not headers repeat.
                int maxHeaderHeight = AtPrintUtil.calculateMaxRowHeight(table,
                        zoomedFont, getZoom(),
                        -1, true);
                int rowCount = table.getRowCount();
                int cumulativeHeight = maxHeaderHeight;
                int imageableHeight = (int) (getPageFormat().
                                             getImageableHeight());
                int startRow = 0; //default
                int maxMaxRowHeight = 0;
                for (int rowNo = 0; rowNo < rowCount; rowNo++) {
                    int maxRowHeight = AtPrintUtil.calculateMaxRowHeight(table,
                            zoomedFont, getZoom(), rowNo, false);

                    // A row that would overflow the page ends the page at the previous row and
                    // opens the next page with this row. Example: imageable height 700, header 25,
                    // rows 30 each: after 22 rows the height is 685, row 22 would reach 715, so
                    // the page holds rows 0 to 21 and the next page starts at 55 with the header
                    // repeated, or at 30 without it. The first row of a page stays on it even when
                    // it overflows.
                    if ((cumulativeHeight + maxRowHeight) > imageableHeight && rowNo > startRow) {
                        //row does not fit: the page ends at the previous row
                        RowRange rr = new RowRange(startRow, rowNo - 1);
                        rowRanges.add(rr);
                        //reset values for current page
                        startRow = rowNo; //current row bcoz it is to be drawn now
                        if (isRepeatHeader()) {
                            cumulativeHeight = maxHeaderHeight + maxRowHeight;
                        } else {
                            cumulativeHeight = maxRowHeight;
                        }
                    } else if ((cumulativeHeight + maxRowHeight) ==
                               imageableHeight) {
                        //row fills the page exactly.so start next page
                        RowRange rr = new RowRange(startRow, rowNo);
                        rowRanges.add(rr);
                        // reset
                        startRow = rowNo + 1; //next row
                        if (isRepeatHeader()) {
                            cumulativeHeight = 0 + maxHeaderHeight;
                        } else {
                            cumulativeHeight = 0;
                        }
                    } else {
                        //no page line
                        cumulativeHeight += maxRowHeight;
                    }
                }
                //last page un accounted by top loop body, even when its rows overflow it
                if (cumulativeHeight > 0 && startRow <= rowCount - 1) {
                    RowRange rr = new RowRange(startRow, rowCount - 1);
                    rowRanges.add(rr);
                }
                return rowRanges;
            }

            /**
             * Gets the vector of combinations of startColNo and endColNo for
             * each page.
             *
             * @param vtColEndIndexes
             *            Vector
             * @param rowRanges
             *            ArrayList
             * @param previewMode
             *            int
             * @param maxColWidths
             *            double[]
             * @return Vector
             */
            Vector createPrintablePages(Vector vtColEndIndexes,
                                        ArrayList rowRanges,
                                        int previewMode, double[] maxColWidths) {
                Vector vtPrintPages = new Vector();
                int startColNo = 0;

                JTable table = (JTable) getPrintObject();
                int rowCount = table.getRowCount();

                int pageNo = 1;

                if (rowCount > 0) {
                    // Pages are numbered from 1 across the whole table. Example: 3 row ranges
                    // times 2 column pages give pages 1 to 6, and page 2 is the first row range
                    // with the second column group.
                    for (int p = 0; p < rowRanges.size(); p++) {
                        RowRange rr = (RowRange) rowRanges.get(p);
                        // Each row range starts again at column 0.
                        startColNo = 0; //reset for current rowRange  i.e. page
                        for (int i = 0; i < vtColEndIndexes.size(); i++) {
                            int endColNo = ( (Integer) vtColEndIndexes.
                                             elementAt(i)).intValue();

                            // The first row range always gets the header. Later row ranges get it
                            // only when headers repeat.
                            boolean isFirstPageInRowPages = (p == 0) ? true :
                                    isRepeatHeader();

                            TablePrintPage pg = new TablePrintPage(startColNo,
                                    endColNo,
                                    rr.rowStart, rr.rowEnd,
                                    isFirstPageInRowPages, maxColWidths, table,
                                    pageNo, getPageNumberLocation(),
                                    getPageFormat(),
                                    isHeaderBold(), isDrawCellBorder(),
                                    getHeaderFooterListener(), getZoom(),
                                    isAntialiased(),
                                    cellBorderRenderer);
                            pg.setActualSize(isFitSmallerTableToPageWidth());
                            pageNo++;

                            vtPrintPages.addElement(pg);

                            //append to bk when printing
                            if (previewMode == PRINT) {
                                getBook().append(pg, getPageFormat());
                            }
                            // The next column page starts right after this page's last column.
                            startColNo = endColNo + 1;
                        }
                    }
                } else { //no rows: pages with the header only
                    // A table with no rows gets one header-only page per column group, with row
                    // bounds -1 and the header always drawn.
                    startColNo = 0;
                    for (int i = 0; i < vtColEndIndexes.size(); i++) {
                        int endColIndex = ( (Integer) vtColEndIndexes.
                                           elementAt(i)).intValue();

                        TablePrintPage pg = new TablePrintPage(startColNo,
                                endColIndex, -1, -1, true,
                                maxColWidths, table, pageNo,
                                getPageNumberLocation(),
                                getPageFormat(), isHeaderBold(),
                                isDrawCellBorder(),
                                getHeaderFooterListener(), getZoom(),
                                isAntialiased(),
                                cellBorderRenderer);
                        pg.setActualSize(isFitSmallerTableToPageWidth());
                        pageNo++;

                        vtPrintPages.addElement(pg);

                        //append to bk when printing
                        if (previewMode == PRINT) {
                            getBook().append(pg, getPageFormat());
                        }

                        startColNo = endColIndex + 1;
                    }
                }

                return vtPrintPages;
            }

            /**
             * Gets the end column index of each column page, as Integers.
             *
             * @return vector
             */
            private Vector computeColumnPageBreaks(double[] maxColWidths) {
                Vector pageBreaks = new Vector();

                double sumCW = 0; //cumulativeColumnWidth cumm Column Width
                int end = -1;
                // A column that would push the running width past the imageable width closes the
                // current column page at the previous column and starts the next page with its own
                // width. Example: imageable width 500, widths 200, 200, 200, 150 give end indexes
                // [1, 3]. A first column wider than the page gets a page of its own.
                for (int cn = 0; cn < maxColWidths.length; cn++) {
                    if (cn > 0 && (sumCW + maxColWidths[cn]) >
                        getPageFormat().getImageableWidth()) {
                        end = cn - 1;
                        pageBreaks.addElement(new Integer(end));
                        sumCW = maxColWidths[cn];
                        continue;
                    } else {
                        sumCW += maxColWidths[cn];
                    }
                }
                int lastCN = maxColWidths.length - 1;
                // The last column is added as a page end only if the loop did not already end a
                // page there. An empty width array gives no column pages, and so no pages at all.
                if (end < lastCN) {
                    pageBreaks.addElement(new Integer(lastCN));
                }
                return pageBreaks;
            }

            /**
             * Calculates maximum dim width of comps from column's header comp
             * and each of the comps at each row of that column.
             *
             * @param colNum
             *            int
             * @return float
             */
            float measureColumnWidth(int colNum) {
                AtDebug.debug("calculateMaxColumnWidth(" + colNum + ")");
                JTable table = (JTable) getPrintObject();
                int colWidth = 0;
                TableColumn headerCol = table.getColumnModel().getColumn(colNum);

                int headerWidth = 0;
                Object headerValue = headerCol.getHeaderValue();

                TableCellRenderer headCR = table.
                                           getColumnModel().getColumn(colNum).
                                           getHeaderRenderer();

                Component headerComp = null;
                if (headCR != null) {
                    headerComp = headCR.getTableCellRendererComponent(table,
                            table.getColumnModel().getColumn(colNum).
                            getHeaderValue(), false, false, -1, colNum);
                }
                // A PrintableCell header reports its own width, which is scaled by the zoom here.
                // Text headers are measured with the already zoomed font.
                if (headerComp != null && headerComp instanceof PrintableCell) {
                    headerWidth = (int) ( ( (PrintableCell) headerComp).
                                         getCellWidth(table, -1, colNum, true) *
                                         getZoom());
                } else if (headerValue != null && headerValue instanceof Number) {
                    String headerText = headerValue.toString();
                    Font zoomedFont = zoomFont(table.getTableHeader().getFont());
                    int headerTextWidth = table.getTableHeader().getFontMetrics(
                            zoomedFont).
                                          stringWidth(headerText);
                    if (headerTextWidth > headerWidth) {
                        headerWidth = headerTextWidth;
                    }
                    // The wider of the plain and bold header text is kept, so a bold header is
                    // measured at its full width.
                    if (isHeaderBold()) {
                        Font boldFont = zoomedFont.deriveFont(Font.BOLD);
                        headerTextWidth = table.getTableHeader().getFontMetrics(
                                boldFont).stringWidth(headerText);
                        if (headerTextWidth > headerWidth) {
                            headerWidth = headerTextWidth;
                        }
                    }

                } else if (headerValue != null && headerValue instanceof String) {
                    String headerText = (String) headerValue;
                    Font zoomedFont = zoomFont(table.getTableHeader().getFont());
                    int headerTextWidth = table.getTableHeader().getFontMetrics(
                            zoomedFont).
                                          stringWidth(headerText);
                    if (headerTextWidth > headerWidth) {
                        headerWidth = headerTextWidth;
                    }
                    if (isHeaderBold()) {
                        Font boldFont = zoomedFont.deriveFont(Font.BOLD);
                        headerTextWidth = table.getTableHeader().getFontMetrics(
                                boldFont).stringWidth(headerText);
                        if (headerTextWidth > headerWidth) {
                            headerWidth = headerTextWidth;
                        }
                    }
                } else { //when header renderer is printable or icon, image or
                    //else
                    Component comp = null;
                    TableCellRenderer cr = table.getTableHeader().
                                       getColumnModel().getColumn(colNum).
                                       getHeaderRenderer();
                    if (cr != null) {
                        comp = cr.
                               getTableCellRendererComponent(
                                       table, headerValue, false, false, 0,
                                       colNum);
                    }
                    // Here the renderer itself is checked for PrintableCell. Without a renderer,
                    // the header width stays 0.
                    if (cr instanceof PrintableCell) {
                        headerWidth = ( (PrintableCell) cr).getCellWidth(table,
                                -1, colNum, true);
                    } else if (comp != null) {
                        headerWidth = AtPrintUtil.getComponentWidth(comp);
                    }
                    headerWidth = (int) (headerWidth * getZoom());
                }
                AtDebug.debug("\theader width=" + headerWidth);

                // A column's width is the widest of the header and all cells, plus cellPadding.
                // Example: header 40, cells 30, 0 (counted as 12) and 55 give 55 + 6 = 61.
                colWidth = headerWidth;

                Font zoomedFont = zoomFont(table.getFont());
                FontMetrics tfm = table.getFontMetrics(zoomedFont);

                int[] widths = new int[table.getRowCount()];
                for (int rowNo = 0; rowNo < table.getRowCount(); rowNo++) {
                    Object value = table.getValueAt(rowNo, colNum);

                    int cellWidth = measureCellWidth(tfm, value, rowNo, colNum, false);
                    AtDebug.debug("\trow-" + rowNo + " width=" + cellWidth);
                    widths[rowNo] = cellWidth;
                    // A cell that measures 0 wide counts as defaultCellWidth, so empty cells still
                    // take some width.
                    if (widths[rowNo] == 0) {
                        widths[rowNo] = defaultCellWidth;
                    }
                    if (widths[rowNo] > colWidth) {
                        colWidth = widths[rowNo];
                    }

                }

                // Padding is added once per column and covers both the left and the right side.
                colWidth = colWidth + cellPadding;
                AtDebug.debug("COLUMN-" + colNum + ", MAX_W=" + colWidth);
                return colWidth;
            }

            /**
             * Calculates the width of table's cell data.
             *
             * @param fm
             *            Font Metrics
             * @param value
             *            Object
             * @return int
             */
            private int measureCellWidth(FontMetrics fm, Object value, int row,
                                         int col, boolean fitVertically) {
                int width = 0;
                JTable table = (JTable) getPrintObject();

                TableCellRenderer cr = table.getCellRenderer(row, col);
                Component comp = null;
                if (cr != null) {
                    comp = cr.getTableCellRendererComponent(table, value, false,
                            false, row, col);
                }
                // A PrintableCell renderer component takes precedence over the value's own type.
                if (comp != null && comp instanceof PrintableCell) {
                    width = (int) ( ( (PrintableCell) comp).getCellWidth(table,
                            row, col, fitVertically) * getZoom());
                } else if (value != null && value instanceof Number) {
                    // Text is measured with the metrics of the zoomed font, so it is not
                    // multiplied by the zoom again.
                    String str = value.toString();
                    width = fm.stringWidth(str);
                } else if (value instanceof String) {
                    String str = (String) value;
                    width = fm.stringWidth(str);
                } else if (value instanceof Icon) {
                    width = (int) ( ( (Icon) value).getIconWidth() *
                                   getZoom());
                } else if (value instanceof Image) {
                    // Image.getWidth returns -1 while the width is not yet known. That value then
                    // never becomes the column maximum.
                    width = (int) ( ( (Image) value).getWidth(table) *
                                   getZoom());
                } else if (value instanceof Boolean) {
                    width = fm.stringWidth(value.toString());
                } else {
                    // null or other values take the table column's width
                    width = (int) (table.getColumnModel().getColumn(col).
                                   getWidth() * getZoom());
                }
                return width;
            }

        }
    }

}
