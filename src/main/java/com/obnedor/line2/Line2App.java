/*
 * Application singleton that builds the app's shared threads, executors and event bus at startup
 * and then creates the managers the rest of the app reaches through static calls. Static helpers
 * post work to a background handler thread, the main thread or a scheduler, and route every event
 * bus post, register and unregister onto the main thread. Activity lifecycle callbacks count
 * started activities so one update check runs each time the app comes to the foreground, and carry
 * an update postponed during a call over to the next created activity. Every static helper reads
 * instance, so none may run before onCreate.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;

import com.obnedor.line2.analytics.Analytics2;
import app.database.ActivityRunnable;
import app.database.AppPreferences;
import app.database.ContactResolver;
import app.database.IntentExtras;
import app.logging.LogConfig;
import app.logging.UpdateCheckerLogger;
import app.update.PreferenceStore;
import app.update2.UpdateCallback;
import app.update2.UpdateLauncher;
import app.billing.BillingManager;
import app.theme.BrandConfig;
import app.ui.BrandCodes;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.HeadsetPlugReceiver;
import com.obnedor.line2.util.RatePrompt;
import com.obnedor.line2.util.RingtoneHelper;
import com.obnedor.line2.events.AuthenticationStatusEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.update3.RatingTracker;
import com.obnedor.line2.security.TlsConfigurer;
import app.push.NetworkStateReceiver;
import app.support.CallStateChecker;
import com.obnedor.line2.calls.CallStateHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import sdk.pendo.io.Pendo;

public class Line2App extends Application implements Application.ActivityLifecycleCallbacks, UpdateCallback {
   /**
    * Created in onCreate; the static helpers below touch it only on the main thread.
    */
   EventBus eventBus;
   private Handler backgroundHandler;
   private Handler permissionHandler;
   private Handler mainHandler;
   private HandlerThread backgroundThread;
   private HandlerThread permissionThread;
   /**
    * Numbers the background HandlerThread; only one is created, so its name ends in #1.
    */
   int threadCounter = 1;
   /**
    * Raised in onActivityStarted and lowered in onActivityStopped; zero means no activity of the
    * app is started.
    */
   private int startedActivityCount = 0;
   /**
    * Taken from the last stopped activity so a rotation's stop and start do not count as leaving
    * and re-entering the app.
    */
   private boolean changingConfigurations = false;
   /**
    * Allows one update check per foreground session: cleared after the first start and set again
    * when the count drops to zero outside a configuration change.
    */
   private boolean updateCheckAllowed = true;
   private Activity currentActivity = null;
   /**
    * Set when a SplashActivity is created so the next created non-splash activity continues the
    * update flow.
    */
   private boolean splashPending = false;
   /**
    * Set by onSuccess when the update is postponed during a call; the next created activity picks
    * it up and clears it.
    */
   private boolean updateDeferred = false;
   /**
    * Set first in onCreate; every static helper dereferences it and throws NullPointerException if
    * called earlier.
    */
   static volatile Line2App instance;
   public static String appName = "";
   private static ExecutorService ioExecutor;
   private ScheduledExecutorService scheduler;
   String pendoKey = "YOUR_PENDO_APP_KEY";

   /**
    * backgroundHandler runs posted work in order on one low-priority thread.
    */
   public static void postToBackground(Runnable runnable) { instance.backgroundHandler.post(runnable); }
   public static void postToMain(Runnable runnable) { instance.mainHandler.post(runnable); }
   public static void postToMainDelayed(Runnable runnable, long millis) { instance.mainHandler.postDelayed(runnable, millis); }
   public static void scheduleDelayed(Runnable runnable, long millis) {
      instance.scheduler.schedule(runnable, millis, TimeUnit.MILLISECONDS);
   }

	public Handler getMainHandler() {
		return mainHandler;
	}
   
   public Handler getBackgroundHandler() {
      return backgroundHandler;
   }
   
   public Handler getPermissionHandler() {
      return permissionHandler;
   }
   
   @Override
   public void onActivityCreated(Activity activity, Bundle bundle) {
	   // ExternalIntentHandler activities never become currentActivity here and take no part in
	   // the update flow.
	   if (!(activity instanceof ExternalIntentHandler)) {
		   currentActivity = activity;
		   if ((activity instanceof SplashActivity)) {
			   splashPending = true;
		   } else if (updateDeferred) {
			   // A deferred update is handled before a pending splash continuation; the splash
			   // flag stays set in that case.
			   updateDeferred = false;
			   PreferenceStore.getInstance(getApplicationContext()).handleUpdate(currentActivity, true);
		   } else if (splashPending) {
			   Log.d("UPDATE_DATA", "onActivityCreated continueWithAppUpdate called");
			   PreferenceStore.getInstance(getApplicationContext()).handleUpdate(activity, true);
			   splashPending = false;
		   }
	   }
   
      // The notification permission check below runs for every created activity, including
      // ExternalIntentHandler ones.
      boolean voicemail = activity instanceof VoicemailPlayerActivity;
      boolean messaging = activity instanceof ConversationActivity;
      boolean launchNeeded = false;
      if (activity instanceof Line2Activity) {
         // Line2Activity asks unless it was started with SKIP_LAUNCH set; a missing intent counts
         // as asking.
         if (activity.getIntent() == null || !activity.getIntent().getBooleanExtra(IntentExtras.SKIP_LAUNCH, false)) {
            launchNeeded = true;
         }
      }
      
      boolean needsRequest = false;
      // Only API level 33 and above request here; lower levels never do.
      if (Build.VERSION.SDK_INT >= 33) {
         if (voicemail || messaging || launchNeeded) {
            needsRequest = true;
         }
      }
      
        if (needsRequest) {
            // Line2Activity's request is delayed 1000 ms through an ActivityRunnable; the other
            // two kinds ask at once, which requires them to be Line2FragmentActivity.
            if (launchNeeded) {
                (new Handler()).postDelayed(new ActivityRunnable(activity), 1000L);
            } else {
                ((Line2FragmentActivity) activity).requestNotificationPermission();
            }
        }
   }
   
   @Override
   public void onActivityDestroyed(Activity activity) {
   }
   
   @Override
   public void onActivityPaused(Activity activity) {
   }
   
   @Override
   public void onActivityResumed(Activity activity) {
   }


   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
   }
   
   @Override
   public void onActivityStarted(Activity activity) {
      // Pre-increment means only the move from 0 to 1 started activities triggers the check, and
      // not when that move follows a configuration change.
      if (++startedActivityCount == 1 && !changingConfigurations) {
         if (updateCheckAllowed && !(activity instanceof SplashActivity) && !(activity instanceof ExternalIntentHandler)) {
            currentActivity = activity;
     		Log.d("UPDATE_DATA", "onActivityStarted checkForUpdates called");
            PreferenceStore preferences = PreferenceStore.getInstance(getApplicationContext());
            LogConfig.logByLevel(5, "Checking for updates at " + LogConfig.packageName);
            UpdateLauncher.start(preferences, this, activity, true);
         } 
         // Cleared even when the check was skipped for a splash or external activity, so no check
         // runs until the app next leaves and returns.
         updateCheckAllowed = false;
      }
   }
   
   @Override
   public void onActivityStopped(Activity activity) {
      // Read before the count test so a stop caused by a configuration change does not end the
      // session.
      changingConfigurations = activity.isChangingConfigurations();
      --startedActivityCount;
      if (startedActivityCount == 0 && !changingConfigurations) {
         // The stopped activity stays as currentActivity until another one is created or started.
         currentActivity = activity;
         updateCheckAllowed = true;
      }
   }
   
   @Subscribe
   public void onAuthenticationStatusChanged(AuthenticationStatusEvent event) {
      // Status 1 refreshes the persistent notification when enabled and creates the ringtone
      // helper, status 4 cancels the notification, and all other statuses do nothing.
      switch(event.status) {
      case 1:
         if(AppPreferences.getInstance().getShowPersistentNotification()) {
            MessageManager.getInstance().updatePersistentNotification();
         }
         // The result is unused; the call only makes sure the singleton exists.
         RingtoneHelper.getInstance() ;
         break;
      case 2:
      case 3:
      default:
         break;
      case 4:
         MessageManager.getInstance().cancelPersistentNotification();
      }

   }

   public static Line2App getInstance() { return instance; };

   // True while any activity of the app is started.
   public static boolean isInForeground() { return instance.startedActivityCount > 0; }
   
   @Override
   public void onCreate() {
      // instance is set before super.onCreate and everything else, since the setup below goes
      // through the static helpers.
      instance = this;
      appName = this.getResources().getString(R.string.app_name_android);

      try {
          // Loads AsyncTask's class during startup; an Exception is logged and any other Throwable
          // is dropped, so startup continues either way.
          Class.forName("android.os.AsyncTask");
      } catch (Exception e) {
          FileLogger.logThrowable("Unexpected exception encountered while Class.forName", e);
      } catch (Throwable e) {
      }

      super.onCreate();
      // Returned by getIoExecutor and shut down in onTerminate.
      ioExecutor = Executors.newFixedThreadPool(4);
      this.mainHandler = new Handler(Looper.getMainLooper());
      // One thread, so tasks given to scheduleDelayed never run at the same time.
      this.scheduler = Executors.newScheduledThreadPool(1, new BackgroundThreadFactory(this));
      this.backgroundThread = new HandlerThread("Line2 Background #" + threadCounter++);
      backgroundThread.setPriority(Thread.MIN_PRIORITY);
      this.backgroundThread.start();
      // Built after start(), because getLooper needs a started thread to return its looper.
      this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
      this.permissionThread = new HandlerThread("Line2 Background Permission");
      this.permissionThread.setPriority(Thread.MIN_PRIORITY);
      this.permissionThread.start();
      this.permissionHandler = new Handler(this.permissionThread.getLooper());
      // The bus must exist before registerEvent is called further down.
      this.eventBus = new EventBus();
      FileLogger.init(this);

      // NumberManager is created before the package info block, which reads its platform
      // description.
      NumberManager.getInstance();
      Context context = getApplicationContext();

      try {
         PackageManager packageManager = context.getPackageManager();
         PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
         String versionName = packageInfo.versionName;
         int versionCode = packageInfo.versionCode;
         int level = Build.VERSION.SDK_INT;
         String platformDescription = NumberManager.getInstance().getPlatformDescription();
  		  Log.d("UPDATE_DATA", "Set Data");
         int brandIndex = BrandCodes.fromName(AppPreferences.getInstance().getBrand());
         BrandConfig brandConfig = AppPreferences.loadBrandConfig(BrandCodes.toName(brandIndex));
         // Without a loaded brand config the app name passed is Line2.
         LogConfig.setAppInfo(versionCode, level, versionName, platformDescription,
        		 brandConfig != null ? brandConfig.getName() : "Line2");
         LogConfig.disableLogging();
         LogConfig.context = context;
         UpdateCheckerLogger.initialize(context);
         RatingTracker.getInstance(context);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      Analytics2.init(this);
      NetworkStateReceiver.getInstance();
      NetworkStateReceiver.getInstance().logNetworkStatus();
      ContactResolver.getInstance();
      MessageManager.register();
      CallManager.getInstance();
      CallSoundManager.getInstance();
      HeadsetPlugReceiver.register();
      RatePrompt.loadRateState();
      BillingManager.getInstance();

      // The contacts observer is registered only if the permission is already held at startup.
      if (CallStateChecker.hasContactsPermission()) {
         getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, ContactResolver.getInstance());
      }

      // Registered after the managers exist, so authentication events reach this class from here
      // on.
      registerEvent(this);
      registerActivityLifecycleCallbacks(this);
      FileLogger.buildMasterLog();
      Pendo.setup(this, pendoKey, null, null);
      TlsConfigurer.configure(getApplicationContext());
   }
   
   @Override
   public void onFailure() {
      FileLogger.logError("Error while checking for updates.");
   }

   @Override
   public void onSuccess() {
	   Log.d("UPDATE_DATA", "onSuccess continueWithAppUpdate called");
	   // Nothing is done if no activity has been created or started yet.
	   if (currentActivity == null) {
		   return;
	   }
	   // If handleUpdate with false returns true while a call is active on a settled line, the
	   // update is deferred and numbers are cleared.
	   if (PreferenceStore.getInstance(getApplicationContext()).handleUpdate(currentActivity, false)) {
		   boolean callStateActive = CallStateHelper.isCallActive();
		   boolean currentLineTransitioning = NumberManager.getInstance().getCurrentLine().isTransitioning();
		   if (callStateActive && !currentLineTransitioning) {
			   updateDeferred = true;
			   NumberManager.getInstance().clearNumbers(true);
			   if (AppPreferences.getInstance().getCellVoiceOnly()) {
				   NumberManager.getInstance().getCurrentLine().setCallerIdBlocking(AppPreferences.getInstance().getCallThroughNumber(), false);
			   }
			   // Call state is checked again after the first clearing; the second clearNumbers
			   // runs only if the call is still active.
			   if (CallStateHelper.isCallActive()) {
				   NumberManager.getInstance().clearNumbers(false);
			   }
		   } 
	   }
	   // updateDeferred is cleared only in onActivityCreated, so once set it also blocks this path
	   // until an activity is created.
	   if (!updateDeferred) {
		   PreferenceStore.getInstance(getApplicationContext()).handleUpdate(currentActivity, true);
	   }
   }

   @Override
   public void onTerminate() {
      super.onTerminate();
      if (ioExecutor != null && !ioExecutor.isShutdown()) {
         ioExecutor.shutdown();
      }

   }

   @Override
   public void onTrimMemory(int level) {
      super.onTrimMemory(level);
      // Every trim level clears the contact cache, whatever its severity.
      ContactResolver.getInstance().clearCache();
   }

   public String getAppVersion() {
      // Stays empty if the package lookup fails.
      String currentVersion = "";

      try {
         currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      } catch (Exception e) {
      }

      return currentVersion;
   }

   public static ExecutorService getIoExecutor() {
      return ioExecutor;
   }

   public static void postEvent(Object event) {
      // On the main thread the event is posted at once and any failure is logged, not thrown; from
      // any other thread it is queued on the main handler and delivered later.
      if (Looper.myLooper() == Looper.getMainLooper()) {
          String errMsg = "Unexpected throwable encountered while dispatching event";
          Throwable error;
          try {
              instance.eventBus.post(event);
              return;
          } catch (Exception e) {
              error = e;
              errMsg = "Unexpected exception encountered while dispatching event";
          } catch (Throwable e) {
              error = e;
          }
          // The message says whether an Exception or another Throwable was caught.
          FileLogger.logThrowable(errMsg, error);
      } else {
         postToMain(new EventRunnable(event, 1));
      }
   }

   public static void registerEvent(Object event) {
      // Null is ignored; off the main thread, registration takes effect only when the main handler
      // runs it, so events posted meanwhile can be missed.
      if (event != null) {
         if (Looper.myLooper() == Looper.getMainLooper()) {
          	  String errMsg = "Unexpected throwable encountered while registering an event";
              Throwable error;
              try {
                  instance.eventBus.register(event);
                  return;
              } catch (Exception e) {
                  error = e;
                  errMsg = "Unexpected exception encountered while registering an event";
              } catch (Throwable e) {
                  error = e;
              }
              FileLogger.logThrowable(errMsg, error);
         } else {
            postToMain(new EventRegisterRunnable(event));
         }
      }
   }

   public static void unregisterEvent(Object event) {
      // Same rule as registerEvent: off the main thread, unregistration is delayed until the main
      // handler runs it.
      if (event != null) {
          if (Looper.myLooper() == Looper.getMainLooper()) {
              String errMsg = "Unexpected throwable encountered while unregistering an event";
              Throwable error;
              try {
                  instance.eventBus.unregister(event);
                  return;
              } catch (Exception e) {
                  error = e;
                  errMsg = "Unexpected exception encountered while unregistering an event";
              } catch (Throwable e) {
                  error = e;
              }
              FileLogger.logThrowable(errMsg, error);
        } else {
            postToMain(new EventUnregisterRunnable(event));
          }
      }
   }

	public boolean isUpdateCheckAllowed() {
		return updateCheckAllowed;
	}

}
