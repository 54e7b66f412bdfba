/*
 * Logs in, sets the saved access token expiration to 0, relaunches the main activity and checks
 * that the stored expiration now lies in the future. It then expires the token again, stops the
 * backend and relaunches, to check that the line is still registered after the renewal fails.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertTrue;

import app.database.AppPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An expired access token is renewed against the backend stand-in when the app starts again. */
@RunWith(RobolectricTestRunner.class)
public class TokenRenewalTest extends BackendTest {
    @Test
    public void expiredTokenIsRenewedOnStart() {
        AppRun.logIn("3125550101", "password1");
        // The expiration is kept as a millisecond string, as the comparison with currentTimeMillis
        // below shows, so 0 is long past and forces a renewal.
        AppPreferences.getInstance().saveAccountValue("Access Token Expiration", "13125550101", "0");
        AppRun again = AppRun.launch(Line2Activity.class);
        for (int i = 0; i < 10; i++) again.settle();
        long expiration = Long.parseLong(AppPreferences.getInstance().getAccessTokenExpiration("13125550101"));
        assertTrue("token renewed, expires " + expiration, expiration > System.currentTimeMillis());
        assertTrue(again.current instanceof Line2Activity);

        // With the server out of reach the renewal fails, and the line stays.
        AppPreferences.getInstance().saveAccountValue("Access Token Expiration", "13125550101", "0");
        // With the backend stopped, the renewal request made on the next launch cannot connect.
        backend.stop();
        AppRun offline = AppRun.launch(Line2Activity.class);
        for (int i = 0; i < 10; i++) offline.settle();
        // Lines are keyed with the leading country code 1, so the logged-in number is looked up as
        // 13125550101.
        assertTrue(NumberManager.getInstance().getNumbers().contains("13125550101"));
    }

}
