/*
 * Starts false; executeRules sets it on an interrupt, a null request result or a 408 status, and
 * never clears it.
 */
package com.ralrarex.approovsdk;

// Mutable flag through which a called method reports a failure to its caller
class FailureFlag {
    private boolean failed;
    FailureFlag() {
        failed = false;
    }
    void setFailed(boolean flag) {
        failed = flag;
    }
    boolean isFailed() {
        return failed;
    }
}
