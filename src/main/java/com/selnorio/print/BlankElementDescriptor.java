package com.selnorio.print;

import java.awt.Rectangle;

/**
 * Takes up no space and ignores setValue.
 */
class BlankElementDescriptor extends ElementDescriptor
{
	public BlankElementDescriptor()
	{
		super();
	}

	@Override
	public ElementDescriptor newInstance()
	{
		BlankElementDescriptor ed2 = new BlankElementDescriptor();
		ed2.attrSet = this.attrSet;
		// bbox is cloned so the copy can move on its own, while the other fields are shared.
		ed2.bbox = (Rectangle) this.bbox.clone();
		ed2.borderColor = borderColor;
		ed2.elementType = elementType;
		ed2.font = font;
		ed2.fontMetrics = fontMetrics;
		ed2.value = value;
		ed2.isDrawCellBorder = isDrawCellBorder;
		return ed2;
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
