/*
 * Rebuilds one of four types from a Parcel, chosen by the type given at construction: 0 is
 * ApiFeatureRequest, 1 zzad, 2 zzdn, and any other value MessageOptions. Each case reads an object
 * header for the end position, then loops over field headers until it reaches that end. Known
 * field ids are decoded through SafeParcelReader, and all others are skipped. ensureAtEnd then
 * checks the position before the constructor runs. Fields that never appear keep their defaults:
 * null list, false or 0, and null strings.
 */
package app.parcel;

import safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;
import com.google.android.gms.fido.fido2.api.common.zzad;
import com.google.android.gms.wearable.MessageOptions;
import com.google.android.gms.wearable.internal.zzao;
import com.google.android.gms.wearable.internal.zzdn;

import java.util.ArrayList;

public final class TypedParcelCreator implements Parcelable.Creator {
    /**
     * Fixed at construction; it selects both the array type and the decoding branch.
     */
    public final int type;
    @Override
    public final Object[] newArray(int i) {
        switch (this.type) {
            case 0:
                return new ApiFeatureRequest[i];
            case 1:
                return new zzad[i];
            case 2:
                return new zzdn[i];
            default:
                return new MessageOptions[i];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // value and arrayList are scratch slots shared across the cases; each case reads only the
        // slots it fills.
        int i = this.type;
        int value = 0;
        ArrayList arrayList = null;
        switch (i) {
            case 0:
                // The returned position bounds the loop, so reading stops at this object's end.
                int featureEnd = SafeParcelReader.validateObjectHeader(parcel);
                String stringField3 = null;
                String stringField4 = null;
                while (parcel.dataPosition() < featureEnd) {
                    int header = parcel.readInt();
                    // The char cast keeps the low 16 bits as the field id, the same as the 65535
                    // mask used in cases 1 and 3.
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        arrayList = SafeParcelReader.createTypedList(parcel, header, Feature.CREATOR);
                    } else if (fieldId == 2) {
                        // The boolean is held as 1 or 0 in the shared int and turned back with
                        // value != 0.
                        value = SafeParcelReader.readBoolean(parcel, header) ? 1 : 0;
                    } else if (fieldId == 3) {
                        stringField3 = SafeParcelReader.createString(parcel, header);
                    } else if (fieldId != 4) {
                        // Unknown ids are skipped, so extra fields in the parcel don't break
                        // decoding.
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        stringField4 = SafeParcelReader.createString(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, featureEnd);
                return new ApiFeatureRequest(arrayList, value != 0, stringField3, stringField4);
            case 1:
                int flagEnd = SafeParcelReader.validateObjectHeader(parcel);
                while (parcel.dataPosition() < flagEnd) {
                    int flagHeader = parcel.readInt();
                    // Only field id 1 is read, as the boolean flag.
                    if ((65535 & flagHeader) != 1) {
                        SafeParcelReader.skipUnknownField(parcel, flagHeader);
                    } else {
                        value = SafeParcelReader.readBoolean(parcel, flagHeader) ? 1 : 0;
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, flagEnd);
                return new zzad(value != 0);
            case 2:
                int listEnd = SafeParcelReader.validateObjectHeader(parcel);
                while (parcel.dataPosition() < listEnd) {
                    int listHeader = parcel.readInt();
                    char listFieldId = (char) listHeader;
                    // Field 2 holds an int and field 3 a typed list of zzao.
                    if (listFieldId == 2) {
                        value = SafeParcelReader.readInt(parcel, listHeader);
                    } else if (listFieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, listHeader);
                    } else {
                        arrayList = SafeParcelReader.createTypedList(parcel, listHeader, zzao.CREATOR);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, listEnd);
                return new zzdn(value, arrayList);
            default:
                int optionsEnd = SafeParcelReader.validateObjectHeader(parcel);
                while (parcel.dataPosition() < optionsEnd) {
                    int optionsHeader = parcel.readInt();
                    // Only field id 2, an int, is read; a parcel without it builds
                    // MessageOptions(0).
                    if ((65535 & optionsHeader) != 2) {
                        SafeParcelReader.skipUnknownField(parcel, optionsHeader);
                    } else {
                        value = SafeParcelReader.readInt(parcel, optionsHeader);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, optionsEnd);
                return new MessageOptions(value);
        }
    }

    public TypedParcelCreator(int i) {
        this.type = i;
    }
}
