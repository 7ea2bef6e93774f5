package com.selnorio.print;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.io.Serializable;
import java.util.Vector;

/**
 * One line of a page: descriptors side by side, as high as the tallest, drawn with their tops at
 * layoutY. The gap above a line is the largest leading of its fonts.
 */
public class RowElement implements Serializable {
	public float layoutY = 0.0f;

	private PageFormat pageFormat;
	private Vector descriptors = new Vector();

	public RowElement(PageFormat pageFormat) {
		this.pageFormat = pageFormat;
	}

	public void addElement(ElementDescriptor descriptor) {
		descriptors.add(descriptor);
	}

	public ElementDescriptor[] getDescriptors() {
		return (ElementDescriptor[]) descriptors.toArray(new ElementDescriptor[descriptors.size()]);
	}

	public float getHeight() {
		float height = 0.0f;
		for (int i = 0; i < descriptors.size(); i++) {
			height = Math.max(height, ((ElementDescriptor) descriptors.get(i)).getHeight());
		}
		return height;
	}

	/**
	 * A line takes no space above it beyond its gap.
	 */
	public float getTopGap() {
		return 0.0f;
	}

	/**
	 * The gap counted when a line is fitted into a section, the same as the layout gap.
	 */
	public float getFitGap() {
		return getLayoutGap();
	}

	public float getLayoutGap() {
		float gap = 0.0f;
		for (int i = 0; i < descriptors.size(); i++) {
			ElementDescriptor descriptor = (ElementDescriptor) descriptors.get(i);
			if (descriptor.fontMetrics != null) {
				gap = Math.max(gap, descriptor.fontMetrics.getLeading());
			}
		}
		return gap;
	}

	public void draw(Graphics g) {
		for (int i = 0; i < descriptors.size(); i++) {
			ElementDescriptor descriptor = (ElementDescriptor) descriptors.get(i);
			descriptor.setY(layoutY);
			descriptor.draw(g);
		}
	}
}
