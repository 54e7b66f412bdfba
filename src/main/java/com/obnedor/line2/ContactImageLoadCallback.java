package com.obnedor.line2;

import android.graphics.Bitmap;

final class ContactImageLoadCallback extends y0.f_2<Bitmap> {

    final CallRecordDetailFragment fragment;

    ContactImageLoadCallback(CallRecordDetailFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Casts the resource to Bitmap without a check and shows it as the contact image.
     */
    @Override
    public final void f(Object resource, x0.e transition) {
        Bitmap bitmap = (Bitmap) resource;
        fragment.detailView.setContactImage(bitmap);
    }

}
