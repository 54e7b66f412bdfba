/*
 * Volley error listener that writes the error's message to the file log, ignoring null errors and
 * errors without a message.
 */
package com.obnedor.line2;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.obnedor.line2.util.FileLogger;

final class ErrorLogCallback implements ErrorListener {
    @Override
    final public void onErrorResponse(VolleyError error) {
        if ((error != null) && (error.getMessage() != null)) {
            FileLogger.logError(error.getMessage());
        }
    }
}
