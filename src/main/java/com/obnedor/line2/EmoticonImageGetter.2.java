package com.obnedor.line2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import androidx.fragment.app.FragmentActivity;

import app.ui.AppStyles;

/**
 * Resolves emoticon names in HTML image tags to bundled drawables.
 */
final class EmoticonImageGetter implements Html.ImageGetter {
    final Context context;

    EmoticonImageGetter(FragmentActivity activity) {
        this.context = activity;
    }

    @Override
    public final Drawable getDrawable(String str) {
        Drawable drawable = null;
        if (str.equals("happy")) {
            drawable = this.context.getResources().getDrawable(R.drawable.emoji_happy);
        } else if (str.equals("laughing")) {
            drawable = this.context.getResources().getDrawable(R.drawable.emoji_laughing);
        } else if (str.equals("sad")) {
            drawable = this.context.getResources().getDrawable(R.drawable.emoji_sad);
        } else if (str.equals("shock")) {
            drawable = this.context.getResources().getDrawable(R.drawable.emoji_shock);
        } else if (str.equals("silly")) {
            drawable = this.context.getResources().getDrawable(R.drawable.emoji_silly);
        } else if (str.equals("wink")) {
            drawable = this.context.getResources().getDrawable(R.drawable.emoji_wink);
        }
        // Unknown names return null before any sizing is done.
        if (drawable == null) {
            return null;
        }
        // Every emoticon is forced to 20dp square regardless of its intrinsic size.
        drawable.setBounds(0, 0, AppStyles.dpToPx(this.context, 20.0f), AppStyles.dpToPx(this.context, 20.0f));
        return drawable;
    }
}
