/*
 * A Glide target that, once the bitmap has finished loading, hands it to the detail view of the
 * given call record fragment as its contact image.
 */
package com.obnedor.line2;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

final class ContactImageLoadCallback extends SimpleTarget<Bitmap> {

    final CallRecordDetailFragment fragment;

    ContactImageLoadCallback(CallRecordDetailFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
        Bitmap bitmap = (Bitmap) resource;
        fragment.detailView.setContactImage(bitmap);
    }

}
