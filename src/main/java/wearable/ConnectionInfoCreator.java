/*
 * Parcelable creator that reads a safe-parcel object into a zzgu made of an int from field 2 and a
 * zzdi from field 3.
 */
package wearable;

import safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzdi;
import com.google.android.gms.wearable.internal.zzgu;

public final class ConnectionInfoCreator
        implements Parcelable.Creator
{

    public ConnectionInfoCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel)
    {
        int statusCode = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        zzdi nodeinfo = null;

        while (parcel.dataPosition() < end)
        {
            int header = parcel.readInt();
            // The low 16 bits of the header pick the field. Any id other than 2 or 3 goes to
            // skipUnknownField, and absent fields stay 0 or null.
            switch ((char)header)
            {
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;

                case 2:
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;

                case 3:
                    // The nested object is built through zzdi.CREATOR.
                    nodeinfo = SafeParcelReader.createParcelable(parcel, header, zzdi.CREATOR);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzgu(statusCode, nodeinfo);
    }

    public final Object[] newArray(int size)
    {
        return new zzgu[size];
    }
}
