/*
 * Rebuilds a ForwardingNumber.AfterHoursStatus from a parcel that holds its ordinal as an int, and
 * makes typed arrays of it for the Parcelable framework.
 */
package com.obnedor.line2;

import android.os.Parcel;
import android.os.Parcelable;

final class AfterHoursStatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int readInt = parcel.readInt();
        for (ForwardingNumber.AfterHoursStatus afterHoursStatus : ForwardingNumber.AfterHoursStatus.values()) {
            if (readInt == afterHoursStatus.ordinal()) {
                return afterHoursStatus;
            }
        }
        // An ordinal that matches no constant, such as 99, falls back to AllCalls instead of
        // failing.
        return ForwardingNumber.AfterHoursStatus.AllCalls;
    }

    @Override
    public final Object[] newArray(int size) {
        return new ForwardingNumber.AfterHoursStatus[size];
    }
}
