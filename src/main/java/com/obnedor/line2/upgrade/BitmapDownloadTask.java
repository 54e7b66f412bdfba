/*
 * Downloads an image from the URL passed as the first parameter and decodes it at reduced size in
 * the background. The URL is fetched twice: the first pass reads only the dimensions, a
 * power-of-two sample size is then chosen from the width and maxSize, and a second download
 * decodes with that sample size.
 */
package com.obnedor.line2.upgrade;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

@SuppressWarnings("deprecation")
final class BitmapDownloadTask extends AsyncTask {

    private int maxSize;
    public BitmapDownloadTask(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String[] urls = (String[]) params;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // Read only the bitmap dimensions
            String string = urls[0];
            URL url = new URL(string);
            InputStream stream = url.openConnection()
                    .getInputStream();
            // With inJustDecodeBounds set, decodeStream returns null and only fills in the
            // outWidth and outHeight fields.
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();

            int maxDimension = options.outWidth;

            // determine how much to scale down the image to stay under max width
            int sampleSizeScale = 1;

            // Doubles while the integer width / scale exceeds maxSize. For example, width 1000 and
            // maxSize 300 try 1000, 500 and 250, ending at scale 4.
            while (maxDimension / sampleSizeScale > maxSize) {
                sampleSizeScale = sampleSizeScale * 2;
            }

            // Download the downsampled image
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSizeScale;
            // A new connection is opened because the first stream was already read by the bounds
            // pass.
            stream = url.openConnection().getInputStream();
            bitmap = BitmapFactory.decodeStream(
                    stream, null, options);
            stream.close();
        } catch (Exception e) {
            // After an exception the remaining steps are skipped, so the result is null unless the
            // second decode had finished.
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    protected final void onPostExecute(Object o) {
        Bitmap bitmap = (Bitmap) o;
    }
}
