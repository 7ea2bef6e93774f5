/*
 * Deflates the whole input in one pass with a default Deflater, collecting output 8192 bytes at a
 * time until it reports finished, then releases its native memory with end.
 */
package com.selnorio.print.pdf;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Flate compression, for streams with /Filter /FlateDecode.
 */
public class Compressor {
  public static byte[] compress(byte[] data) {
    Deflater deflater = new Deflater();
    deflater.setInput(data);
    deflater.finish();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    while (!deflater.finished()) {
      out.write(buffer, 0, deflater.deflate(buffer));
    }
    deflater.end();
    return out.toByteArray();
  }
}
