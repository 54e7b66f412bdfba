/*
 * Keeps a process-wide map from image Uri to weakly held Bitmap, so the garbage collector can
 * reclaim cached bitmaps; clearCache empties the map.
 */
package app.database;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class BitmapCacheTask extends AsyncTask<Object, Void, Bitmap> {
    private static final HashMap<Uri, WeakReference<Bitmap>> bitmapCache = new HashMap<>();

    public static void clearCache() {
        bitmapCache.clear();
    }

    @Override
    protected Bitmap doInBackground(Object... uri) {
        throw new AbstractMethodError();
    }
}
