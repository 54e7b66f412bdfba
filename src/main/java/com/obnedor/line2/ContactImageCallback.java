package com.obnedor.line2;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Sets the loaded bitmap as the contact image of the call record detail view.
 */
final class ContactImageCallback extends SimpleTarget<Bitmap> {

    final CallRecordDetailFragment fragment;

    ContactImageCallback(CallRecordDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The resource is cast to Bitmap without a check, so this callback must only be attached to a
     * bitmap load.
     */
    @Override
    public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
        Bitmap bitmap = (Bitmap) resource;
        fragment.detailView.setContactImage(bitmap);
    }

}
