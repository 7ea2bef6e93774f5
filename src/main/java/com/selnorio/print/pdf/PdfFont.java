package com.selnorio.print.pdf;

import java.io.Serializable;

/**
 * PdfFont represents a named PDF font used by the text on a page.
 */
public class PdfFont implements Serializable {
	/**
	 * The id stays -1 until setObjectId is called. Pages write this id in their /Font dictionary,
	 * so it must be set first.
	 */
	private int objectId = -1;
	private boolean written = false;
	private String name;

	/**
	 * Create the PdfFont
	 * @param name the PDF font name
	 */
	public PdfFont(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getObjectId() {
		return objectId;
	}

	public boolean isWritten() {
		return written;
	}

	public void setWritten(boolean written) {
		this.written = written;
	}

	public void setObjectId(int id) {
		objectId = id;
	}

	public String toString() {
		return name;
	}
}
