/*
 * Stand-in for the codecs of Java Advanced Imaging, which no package registry serves here: only
 * what PageImageExporter calls. Not the real library. The TIFF writing is the JDK's ImageIO TIFF
 * writer.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes TIFF files to an output stream.
 */
public class ImageEncoder {
	private OutputStream out;
	private TIFFEncodeParam param;

	ImageEncoder(OutputStream out, TIFFEncodeParam param) {
		this.out = out;
		this.param = param;
	}

	/**
	 * Writes one TIFF file: the image as its first page, then the extra images of the parameters
	 * that are not written yet, each as a further page.
	 */
	public void encode(RenderedImage image) throws IOException {
		ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("TIFF").next();
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		writer.setOutput(ios);

		ImageWriteParam writeParam = writer.getDefaultWriteParam();
		String type = compressionType(param.getCompression());
		if (type == null) {
			writeParam.setCompressionMode(ImageWriteParam.MODE_DISABLED);
		} else {
			writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			writeParam.setCompressionType(type);
		}

		writer.prepareWriteSequence(null);
		writer.writeToSequence(new IIOImage(image, null, null), writeParam);
		Iterator extra = param.getExtraImages();
		while (extra != null && extra.hasNext()) {
			writer.writeToSequence(new IIOImage((RenderedImage) extra.next(), null, null), writeParam);
		}
		writer.endWriteSequence();
		ios.close();
		writer.dispose();
	}

	/**
	 * The ImageIO compression type of a TIFF compression code; null for none.
	 */
	private static String compressionType(int code) {
		switch (code) {
		case 1:
			return null;
		case 2:
			return "CCITT RLE";
		case 3:
			return "CCITT T.4";
		case 4:
			return "CCITT T.6";
		case 5:
			return "LZW";
		case 7:
			return "JPEG";
		case 8:
			return "ZLib";
		case 32773:
			return "PackBits";
		case 32946:
			return "Deflate";
		default:
			throw new IllegalArgumentException("Unknown TIFF compression " + code);
		}
	}
}
