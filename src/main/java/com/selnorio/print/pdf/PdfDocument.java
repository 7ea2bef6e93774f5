package com.selnorio.print.pdf;

import java.io.Serializable;

/**
 * Holds the font map, image resources, xref table and page number
 * of a document.
 */
public class PdfDocument implements Serializable{

  /** The font factory. */
  private PdfFontMap factory;

  /** The image resources in the current document. */
  private ImageRegistry images;

  /** The xref table. */
  private XrefTable xref;

  /** The page number currently being edited. */
  private int pageNumber;

  /**
   * Constructor.
   */
  public PdfDocument(int defaultPageNumber) {
    // Each document owns its own font map, image registry and xref table; pageNumber is set only
    // here.
    factory = new PdfFontMap();
    images = new ImageRegistry();
    xref = new XrefTable();
    this.pageNumber = defaultPageNumber;
  }

  /**
   * Gets the font factory for this document.
   * @return the font factory for this document.
   */
  public PdfFontMap getFactory() {
    return factory;
  }

  /**
   * Gets the image resources for this document.
   * @return the image resources for this document.
   */
  public ImageRegistry getImages() {
    return images;
  }

  /**
   * Gets the page number the current page to edit is intended for.
   * @return the page number the current page to edit is intended for.
   */
  public int getPageNumber() {
    return pageNumber;
  }

  /**
   * Gets the current xref table.
   * @return the current xref table.
   */
  public XrefTable getXref() {
    return xref;
  }

}
