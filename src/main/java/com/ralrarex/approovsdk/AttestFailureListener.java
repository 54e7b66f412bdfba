/*
 * Records an attestation failure message in the shared SafetyNetAttester, then releases the latch
 * that attest2 blocks on.
 */
package com.ralrarex.approovsdk;

import java.util.concurrent.CountDownLatch;

// Attestation failure listener
class AttestFailureListener implements u2.e {
    final SafetyNetAttester attester;
    final CountDownLatch latch;
    AttestFailureListener(SafetyNetAttester attester, CountDownLatch latch) {
        this.attester = attester;
        this.latch = latch;
    }
    @Override
    public void onFailure(Exception e) {
        attester.errorMessage = e.getMessage();
        if (e instanceof F1.k_2) {
            F1.k_2 apiException = (F1.k_2)e;
            attester.errorMessage = x2.l_2
            .a(
                apiException.b()) + " (" + apiException.getMessage() + ")";
        } else
            attester.errorMessage = e.getMessage();
        // Counted down last, so the waiting thread reads the message set above; statusCode is left
        // as fetchAttestation preset it.
        latch.countDown();
    }
}
