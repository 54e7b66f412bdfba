/*
 * Base for cursor-backed list adapters that is built with no cursor and shows no rows until one is
 * supplied. Subclasses bind each row with a method that drops the Context argument.
 */
package com.obnedor.line2.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;

/**
 * A CursorAdapter that starts without a cursor and binds rows from the cursor alone.
 */
public abstract class CursorListAdapter extends CursorAdapter {

    public CursorListAdapter(Context context) {
        super(context, null, 0);
    }

    public abstract void bindView(View view, Cursor cursor);

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        bindView(view, cursor);
    }
}
