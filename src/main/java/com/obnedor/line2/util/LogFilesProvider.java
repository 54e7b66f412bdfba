/*
 * Content provider that gives read access to a fixed set of app databases and log files by name.
 * Only openFile does anything: it maps the last path segment of a URI under the provider's
 * authority to one file, while every other operation returns null or 0. Any name outside the list
 * raises FileNotFoundException.
 */
package com.obnedor.line2.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.logging.UpdateCheckerLogger;

import java.io.File;
import java.io.FileNotFoundException;

public class LogFilesProvider extends ContentProvider {
   private UriMatcher matcher;

   /**
    * Deletion, insertion, typing, queries and updates are not supported; they return 0 or null and
    * change nothing.
    */
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      return 0;
   }

   @Override
   public String getType(Uri uri) {
      return null;
   }

   @Override
   public Uri insert(Uri uri, ContentValues values) {
      return null;
   }

   @Override
   public boolean onCreate() {
      this.matcher = new UriMatcher(UriMatcher.NO_MATCH);
      // '*' matches exactly one path segment of any text, so URIs with deeper paths fall to the
      // default branch and throw.
      this.matcher.addURI("com.obnedor.line2.provider", "*", 1);
      return true;
   }

   @Override
   public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      File dbFile = null;
      switch (this.matcher.match(uri)) {
         case 1:
            // Compared against exact names; e.g. a URI ending in app.log resolves to app.log in
            // FileLogger's current log directory, while prevApp.log resolves into the previous
            // one.
            String fileLocation = uri.getLastPathSegment();
            if (fileLocation.equals("line2v2.db")) {
               dbFile = getContext().getDatabasePath("line2v2.db");
            } else if (fileLocation.equals("ereceptionist.db")) {
               dbFile = getContext().getDatabasePath("ereceptionist.db");
            } else if (fileLocation.equals("evoice.db")) {
               dbFile = getContext().getDatabasePath("evoice.db");
            } else if (fileLocation.equals("ObnedorSp.log")) {
               dbFile = new File(FileLogger.getCurrentLogDir() + File.separator + "ObnedorSp.log");
            } else if (fileLocation.equals("prevObnedorSp.log")) {
               dbFile = new File(FileLogger.getPreviousLogDir() + File.separator + "prevObnedorSp.log");
            } else if (fileLocation.equals("app.log")) {
               dbFile = new File(FileLogger.getCurrentLogDir() + File.separator + "app.log");
            } else if (fileLocation.equals("prevApp.log")) {
               dbFile = new File(FileLogger.getPreviousLogDir() + File.separator + "prevApp.log");
            } else if (fileLocation.equals("line2Logs.log")) {
               // This and the last three names resolve to a logs folder under the app's internal
               // files directory.
               dbFile = new File(getContext().getFilesDir() + File.separator + "logs" + File.separator + "line2Logs.log");
            } else if (fileLocation.equals("updateCheckerApp.log")) {
               // updateCheckerApp.log maps to a file named app.log inside the update checker's
               // session directory.
               dbFile = new File(UpdateCheckerLogger.getSessionDir() + File.separator + "app.log");
            } else if (fileLocation.equals("prevUpdateCheckerApp.log")) {
               dbFile = new File(UpdateCheckerLogger.getPreviousDir() + File.separator + "prevUpdateCheckerApp.log");
            } else if (fileLocation.equals("UpdateCheckerMasterLog.log")) {
               dbFile = new File(getContext().getFilesDir() + File.separator + "logs" + File.separator + "UpdateCheckerMasterLog.log");
            } else if (fileLocation.equals("masterLog.log")) {
               dbFile = new File(getContext().getFilesDir() + File.separator + "logs" + File.separator + "masterLog.log");
            } else if (fileLocation.equals("logs.zip")) {
               dbFile = new File(getContext().getFilesDir() + File.separator + "logs" + File.separator + "logs.zip");
            }

            if (dbFile == null) {
               throw new FileNotFoundException("Unsupported uri: " + uri.toString());
            }

            // The mode argument is ignored; every file is opened with the same fixed flag value. A
            // missing file makes open throw FileNotFoundException.
            return ParcelFileDescriptor.open(dbFile, 268435456);
         default:
            throw new FileNotFoundException("Unsupported uri: " + uri.toString());
      }
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      return null;
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      return 0;
   }
}
