/*
 * Asks the server to validate an E911 address for the account and turns the reply into a posted
 * event. validateResult 0 gives E911AddressValidEvent. Result 1 gives E911AddressData built from
 * the server's corrected fields and the profile's name. Result 2 gives E911AddressInvalidEvent
 * with the server's messages. Any other value, a failed request or a JSON error gives
 * E911AddressInvalidEvent with null.
 */
package com.obnedor.line2;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.LaxResponse;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.events.E911AddressData;
import com.obnedor.line2.events.E911AddressInvalidEvent;
import com.obnedor.line2.events.E911AddressValidEvent;

final class ValidateE911AddressTask implements Runnable {
    final String name;

    final String number;

    final String street;

    final String unit;

    final String city;

    final String state;

    final String postalCode;

    final Account account;

    ValidateE911AddressTask(Account account, String name, String number, String street, String unit, String city, String state, String postalCode) {
        this.account = account;
        this.name = name;
        this.number = number;
        this.street = street;
        this.unit = unit;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
    }

    @Override
    public final void run() {
        E911AddressInvalidEvent errorEvent;
        LaxResponse response = this.account.client.validateE911Address(this.account.accountNumber, this.name, this.number, this.street, this.unit, this.city, this.state, this.postalCode).send();
        if (response.isSuccess()) {
            JSONObject json = response.getJson();
            try {
                Object event;
                // getInt throws JSONException if validateResult is missing or not a number, which
                // ends in the null invalid event.
                switch (json.getInt("validateResult")) {
                    case 0:
                        event = new E911AddressValidEvent();
                        break;
                    // The address line joins number and street with a space, e.g. number 12 and
                    // street Main St give "12 Main St". First and last name come from the account
                    // profile, not from the name sent.
                    case 1:
                        // getString throws JSONException if any corrected field is missing, so the
                        // catch posts the null invalid event instead.
                        String correctedNumber = json.getString("number");
                        String correctedStreet = json.getString("street");
                        String correctedCity = json.getString("city");
                        String correctedState = json.getString("state");
                        String correctedPostalCode = json.getString("postalCode");
                        // The value is discarded, but a missing validateMsg still throws
                        // JSONException here.
                        json.getString("validateMsg");
                        // The server does not return the unit; the settings form has no unit field.
                        event = new E911AddressData(this.account.profile.firstName, this.account.profile.lastName, correctedNumber + " " + correctedStreet, correctedNumber, correctedStreet, correctedCity, correctedState, correctedPostalCode, null);
                        break;
                    case 2:
                        // The message is split on the pipe character, e.g. "a|b" gives two
                        // entries; optString keeps a missing key from throwing.
                        event = new E911AddressInvalidEvent(json.optString("validateMsg").split("\\|"));
                        break;
                    default:
                        event = new E911AddressInvalidEvent(null);
                        break;
                }
                Line2App.postEvent(event);
                return;
            } catch (JSONException e) {
                FileLogger.logThrowable("Error while parsing validateE911Address() response...", e);
                errorEvent = new E911AddressInvalidEvent(null);
            }
        } else {
            errorEvent = new E911AddressInvalidEvent(null);
        }
        Line2App.postEvent(errorEvent);
    }
}
