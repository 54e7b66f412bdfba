/*
 * Receives the result of staging an attachment: the file, its MIME type and an int, or a message
 * with an exception and a path.
 */
package com.obnedor.line2.util;

import java.io.File;
import java.io.IOException;

public interface MediaConversionCallback {
    public void onConverted(File convertedFile, String mimeType, int size);

    public void onFailure(String message, IOException except, String filePath);
}
