package com.selnorio.print;

/**
 * Marks the end of a line; AtElement.NEWLINE is the one to use.
 */
public class AtNewlineElement extends AtElement {
}
