/*
 * Rasterizes print pages into images and writes them as a JPEG or a multi-page TIFF. Each page is
 * drawn onto a white RGB image the size of its page format, truncated to whole units. saveAsTiff
 * renders every page through renderPages and may reduce the pages to black-and-white with
 * toBilevel. It then hands the first image to a JAI TIFF encoder and passes the rest as extra
 * images. Both save methods close the stream on success and wrap failures in AtReportException.
 */
package com.selnorio.print;

import com.selnorio.utils.AtDebug;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.print.PageFormat;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.Histogram;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

public class PageImageExporter implements Serializable
{
	// export one single page to JPEG file.
	// @param page the page to convert
	// @param out OutputStream of the file
	// @param jpegQuality the JPEG quality for saving JPEG images
	void saveAsJpeg(AtAbstractPage page, ImageOutputStream out, float jpegQuality) throws AtReportException
	{

		// Only one page is handled; it is put in a one-element array and rendered the same way
		// renderPages renders each page.
		AtAbstractPage[] pages = new AtAbstractPage[1];
		pages[0] = page;

		if (pages == null)
		{
			throw new NullPointerException("null pages can not convert.");
		}
		BufferedImage[] images = new BufferedImage[pages.length];

		for (int i = 0; i < pages.length; i++)
		{
			AtAbstractPage pageToPrint = pages[i];
			PageFormat pf = pageToPrint.getPageFormat();
			int pageW = (int) pf.getWidth();
			int pageH = (int) pf.getHeight();

			AtDebug.debug("saveAsJPEG()...pageW=" + pageW + ", pageH=" + pageH);
			BufferedImage newImg =
				new BufferedImage(pageW, pageH, BufferedImage.TYPE_INT_RGB);
			Graphics g = newImg.getGraphics();
			g.setColor(SystemColor.white);
			g.fillRect(0, 0, newImg.getWidth(), newImg.getHeight());
			pageToPrint.draw(g);
			images[i] = newImg;
		}

		try
		{
			// get an ImageWriter
			Iterator writers = ImageIO.getImageWritersByFormatName("JPEG");

			// If no JPEG writer is registered, nothing is written, but the stream is still flushed
			// and closed.
			if(writers.hasNext())
			{
				ImageWriter writer = (ImageWriter) writers.next();
				IIOImage iioImage = new IIOImage(images[0], null, null);

				ImageWriteParam writeParam = writer.getDefaultWriteParam();
				// setCompressionQuality requires MODE_EXPLICIT, and the quality runs from 0.0 to
				// 1.0.
				writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				writeParam.setCompressionQuality(jpegQuality);

				// specify 'output' where the Writer will write the image
				writer.setOutput(out);

				// write the image
				writer.write(null, iioImage, writeParam);
				writer.dispose();
			}
			out.flush();
			out.close();

		}
		catch (Throwable t)
		{
			// Any error from rendering aside, such as from the writer or the stream, surfaces as
			// AtReportException.
			throw new AtReportException(t);
		}

	}


	//
	// to TIFF
	//
	final void saveAsTiff(AtAbstractPage[] pages, OutputStream out, boolean doCompression, int compression) throws AtReportException
	{
		try
		{
			BufferedImage[] images = renderPages(pages);
			AtDebug.debug("Got images for pages...done.");

			if (doCompression)
			{
				// Codes 2, 3 and 4 all reduce the pages to one-bit images first, and code 5 is
				// refused. Any other code passes the colour images straight to the encoder. The
				// AtReportException for code 5 is caught below and wrapped again.
				if (compression == 4)
				{
					images = toBilevel(images, out);
				}
				else if (compression == 2)
				{
					images = toBilevel(images, out);
				}
				else if (compression == 3)
				{
					images = toBilevel(images, out);
				}
				else if (compression == 5) // LZW
				{
					throw new AtReportException("LZW: unsupported compression. Use other compression algorithms.");
				}
			}
			AtDebug.debug("convertToBilevelImages()...done.");

			Vector v = new Vector();
			// Index 0 is left out because encode writes it, and the extra images follow it as
			// later pages.
			for (int i = 1; i < images.length; i++)
			{
				v.add(images[i]);
			}

			TIFFEncodeParam params = new TIFFEncodeParam();
			if (doCompression)
			{
				// Without doCompression, the encoder's default compression setting is kept.
				params.setCompression(compression);
			}
			params.setExtraImages(v.iterator());

			// Creates encoder
			AtDebug.debug("Doing encode to TIFF...");
			ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", out, params);
			if (images != null && images.length > 0)
			{
				// Encodes the first page; the encoder writes the extra images after it
				encoder.encode(images[0]);
				AtDebug.debug("converted to TIFF for all pages");
			}

			out.close();
		}
		catch (Throwable t)
		{
			throw new AtReportException(t.getMessage(), t);
		}
	}

	//
	// converts the images to bilevel (black and white) images
	//
	final BufferedImage[] toBilevel(RenderedImage[] src, OutputStream out) throws Throwable
	{
		// Returns null for a null or empty array, because the result array is only created inside
		// the loop.
		BufferedImage[] result = null;

		for (int i = 0; src != null && i < src.length; i++)
		{
			if (result == null)
			{
				result = new BufferedImage[src.length];
			}
			// The 1x4 matrix sums red, green and blue, each divided by 255, into one band with no
			// constant term: white becomes 3.0 and black 0.0.
			double[][] matrix =
			{
			{1.0D / 255, 1.0D / 255, 1.0D / 255, 0.0D}};

			ParameterBlock params = new ParameterBlock();
			params.addSource(src[i]);
			params.add(matrix);
			RenderedOp corrImage = JAI.create("bandCombine", params);

			// Histogram and Binarize
			Histogram histo = (Histogram) JAI.create("histogram", corrImage).getProperty("histogram");
			// The p-tile threshold at 0.5 puts about half the pixels below it, and binarize turns
			// the band into a one-bit image split at that value.
			double[] dBin = histo.getPTileThreshold(0.5);

			// Binarize
			RenderedOp op = JAI.create("binarize", corrImage, new Double(dBin[0]));
			BufferedImage bi = op.getAsBufferedImage();
			result[i] = bi;
		}
		return result;
	}

	/**
	 * Throws for a null array. Example: a 612.0 by 792.0 page format yields a 612 by 792 pixel
	 * image.
	 */
	final BufferedImage[] renderPages(AtAbstractPage[] pages) throws AtReportException
	{
		if (pages == null)
		{
			throw new AtReportException("null pages can not convert.");
		}
		AtDebug.debug("getImagesForPages()");
		BufferedImage[] images = new BufferedImage[pages.length];
		for (int i = 0; i < pages.length; i++)
		{
			AtAbstractPage pageToPrint = pages[i];
			PageFormat pf = pageToPrint.getPageFormat();
			int pageW = (int) pf.getWidth();
			int pageH = (int) pf.getHeight();

			AtDebug.debug("getImagesForPages()...pageW=" + pageW + ", pageH=" + pageH);

			// A new TYPE_INT_RGB image starts black, so it is filled white before the page draws
			// on it.
			BufferedImage newImg =
				new BufferedImage(pageW, pageH, BufferedImage.TYPE_INT_RGB);

			Graphics g = newImg.getGraphics();
			g.setColor(SystemColor.white);
			g.fillRect(0, 0, newImg.getWidth(), newImg.getHeight());
			pageToPrint.draw(g);

			images[i] = newImg;
			AtDebug.debug("got image for page-" + i);
		}
		return images;
	}
}
