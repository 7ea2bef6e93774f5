package com.selnorio.print.pdf;

import java.io.IOException;
import java.io.Serializable;

/**
 * PdfObject is the base of the pdf objects that write themselves
 * to a PdfStream under an object id.
 */

public abstract class PdfObject implements Serializable {
  protected int objectId;
  protected int generation;

  /**
   * Subclasses such as PdfContentStream pass 0, 0 here and write themselves under the id given to
   * writeTo instead.
   */
  public PdfObject(int objectId, int generation) {
    this.objectId = objectId;
    this.generation = generation;
  }

  /**
   * Writes this object to a PdfStream
   */
  abstract public void writeTo(PdfDocument doc, int id, PdfStream stream, boolean compress) throws IOException;
}
