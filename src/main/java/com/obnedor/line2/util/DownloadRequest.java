/*
 * Mutable holder for one queued attachment download: source URL, target file, message, callback
 * and account.
 */
package com.obnedor.line2.util;

import java.io.File;
import java.net.URL;

final class DownloadRequest {
   public boolean succeeded = false;
   public URL url;
   public File file;
   public Object attachment;
   public ResultListener callback;
   public String accountId;

   public DownloadRequest() {
   }
}
