/*
 * Glide fetcher that opens a contact's photo stream through ContactsContract, either the thumbnail
 * or the full display photo. loadData opens and keeps the stream, cancel only prevents a load that
 * has not started, and cleanup closes the stream.
 */
package app.database;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

final class ContactPhotoFetcher implements DataFetcher<InputStream> {

    private Context context;
    private boolean         cancelled;
    private Uri             photoUri;
    private boolean         thumbnail;
    private InputStream     stream;

    public ContactPhotoFetcher( Uri _photoUri, boolean _thumbnail, Context _context ){
        this.photoUri = _photoUri;
        this.thumbnail = _thumbnail;
        this.context = _context;
    }

    @Override
    public final InputStream loadData( Priority priority ){
        // The last argument requests the high-resolution photo, so it is the inverse of thumbnail.
        // A null Uri or an earlier cancel yields null.
        this.stream = ( this.photoUri != null && !this.cancelled ? ContactsContract.Contacts.openContactPhotoInputStream(this.context.getContentResolver(), this.photoUri, !this.thumbnail) : null );
        return(this.stream);
    }

    @Override
    public final void cancel(){
        this.cancelled = true;
    }

    @Override
    public final void cleanup(){
        if( this.stream != null ){
            try{
                this.stream.close();
            }catch( IOException e ){
                // ignored
            }
            this.stream = null;
        }
    }

    @Override
    public final String getId(){
        // The cache key includes the size flag, so a contact's thumbnail and full photo are cached
        // separately.
        String str  = this.photoUri.toString();
        str += "_thumbnail=" + this.thumbnail;
        return(str);
    }
}
