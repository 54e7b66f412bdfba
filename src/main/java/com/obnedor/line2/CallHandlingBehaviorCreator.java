/*
 * Rebuilds an Account.CallHandlingBehavior from a Parcel that holds its ordinal as an int.
 */
package com.obnedor.line2;

import android.os.Parcel;
import android.os.Parcelable;

final class CallHandlingBehaviorCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int readInt = parcel.readInt();
        // Linear search by ordinal. A value with no match, such as -1 or one past the last
        // constant, yields Unknown instead of throwing.
        for (Account.CallHandlingBehavior account$CallHandlingBehavior : Account.CallHandlingBehavior.values()) {
            if (account$CallHandlingBehavior.ordinal() == readInt) {
                return account$CallHandlingBehavior;
            }
        }
        return Account.CallHandlingBehavior.Unknown;
    }

    @Override
    public final Object[] newArray(int i) {
        return new Account.CallHandlingBehavior[i];
    }

    CallHandlingBehaviorCreator() {
    }
}
