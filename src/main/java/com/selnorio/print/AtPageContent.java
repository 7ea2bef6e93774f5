package com.selnorio.print;

/**
 * Content of one page, appended to an AtBook as given.
 */
public class AtPageContent extends AtElement {
}
