/*
 * Holds one city and state pair for a ZIP code lookup, with getters annotated with their JSON
 * field names. The mailable flag is a primitive boolean, so it reads false until it is set.
 */
package com.zenlenix.api.us_zipcode;

import json.JsonKey;

import java.io.Serializable;

public class City implements Serializable {
    private String city;
    private boolean mailableCity;
    private String state;
    private String stateAbbreviation;
    
    @JsonKey("city") public String getCity() {
        return city;
    }

    @JsonKey("mailable_city") public boolean getMailableCity() {
        return mailableCity;
    }

    @JsonKey("state") public String getState() {
        return state;
    }

    @JsonKey("state_abbreviation") public String getStateAbbreviation() {
        return stateAbbreviation;
    }
}
