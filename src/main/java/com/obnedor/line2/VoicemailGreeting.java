/*
 * Holds one voicemail greeting, made of a name, a GreetingType, a Uri, a timestamp and an active
 * flag, and two greetings are equal only when all five fields are equal. The nested GreetingType
 * enum converts between constants, display labels and ordinals. A GreetingType goes into a Parcel
 * as its ordinal, and CREATOR reads it back through fromOrdinal.
 */
package com.obnedor.line2;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class VoicemailGreeting {
    public final String greetingName;
    public Uri uri;
    public boolean active;
    public final long timestamp;
    public final GreetingType type;

    public VoicemailGreeting(String greetingName, GreetingType type, Uri uri, long timestamp, boolean active) {
        this.greetingName = greetingName;
        this.type = type;
        this.uri = uri;
        this.timestamp = timestamp;
        this.active = active;
    }

    /**
     * Copies each field in turn. The Uri reference is shared, which is harmless because
     * android.net.Uri is immutable. Later reassigning uri or active on one copy leaves the other
     * copy unchanged.
     */
    public VoicemailGreeting(VoicemailGreeting other) {
        this.greetingName = other.greetingName;
        this.timestamp = other.timestamp;
        this.type = other.type;
        this.uri = other.uri;
        this.active = other.active;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires the exact class, so an instance of a subclass never equals a VoicemailGreeting.
        if (VoicemailGreeting.class != obj.getClass()) {
            return false;
        }
        final VoicemailGreeting otherGreeting = (VoicemailGreeting) obj;
        if (this.greetingName == null ? otherGreeting.greetingName != null : !this.greetingName.equals(otherGreeting.greetingName)) {
            return false;
        }
        if (this.timestamp != otherGreeting.timestamp) {
            return false;
        }
        if (this.type != otherGreeting.type) {
            return false;
        }
        // The same reference, including both being null, passes. Otherwise this.uri must be
        // non-null and equal to the other Uri.
        if (this.uri != otherGreeting.uri && (this.uri == null || !this.uri.equals(otherGreeting.uri))) {
            return false;
        }
        return this.active == otherGreeting.active;
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields that equals compares, so equal greetings get equal hashes.
        // Because uri and active can change, change them only while the object is not in a
        // hash-based collection.
        int hash = 7;
        hash = 37 * hash + (this.greetingName != null ? this.greetingName.hashCode() : 0);
        // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves. For example,
        // 0x100000002 gives 1 ^ 2 = 3.
        hash = 37 * hash + (int) (this.timestamp ^ (this.timestamp >>> 32));
        hash = 37 * hash + (this.type != null ? this.type.hashCode() : 0);
        hash = 37 * hash + (this.uri != null ? this.uri.hashCode() : 0);
        hash = 37 * hash + (this.active ? 1 : 0);
        return hash;
    }

    /**
     * The order of the constants is part of the parcel format, because writeToParcel stores
     * ordinal(). Reordering or inserting constants changes how values written earlier decode.
     */
    public static enum GreetingType implements Parcelable {
        VIP ("VIP"),
        Contacts ("Contacts"),
        NotInContacts ("Not in Contacts");

        private GreetingType(String label) {
            this.label = label;
        }

        public final String label;

        public static GreetingType fromOrdinal(int ordinal) {
            for (GreetingType g : values()) {
                if (ordinal == g.ordinal()) {
                    return g;
                }
            }
            // An ordinal with no matching constant, such as -1 or 3, gives null instead of
            // throwing.
            return null;
        }

        public static GreetingType fromLabel(String labelString) {
            for (GreetingType g : values()) {
                // Matches the label without regard to case, not the constant name. "not in
                // contacts" finds NotInContacts, but "NotInContacts" matches nothing and returns
                // null. A null argument throws NullPointerException from compareToIgnoreCase.
                if (g.label.compareToIgnoreCase(labelString) == 0) {
                    return g;
                }
            }
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.ordinal());
        }

        public static final Parcelable.Creator<GreetingType> CREATOR = new Parcelable.Creator<GreetingType>() {

            @Override
            public GreetingType createFromParcel(Parcel parcel) {
                return GreetingType.fromOrdinal(parcel.readInt());
            }

            @Override
            public GreetingType[] newArray(int i) {
                return new GreetingType[i];
            }
        };
    }
}
