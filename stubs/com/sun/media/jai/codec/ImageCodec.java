/*
 * Stand-in for the codecs of Java Advanced Imaging, which no package registry serves here: only
 * what PageImageExporter calls. Not the real library.
 */
package com.sun.media.jai.codec;

import java.io.OutputStream;

/**
 * Gives the encoder of a format; "TIFF" is the only one.
 */
public class ImageCodec {
	public static ImageEncoder createImageEncoder(String name, OutputStream out, TIFFEncodeParam param) {
		if (!"TIFF".equalsIgnoreCase(name)) {
			throw new IllegalArgumentException("No encoder for " + name);
		}
		return new ImageEncoder(out, param);
	}
}
