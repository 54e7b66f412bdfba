/*
 * Parcelable creator that rebuilds a zziv from a field-tagged parcel. After validateHeader gives
 * the end position, it reads each field header, uses the header's low 16 bits as the field id, and
 * fills a string from id 1 and ints from ids 2 and 3. Unknown ids are skipped, and missing fields
 * keep null or 0. ensureAtEnd is called with the end position before construction.
 */
package wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zziv;

import safeparcel.ParcelReader;

public final class ChannelInfoCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        String str = null;
        int i = 0;
        int i2 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        ParcelReader.skipField(parcel, readInt);
                    } else {
                        i2 = ParcelReader.readInt(parcel, readInt);
                    }
                } else {
                    i = ParcelReader.readInt(parcel, readInt);
                }
            } else {
                str = ParcelReader.readString(parcel, readInt);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zziv(str, i, i2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zziv[i];
    }
}
