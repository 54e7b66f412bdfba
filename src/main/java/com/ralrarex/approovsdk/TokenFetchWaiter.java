/*
 * Lets a thread wait for an asynchronous token fetch: approovCallback stores the result before
 * releasing the latch, so a thread returning from await reads it through getResult.
 */
package com.ralrarex.approovsdk;

import java.util.concurrent.CountDownLatch;

/**
 * Callback that stores the token fetch result and releases a latch.
 */
/* package */ class TokenFetchWaiter implements Approov.TokenFetchCallback {

    @Override
    public void approovCallback(Approov.TokenFetchResult result) {
        this.result = result;
        latch.countDown();
    }

    TokenFetchWaiter(ApproovSdk self, CountDownLatch waiter) {
        this.latch = waiter;
        // Starts with a NO_APPROOV_SERVICE result, so getResult returns that failure rather than
        // null if the callback never runs.
        this.result = self.fetchScheduler.createResult(Approov.TokenFetchStatus.NO_APPROOV_SERVICE, "", null, false, false);
    }

    Approov.TokenFetchResult getResult() {
        return result;
    }

    private Approov.TokenFetchResult result;
    private CountDownLatch latch;
}
