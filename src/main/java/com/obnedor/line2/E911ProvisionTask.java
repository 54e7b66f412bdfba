/*
 * Sends an E911 address provisioning request and turns the reply into an event. A success whose
 * provisionMsg is "VALID" posts E911ValidEvent, and "CORRECTED" posts E911CorrectedEvent. Any
 * other message, a failed response or a JSON parse error posts E911FailedEvent. The string
 * comparison is case-sensitive, so "valid" counts as a failure.
 */
package com.obnedor.line2;

import app.api.LaxResponse;
import com.obnedor.line2.events.E911CorrectedEvent;
import com.obnedor.line2.events.E911FailedEvent;
import com.obnedor.line2.events.E911ValidEvent;
import com.obnedor.line2.util.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

final class E911ProvisionTask implements Runnable {

    final Account client;
    final String number;
    final String street;
    final String city;
    final String state;
    final String postalCode;
    final String country;
    final String phone;

    E911ProvisionTask(Account client, String number, String street, String city, String state, String postalCode, String country, String phone) {

        this.client = client;
        this.number = number;
        this.street = street;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.country = country;
        this.phone = phone;
    }

    @Override
    public final void run() {

        LaxResponse response = client.client.provisionE911(client.accountNumber, number, street, city, state, postalCode, country, phone).send();
        E911FailedEvent failedEvent;

        if (response.isSuccess()) {

            JSONObject json = response.getJson();

            try {
                String provisionMsg = json.getString("provisionMsg");
                Object event;

                if (provisionMsg.equals("VALID")) {
                    event = new E911ValidEvent();
                }
                else if (provisionMsg.equals("CORRECTED")) {
                    // The corrected address fields are read but not passed on
                    json.getString("number");
                    json.getString("street");
                    json.getString("city");
                    json.getString("state");
                    json.getString("postalCode");

                    event = new E911CorrectedEvent();
                }
                else {
                    event = new E911FailedEvent();
                }

                Line2App.postEvent(event);
                // Returns so that a parsed result is not followed by the failure event below.
                return;
            } catch (JSONException ex) {
                FileLogger.logThrowable("Error parsing response from provisionE911()...", ex);
                failedEvent = new E911FailedEvent();
            }
        }
        else {
            failedEvent = new E911FailedEvent();
        }

        Line2App.postEvent(failedEvent);
    }
}
