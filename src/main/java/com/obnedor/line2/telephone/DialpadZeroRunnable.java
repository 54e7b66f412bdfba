/*
 * Replaces a trailing '0' in the in-call fragment's transfer number with '+', then shows the new
 * number in the transfer display.
 */
package com.obnedor.line2.telephone;

final class DialpadZeroRunnable implements Runnable {
    final RefreshInCallTask owner;

    DialpadZeroRunnable(final RefreshInCallTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final StringBuilder work = new StringBuilder(owner.fragment.transferNumber);
        final int len = work.length();
        // An empty number has no last character to replace.
        if (len <= 0) {
            return;
        }
        int index = len - 1;
        // Only the last character is checked: "5550" becomes "555+", while "5505" is left as is.
        if (work.charAt(index) == '0') {
            work.replace(index, len, "+");
            owner.fragment.transferNumber = work.toString();
            owner.fragment.inCallView.getTransferDisplay().setText(owner.fragment.transferNumber);
        }
    }
}
