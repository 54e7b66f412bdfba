/*
 * Decodes bitmaps from app resources, files and contact photos in two passes: a bounds-only decode
 * fills outWidth and outHeight, a sample size is derived from the limits, then a fresh Options
 * object carries only that size into the real decode. Contact photos need two streams because the
 * bounds pass reads the first one. closeQuietly closes them and ignores close failures. The file
 * decoder can also rotate the result.
 */
package com.obnedor.line2.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.ContactsContract;

import com.obnedor.line2.Line2App;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
    /**
     * A maxWidth or maxHeight of zero or less disables that limit; with both disabled the sample
     * size is 0, which BitmapFactory treats like 1, so the image decodes at full size.
     */
    public static Bitmap decodeResourceSampled(int resId, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(Line2App.getInstance().getResources(), resId, options);
        float heightRatio = 0.0f;
        // The ratio uses integer division before widening to float, so a 1200 px wide image
        // against a limit of 500 gives 2, not 2.4.
        float widthRatio = maxWidth > 0 && options.outWidth > maxWidth ? options.outWidth / maxWidth : 0.0f;
        if (maxHeight > 0 && options.outHeight > maxHeight) {
            heightRatio = options.outHeight / maxHeight;
        }
        // The larger ratio wins so both limits are respected as far as whole-number sampling
        // allows; the decoder may round the sample size down to a power of two.
        int sampleSize = (int)Math.max(widthRatio, heightRatio);
        // A new Options object turns inJustDecodeBounds back off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(Line2App.getInstance().getResources(), resId, options);
    }

    /**
     * Decodes the file at full size, since the sample size is 0, and returns a new bitmap rotated
     * by degrees only when the angle is positive.
     */
    public static Bitmap decodeFileRotated(int degrees, String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int sampleSize = (int)Math.max(0.0f, 0.0f);
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        if (degrees > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Filtering smooths the rotated pixels; the new bitmap takes the rotated dimensions,
            // so 90 degrees swaps width and height.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    @TargetApi(value=14)
    public static Bitmap decodeContactPhoto(Uri contactUri, int maxWidth, int maxHeight) {
        ContentResolver contentResolver = Line2App.getInstance().getContentResolver();
        InputStream inputStream = null;
        try {
            inputStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri, true);
        }
        catch (Exception exception) {
            // treated as a contact without a photo
        }
        if (inputStream == null) {
            return null;
        }
        BufferedInputStream boundsStream = new BufferedInputStream(inputStream);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(boundsStream, null, options);
        // Closing the buffered wrapper also closes the underlying stream, so the real decode below
        // opens a second stream.
        closeQuietly(boundsStream);
        float heightRatio = 0.0f;
        // Same integer-division ratios as decodeResourceSampled: a 900 px tall photo against
        // maxHeight 300 gives 3.
        float widthRatio = maxWidth > 0 && options.outWidth > maxWidth ? options.outWidth / maxWidth : 0.0f;
        if (maxHeight > 0 && options.outHeight > maxHeight) {
            heightRatio = options.outHeight / maxHeight;
        }
        int sampleSize = (int)Math.max(widthRatio, heightRatio);
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // the first stream was consumed by the bounds pass, so the photo is opened again
        InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri, true);
        // The finally block closes the second stream whether decoding returns or throws.
        try {
            return BitmapFactory.decodeStream(new BufferedInputStream(photoStream), null, options);
        } finally {
            closeQuietly(photoStream);
        }
    }

    /**
     * Accepts null and swallows IOException so cleanup never replaces the decode result with an
     * exception.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException exception) {
            // nothing more can be done with the stream
        }
    }

    /**
     * Only the height limit applies: a 3000 px tall image with maxHeight 1000 decodes with sample
     * size 3, and a non-positive maxHeight decodes at full size.
     */
    public static Bitmap decodeFileSampledByHeight(int maxHeight, String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        float heightRatio = maxHeight > 0 && options.outHeight > maxHeight ? options.outHeight / maxHeight : 0.0f;
        int sampleSize = (int)Math.max(0.0f, heightRatio);
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(pathName, options);
    }
}
