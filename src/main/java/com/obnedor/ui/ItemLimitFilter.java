/*
 * Replaces any text being inserted with an empty string, so edits can still delete but never add
 * characters.
 */
package com.obnedor.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Set on the recipient field once it holds the most items: nothing more can be typed.
 */
final class ItemLimitFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return "";
    }
}
