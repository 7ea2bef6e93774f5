package com.selnorio.print;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.JTable;

public class TablePrintData implements Serializable
{
	public JTable table;
	public int columnCount;
	public boolean repeatHeader = false;
	public Vector headerElements = new Vector();
	public Vector bodyElements = new Vector();

	/**
	 * index indexes headerElements, and Vector.get throws for an index outside its size.
	 */
	public RowElement getHeaderElement(int index)
	{
		return (RowElement) headerElements.get(index);
	}

	public RowElement getBodyElement(int index)
	{
		return (RowElement) bodyElements.get(index);
	}
}
