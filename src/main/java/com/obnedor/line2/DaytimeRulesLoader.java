/*
 * Fetches the call screening settings synchronously on whichever thread runs this task. It then
 * passes each entry of settings.daytimeRules, in array order, to Account.applyCallHandlingRule. A
 * failed response changes nothing.
 */
package com.obnedor.line2;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.LaxResponse;

final class DaytimeRulesLoader implements Runnable {
    final Account presenter;

    DaytimeRulesLoader(Account presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        LaxResponse response = this.presenter.client.getCallScreeningSettings().send();
        if (response.isSuccess()) {
            // If the response has no "settings" or "daytimeRules", no rules are
            // applied.
            JSONObject settings = response.getJson().optJSONObject("settings");
            JSONArray rules = settings != null ? settings.optJSONArray("daytimeRules") : null;
            for (int i = 0; rules != null && i < rules.length(); i++) {
                // optJSONObject returns null for an entry that is not an object, and that null is
                // passed on unchanged.
                Account.applyCallHandlingRule(this.presenter, rules.optJSONObject(i));
            }
        }
    }
}
