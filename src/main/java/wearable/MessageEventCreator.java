/*
 * Parcelable creator that reads a safe-parcel object into a zzfx built from an int, two strings
 * and a byte array.
 */
package wearable;

import safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzfx;

public final class MessageEventCreator
        implements Parcelable.Creator
{

    public MessageEventCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel)
    {
        int id = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        byte data[] = null;
        String source = null;
        String path = null;

        while (parcel.dataPosition() < end)
        {
            int header = parcel.readInt();
            // Field ids come from the low 16 bits of the header: 2 is an int, 3 and 5 are strings,
            // and 4 is bytes. Any other id goes to skipUnknownField.
            switch ((char)header)
            {
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;

                case 2:
                    id = SafeParcelReader.readInt(parcel, header);
                    break;

                case 3:
                    path = SafeParcelReader.createString(parcel, header);
                    break;

                case 4:
                    data = SafeParcelReader.createByteArray(parcel, header);
                    break;

                case 5:
                    source = SafeParcelReader.createString(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor order differs from read order: field 3 is passed second and field 5 last,
        // after the bytes from field 4. Missing fields arrive as 0 or null.
        return new zzfx(id, path, data, source);
    }

    public final Object[] newArray(int size)
    {
        return new zzfx[size];
    }
}
