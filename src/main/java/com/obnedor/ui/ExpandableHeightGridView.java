/*
 * A GridView that, once expanded, measures to the full height of all its rows and stores that
 * height in its layout params. When not expanded, it measures like a normal GridView.
 */
package com.obnedor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {
	/**
	 * Read only in onMeasure, so a change applies from the next measure pass.
	 */
	boolean expanded = false;
	
	public ExpandableHeightGridView(Context context) {
		super(context);
	}
	
	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// Measuring with AT_MOST and a very large bound lets the grid report the height of
			// every row, rather than just the space it was offered.
			super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, View.MeasureSpec.AT_MOST));
			// Writing the measured height back into the layout params makes the parent keep that
			// full height. This needs layout params to already be set.
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void setExpanded(boolean isExpanded) {
		expanded = isExpanded;
	}
	
}
