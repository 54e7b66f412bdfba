package com.obnedor.line2;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnedor.line2.util.PhoneNumber;

import org.json.JSONObject;

/**
 * A number the line forwards calls to, as the server keeps it: id, number, label and whether it
 * is enabled.
 */
public class ForwardingNumber implements Parcelable, Cloneable {
    public static final Parcelable.Creator CREATOR = new ForwardingNumberCreator();
    String id;
    String label;
    PhoneNumber phoneNumber;
    boolean enabled = true;

    /** When calls go to a forwarding number after hours. */
    public enum AfterHoursStatus implements Parcelable {
        AllCalls, NoCalls;

        public static final Parcelable.Creator CREATOR = new AfterHoursStatusCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }

    public static ForwardingNumber fromJson(JSONObject json) {
        ForwardingNumber number = new ForwardingNumber();
        number.id = json.optString("id");
        number.label = json.optString("label");
        number.phoneNumber = new PhoneNumber(json.optString("number"));
        number.enabled = json.optBoolean("enabled", true);
        return number;
    }

    public final String getId() {
        return id;
    }

    public final PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public final void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** The number's digits as the server stores them. */
    public final String getNumber() {
        return phoneNumber != null ? phoneNumber.getNormalizedDigits() : null;
    }

    /** One rule is one server id, so an edited copy stands for the rule it was cloned from. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ForwardingNumber && id != null && id.equals(((ForwardingNumber) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Written in the order ForwardingNumberCreator reads: label, number, enabled, id. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(phoneNumber != null ? phoneNumber.getRawNumber() : "");
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(id);
    }
}
