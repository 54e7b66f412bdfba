/*
 * Volley request that saves a response body to a given file and hands that File to a listener.
 * Volley calls parseNetworkResponse on a worker thread, which writes the bytes to a .tmp sibling
 * and renames it onto destFile; deliverResponse then passes the resulting File to the listener.
 */
package com.obnedor.line2.util;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.Account;
import com.obnedor.line2.NumberManager;

import app.database.PlatformConfig;
import com.android.volley.Response.ErrorListener;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class FileRequest extends Request {
   private String accountId;
   private Listener<File> listener;
   private File destFile;

   public FileRequest(String accId, String url, File destFile, Listener<File> listener, ErrorListener errorCallback) {
      super(url, errorCallback);
      this.listener = listener;
      this.destFile = destFile;
      this.accountId = accId;
   }

   @Override
   public Map<String, String> getHeaders() {
      // Adds a bearer token only on non-Line2 platforms and only when the account lookup returns
      // an account; otherwise no headers are sent.
      Account acc = NumberManager.getInstance().getLineByNumber(this.accountId);
      Map<String, String> headers = new HashMap<>();
      if (acc != null && NumberManager.getInstance().getPlatform().source != PlatformConfig.Line2) {
         headers.put("Authorization", "Bearer " + acc.getAuthToken());
      }

      return headers;
   }

   @Override
   protected final void deliverResponse(Object file) {
      this.listener.onResponse((File)file);
   }

   @Override
   protected final Response<File> parseNetworkResponse(NetworkResponse response) {
      BufferedOutputStream out;
      Line2App.getInstance().getCacheDir();
      // Writing to a .tmp sibling keeps destFile from ever holding a half-written body.
      File f2 = new File(this.destFile.getAbsolutePath() + ".tmp");

      try {
         out = new BufferedOutputStream(new FileOutputStream(f2));
         out.write(response.data, 0, response.data.length);
         out.close();
      } catch (IOException ex) {
         FileLogger.logThrowable("FileRequest.parseNetworkResponse", ex);
         return Response.error(new VolleyError(ex));
      }

      // A failed rename is reported as a VolleyError without a cause; on success the cache entry
      // is built from the response headers.
      return f2.renameTo(this.destFile) ? Response.success(this.destFile, HttpHeaderParser.parseCacheHeaders(response)) : Response.error(new VolleyError());
   }
}
