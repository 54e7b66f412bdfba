/*
 * Parcelable creator that reads a safe-parcel object field by field and builds a zzgq from two
 * strings and a long.
 */
package wearable;

import safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzgq;

public final class ChannelInfoCreator
        implements Parcelable.Creator
{

    public ChannelInfoCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel)
    {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long longValue = 0L;
        String secondString = null;
        String firstString = null;

        // Reads fields until the end offset from validateObjectHeader. Fields may arrive in any
        // order, and a repeated id keeps its last value.
        while (parcel.dataPosition() < end)
        {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id, so header
            // 0x00080003 selects case 3. Ids that never appear leave 0 or null.
            switch ((char)header)
            {
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;

                case 4:
                    longValue = SafeParcelReader.readLong(parcel, header);
                    break;

                case 2:
                    firstString = SafeParcelReader.createString(parcel, header);
                    break;

                case 3:
                    secondString = SafeParcelReader.createString(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Field 2 becomes the first constructor argument, field 3 the second, and the long from
        // field 4 the last.
        return new zzgq(firstString, secondString, longValue);
    }

    public final Object[] newArray(int size)
    {
        return new zzgq[size];
    }
}
