/*
 * Result of one ZIP code lookup: the matched cities and ZIP codes, plus the index and id of the
 * input it answers. The status and reason fields are package-private and carry the lookup's
 * outcome. isValid reads the lookup as valid only while neither of them has been set.
 */
package com.zenlenix.api.us_zipcode;

import json.JsonKey;

import java.io.Serializable;

public class Result implements Serializable {
    private City[] cities;
    private String inputId;
    private int inputIndex;
    String reason;
    String status;
    private ZipCode[] zipCodes;
    
    @JsonKey("city_states") public City[] getCities() {
        return cities;
    }
    
    /**
     * Indexes the array directly, so an index out of range throws ArrayIndexOutOfBoundsException,
     * and a missing array throws NullPointerException.
     */
    public City getCity(int index) {
        return cities[index];
    }
    
    @JsonKey("input_id") public String getInputId() {
        return inputId;
    }
    
    @JsonKey("input_index") public int getInputIndex() {
        return inputIndex;
    }
    
    @JsonKey("reason") public String getReason() {
        return reason;
    }
    
    @JsonKey("status") public String getStatus() {
        return status;
    }
    
    /**
     * Has the same bounds and null behaviour as getCity.
     */
    public ZipCode getZipCode(int index) {
        return zipCodes[index];
    }
    
    @JsonKey("zipcodes") public ZipCode[] getZipCodes() {
        return zipCodes;
    }
    
    /**
     * A result that has a status but no reason still counts as invalid. Only when both are null is
     * it valid.
     */
    public boolean isValid() {
        return (status == null && reason == null);
    }
}
