/*
 * Stand-in for Java Advanced Imaging, which no package registry serves here: only what
 * PageImageExporter calls. Not the real library.
 */
package javax.media.jai;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.Hashtable;

/**
 * Runs the operations "bandCombine", "histogram" and "binarize".
 */
public class JAI {
	/**
	 * "bandCombine": source 0 combined by the matrix of parameter 0, a row per result band with a
	 * factor per source band and an offset last. Results are doubles, one band gray, three RGB.
	 */
	public static RenderedOp create(String name, ParameterBlock params) {
		if (!"bandCombine".equals(name)) {
			throw new IllegalArgumentException("Unsupported operation: " + name);
		}
		Raster src = ((RenderedImage) params.getSource(0)).getData();
		double[][] matrix = (double[][]) params.getObjectParameter(0);
		ColorSpace space = ColorSpace.getInstance(matrix.length == 1 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
		ComponentColorModel model = new ComponentColorModel(space, false, false, Transparency.OPAQUE, DataBuffer.TYPE_DOUBLE);
		WritableRaster dst = model.createCompatibleWritableRaster(src.getWidth(), src.getHeight());

		double[] in = new double[src.getNumBands()];
		for (int y = 0; y < src.getHeight(); y++) {
			for (int x = 0; x < src.getWidth(); x++) {
				src.getPixel(src.getMinX() + x, src.getMinY() + y, in);
				for (int b = 0; b < matrix.length; b++) {
					double sum = matrix[b][in.length];
					for (int k = 0; k < in.length; k++) {
						sum += matrix[b][k] * in[k];
					}
					dst.setSample(x, y, b, sum);
				}
			}
		}
		return new RenderedOp(model, dst, new Hashtable());
	}

	/**
	 * "histogram": the source unchanged, with the property "histogram" counting each band in 256
	 * bins over [0, 256).
	 */
	public static RenderedOp create(String name, RenderedImage source) {
		if (!"histogram".equals(name)) {
			throw new IllegalArgumentException("Unsupported operation: " + name);
		}
		Raster src = source.getData();
		Histogram histogram = new Histogram(src.getNumBands(), 256, 0, 256);
		for (int y = src.getMinY(); y < src.getMinY() + src.getHeight(); y++) {
			for (int x = src.getMinX(); x < src.getMinX() + src.getWidth(); x++) {
				for (int b = 0; b < src.getNumBands(); b++) {
					histogram.count(b, src.getSampleDouble(x, y, b));
				}
			}
		}
		Hashtable properties = new Hashtable();
		properties.put("histogram", histogram);
		WritableRaster copy = src.createCompatibleWritableRaster();
		copy.setRect(src);
		return new RenderedOp(source.getColorModel(), copy, properties);
	}

	/**
	 * "binarize": a bilevel image of band 0, 1 (white) where a sample is at or above the threshold
	 * given as a Number, else 0 (black).
	 */
	public static RenderedOp create(String name, RenderedImage source, Object threshold) {
		if (!"binarize".equals(name)) {
			throw new IllegalArgumentException("Unsupported operation: " + name);
		}
		Raster src = source.getData();
		double limit = ((Number) threshold).doubleValue();
		BufferedImage bilevel = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		WritableRaster dst = bilevel.getRaster();
		for (int y = 0; y < src.getHeight(); y++) {
			for (int x = 0; x < src.getWidth(); x++) {
				dst.setSample(x, y, 0, src.getSampleDouble(src.getMinX() + x, src.getMinY() + y, 0) >= limit ? 1 : 0);
			}
		}
		return new RenderedOp(bilevel.getColorModel(), dst, new Hashtable());
	}
}
