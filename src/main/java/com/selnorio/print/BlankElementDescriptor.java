/*
 * A zero-sized element descriptor that ignores any value set on it; newInstance copies its fields
 * into a new instance.
 */
package com.selnorio.print;

import java.awt.Rectangle;

class BlankElementDescriptor extends ElementDescriptor
{
	public BlankElementDescriptor()
	{
		super();
	}

	@Override
	public ElementDescriptor newInstance()
	{
		BlankElementDescriptor copy = new BlankElementDescriptor();
		copy.attrSet = this.attrSet;
		// The box is cloned so the copy can move independently; the other fields are shared
		// references.
		copy.bbox = (Rectangle) this.bbox.clone();
		copy.borderColor = borderColor;
		copy.elementType = elementType;
		copy.font = font;
		copy.fontMetrics = fontMetrics;
		copy.value = value;
		copy.isDrawCellBorder = isDrawCellBorder;
		return copy;
	}

	@Override
	public float getWidth()
	{
		return 0.0f;
	}

	@Override
	public float getHeight()
	{
		return 0.0f;
	}

	@Override
	public void setValue(Object obj)
	{
	}
}
