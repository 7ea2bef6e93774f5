/*
 * Keeps a vertical band of a page, starting at startY and maxHeight tall, and fills it with row
 * elements. tryAddElement reserves each row's height plus its larger gap and sets the row's
 * descriptor y values. Once a row no longer fits, it refuses the row and marks the band full.
 * layout later walks the same rows from startY using the layout gap instead of the fit gap, sets
 * each row's layoutY and draws it.
 */
package com.selnorio.print;

import java.awt.Graphics;
import java.io.Serializable;
import java.util.Vector;

class PrintSection implements Serializable
{
	protected float padding = 0.0f;
	protected float startY = 0.0f;
	protected float maxHeight = 0.0f;

	public boolean full = false;
	//vals
	float usedHeight = 0.0f;
	Vector elements = new Vector();
	float cursorY = 0.0f;

	public PrintSection(float padding, float startY, float maxHeight)
	{
		this.padding = padding;
		this.startY = startY;
		this.maxHeight = maxHeight;
	}

	public int getElementCount()
	{
		if (elements == null)
		{
			return 0;
		}
		return elements.size();
	}

	public void setFull(boolean full)
	{
		this.full = full;
	}

	public boolean isFull()
	{
		return full;
	}

	//adds the last element and marks all the space as used
	public boolean addLastElement(RowElement elem)
	{
		elements.add(elem);
		// No fit check is made here, and the remaining space is all taken, so any later
		// tryAddElement call with a nonzero height fails.
		usedHeight = maxHeight;
		return true;
	}
	//normal Add
	public boolean tryAddElement(RowElement elem)
	{
		//position-on-page
		float y = startY + usedHeight;
		float avail = maxHeight - usedHeight;
		// Example: maxHeight 100, usedHeight 80, height 15, top gap 3 and fit gap 5 give h = 20;
		// that equals avail, so the row fits and usedHeight becomes 100.
		float h = elem.getHeight() + ((elem.getTopGap() > elem.getFitGap()) ? elem.getTopGap() : elem.getFitGap());

		if (h > avail)
		{
			full = true;
			return false;
		}

		elements.add(elem);
		// Descriptors get the y from before this row's gap is added.
		positionElements(elem, y);
		usedHeight += h;
		return true;
	}

	private void positionElements(RowElement elem, float y)
	{
		if (elem == null)
		{
			return;
		}
		ElementDescriptor[] elems = elem.getDescriptors();
		for(int i =0; elems != null && i < elems.length; i++)
		{
			ElementDescriptor ed = elems[i];
			if (ed != null)
			{
				ed.setY(y);
			}
		}
	}

	public boolean wouldOverflow(RowElement elem)
	{
		// Unlike tryAddElement, only the row height is compared; gaps are not counted.
		float avail = maxHeight - usedHeight;
		if (elem.getHeight() > avail)
		{
			return true;
		}
		return false;
	}

	public float getMaxHeight()
	{
		return maxHeight;
	}

	//lays the elements out on the default graphics and returns the resulting bottom y.
	int getLayoutHeight()
	{
		// Draws every row onto the default graphics as a side effect; the result is an absolute y
		// that includes startY.
		layout(AtPrintUtil.getDefaultGraphics());

		return (int)cursorY;
	}

	public void layout(Graphics g)
	{
		RowElement elem = null;

		cursorY = startY;
		for (int k = 0; k < elements.size(); k++)
		{
			elem = (RowElement) elements.elementAt(k);
			// Positions here come from the layout gap, not the fit gap used when the row was
			// accepted.
			float h = (elem.getTopGap() > (elem.getLayoutGap()) ? elem.getTopGap() : (elem.getLayoutGap()));
			cursorY += h;
			elem.layoutY = cursorY;
			elem.draw(g);
			cursorY += elem.getHeight();
		}
	}
}
