/*
 * Filters each edit to a text field and drops every character that is not a digit or one of "+()-
 * ".
 */
package com.obnedor.line2;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only the characters of a phone number into a field: digits, "+" and the separators the
 * number formatter inserts.
 */
final class PhoneInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        // Only the inserted range start..end is checked. For example, pasting "12a3" keeps "123",
        // 3 of 4 characters, so "123" replaces the insertion.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isDigit(c) || "+()- ".indexOf(c) >= 0) {
                kept.append(c);
            }
        }
        // null keeps the source unchanged.
        return kept.length() == end - start ? null : kept;
    }
}
