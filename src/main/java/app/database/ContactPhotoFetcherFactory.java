/*
 * Glide model loader that turns a contact Uri into a ContactPhotoFetcher and chooses the thumbnail
 * when the requested width fits the provider's thumbnail size. The first constructor call in the
 * process queries that size under double-checked locking. Until then maxDimension stays 96.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public final class ContactPhotoFetcherFactory implements StreamModelLoader<Uri> {
    /**
     * Volatile so a thread that sees true also sees the maxDimension written before it.
     */
    private static volatile boolean initialized;
    private static int maxDimension = 96;
    private Context context;

    public ContactPhotoFetcherFactory( androidx.fragment.app.FragmentActivity q ){
        this.context = q;
        if (!initialized){
            synchronized(ContactPhotoFetcherFactory.class){
                if (!initialized){
                    Uri uri = ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI;
                    String[] projection = { "thumbnail_max_dim" };
                    Cursor cursor = q.getContentResolver().query(uri, projection, null, null, null );
                    try {
                        cursor.moveToFirst();
                        maxDimension = cursor.getInt(0);
                        // The flag is set only after a successful read, so an exception leaves the
                        // query to be retried by the next constructor.
                        initialized = true;
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
    }

    @Override
    public final DataFetcher<InputStream> getResourceFetcher( Uri uri, int width, int height ){
        boolean thumbnail;

        // Integer.MIN_VALUE is Glide's original-size marker and always selects the full photo.
        // With maxDimension 96, width 80 picks the thumbnail and width 200 the full photo; height
        // is never compared.
        if( width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= maxDimension ){
            thumbnail = true;
        } else {
            thumbnail = false;
        }
        return( new ContactPhotoFetcher( (Uri)uri, thumbnail, this.context ) );
    }
}
