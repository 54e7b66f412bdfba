/*
 * Arranges children in rows from left to right and wraps to a new row when the next child would
 * not fit the width. onMeasure computes each child's left and top and stores them in its
 * FlowLayoutParams, and onLayout then only reads those stored positions. Because of this, layout
 * depends on a measure pass having run first.
 */
package com.obnedor.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
	
	/**
	 * Both spacings default to 0 until set; a child's own spacing, when it is -1 or more,
	 * overrides the horizontal one.
	 */
	private int horizontalSpacing;
	private int verticalSpacing;
	
	public FlowLayout(Context context) {
		super(context);
	}
	
	@Override
	protected final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only FlowLayoutParams are accepted, because both measure and layout cast to them to read
		// left, top and spacing.
		return (p instanceof FlowLayoutParams);
	}

	@Override
	protected final ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	protected final ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only the width and height of foreign params are kept, so any margins or rules they had
		// are dropped.
		return new FlowLayoutParams(p.width, p.height);
	}
	
	@Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			FlowLayoutParams layoutParams = (FlowLayoutParams) child.getLayoutParams();
			paddingLeft = layoutParams.left;
			int paddingTop = layoutParams.top;
			int paddingRight = layoutParams.left + child.getMeasuredWidth();
			int paddingBottom = layoutParams.top + child.getMeasuredHeight();
			child.layout(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
    }

	/**
	 * Places the children left to right and starts a new row whenever the next child
	 * would exceed the available width.
     */
	@Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// The cursor keeps track of where the next item should be placed.
        int cursorX = getPaddingLeft();
		int cursorY = getPaddingTop();
		int maxWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			FlowLayoutParams layoutParams = (FlowLayoutParams) child.getLayoutParams();
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// Wraps when the spacing, the child and the right padding would pass parentWidth.
			if (cursorX + spacingFor(layoutParams) + child.getMeasuredWidth() + getPaddingRight() > parentWidth) {
				// The row being left adds its tallest child plus the vertical spacing to the new
				// row's top.
				cursorY += (maxHeight + verticalSpacing);
				maxWidth = Math.max(maxWidth, cursorX);
				cursorX = getPaddingLeft();
				maxHeight = 0;
			}
			
			int spacing = horizontalSpacing;
			// Any value of -1 or less means the child takes the layout's horizontal spacing. This
			// is the same choice spacingFor makes for the wrap test.
			if(layoutParams.spacing > -1)
				spacing = layoutParams.spacing;
				
			// Spacing is added before each child, so the first child in every row is also inset
			// from the left padding.
			layoutParams.left = cursorX + spacing;
			layoutParams.top = cursorY;
			
			cursorX += (spacing + child.getMeasuredWidth());
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		maxWidth = Math.max(maxWidth, cursorX);
		maxWidth += getPaddingRight();
		maxHeight += getPaddingBottom();
        // The final row's height is cursorY plus maxHeight. maxWidth is the widest row,
        // including the final one.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight + cursorY, heightMeasureSpec));
    }
	
	/**
	 * Only stores the value and does not request a layout, so it takes effect at the next measure.
	 */
	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}
	
	/**
	 * Also takes effect at the next measure, since nothing here triggers a new layout.
	 */
	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}
	
	private int spacingFor(FlowLayoutParams layoutParams) {
		return layoutParams.spacing > -1 ? layoutParams.spacing : horizontalSpacing;
	}
}
