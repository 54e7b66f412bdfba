package com.obnedor.line2;

import org.json.JSONArray;

import app.api.LaxResponse;

/**
 * Loads settings on the calling thread and applies each daytime rule in order.
 */
final class DaytimeRulesLoader implements Runnable {
    final Account presenter;

    DaytimeRulesLoader(Account presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        LaxResponse response = this.presenter.client.getCallScreeningSettings().send();
        if (response.isSuccess()) {
            // If the response has no "settings" or "daytimeRules", this throws a
            // NullPointerException.
            JSONArray rules = response.getJson().optJSONObject("settings").optJSONArray("daytimeRules");
            for (int i = 0; i < rules.length(); i++) {
                Account.applyCallHandlingRule(this.presenter, rules.optJSONObject(i));
            }
        }
    }
}
