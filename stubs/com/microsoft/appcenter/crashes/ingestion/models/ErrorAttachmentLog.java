// Stand-in for AppCenter's ErrorAttachmentLog: a named file (text or bytes) attached to a crash report.
package com.microsoft.appcenter.crashes.ingestion.models;

import java.nio.charset.StandardCharsets;

/**
 * No getters here, unlike AppCenter's class, which exposes the data, file name and content type.
 */
public class ErrorAttachmentLog {
    private final byte[] data;
    private final String fileName;
    private final String contentType;

    private ErrorAttachmentLog(byte[] data, String fileName, String contentType) {
        this.data = data;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    public static ErrorAttachmentLog attachmentWithText(String text, String fileName) {
        return new ErrorAttachmentLog(text.getBytes(StandardCharsets.UTF_8), fileName, "text/plain");
    }

    public static ErrorAttachmentLog attachmentWithBinary(byte[] data, String fileName, String contentType) {
        return new ErrorAttachmentLog(data, fileName, contentType);
    }
}
