/*
 * Turns emoticon names from HTML image tags into drawables for a group messages fragment. Each one
 * is sized to a 20dp square so that it sits inline with the text.
 */
package com.obnedor.line2;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.Html;

import app.ui.AppStyles;

final class EmojiImageGetter implements Html.ImageGetter {
    final GroupMessagesFragment fragment;

    EmojiImageGetter(GroupMessagesFragment groupMessagesFragment) {
        this.fragment = groupMessagesFragment;
    }

    @Override
    @SuppressLint({"UseCompatLoadingForDrawables"})
    public final Drawable getDrawable(String str) {
        // Matching is exact and case-sensitive, so "Happy" gets no drawable, and a null name
        // throws at the first equals call.
        Drawable drawable;
        if (str.equals("happy")) {
            drawable = this.fragment.getResources().getDrawable(2131165453);
        } else if (str.equals("laughing")) {
            drawable = this.fragment.getResources().getDrawable(2131165454);
        } else if (str.equals("sad")) {
            drawable = this.fragment.getResources().getDrawable(2131165455);
        } else if (str.equals("shock")) {
            drawable = this.fragment.getResources().getDrawable(2131165456);
        } else if (str.equals("silly")) {
            drawable = this.fragment.getResources().getDrawable(2131165457);
        } else if (!str.equals("wink")) {
            // Any other name leads to a null result and skips the sizing below.
            drawable = null;
        } else {
            drawable = this.fragment.getResources().getDrawable(2131165458);
        }
        if (drawable != null) {
            // Bounds are required because Html places the image by them; requireActivity throws if
            // the fragment is no longer attached.
            drawable.setBounds(0, 0, AppStyles.dpToPx(this.fragment.requireActivity(), 20.0f), AppStyles.dpToPx(this.fragment.requireActivity(), 20.0f));
        }
        return drawable;
    }
}
