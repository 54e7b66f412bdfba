/*
 * Reads the dialed number held by owner.owner, and when it ends in 0 swaps that digit for a plus,
 * stores the result back and shows it on the new-call display.
 */
package com.obnedor.line2.telephone;

/**
 * New-call dialpad twin of DialpadZeroRunnable: replaces a trailing 0 of the dialed number with a
 * plus.
 */
final class PlusReplacerTask implements Runnable {
    final InCallUpdateRunnable owner;

    PlusReplacerTask(final InCallUpdateRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final StringBuilder work = new StringBuilder(owner.owner.dialedNumber);
        final int len = work.length();
        // An empty number has no last digit, so nothing changes.
        if (len <= 0) {
            return;
        }
        int index = len - 1;
        // Only a trailing 0 is replaced: "0" becomes "+" and "120" becomes "12+", while "12" stays
        // as it is.
        if (work.charAt(index) == '0') {
            work.replace(index, len, "+");
            owner.owner.dialedNumber = work.toString();
            owner.owner.inCallView.getNewCallDisplay().setText(owner.owner.dialedNumber);
        }
    }
}
