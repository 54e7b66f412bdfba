/*
 * Conference participant value holding an id, an address and a dropped flag. Equality and hash
 * code use only the id, so two participants with the same id are equal whatever their address or
 * dropped state.
 */
package com.obnedor.line2.telephone;

public final class Participant {
    private String id;

    private String address;

    private boolean dropped;

    public Participant(final String id, final String address) {
        this.id = id;
        this.address = address;
        this.dropped = false;
    }

    public final String getId() {
        return id;
    }

    public final String getAddress() {
        return address;
    }

    public final boolean isDropped() { return dropped; }

    /**
     * One-way: no method clears the flag once set.
     */
    public final void markDropped() { dropped = true; }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // An exact class check, so only another Participant can be equal; a null id equals only
        // another null id.
        if (Participant.class != o.getClass()) {
            return false;
        }
        final Participant other = (Participant) o;
        if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = 5;
        hash = 89 * hash + (this.id != null ? this.id.hashCode() : 0);
        return hash;
    }
}
