/*
 * Draws a fixed number of circles in a row, sized from a 4 dp radius converted to pixels. setPage
 * stores the current page and asks for a redraw, and onDraw colours each circle from that page.
 */
package com.obnedor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.ui.AppStyles;

/**
 * A row of one dot per launch page; the dot of the page shown (counted from 1) has the active
 * colour.
 */
public class PageIndicator extends View {
    private static final int PAGE_COUNT = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int activeColor;
    private final int inactiveColor;
    private final int radius;
    private int page = 1;

    public PageIndicator(Context context, int activeColor, int inactiveColor) {
        super(context);
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.radius = AppStyles.dpToPx(context, 4.0f);
    }

    public void setPage(int page) {
        // A page outside 1 to 4 leaves every dot inactive, since dot i is active only when the
        // page equals i + 1.
        this.page = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets a slot four radii wide and the measure specs are ignored; with a radius of
        // 8 px the view is 8 * 4 * 4 = 128 px wide and 16 px tall.
        setMeasuredDimension(this.radius * 4 * PAGE_COUNT, this.radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < PAGE_COUNT; i++) {
            this.paint.setColor(i + 1 == this.page ? this.activeColor : this.inactiveColor);
            // Centres sit at radius * (4i + 2), the middle of each slot; with a radius of 8 the
            // dots are at x = 16, 48, 80 and 112, leaving two radii between neighbours.
            canvas.drawCircle(this.radius * (4 * i + 2), this.radius, this.radius, this.paint);
        }
    }
}
