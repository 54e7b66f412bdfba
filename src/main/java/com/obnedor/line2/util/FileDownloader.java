/*
 * Downloads message attachments one at a time on a single low-priority background thread. enqueue
 * builds the attachment URL with the line's auth token, makes sure the target folder exists and
 * adds a DownloadRequest to a shared blocking queue unless the same message is already waiting.
 * getInstance creates the singleton lazily, starts its HandlerThread and posts FileDownloadLoop to
 * that thread's looper. downloadNext takes the next request, blocking while the queue is empty,
 * and streams the response into a side file that is then renamed onto the target.
 */
package com.obnedor.line2.util;

import android.os.Handler;
import android.os.HandlerThread;

import app.database.Message2;
import app.database.PlatformConfig;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public final class FileDownloader {
   static FileDownloader instance;
   /**
    * Filled by enqueue on the caller's thread and drained by downloadNext on the download thread;
    * the blocking queue makes that hand-off thread-safe.
    */
   private LinkedBlockingQueue<DownloadRequest> queue = new LinkedBlockingQueue<>();
   private HandlerThread thread;
   private Handler handler;

   /**
    * Requires a non-empty file name, else throws IllegalArgumentException. If building the URL
    * throws, for example from a malformed attachment string or the line lookup, the error is
    * logged and nothing is queued, so the callback is never called.
    */
   public static void enqueue(String accountId, Message2 msg, ResultListener callback) {
      if (msg.getFileName() != null && msg.getFileName().length() != 0) {
         File file = msg.getAttachmentFile();
         URL url = null;

         try {
            // Line2 platforms pass only the token as t; other platforms also pass the active
            // number as a.
            if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2) {
                url = new URL(msg.getAttachment()
                  + "?t="
                  + NumberManager.getInstance().getLineByNumber(accountId).getAuthToken());
            } else {
                url = new URL(msg.getAttachment()
                        + "?t="
                        + NumberManager.getInstance().getLineByNumber(accountId).getAuthToken()
                        + "&a="
                        + NumberManager.getInstance().getActiveNumber());
            }
         } catch (Exception ex) {
             FileLogger.logThrowable("Bad message attachment url '" + msg.getAttachment() + "'", ex);
         }

         if (url != null) {
            File folder = file.getParentFile();
            if (!folder.exists()) {
               folder.mkdirs();
            }

            FileDownloader downloader = getInstance();
            File file2 = file.getParentFile();
            if (!file2.exists()) {
               file2.mkdirs();
            }

            DownloadRequest request = new DownloadRequest();
            request.url = url;
            request.file = file;
            request.callback = callback;
            request.attachment = msg;
            request.accountId = accountId;
            // Only requests still waiting in the queue are compared; one already taken by
            // downloadNext is not, so a message can be queued again while it downloads. A
            // duplicate is dropped along with its callback.
            Iterator<DownloadRequest> pending = downloader.queue.iterator();

            DownloadRequest currDwn;
            // Skip the request if this attachment is already queued
            do {
               if (!pending.hasNext()) {
                  downloader.queue.offer(request);
                  return;
               }

               currDwn = pending.next();
            } while(!msg.equals(currDwn.attachment));

         }
      } else {
         throw new IllegalArgumentException("You can't download an attachment for a message without an attachment");
      }
   }

   private FileDownloader() {
      this.thread = new HandlerThread("Line2 Download");
      // Runs at Thread.MIN_PRIORITY, the lowest Java priority.
      this.thread.setPriority(1);
   }

   static void downloadNext(FileDownloader instance) throws InterruptedException {
      DownloadRequest dwnReq = FileDownloader.instance.queue.take();

      try {
         HttpURLConnection con = (HttpURLConnection)dwnReq.url.openConnection();
         con.setDefaultUseCaches(false);
         con.setUseCaches(false);
         // A read stalling for 15 seconds throws SocketTimeoutException, an IOException, which the
         // catch below handles.
         con.setReadTimeout(15000);
         InputStream in = new BufferedInputStream(con.getInputStream());
         if (dwnReq.callback != null) {
            Line2App.postToMain(new NotifyCompleteRunnable(dwnReq));
         }

         // Bytes go to a side file with a .download suffix so a partial copy never sits at the
         // target path.
         File f2 = new File(dwnReq.file.getAbsolutePath() + ".download");
         BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f2));
         byte[] buf = new byte[8192];

         int len;
         while((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
         }

         out.close();
         f2.renameTo(dwnReq.file);
         dwnReq.succeeded = true;
      } catch (IOException ex) {
         FileLogger.logException("Error in FileDownloader", ex);
         if (dwnReq.callback != null) {
            Line2App.postToMain(new NotifySuccessRunnable(dwnReq));
         }

         dwnReq.succeeded = false;
      }

      if (dwnReq.succeeded && dwnReq.callback != null) {
         Line2App.postToMain(new NotifyFailureRunnable(dwnReq));
      }

   }

   public static synchronized FileDownloader getInstance() {
      if (instance == null) {
         instance = new FileDownloader();
         // The thread must be started before getLooper, which waits for the looper to exist; the
         // handler then runs FileDownloadLoop on the download thread.
         instance.thread.start();
         instance.handler = new Handler(instance.thread.getLooper());
         instance.handler.post(new FileDownloadLoop());
      }

      return instance;
   }

}
