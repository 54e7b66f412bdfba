/*
 * Runnable that switches on softphone trace categories, then applies echo cancellation, automatic
 * gain control and noise reduction from AppPreferences. The three settings follow one pattern. A
 * null preference gets a default stored, chosen from whether the platform audio effect is
 * available. A stored value other than the auto title (and, for gain and noise, the off title) is
 * mapped to a numbered mode and passed to the softphone as that number minus one. CallManager's
 * static isAecDevice records native echo-cancel availability on every run, and echoSDK records the
 * echo mode chosen when no echo preference was stored.
 */
package com.obnedor.line2.telephone;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;
import com.obnedor.line2.util.FileLogger;

import app.database.AppPreferences;

final class AudioProcessingSetup implements Runnable {
   final CallManager callManager;

   AudioProcessingSetup(CallManager callManager) {
      this.callManager = callManager;
   }

   public final void run() {
      this.callManager.softphone.enableTrace("Capture+*");
      this.callManager.softphone.enableTrace("SoftphoneInternal+*");
      this.callManager.softphone.enableTrace("IssAccess+*");
      this.callManager.softphone.enableTrace("SoSocket+1");
      this.callManager.softphone.enableTrace("Interface+*");
      this.callManager.softphone.enableTrace("ConnectionMgr+*");
      this.callManager.softphone.enableTrace("Connection+1");
      String mode = AppPreferences.getInstance().getEchoMode();
      // isAecDevice is refreshed on each run, whatever the stored mode is, and decides the default
      // below.
      if (AcousticEchoCanceler.isAvailable()) {
         CallManager.isAecDevice = true;
      } else {
         CallManager.isAecDevice = false;
      }

      int index;
      if (mode == null) {
         // With native echo cancellation, the softphone gets echo mode 0 and the localized auto
         // title is stored. Without it, the softphone's mode 3 is used and the literal
         // "Aggressive" is stored.
         if (CallManager.isAecDevice) {
            this.callManager.softphone.setEchoMode(0);
            CallManager.echoSDK = 0;
            AppPreferences preferences = AppPreferences.getInstance();
            String autoTitle = Line2App.getInstance().getString(R.string.title_auto);
            preferences.setEchoMode(autoTitle);
         } else {
            FileLogger.logWarning("Device has no native AEC. Enabling internal AEC.");
            this.callManager.softphone.setEchoMode(3);
            CallManager.echoSDK = 3;
            AppPreferences.getInstance().setEchoMode("Aggressive");
         }
      } else if (!mode.equals(Line2App.getInstance().getString(R.string.title_auto))) {
         // A non-auto echo name is turned into a number by PendoCommandConsumer.fromName and
         // shifted down by one. For example, a name mapping to 2 sets echo mode 1.
         index = PendoCommandConsumer.fromName(mode);
         this.callManager.softphone.setEchoMode(index - 1);
      }

      mode = AppPreferences.getInstance().getAutomaticGainControlMode();
      // When the preference is null, only the preference is written (auto if AutomaticGainControl
      // is available, off otherwise). The softphone's gain setting is left untouched on this run.
      if (mode == null) {
         AppPreferences preferences;
         String title;
         if (AutomaticGainControl.isAvailable()) {
            preferences = AppPreferences.getInstance();
            title = Line2App.getInstance().getString(R.string.title_auto);
            preferences.setAutomaticGainControlMode(title);
         } else {
            preferences = AppPreferences.getInstance();
            title = Line2App.getInstance().getString(R.string.title_off);
            preferences.setAutomaticGainControlMode(title);
         }
      } else if (!mode.equals(Line2App.getInstance().getString(R.string.title_off)) && !mode.equals(Line2App.getInstance().getString(R.string.title_auto))) {
         // Modes 1 to 3 are searched for the one whose AudioModeNames.modeName equals the stored
         // string, and the match is enabled as mode minus one (mode 3 gives 2). A string matching
         // none of them throws IllegalArgumentException.
         int[] gainModes = new int[]{1, 2, 3};
         int count = gainModes.length;

         for(index = 0; ; ++index) {
            if (index >= count) {
               throw new IllegalArgumentException();
            }
            int gainMode = gainModes[index];
            if (AudioModeNames.modeName(gainMode).equals(mode)) {
               this.callManager.softphone.setAutomaticGainControl(true, gainMode - 1);
               break;
            }
         }
      }

      mode = AppPreferences.getInstance().getNoiseReductionMode();
      // The null-preference default mirrors the gain case, keyed on NoiseSuppressor availability.
      if (mode == null) {
         AppPreferences preferences;
         String title;
         if (NoiseSuppressor.isAvailable()) {
            preferences = AppPreferences.getInstance();
            title = Line2App.getInstance().getString(R.string.title_auto);
            preferences.setNoiseReductionMode(title);
         } else {
            preferences = AppPreferences.getInstance();
            title = Line2App.getInstance().getString(R.string.title_off);
            preferences.setNoiseReductionMode(title);
         }
      } else if (!mode.equals(Line2App.getInstance().getString(R.string.title_off)) && !mode.equals(Line2App.getInstance().getString(R.string.title_auto))) {
         // Noise levels are stored as the digit strings "1" to "4". For example, "3" enables
         // reduction with 2. Any other string that is neither off nor auto reaches the throw after
         // the loop.
         int[] levels = new int[]{1, 2, 3, 4};
         int count = levels.length;

         for(index = 0; index < count; ++index) {
            int level = levels[index];
            if (String.valueOf(level).equals(mode)) {
               this.callManager.softphone.setNoiseReduction(true, level - 1);
               // Returning here is what skips the IllegalArgumentException below.
               return;
            }
         }

         throw new IllegalArgumentException();
      }

   }
}
