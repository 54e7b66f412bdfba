/*
 * An immutable holder: the constructor sets the six parts once and they never change. Nothing
 * checks the parts for null or empty text.
 */
package app.database;

/**
 * A line's E911 service address as the server reports it (getE911Status), kept per account in
 * AppPreferences.
 */
public final class E911Address {
    private final String houseNumber;
    private final String street;
    private final String unit;
    private final String city;
    private final String state;
    private final String zip;

    /**
     * All six parameters are Strings, so passing them out of order, say city for state, still
     * compiles and stores them swapped.
     */
    public E911Address(String houseNumber, String street, String unit, String city, String state, String zip) {
        this.houseNumber = houseNumber;
        this.street = street;
        this.unit = unit;
        this.city = city;
        this.state = state;
        this.zip = zip;
    }

    public final String getHouseNumber() {
        return houseNumber;
    }

    public final String getStreet() {
        return street;
    }

    public final String getUnit() {
        return unit;
    }

    public final String getCity() {
        return city;
    }

    public final String getState() {
        return state;
    }

    public final String getZip() {
        return zip;
    }
}
