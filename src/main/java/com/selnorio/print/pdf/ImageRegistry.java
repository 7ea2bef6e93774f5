package com.selnorio.print.pdf;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * The images of a document, each kept once however often it is drawn.
 */
public class ImageRegistry implements Serializable {
  private Vector images = new Vector();

  /**
   * Returns the image already kept that equals the given one, or keeps and returns the given one.
   */
  public PdfImage register(PdfImage image) {
    int index = images.indexOf(image);
    if (index >= 0) {
      return (PdfImage) images.elementAt(index);
    }
    images.addElement(image);
    return image;
  }

  /**
   * Writes the images from the given object number on.
   * @return the number of object numbers used
   */
  public int writeTo(int objectNumber, PdfDocument document, PdfStream stream, boolean compressed) throws IOException {
    int count = 0;
    for (int i = 0; i < images.size(); i++) {
      count += ((PdfImage) images.elementAt(i)).writeTo(objectNumber + count, document, stream, compressed);
    }
    return count;
  }
}
