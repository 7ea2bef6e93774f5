/*
 * Stand-in for the codecs of Java Advanced Imaging, which no package registry serves here: only
 * what PageImageExporter calls. Not the real library.
 */
package com.sun.media.jai.codec;

import java.util.Iterator;

/**
 * How a TIFF file is written: its compression, by TIFF's compression code, and the images that
 * follow the first as further pages.
 */
public class TIFFEncodeParam {
	private int compression = 1;
	private Iterator extraImages = null;

	/**
	 * A code of the TIFF specification: 1 none, 2 CCITT modified Huffman RLE, 3 CCITT T.4, 4 CCITT
	 * T.6, 5 LZW, 7 JPEG, 8 zlib, 32773 PackBits, 32946 Deflate. The CCITT codes take bilevel
	 * images only.
	 */
	public void setCompression(int compression) {
		this.compression = compression;
	}

	int getCompression() {
		return compression;
	}

	public void setExtraImages(Iterator extraImages) {
		this.extraImages = extraImages;
	}

	Iterator getExtraImages() {
		return extraImages;
	}
}
