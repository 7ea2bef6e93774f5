/*
 * Stand-in for Java Advanced Imaging, which no package registry serves here: only what
 * PageImageExporter calls. Not the real library.
 */
package javax.media.jai;

/**
 * Pixel counts of each band in equal bins over [low, high).
 */
public class Histogram {
	private int[][] bins;
	private double low;
	private double binWidth;
	private long total = 0;

	Histogram(int numBands, int numBins, double low, double high) {
		this.bins = new int[numBands][numBins];
		this.low = low;
		this.binWidth = (high - low) / numBins;
	}

	/**
	 * Counts one pixel of the given band; values outside [low, high) are not counted.
	 */
	void count(int band, double value) {
		int bin = (int) Math.floor((value - low) / binWidth);
		if (bin >= 0 && bin < bins[band].length) {
			bins[band][bin]++;
			if (band == 0) {
				total++;
			}
		}
	}

	/**
	 * For each band, the low value of the first bin at which the counted share of pixels, that bin
	 * included, reaches p.
	 */
	public double[] getPTileThreshold(double p) {
		double[] thresholds = new double[bins.length];
		for (int band = 0; band < bins.length; band++) {
			long sum = 0;
			for (int bin = 0; bin < bins[band].length; bin++) {
				sum += bins[band][bin];
				if (sum >= p * total) {
					thresholds[band] = low + bin * binWidth;
					break;
				}
			}
		}
		return thresholds;
	}
}
