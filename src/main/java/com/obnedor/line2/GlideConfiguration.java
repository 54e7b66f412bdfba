/*
 * Glide module that registers no extra components and sets the default decode format to ARGB_8888.
 * That format keeps an alpha channel and uses four bytes per pixel.
 */
package com.obnedor.line2;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide module hook; only applyOptions() touches the builder.
 */
public class GlideConfiguration implements GlideModule {
    @Override
    public final void registerComponents(Context context, Glide glide) {
    }

    @Override
    public final void applyOptions(Context context, GlideBuilder glideBuilder) {
        glideBuilder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }
}
