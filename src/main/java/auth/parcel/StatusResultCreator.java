/*
 * Reads one of three parcelable results from a parcel, picked by the kind passed to the
 * constructor: 0 yields SavePasswordResult from a PendingIntent in field 1, 1 yields
 * ModuleInstallStatusUpdate from three ints and two nullable Longs in fields 1 to 5, and any other
 * kind yields zzdw from an int in field 2 and a boolean in field 3. Each branch loops over headers
 * up to the end position from the header check, skips ids it does not know and finishes with the
 * end check. newArray uses the same kind to choose the array type.
 */
package auth.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SavePasswordResult;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;
import com.google.android.gms.wearable.internal.zzdw;

public final class StatusResultCreator implements Parcelable.Creator {
    /**
     * Kinds other than 0 and 1 all share the zzdw layout.
     */
    public final int kind;
    public StatusResultCreator(int kind) {
        this.kind = kind;
    }
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int value;
        Object object;
        int end;
        PendingIntent pendingIntent;
        Long longValue1;
        int kind = this.kind;
        boolean flag;
        switch (kind) {
            case 0:
                pendingIntent = null;
                end = safeparcel.ParcelReader.validateHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // The low 16 bits of the header, kept by the char cast, pick the field;
                    // unknown ids are skipped so extra fields in the parcel do not stop decoding.
                    switch ((char)header) {
                        case 1:
                            pendingIntent = safeparcel.ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                            continue;
                        default:
                            safeparcel.ParcelReader.skipField(parcel, header);
                            continue;
                    }
                }
                // Runs once the data position has reached end.
                safeparcel.ParcelReader.ensureAtEnd(parcel, end);
                object = new SavePasswordResult(pendingIntent);
                break;
            case 1:
                end = safeparcel.ParcelReader.validateHeader(parcel);
                // Ints default to 0 and Longs to null, so a missing field 3 or 4 reaches the
                // constructor as null rather than 0.
                int intValue1 = 0;
                value = 0;
                longValue1 = null;
                Long longValue2 = null;
                int intValue3 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char)header) {
                        case 1:
                            intValue1 = safeparcel.ParcelReader.readInt(parcel, header);
                            continue;
                        case 2:
                            value = safeparcel.ParcelReader.readInt(parcel, header);
                            continue;
                        case 3:
                            longValue1 = safeparcel.ParcelReader.readLongObject(parcel, header);
                            continue;
                        case 4:
                            longValue2 = safeparcel.ParcelReader.readLongObject(parcel, header);
                            continue;
                        case 5:
                            intValue3 = safeparcel.ParcelReader.readInt(parcel, header);
                            continue;
                        default:
                            safeparcel.ParcelReader.skipField(parcel, header);
                            continue;
                    }
                }
                safeparcel.ParcelReader.ensureAtEnd(parcel, end);
                // Values are passed in field order 1 through 5.
                object = new ModuleInstallStatusUpdate(intValue1, value, longValue1, longValue2, intValue3);
                break;
            default:
                // Defaults of false and 0 apply when field 3 or field 2 is absent; field 1 is not
                // read and goes to skipField.
                flag = false;
                value = 0;
                end = safeparcel.ParcelReader.validateHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char)header) {
                        case 2:
                            value = safeparcel.ParcelReader.readInt(parcel, header);
                            continue;
                        case 3:
                            flag = safeparcel.ParcelReader.readBoolean(parcel, header);
                            continue;
                        default:
                            safeparcel.ParcelReader.skipField(parcel, header);
                            continue;
                    }
                }
                safeparcel.ParcelReader.ensureAtEnd(parcel, end);
                object = new zzdw(value, flag);
                break;
        }
        return object;
    }
    @Override
    public final Object[] newArray(int size) {
        Object[] result;
        // Matches the choice in createFromParcel: kind 1 with size 4 gives
        // ModuleInstallStatusUpdate[4], and kind 2 gives zzdw arrays.
        switch (kind) {
            case 0:
                result = new SavePasswordResult[size];
                break;
            case 1:
                result = new ModuleInstallStatusUpdate[size];
                break;
            default:
                result = new zzdw[size];
                break;
        }
        return result;
    }
}
