/*
 * Runs one of two background actions chosen by kind. Kind 0 needs an Account owner and a
 * ContactColor payload, and sends that color and the line nickname through the account's client.
 * Any other kind needs a Message2 payload: it copies the message's attachment into the public
 * Download folder and posts a toast runnable with the outcome to the main thread.
 */
package com.obnedor.line2;

import android.os.Environment;

import app.database.ContactColor;
import app.database.Message2;

import com.obnedor.line2.util.FileLogger;

import java.io.File;
import java.io.IOException;

final class MessageActionTask implements Runnable {
    public final int kind;
    final Object owner;
    final Comparable payload;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                 ((Account)this.owner).client.setLineAttributes(((ContactColor)this.payload).hexColor, ((Account)this.owner).lineNickname).send();
                 return;
            default:
                // This stays true unless the copy finishes, so any exception, including a rejected
                // name, reaches the toast as a failure.
                boolean exceptionOccured = true;
                try {
                    File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File file = new File(downloadDir, ((Message2)this.payload).getFileName());
                    // Canonical paths resolve "..", so a name such as "../x" fails this prefix
                    // check. The added separator also rejects a sibling folder whose name only
                    // starts with the Download folder's name.
                    if (!file.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                        throw new IOException("Attachment name points outside the Download folder");
                    }
                    java.nio.file.Files.copy(((Message2)this.payload).getAttachmentFile().toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    exceptionOccured = false;
                } catch (Exception exception) {
                    FileLogger.logException("Error trying to copy attachment to Download folder", exception);
                }

                Line2App.postToMain(new ToastRunnable(this, exceptionOccured));
        }
    }

    public MessageActionTask(Object owner, Comparable payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }
}
