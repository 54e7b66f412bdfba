/*
 * Supplies inline images for Html-rendered text. Each known emoticon name maps to one drawable
 * resource, which is loaded from the context's resources and given fixed square bounds before Html
 * places it.
 */
package com.obnedor.line2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

import app.ui.AppStyles;

/**
 * Maps emoticon names to drawables sized 20dp square
 */
final class EmoticonImageGetter implements Html.ImageGetter {
    /**
     * The context is used both to load the drawables and to convert the 20dp size to pixels.
     */
    final Context target;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public final Drawable getDrawable(String emoticon) {
        Resources resources;
        int drawableId;
        Drawable d;
        // Names must match exactly and case-sensitively. Six names are recognised; any other name,
        // such as "Happy", yields null.
        if (emoticon.equals("happy")) {
            resources = target.getResources();
            drawableId = 2131165453;
            d = resources.getDrawable(drawableId);
        } else if (emoticon.equals("laughing")) {
            resources = target.getResources();
            drawableId = 2131165454;
            d = resources.getDrawable(drawableId);
        } else if (emoticon.equals("sad")) {
            resources = target.getResources();
            drawableId = 2131165455;
            d = resources.getDrawable(drawableId);
        } else if (emoticon.equals("shock")) {
            resources = target.getResources();
            drawableId = 2131165456;
            d = resources.getDrawable(drawableId);
        } else if (emoticon.equals("silly")) {
            resources = target.getResources();
            drawableId = 2131165457;
            d = resources.getDrawable(drawableId);
        } else if (!emoticon.equals("wink")) {
            d = null;
        } else {
            resources = target.getResources();
            drawableId = 2131165458;
            d = resources.getDrawable(drawableId);
        }
        // A drawable's bounds start empty, so without this call it would take no space in the
        // text. Width and height come from the same 20dp value, so every emoticon is the same
        // square.
        if (d != null) {
            d.setBounds(0, 0, AppStyles.dpToPx(target, 20.0F), AppStyles.dpToPx(target, 20.0F));
        }
        return d;
    }

    EmoticonImageGetter(Context context) {
        this.target = context;
    }
}
