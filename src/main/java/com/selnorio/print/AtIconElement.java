package com.selnorio.print;

import java.awt.Image;

/**
 * An image, printed at its own size or fitted to the width of the page.
 */
public class AtIconElement extends AtElement {
	private Image image;
	private boolean imageFitToWidth = false;

	public AtIconElement(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}

	public boolean isImageFitToWidth() {
		return imageFitToWidth;
	}

	public void setImageFitToWidth(boolean imageFitToWidth) {
		this.imageFitToWidth = imageFitToWidth;
	}
}
