/*
 * Draws a vertical A–Z plus '#' index strip and scrolls a ListView to the section under the user's
 * finger. setListView supplies the list and takes its adapter as the SectionIndexer. onDraw
 * spreads the 27 labels evenly down the view's height, less 10 pixels. onTouchEvent maps the
 * touch's y coordinate onto the same 27 slots and asks the indexer for the row where that section
 * starts.
 */
package com.obnedor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.obnedor.line2.NumberManager;

import app.theme.ThemeManager;

public class SideSelector extends View {

    private ListView listView;
    // Shared paint object instance
    private Paint paint;
    private SectionIndexer indexer = null;
    private String[] letters;
    /**
     * The index strip's 27 labels in display order; a label's position in this array is the
     * section index passed to getPositionForSection.
     */
    public static char[] sectionLabels = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
                                    'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};

    /**
     * Initializes paint object to draw text
     */
    private void initPaint() {
        paint = new Paint();
        ThemeManager.getInstance();
        // The label colour is a colour string from the current theme, so parseColor throws if the
        // theme supplies a string it cannot parse.
        paint.setColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getColorValue()));
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Fills the labels lazily in case the view is drawn before setListView has run.
        if (letters == null) {
            letters = new String[27];
            for (int i = 0; i < 27; i++) {
                letters[i] = String.valueOf(sectionLabels[i]);
            }
        }
        // Square length
        float square = (float) (getHeight() - 10) / letters.length;
        // Half of the square
        float delta = (square / 2);
        // Center of container width
        float center = getMeasuredWidth() / 2;
        // Each label gets an equal slot, with its baseline at the middle of the slot. For example,
        // a height of 280 gives a slot of 270 / 27 = 10, so label i is drawn at y = 10 * i + 5.
        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(String.valueOf(letters[i]), center, (i * square) + delta, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Uses the same scale as onDraw. With a height of 280, a touch at y = 135 gives 135 / 270
        // * 27 = 13.5.
        int y = (int) event.getY();
        // Scale the character
        float scale = ((float) y / ((float) (getHeight() - 10))) * 27;
        int position;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (indexer == null) {
                    // Needs setListView to have run first, because listView is dereferenced here.
                    indexer = (SectionIndexer) listView.getAdapter();
                }
                if (indexer == null || letters == null) {
                    letters = new String[27];
                    for (int i = 0; i < 27; i++) {
                        letters[i] = String.valueOf(sectionLabels[i]);
                    }
                }
                // The cast truncates toward zero, so 13.5 becomes section 13, the 'N' label.
                int index = (int) scale;
                if (index != -1 && indexer != null) {
                    position = indexer.getPositionForSection(index);
                    // A result of -1 is treated as "no row for this section", and the list is left
                    // where it is.
                    if (position == -1) {
                        return true;
                    }
                    listView.setSelection(position);
                }
        }
        // Returns true for every action, which claims the gesture so that the MOVE events that
        // follow keep arriving here.
        return true;
    }

    public SideSelector(Context context) {
        super(context);
        initPaint();
    }

    public SideSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SideSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        // The adapter must implement SectionIndexer, or this cast throws.
        indexer = (SectionIndexer) listView.getAdapter();
        letters = new String[27];
        for (int i = 0; i < 27; i++) {
            letters[i] = String.valueOf(sectionLabels[i]);
        }
    }
}
