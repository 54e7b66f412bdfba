/*
 * TableLayout whose second column, index 1, may shrink, so long text wraps instead of widening the
 * table.
 */
package com.obnedor.ui;

import android.content.Context;
import android.widget.TableLayout;

public class BulletedList extends TableLayout
{
    public BulletedList(Context context)
    {
        super(context);
        setColumnShrinkable(1, true);
    }

    public void setTextColor(int color)
    {

    }

    public void setTextSize(float size)
    {

    }
}
