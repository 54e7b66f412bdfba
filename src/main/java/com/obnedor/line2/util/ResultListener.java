/*
 * Callback for a download request: completion, failure with the item and account id, or success
 * with the item.
 */
package com.obnedor.line2.util;

public interface ResultListener {
    void onComplete();

    void onFailure(Object object, String accountId);

    void onSuccess(Object obj);
}
