/*
 * Immutable value posted to subscribers, with every field set once by the constructor. The nine
 * string parameters come in the same order as the fields, so swapping two arguments still compiles
 * but mislabels the address.
 */
package com.obnedor.line2.events;

/**
 * Posted with the corrected E911 address the server suggests for the entered one. The name is the
 * line's profile name, street the whole street line, address1 and address2 its house number and
 * street name; the server reports no country, so it is null.
 */
public final class E911AddressData {
    public final String firstName;
    public final String lastName;
    public final String street;
    /**
     * address1 and address2 split the same text that street holds whole, so a reader can use
     * either form.
     */
    public final String address1;
    public final String address2;
    public final String city;
    public final String state;
    public final String zip;
    public final String country;

    public E911AddressData(String firstName, String lastName, String street, String address1, String address2, String city, String state, String zip, String country) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.street = street;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.country = country;
    }
}
