/*
 * An EditText that wraps its input connection in an ImeInputConnection, and returns null unchanged
 * when there is none.
 */
package com.obnedor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class ImeEditText extends EditText {
	public ImeEditText(Context context) {
		super(context);
	}
	
	public ImeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ImeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Always returns true here, but the method is not final, so subclasses can override it.
	 */
	public boolean isSoftInputEnabled() {
		return true;
	}
	
	@Override
	public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
		// super returns null when the view takes no input connection, and that null is passed
		// through without wrapping.
		if (inputConnection == null) {
			return null;
		} else {
			return new ImeInputConnection(this, inputConnection);
		}
	}
}
