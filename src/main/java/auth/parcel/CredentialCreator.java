/*
 * One creator class serves three parcel layouts, chosen by the kind given at construction: 0
 * builds a SignInPassword from two strings, 1 builds a PublicKeyCredentialDescriptor from a
 * string, a byte array and a Transport list, and any other value builds a zzea from an int and a
 * boolean. Each branch reads fields in a loop up to the end position returned by the header check,
 * dispatches on the field id, skips unknown ids and then runs the end check. newArray switches on
 * the same kind, so array element types match the objects produced.
 */
package auth.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SignInPassword;
import com.google.android.gms.fido.common.Transport;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;
import com.google.android.gms.wearable.internal.zzea;

import java.util.ArrayList;

public final class CredentialCreator implements Parcelable.Creator {
    /**
     * Selects the layout for both createFromParcel and newArray; values other than 0 and 1 all
     * fall to the default branch.
     */
    public final int kind;
    public CredentialCreator(int kind) {
        this.kind = kind;
    }
    @Override
    public final Object createFromParcel(Parcel parcel) {
        byte[] bytes;
        String text;
        int value;
        String firstText;
        int end;
        int kind = this.kind;
        Object object;
        switch (kind) {
            case 0:
                firstText = null;
                String secondText = null;
                end = safeparcel.ParcelReader.validateHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // The char cast takes the low 16 bits of the header as the field id; a field
                    // id seen twice overwrites the earlier value.
                    switch ((char)header) {
                        case 1:
                            firstText = safeparcel.ParcelReader.readString(parcel, header);
                            continue;
                        case 2:
                            secondText = safeparcel.ParcelReader.readString(parcel, header);
                            continue;
                        default:
                            safeparcel.ParcelReader.skipField(parcel, header);
                            continue;
                    }
                }
                // Fields missing from the parcel stay null here, so the constructor can receive
                // null for either string.
                safeparcel.ParcelReader.ensureAtEnd(parcel, end);
                object = new SignInPassword(firstText, secondText);
                break;
            case 1:
                ArrayList transports = null;
                text = null;
                bytes = null;
                end = safeparcel.ParcelReader.validateHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Field 1 is not read in this layout and goes to skipField like any unknown
                    // id; the constructor takes (text, transports, bytes), which is not the field
                    // order 2, 3, 4.
                    switch ((char)header) {
                        case 2:
                            text = safeparcel.ParcelReader.readString(parcel, header);
                            continue;
                        case 3:
                            bytes = safeparcel.ParcelReader.readByteArray(parcel, header);
                            continue;
                        case 4:
                            transports = safeparcel.ParcelReader.readTypedList(parcel, header, Transport.CREATOR);
                            continue;
                        default:
                            safeparcel.ParcelReader.skipField(parcel, header);
                            continue;
                    }
                }
                safeparcel.ParcelReader.ensureAtEnd(parcel, end);
                object = new PublicKeyCredentialDescriptor(text, transports, bytes);
                break;
            default:
                // Defaults used when field 2 or 3 is absent: 0 and false.
                boolean flag = false;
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
                object = new zzea(value, flag);
                break;
        }
        return object;
    }
    @Override
    public final Object[] newArray(int size) {
        Object[] result;
        switch (kind) {
            case 0:
                result = new SignInPassword[size];
                break;
            case 1:
                result = new PublicKeyCredentialDescriptor[size];
                break;
            default:
                result = new zzea[size];
                break;
        }
        return result;
    }
}
