/*
 * Custom view that draws six circles in a row as a signal meter, filling the first level circles
 * and outlining the rest. The hosting InCallView owns a status label whose visibility this view
 * sets on each draw: a negative level hides the label and draws nothing. onLayout works out
 * spacing and circle size from the laid-out width, and onDraw uses those values, so drawing needs
 * a layout pass first.
 */
package com.obnedor.line2.telephone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.obnedor.line2.R;

final class SignalBarsView extends View {
    final InCallView inCallView;

    private static final int NUMBER_OF_BARS = 6;

    private int level;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int spacing;
    private int dotSize;

    /**
     * Ignores the parent's measure specs and always asks for 72 by 18 dp, for example 216 by 54 px
     * at density 3.
     */
    @Override
    protected final void onMeasure(int i, int i1) {
        setMeasuredDimension((int) (getContext().getResources().getDisplayMetrics().density * 72.0F), (int) (getContext().getResources().getDisplayMetrics().density * 18.0F));
    }

    public SignalBarsView(InCallView view, Context context) {
        super(context);
        this.inCallView = view;

        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(2);
        this.paint.setStyle(Paint.Style.STROKE);
        // Starts at -1, so the label stays hidden and no circles are drawn until a real level is
        // set.
        this.level = -1;
    }

    public final void setLevel(int level) {
        // An unchanged level returns early and skips the redraw.
        if (this.level == level) return;

        this.level = level;
        this.invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (this.level < 0) {
            this.inCallView.statusLabel.setVisibility(View.INVISIBLE);
            return;
        } else {
            this.inCallView.statusLabel.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < NUMBER_OF_BARS; ++i) {
            float radius = (float) (dotSize / 2);
            // Circle i sits after i circles and i gaps, plus 2 px; with dotSize 24 and spacing 12,
            // circle 1 centres at 12 + 24 + 12 + 2 = 50.
            float xCenter = (radius + (i * dotSize) + (i * spacing)) + 2;

            if (i == 0) {
                int initialSpacing = (int) (getContext().getResources().getDisplayMetrics().density * 1);
                xCenter = xCenter + initialSpacing;
            }
            int verticalOffset = (int) (getContext().getResources().getDisplayMetrics().density * 1);
            float yCenter = radius + verticalOffset;

            // The colour follows the whole level, not the circle: 1 is weak, 2 fair, 3 or more
            // strong; a level above six fills all six circles.
            if (i <= this.level - 1) {
                switch (this.level) {
                    case 1:
                        paint.setColor(getResources().getColor(R.color.weak_signal));
                        break;
                    case 2:
                        paint.setColor(getResources().getColor(R.color.fair_signal));
                        break;
                    default:
                        paint.setColor(getResources().getColor(R.color.strong_signal));
                        break;
                }
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else {
                paint.setColor(Color.DKGRAY);
                paint.setStyle(Paint.Style.STROKE);
            }

            canvas.drawCircle(xCenter, yCenter, radius, paint);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        spacing = (int) (getContext().getResources().getDisplayMetrics().density * 4);

        int totalWidth = right - left;
        // Six gaps come off the width before it is shared out; at 216 px and density 3, spacing is
        // 12 and dotSize is (216 - 72) / 6 = 24.
        dotSize = (totalWidth - (spacing * NUMBER_OF_BARS)) / NUMBER_OF_BARS;
    }
}
