/*
 * Creates one of four parcelable types depending on the kind fixed at construction: 0 gives
 * SaveAccountLinkingTokenResult and 1 gives ModuleInstallIntentResponse, both from a single
 * PendingIntent in field 1; 2 gives zzag from a string in field 1; any other kind gives zzdr from
 * an int in field 2 and a ParcelFileDescriptor in field 3. Every branch reads headers until the
 * data position reaches the end returned by the header check, routes unknown field ids to
 * skipField and closes with the end check. newArray switches on the same kind, so an array's
 * element type matches what createFromParcel returns.
 */
package auth.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SaveAccountLinkingTokenResult;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;
import com.google.android.gms.fido.fido2.api.common.zzag;
import com.google.android.gms.wearable.internal.zzdr;

public final class IntentResultCreator implements Parcelable.Creator {
    /**
     * Chosen once per instance; any value outside 0 to 2 falls through to the default layout, so
     * the kind must match the parcel being read.
     */
    public final int kind;
    public IntentResultCreator(int kind) {
        this.kind = kind;
    }
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String text;
        PendingIntent pendingIntent;
        int end;
        int value;
        int kind = this.kind;
        ParcelFileDescriptor descriptor;
        Object object;
        switch (kind) {
            case 0:
                pendingIntent = null;
                end = safeparcel.ParcelReader.validateHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // The header's low 16 bits, taken by the char cast, are the field id; a
                    // repeated field 1 leaves the last value read.
                    switch ((char)header) {
                        case 1:
                            pendingIntent = safeparcel.ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                            continue;
                        default:
                            safeparcel.ParcelReader.skipField(parcel, header);
                            continue;
                    }
                }
                safeparcel.ParcelReader.ensureAtEnd(parcel, end);
                object = new SaveAccountLinkingTokenResult(pendingIntent);
                break;
            // Same layout as kind 0, differing only in the type constructed.
            case 1:
                pendingIntent = null;
                end = safeparcel.ParcelReader.validateHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char)header) {
                        case 1:
                            pendingIntent = safeparcel.ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                            continue;
                        default:
                            safeparcel.ParcelReader.skipField(parcel, header);
                            continue;
                    }
                }
                safeparcel.ParcelReader.ensureAtEnd(parcel, end);
                object = new ModuleInstallIntentResponse(pendingIntent);
                break;
            case 2:
                text = null;
                end = safeparcel.ParcelReader.validateHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // If field 1 is absent, zzag is built with a null string.
                    switch ((char)header) {
                        case 1:
                            text = safeparcel.ParcelReader.readString(parcel, header);
                            continue;
                        default:
                            safeparcel.ParcelReader.skipField(parcel, header);
                            continue;
                    }
                }
                safeparcel.ParcelReader.ensureAtEnd(parcel, end);
                object = new zzag(text);
                break;
            default:
                value = 0;
                // Both stay at their defaults, 0 and null, when field 2 or 3 is missing; field 1
                // is not read here and is skipped.
                descriptor = null;
                end = safeparcel.ParcelReader.validateHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char)header) {
                        case 2:
                            value = safeparcel.ParcelReader.readInt(parcel, header);
                            continue;
                        case 3:
                            descriptor = safeparcel.ParcelReader.readParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                            continue;
                        default:
                            safeparcel.ParcelReader.skipField(parcel, header);
                            continue;
                    }
                }
                safeparcel.ParcelReader.ensureAtEnd(parcel, end);
                object = new zzdr(value, descriptor);
                break;
        }
        return object;
    }
    @Override
    public final Object[] newArray(int size) {
        Object[] result;
        // Kinds outside 0 to 2 yield zzdr arrays, matching the default branch of createFromParcel;
        // for example kind 7 with size 2 produces a zzdr[2].
        switch (kind) {
            case 0:
                result = new SaveAccountLinkingTokenResult[size];
                break;
            case 1:
                result = new ModuleInstallIntentResponse[size];
                break;
            case 2:
                result = new zzag[size];
                break;
            default:
                result = new zzdr[size];
                break;
        }
        return result;
    }
}
