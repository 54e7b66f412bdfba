/*
 * Caches one account's access token and its expiry time in memory, seeded from stored preferences
 * at construction. saveToken replaces both values and writes them back to preferences.
 * getAccessToken returns the cached token, but first logs in again through the account API when
 * the expiry is less than a minute away. On an AccountSuspendedIAP result it starts a purchase
 * query on the billing manager instead of taking a new token.
 */
package app.push;

import app.api.AccountApi;
import app.api.LaxResponse;
import app.api.ResultCode;
import app.database.AppPreferences;

import app.billing.BillingManager;

public final class AccessTokenManager {
    private String accountId;
    private String accessToken = null;
    private AccountApi tokenSource;
    /**
     * Expiry as a millisecond epoch time compared with System.currentTimeMillis; 0 means unknown,
     * and then every getAccessToken call refreshes.
     */
    private long tokenExpiry = 0;

    public AccessTokenManager(String mainAccount, AccountApi accountApi) {
        accountId = mainAccount;
        tokenSource = accountApi;

        accessToken = AppPreferences.getInstance().getAccountValue("Access Token", mainAccount);

        // A missing expiration comes back as the literal text "null", so that case maps to 0
        // instead of being parsed.
        if (!AppPreferences.getInstance().getAccessTokenExpiration(mainAccount).equals("null")) {
            tokenExpiry = Long.parseLong(AppPreferences.getInstance().getAccessTokenExpiration(mainAccount));
        }
        else {
            tokenExpiry = 0;
        }
    }


    public final void saveToken(String token, String expires) {
        accessToken = token;
        // A null, empty or "null" expiry resets the cached value to 0, but the raw string, even
        // null, is still what gets persisted below.
        if (expires != null && !expires.equals("null") && !expires.isEmpty()) {
            tokenExpiry = Long.parseLong(expires);
        }
        else {
            tokenExpiry = 0;
        }

        AppPreferences.getInstance().saveAccountValue("Access Token", accountId, token);
        AppPreferences.getInstance().saveAccountValue("Access Token Expiration", accountId, expires);
    }


    public final String getAccessToken() {
        // Refresh the token when it expires within the next minute
        if (System.currentTimeMillis() > (tokenExpiry - 60000)) {
        // Example: with tokenExpiry 100000, any clock reading above 40000 triggers this login. If
        // the login fails, the previous token is returned unchanged.
        final LaxResponse result = tokenSource.loginUser().send();
        if (result.isSuccess()) {
            accessToken = result.getJson().optString("accessToken");
            tokenExpiry = Long.parseLong(result.getJson().optString("tokenExpires"));
        }
        else {
            if (result.getResult() == ResultCode.AccountSuspendedIAP) {

              result.getJson().optString("restrictedAccessToken", "");

              if (!BillingManager.getInstance().isConnected()) {
                BillingManager.getInstance().startConnection();
              }
              BillingManager.getInstance().queryPurchases();
            }
        }
    }

        return accessToken;
    }

    public final boolean hasAccessToken() {
        return accessToken != null && accessToken.length() != 0;
    }
}
