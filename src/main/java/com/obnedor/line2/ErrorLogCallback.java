package com.obnedor.line2;

import network.ErrorCallback;
import network.RequestError;
import com.obnedor.line2.util.FileLogger;

final class ErrorLogCallback implements ErrorCallback {
    @Override
    final public void onError(RequestError error) {
        // Errors with no message are skipped, so nothing null is written to the log.
        if ((error != null) && (error.getMessage() != null)) {
            FileLogger.logError(error.getMessage());
        }
    }
}
