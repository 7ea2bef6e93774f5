package com.selnorio.print;

import java.io.Serializable;

/**
 * The first and last table rows of a page, both inclusive.
 */
class RowRange implements Serializable {
	int rowStart;
	int rowEnd;

	RowRange(int rowStart, int rowEnd) {
		this.rowStart = rowStart;
		this.rowEnd = rowEnd;
	}
}
