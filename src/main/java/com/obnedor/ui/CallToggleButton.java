/*
 * ImageButton that acts as a checkable toggle by storing its checked state in the view's selected
 * state. A click flips that state before normal click handling, unless toggling has been turned
 * off with setToggleEnabled. The attribute-set constructors read the initial state from the first
 * CallToggleButton styleable attribute, defaulting to unchecked.
 */
package com.obnedor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.obnedor.line2.R;

public class CallToggleButton extends ImageButton implements Checkable
{
    private boolean toggleEnabled = true;

    public CallToggleButton(Context context)
    {
        super(context);
    }

    public CallToggleButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CallToggleButton);
        setChecked(a.getBoolean(0, false));

        // The TypedArray is recycled once the value has been read, as TypedArray requires.
        a.recycle();
    }

    public CallToggleButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CallToggleButton);
        setChecked(a.getBoolean(0, false));

        a.recycle();
    }

    public final boolean isChecked()
    {
        return isSelected();
    }

    public final boolean performClick()
    {
        // With toggling disabled the click still reaches listeners through super.performClick, but
        // the checked state stays unchanged.
        if (toggleEnabled) {
            toggle();
        }
        return super.performClick();
    }

    public void setChecked(boolean value)
    {
        setSelected(value);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener)
    {

    }

    public void setToggleEnabled(boolean toggleEnabled)
    {
        this.toggleEnabled = toggleEnabled;
    }

    public final void toggle()
    {
        setChecked(!isChecked());
    }
}
