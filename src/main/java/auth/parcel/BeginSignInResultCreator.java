/*
 * Rebuilds a BeginSignInResult from a parcel by reading fields up to the end position returned by
 * the header check, keeping only field 1 as a PendingIntent and skipping every other field.
 */
package auth.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.BeginSignInResult;

public final class BeginSignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = safeparcel.ParcelReader.validateHeader(parcel);
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the header's low 16 bits as the field id; a repeated field 1
            // keeps the last value read, and a missing one leaves null.
            switch ((char)header) {
                case 1:
                    {
                        pendingIntent = safeparcel.ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                        continue;
                    }
                default:
                    {
                        safeparcel.ParcelReader.skipField(parcel, header);
                        continue;
                    }
            }
        }
        safeparcel.ParcelReader.ensureAtEnd(parcel, end);
        return new BeginSignInResult(pendingIntent);
    }
    @Override
    public final Object[] newArray(int size) {
        return new BeginSignInResult[size];
    }
}
