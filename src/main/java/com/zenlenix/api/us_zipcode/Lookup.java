/*
 * Describes one US ZIP code query by city and state, by ZIP code, or by both, and carries the
 * result returned for it. Its setters carry JsonKey names so the object can be filled from JSON.
 * getResult is marked as a nested object, and setInputId returns the lookup so the call can be
 * chained.
 */
package com.zenlenix.api.us_zipcode;

import json.JsonKey;
import json.NestedObject;

import java.io.Serializable;

public class Lookup implements Serializable {
	private String city;
	private String state;
	private String zipcode;
	
	private String inputId;
	/**
	 * Starts as an empty Result rather than null, so getResult is non-null unless setResult(null)
	 * is called.
	 */
	private Result result = new Result();
	
	public Lookup() {}
	
	public Lookup(String city, String state) {
		// Runs the no-argument constructor first, so the default Result is in place in every
		// constructor.
		this();
		this.city = city;
		this.state = state;
	}
	
	public Lookup(String zipcode) {
		this();
		this.zipcode = zipcode;
	}
	
	public Lookup(String city, String state, String zipcode) {
		this();
		this.city = city;
		this.state = state;
		this.zipcode = zipcode;
	}

	public String getCity() {
		return city;
	}
	
	public String getInputId() {
		return inputId;
	}
	
	/**
	 * The NestedObject marker sets this getter apart from the plain annotated keys.
	 */
	@NestedObject public Result getResult() {
		return result;
	}
	public String getState() {
		return state;
	}

	public String getZipCode() {
		return zipcode;
	}
	
	@JsonKey("city") public void setCity(String city) {
		this.city = city;
	}
	
	/**
	 * Returns this so that an input id can be attached as part of building the lookup, for example
	 * new Lookup("12345").setInputId("a").
	 */
	public Lookup setInputId(String inputId) {
		this.inputId = inputId;
		return this;
	}
	
	@JsonKey("result") public void setResult(Result result) {
		this.result = result;
	}

	@JsonKey("state") public void setState(String state) {
		this.state = state;
	}

	@JsonKey("zipcode") public void setZipCode(String zipcode) {
		this.zipcode = zipcode;
	}
}
