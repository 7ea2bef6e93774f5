package com.selnorio.print;

/**
 * Marks that the next element goes onto a new page.
 */
public class AtPageBreak extends AtElement {
}
