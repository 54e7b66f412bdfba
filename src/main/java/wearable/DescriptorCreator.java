/*
 * Parcelable creator for zzen that reads an int from field 2 and a ParcelFileDescriptor from field
 * 3, unpacked with ParcelFileDescriptor.CREATOR. Field headers are read until the end position
 * returned by validateHeader. Other ids are skipped, absent fields stay 0 or null, and ensureAtEnd
 * is called before construction.
 */
package wearable;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzen;

import safeparcel.ParcelReader;

public final class DescriptorCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        int i = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char fieldId = (char) readInt;
            if (fieldId != 2) {
                if (fieldId != 3) {
                    ParcelReader.skipField(parcel, readInt);
                } else {
                    parcelFileDescriptor = ParcelReader.readParcelable(parcel, readInt, ParcelFileDescriptor.CREATOR);
                }
            } else {
                i = ParcelReader.readInt(parcel, readInt);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzen(i, parcelFileDescriptor);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns a sized array for Parcel's typed-array reading; its elements start as null.
        return new zzen[i];
    }
}
