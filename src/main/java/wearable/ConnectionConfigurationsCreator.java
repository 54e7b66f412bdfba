/*
 * Parcelable creator for zzef that reads field-tagged entries up to the end position given by
 * validateHeader. It takes an int from field 2 and a ConnectionConfiguration array from field 3,
 * read through that class's CREATOR. Other fields are skipped, absent ones leave 0 or null, and
 * ensureAtEnd runs before the object is built.
 */
package wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.ConnectionConfiguration;
import com.google.android.gms.wearable.internal.zzef;

import safeparcel.ParcelReader;

public final class ConnectionConfigurationsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        int i = 0;
        ConnectionConfiguration[] connectionConfigurationArr = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Casting the header to char keeps its low 16 bits as the field id, while the full
            // header value is still passed to each read or skip call.
            char fieldId = (char) readInt;
            if (fieldId != 2) {
                if (fieldId != 3) {
                    ParcelReader.skipField(parcel, readInt);
                } else {
                    connectionConfigurationArr = ParcelReader.readTypedArray(parcel, readInt, ConnectionConfiguration.CREATOR);
                }
            } else {
                i = ParcelReader.readInt(parcel, readInt);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzef(i, connectionConfigurationArr);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzef[i];
    }
}
