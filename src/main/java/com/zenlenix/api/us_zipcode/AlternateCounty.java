/*
 * Holds one alternate county for a US ZIP code: its FIPS code, county name, state and state
 * abbreviation. Each getter carries a JsonKey that gives the JSON field name it corresponds to.
 */
package com.zenlenix.api.us_zipcode;

import json.JsonKey;

import java.io.Serializable;

public class AlternateCounty implements Serializable {
    private String countyFips;
    private String countyName;
    private String state;
    private String stateAbbreviation;
    
    @JsonKey("county_fips") public String getCountyFips() {
        return countyFips;
    }

    @JsonKey("county_name") public String getCountyName() {
        return countyName;
    }

    @JsonKey("state") public String getState() {
        return state;
    }

    @JsonKey("state_abbreviation") public String getStateAbbreviation() {
        return stateAbbreviation;
    }
}
