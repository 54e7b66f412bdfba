/*
 * Records a successful attestation in the shared SafetyNetAttester and releases the latch that
 * attest2 waits on.
 */
package com.ralrarex.approovsdk;

import com.google.android.gms.safetynet.SafetyNetApi;

import java.util.concurrent.CountDownLatch;

// Attestation succeeded listener
class AttestSuccessListener implements u2.f_2 {
    final SafetyNetAttester attester;
    final CountDownLatch latch;
    AttestSuccessListener(SafetyNetAttester attester, CountDownLatch latch) {
        this.attester = attester;
        this.latch = latch;
    }
    @Override
    public void onSuccess(Object obj) {
        SafetyNetApi.AttestationResponse attestationResponse
            = (SafetyNetApi.AttestationResponse)obj;
        // The JWS result goes into errorMessage, which getErrorMessage then returns as the
        // attestation; statusCode 0 marks success.
        attester.errorMessage = attestationResponse.getJwsResult();
        attester.statusCode = 0;
        latch.countDown();
    }
}
