package com.obnedor.line2.events;

/**
 * Posted when the server corrected an E911 address.
 */
public final class E911AddressCorrectedEvent {
    public final String number;
    public final String street;
    public final String unit;
    public final String city;
    public final String state;
    public final String postalCode;

    public E911AddressCorrectedEvent(String number, String street, String unit, String city, String state, String postalCode) {
        this.number = number;
        this.street = street;
        this.unit = unit;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
    }
}
