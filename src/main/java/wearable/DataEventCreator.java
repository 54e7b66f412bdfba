/*
 * Parcelable creator that turns a safe-parcel object into a zzha built from two ints and a byte
 * array.
 */
package wearable;

import safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzha;

public final class DataEventCreator
        implements Parcelable.Creator
{

    public DataEventCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel)
    {
        // Fields missing from the parcel keep these starting values, so a parcel with only field 3
        // yields zzha(0, 0, data).
        int firstInt = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        byte data[] = null;
        int secondInt = 0;

        while (parcel.dataPosition() < end)
        {
            int header = parcel.readInt();
            // Only ids 1, 2 and 3 are read, taken from the low 16 bits of the header; a repeated
            // id overwrites the earlier value.
            switch ((char)header)
            {
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;

                case 1:
                    firstInt = SafeParcelReader.readInt(parcel, header);
                    break;

                case 2:
                    secondInt = SafeParcelReader.readInt(parcel, header);
                    break;

                case 3:
                    data = SafeParcelReader.createByteArray(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzha(firstInt, secondInt, data);
    }

    public final Object[] newArray(int size)
    {
        return new zzha[size];
    }
}
