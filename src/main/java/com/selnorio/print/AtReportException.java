/*
 * A checked exception carrying a message, a cause or both, raised when pages cannot be saved.
 */
package com.selnorio.print;

/**
 * Thrown when pages cannot be saved.
 */
public class AtReportException extends Exception {
	public AtReportException(Throwable cause) {
		super(cause);
	}

	public AtReportException(String message) {
		super(message);
	}

	public AtReportException(String message, Throwable cause) {
		super(message, cause);
	}
}
