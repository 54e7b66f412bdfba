/*
 * Obtains a SafetyNet attestation for a nonce and reports the outcome through statusCode, with
 * errorMessage holding the JWS result on success or error text on failure. fetchAttestation
 * decodes the nonce and requires a status check on com.google.android.gms.common.b_2 to return 0.
 * It then calls attest2, which starts the request and blocks for up to 10 seconds on a latch
 * released by the success or failure listener. The listeners write the shared fields directly, and
 * after fetchAttestation a statusCode of 0 comes only from the success listener.
 */
package com.ralrarex.approovsdk;

import android.content.Context;

import com.google.android.gms.safetynet.SafetyNet;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Class to invoke SafetyNet attestation
class SafetyNetAttester {

    private Context context;
    /**
     * Written by the listener callbacks; the latch's countDown before await returns makes those
     * writes visible to attest2.
     */
    int statusCode;
    String errorMessage;
    
    // constructor
    SafetyNetAttester(Context context) {
        this.context = context;
        statusCode = 0;
        errorMessage = null;
    }
    
    // attempts to get SafetyNet attestation for the nonce and returns the status code
    private int attest2(byte[] nonce, String apiKey) {
        // A count of one, so whichever listener fires first releases the wait.
        CountDownLatch latch = new CountDownLatch(1);
        try {
            SafetyNet.getClient(context).attest(nonce, apiKey).g(new AttestSuccessListener(this,
                latch)).e(new AttestFailureListener(this, latch));
            try {
                if (!latch.await(10, TimeUnit.SECONDS))
                    return -34;
            } catch (InterruptedException exp) {
                errorMessage = exp.getMessage();
                return -35;
            }         
        } catch (Exception exp) {
            errorMessage = exp.getMessage();
            return -36;
        }
        // Reached only after a listener fired: 0 after success, or the -33 preset by
        // fetchAttestation after failure.
        return statusCode;
    }
    
    // returns the status code of the result
    int getStatusCode() {
        return statusCode;
    }
    
    // fetches a SafetyNet attestation for the API key and the URL safe base64 encoded nonce.
    // The status code indicates success or failure.
    void fetchAttestation(String apiKey, String urlEncodedNonce) {
        // Preset to -33 because the failure listener never sets statusCode, so this value stands
        // as the failure result.
        statusCode = -33;
        errorMessage = null;
        byte[] nonce = Base64Codec.decodeUrlSafe(urlEncodedNonce);
        if (nonce == null) {
            // -45 is used when Base64Codec.decodeUrlSafe returns null for the nonce.
            statusCode = -45;
            return;
        }
        try {
            com.google.android.gms.common.b_2 googleApiAvailability =
                com.google.android.gms.common.b_2.f();
            if (googleApiAvailability != null) {
                int googleStatus = googleApiAvailability.g(
                    context);
                if (googleStatus == 0) {
                    int attestStatus = attest2(nonce, apiKey);
                    // attest2 returns 0 only when the success listener has already set statusCode
                    // to 0, so nothing needs copying then.
                    if (attestStatus != 0)
                        statusCode = attestStatus;
                } else
                    statusCode = -37;
            } else
                statusCode = -38;
        } catch (java.lang.NoClassDefFoundError exp) {
            // NoClassDefFoundError is an Error, not an Exception, so it needs its own handler; it
            // maps to the same -38 as a null b_2.
            statusCode = -38;
        } catch (Exception exp) {
            statusCode = -36;
        }
    }
    
    // returns the attestation or detailed error message
    String getErrorMessage() {
        return errorMessage;
    }
}
