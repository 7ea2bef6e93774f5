/*
 * Stand-in for Java Advanced Imaging, which no package registry serves here: only what
 * PageImageExporter calls. Not the real library.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * The result of an operation: an image with the operation's properties.
 */
public class RenderedOp extends BufferedImage {
	RenderedOp(ColorModel colorModel, WritableRaster raster, Hashtable properties) {
		super(colorModel, raster, false, properties);
	}

	public BufferedImage getAsBufferedImage() {
		return this;
	}
}
