/*
 * Makes sure the ringtone and the SMS sound exist as files for RingtoneHelper. For each sound, a
 * missing file is copied from a raw resource into its folder and handed to the media scanner with
 * the ogg MIME type, with the helper as scan callback. An existing file instead triggers the
 * helper's scanned callback when no preference is stored yet, or refreshes its title otherwise.
 * The two sounds are handled one after the other and independently.
 */
package com.obnedor.line2.util;

import android.media.MediaScannerConnection;
import android.webkit.MimeTypeMap;

import app.database.AppPreferences;
import com.obnedor.line2.Line2App;

import java.io.FileNotFoundException;

final class SoundFileInstaller implements Runnable {
   final RingtoneHelper manager;

   SoundFileInstaller(RingtoneHelper manager) {
      this.manager = manager;
   }

   @Override
   public void run() {
      if (!this.manager.ringtoneFile.exists()) {
         FileLogger.logWarning("Ringtone isn't on SD card. Copying now.");
         if (!this.manager.ringtonesDir.exists()) {
            this.manager.ringtonesDir.mkdirs();
         }

         try {
            FileUtils.copyRawResource(2131755010, this.manager.ringtoneFile);
         } catch (FileNotFoundException e) {
            FileLogger.logVerbose("Unable to write ringtone to path: " + this.manager.ringtoneFile);
         }

         // Scanning registers the file with the media store; RingtoneHelper receives the
         // completion as the scan listener.
         MediaScannerConnection.scanFile(Line2App.getInstance(), new String[]{this.manager.ringtoneFile.getAbsolutePath()}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("ogg")}, this.manager);
      } else {
         FileLogger.logWarning("Ringtone is already on SD card");
         // With nothing stored under defaultRingtoneKey, onLine2Scanned is called directly instead
         // of rescanning.
         if (AppPreferences.getInstance().getRawPreference(RingtoneHelper.defaultRingtoneKey) == null) {
            this.manager.onLine2Scanned();
         } else {
            RingtoneHelper.updateRingtoneTitle(this.manager);
         }
      }

      // Same sequence for the SMS sound, using notificationsDir and smsSoundKey.
      if (!this.manager.bellFile.exists()) {
         FileLogger.logWarning("SMS sound isn't on SD card. Copying now.");
         if (!this.manager.notificationsDir.exists()) {
            this.manager.notificationsDir.mkdirs();
         }

         try {
            FileUtils.copyRawResource(2131755013, this.manager.bellFile);
         } catch (FileNotFoundException e) {
            FileLogger.logVerbose("Unable to write sms sound to path: " + this.manager.bellFile);
         }

         MediaScannerConnection.scanFile(Line2App.getInstance(), new String[]{this.manager.bellFile.getAbsolutePath()}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("ogg")}, this.manager);
      } else {
         FileLogger.logWarning("SMS sound is already on SD card");
         if (AppPreferences.getInstance().getRawPreference(RingtoneHelper.smsSoundKey) == null) {
            this.manager.onLine2BellScanned();
         } else {
            RingtoneHelper.updateBellTitle(this.manager);
         }
      }

   }
}
