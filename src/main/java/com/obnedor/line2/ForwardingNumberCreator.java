package com.obnedor.line2;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnedor.line2.util.PhoneNumber;

final class ForwardingNumberCreator implements Parcelable.Creator {
    ForwardingNumberCreator() {
        super();
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Fields are read in the order label, number, enabled, id, which must match the order they
        // were written.
        ForwardingNumber x = new ForwardingNumber();
        x.label = source.readString();
        x.phoneNumber = new PhoneNumber(source.readString());
        // The enabled flag is a single byte, and only 1 means true.
        x.enabled = (source.readByte()) == 1;
        x.id = source.readString();
        return x;
    }

    @Override
    public Object[] newArray(int size) {
        return new ForwardingNumber[size];
    }
}
