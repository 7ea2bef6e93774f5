package com.selnorio.print.pdf;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a PDF file to an OutputStream and counts the bytes written, for the xref offsets.
 */
public class PdfStream {
  private OutputStream out;
  private long offset = 0;

  public PdfStream(OutputStream out) {
    this.out = out;
  }

  /**
   * One byte per char (Cp1252), as PDF's keywords and the fonts' WinAnsiEncoding need.
   */
  public void writeString(String s) throws IOException {
    write(s.getBytes("Cp1252"));
  }

  public void write(byte[] bytes) throws IOException {
    out.write(bytes);
    offset += bytes.length;
  }

  /**
   * The number of bytes written so far.
   */
  public long getOffset() {
    return offset;
  }
}
