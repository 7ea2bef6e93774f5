/*
 * Holds a JTable and the choices for printing it: by default the header and rows are printed,
 * while fit-to-width, repeated headers and borders are off. The values are only stored and read
 * back, and nothing here checks them against each other or against the table.
 */
package com.selnorio.print;

import java.io.Serializable;

import javax.swing.JTable;

public class TablePrintOptions implements Serializable
{
	protected JTable table;

	protected boolean printHeader = true;
	protected boolean printRows = true;
	protected boolean fitWidth = false;

	protected boolean repeatHeader = false;

	protected boolean bordered = false;

	public TablePrintOptions(JTable table)
	{
		this.table = table;
	}

	/**
	 * repeatHeader and bordered keep their false defaults and change only through their setters.
	 */
	public TablePrintOptions(JTable table, boolean printHeader, boolean printRows, boolean fitWidth)
	{
		this.table = table;
		this.printHeader = printHeader;
		this.printRows = printRows;
		this.fitWidth = fitWidth;
	}

	public JTable getTable()
	{
		return table;
	}

	public void setTable(JTable table)
	{
		this.table = table;
	}

	public boolean getPrintHeader()
	{
		return printHeader;
	}

	public void setPrintHeader(boolean printHeader)
	{
		this.printHeader = printHeader;
	}

	public boolean getPrintRows()
	{
		return printRows;
	}

	public void setPrintRows(boolean printRows)
	{
		this.printRows = printRows;
	}

	public boolean getFitWidth()
	{
		return fitWidth;
	}

	public void setFitWidth(boolean fitWidth)
	{
		this.fitWidth = fitWidth;
	}

	public boolean getRepeatHeader()
	{
		return repeatHeader;
	}

	public void setRepeatHeader(boolean repeatHeader)
	{
		this.repeatHeader = repeatHeader;
	}

	public boolean getBordered()
	{
		return bordered;
	}

	public void setBordered(boolean bordered)
	{
		this.bordered = bordered;
	}
}
