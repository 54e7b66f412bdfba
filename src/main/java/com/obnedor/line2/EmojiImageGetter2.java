/*
 * Turns image names found in HTML for a ConversationFragment into emoji drawables, serving as the
 * image getter used when parsing Html. Six fixed names map to six drawable resources loaded
 * without a theme, and any other name yields null. Each drawable found is given square 20 dp
 * bounds, so the image takes up that much space inline in the text.
 */
package com.obnedor.line2;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

import androidx.core.content.res.ResourcesCompat;

import app.ui.AppStyles;

final class EmojiImageGetter2 implements Html.ImageGetter {
    final ConversationFragment fragment;

    EmojiImageGetter2(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Drawable getDrawable(String source) {
        // Names are compared exactly and case-sensitively, so Happy falls through and returns
        // null.
        Drawable drawable = null;
        if (source.equals("happy")) {
            drawable = ResourcesCompat.getDrawable(fragment.getResources(), 2131165453, (Resources.Theme) null);
        } else if (source.equals("laughing")) {
            drawable = ResourcesCompat.getDrawable(fragment.getResources(), 2131165454, (Resources.Theme) null);
        } else if (source.equals("sad")) {
            drawable = ResourcesCompat.getDrawable(fragment.getResources(), 2131165455, (Resources.Theme) null);
        } else if (source.equals("shock")) {
            drawable = ResourcesCompat.getDrawable(fragment.getResources(), 2131165456, (Resources.Theme) null);
        } else if (source.equals("silly")) {
            drawable = ResourcesCompat.getDrawable(fragment.getResources(), 2131165457, (Resources.Theme) null);
        } else if (source.equals("wink")) {
            drawable = ResourcesCompat.getDrawable(fragment.getResources(), 2131165458, (Resources.Theme) null);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, AppStyles.dpToPx(fragment.requireActivity(), 20.0f), AppStyles.dpToPx(fragment.requireActivity(), 20.0f));
        }
        return drawable;
    }
}
