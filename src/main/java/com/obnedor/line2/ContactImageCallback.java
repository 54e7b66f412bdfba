package com.obnedor.line2;

import android.graphics.Bitmap;

/**
 * Sets the loaded bitmap as the contact image of the call record detail view.
 */
final class ContactImageCallback extends y0.f_2<Bitmap> {

    final CallRecordDetailFragment fragment;

    ContactImageCallback(CallRecordDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The resource is cast to Bitmap without a check, so this callback must only be attached to a
     * bitmap load.
     */
    @Override
    public final void f(Object resource, x0.e transition) {
        Bitmap bitmap = (Bitmap) resource;
        fragment.detailView.setContactImage(bitmap);
    }

}
