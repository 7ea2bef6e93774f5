package com.selnorio.print;

/**
 * Content of one line, appended to an AtBook as given.
 */
public class AtLineContent extends AtElement {
}
