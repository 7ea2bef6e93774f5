package com.selnorio.print.pdf;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * The cross-reference table: the byte offset of each object by its id.
 */
public class XrefTable implements Serializable {
  private Hashtable offsets = new Hashtable();
  private int size = 1;

  public void addEntry(int id, long offset) {
    offsets.put(new Integer(id), new Long(offset));
    size = Math.max(size, id + 1);
  }

  /**
   * One more than the highest id, the /Size of the trailer.
   */
  public int getSize() {
    return size;
  }

  /**
   * Writes the table with one section from object 0; ids with no offset are free entries.
   */
  public void writeTo(PdfStream s) throws IOException {
    StringBuffer buf = new StringBuffer("xref\n0 " + size + "\n");
    for (int id = 0; id < size; id++) {
      Long offset = (Long) offsets.get(new Integer(id));
      if (offset == null) {
        buf.append("0000000000 65535 f \n");
      } else {
        buf.append(String.format("%010d 00000 n \n", offset));
      }
    }
    s.writeString(buf.toString());
  }
}
