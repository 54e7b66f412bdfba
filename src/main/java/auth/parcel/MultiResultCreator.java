/*
 * Turns a parcel into either an AuthorizationResult (kind 0) or a VisibleRegion (any other kind),
 * with the kind fixed when the creator is constructed. Both branches follow the same loop: read a
 * header, take its low 16 bits as the field id, store the matching value or skip the field, and
 * stop at the end position returned by the header check, after which the end check runs. Each
 * branch returns its object directly from inside the switch. newArray uses the same kind so array
 * types line up with created objects.
 */
package auth.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;

public final class MultiResultCreator implements Parcelable.Creator {
    /**
     * Only 0 is treated specially; every other value, including negatives, selects the
     * VisibleRegion layout.
     */
    public final int kind;
    public MultiResultCreator(int kind) {
        this.kind = kind;
    }
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int kind = this.kind;
        int end;
        LatLng firstCorner;
        LatLng secondCorner;
        LatLng thirdCorner;
        LatLng fourthCorner;
        LatLngBounds bounds;
        switch (kind) {
            case 0:
                // Six fields with ids 1 to 6: three strings, a string list, a GoogleSignInAccount
                // and a PendingIntent; any that are absent reach the constructor as null.
                end = safeparcel.ParcelReader.validateHeader(parcel);
                String firstString = null;
                String secondString = null;
                String thirdString = null;
                ArrayList<String> stringList = null;
                GoogleSignInAccount googleSignInAccount = null;
                PendingIntent pendingIntent = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // A duplicate id overwrites the earlier value, so the last occurrence of each
                    // field wins.
                    switch ((char)header) {
                        case 1:
                            {
                                firstString = safeparcel.ParcelReader.readString(parcel, header);
                                continue;
                            }
                        case 2:
                            {
                                secondString = safeparcel.ParcelReader.readString(parcel, header);
                                continue;
                            }
                        case 3:
                            {
                                thirdString = safeparcel.ParcelReader.readString(parcel, header);
                                continue;
                            }
                        case 4:
                            {
                                // A missing field 4 leaves the list null rather than empty.
                                stringList = safeparcel.ParcelReader.readStringList(parcel, header);
                                continue;
                            }
                        case 5:
                            {
                                googleSignInAccount = safeparcel.ParcelReader.readParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                                continue;
                            }
                        case 6:
                            {
                                pendingIntent = safeparcel.ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                                continue;
                            }
                        default:
                            {
                                safeparcel.ParcelReader.skipField(parcel, header);
                                continue;
                            }
                    }
                }
                safeparcel.ParcelReader.ensureAtEnd(parcel, end);
                // Argument order follows field ids 1 through 6.
                return new AuthorizationResult(firstString, secondString, thirdString, stringList, googleSignInAccount, pendingIntent);
            default:
                // Field ids 2 to 5 are four LatLng corners and 6 is the LatLngBounds; field 1 has
                // no case and is skipped, and missing corners or bounds stay null.
                end = safeparcel.ParcelReader.validateHeader(parcel);
                firstCorner = null;
                secondCorner = null;
                thirdCorner = null;
                fourthCorner = null;
                bounds = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Same 16-bit field id dispatch as the kind 0 branch.
                    switch ((char)header) {
                        case 2:
                            {
                                firstCorner = safeparcel.ParcelReader.readParcelable(parcel, header, LatLng.CREATOR);
                                continue;
                            }
                        case 3:
                            {
                                secondCorner = safeparcel.ParcelReader.readParcelable(parcel, header, LatLng.CREATOR);
                                continue;
                            }
                        case 4:
                            {
                                thirdCorner = safeparcel.ParcelReader.readParcelable(parcel, header, LatLng.CREATOR);
                                continue;
                            }
                        case 5:
                            {
                                fourthCorner = safeparcel.ParcelReader.readParcelable(parcel, header, LatLng.CREATOR);
                                continue;
                            }
                        case 6:
                            {
                                bounds = safeparcel.ParcelReader.readParcelable(parcel, header, LatLngBounds.CREATOR);
                                continue;
                            }
                        default:
                            {
                                safeparcel.ParcelReader.skipField(parcel, header);
                                continue;
                            }
                    }
                }
                // Runs only after the loop has brought the data position to end, as in the other
                // branch.
                safeparcel.ParcelReader.ensureAtEnd(parcel, end);
                // Corners are passed in field order 2, 3, 4, 5, followed by the bounds from field
                // 6.
                return new VisibleRegion(firstCorner, secondCorner, thirdCorner, fourthCorner, bounds);
        }
    }
    @Override
    public final Object[] newArray(int size) {
        Object[] result;
        // Mirrors createFromParcel: kind 0 gives AuthorizationResult arrays and every other kind
        // VisibleRegion arrays; for example kind 1 with size 3 gives a VisibleRegion[3].
        switch (kind) {
            case 0:
                result = new AuthorizationResult[size];
                break;
            default:
                result = new VisibleRegion[size];
                break;
        }
        return result;
    }
}
