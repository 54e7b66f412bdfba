/*
 * Parcelable creator for zzel that reads field headers until the end position given by
 * validateHeader. It takes an int from field 2 and a string from field 3 and skips any other id.
 * Fields absent from the parcel leave 0 or null, and ensureAtEnd is called before the object is
 * built.
 */
package wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzel;

import safeparcel.ParcelReader;

public final class StringPayloadCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        int i = 0;
        String str = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            if (fieldId != 2) {
                if (fieldId != 3) {
                    ParcelReader.skipField(parcel, readInt);
                } else {
                    str = ParcelReader.readString(parcel, readInt);
                }
            } else {
                i = ParcelReader.readInt(parcel, readInt);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzel(i, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzel[i];
    }
}
