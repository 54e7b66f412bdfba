/*
 * Rebuilds a GreetingType from a parcel by reading one int and matching it against each constant's
 * ordinal.
 */
package com.obnedor.line2;

import android.os.Parcel;
import android.os.Parcelable;

final class GreetingTypeCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        int type = source.readInt();
        VoicemailGreeting.GreetingType greetingTypes[] = VoicemailGreeting.GreetingType.values();
        for (VoicemailGreeting.GreetingType greetingType : greetingTypes) {
            if (type == greetingType.ordinal())
                return greetingType;
        }

        // An int that matches no ordinal, such as one past the last constant, yields null rather
        // than an exception.
        return null;
    }

    @Override
    public final Object[] newArray(int size)
    {return new VoicemailGreeting.GreetingType[size];}

}
