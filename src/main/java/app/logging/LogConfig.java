/*
 * Holds static app and logging settings shared with UpdateCheckerLogger, and routes leveled
 * messages to its log methods. setAppInfo stores the app's version, package and brand, which the
 * master log header reads back through the getters. logByLevel picks the target method from the
 * message level, the loggingEnabled flag and the fixed logLevel. describeAndroidVersion turns an
 * API level into a readable name and logs the result through logByLevel.
 */
package app.logging;

import android.content.Context;

public final class LogConfig {
    /**
     * Only read by logByLevel's filtered path, and nothing in this class assigns it, so that path
     * always takes case 5.
     */
    private static int logLevel = 5;
    static double versionCode;
    static String versionName;
    static double minSdkVersion;
    /**
     * Starts false, so until something sets it to true, logByLevel uses the filtered path.
     */
    static boolean loggingEnabled;
    public static String packageName;
    static String brandName;
    /**
     * UpdateCheckerLogger.initialize passes this to RatingTracker.getInstance, not its own
     * argument, so assign it before that call.
     */
    public static Context context; // client app context
    /**
     * Starts as "White", the name for color code 1.
     */
    static String colorScheme = ColorNames.colorName(1);

    /**
     * The match ignores case, so "black" comes back as "Black"; every other value, including
     * unknown names, gives "White".
     */
    public static String getColorScheme(){
        if(colorScheme.equalsIgnoreCase(ColorNames.colorName(2))){
            return ColorNames.colorName(2);
        } else {
            return ColorNames.colorName(1);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for non-numeric input. Levels 14 to 34 map to
     * names; for example, "30" gives "Android 11 (Red Velvet Cake)" and is logged at level 5. "13"
     * or "35" is logged at level 4 and returns "Undefined New Android Version".
     */
    public static String describeAndroidVersion(String apiLevel) {
        String androidVersion = "";
        int version = Integer.parseInt(apiLevel);
        if (version == 14) {
            androidVersion = "Android 4.0.1-4.0.2 (Ice Cream Sandwich)";
        } else if (version == 15) {
            androidVersion = "Android 4.0.3-4.0.4 (Ice Cream Sandwich)";
        } else if (version == 16) {
            androidVersion = "Android 4.1 (Jelly Bean)";
        } else if (version == 17) {
            androidVersion = "Android 4.2 (Jelly Bean)";
        } else if (version == 18) {
            androidVersion = "Android 4.3 (Jelly Bean)";
        } else if (version == 19) {
            androidVersion = "Android 4.4 (KitKat)";
        } else if (version == 20) {
            androidVersion = "Android 4.4W (KitKat)";
        } else if (version >= 21 && version < 22) {
            androidVersion = "Android 5.0 (Lollipop)";
        } else if (version == 22) {
            androidVersion = "Android 5.1 (Lollipop)";
        } else if (version == 23) {
            androidVersion = "Android 6 (Marshmallow)";
        } else if (version == 24) {
            androidVersion = "Android 7.0 (Nougat)";
        } else if (version == 25) {
            androidVersion = "Android 7.1 (Nougat)";
        } else if (version == 26) {
            androidVersion = "Android 8 (Oreo)";
        } else if (version == 27) {
            androidVersion = "Android 8.1 (Oreo)";
        } else if (version == 28) {
            androidVersion = "Android 9 (Pie)";
        } else if (version == 29) {
            androidVersion = "Android 10 (Quince Tart)";
        } else if (version == 30) {
            androidVersion = "Android 11 (Red Velvet Cake)";
        } else if (version == 31) {
            androidVersion = "Android 12 (Snow Cone)";
        } else if (version == 32) {
            androidVersion = "Android 12L (Snow Cone)";
        } else if (version == 33) {
            androidVersion = "Android 13 (Tiramisu)";
        } else if (version == 34) {
            androidVersion = "Android 14 (Upside Down Cake)";
        }


        // An empty string means no branch above matched the level.
        if (androidVersion.length() > 0){
            logByLevel(5, apiLevel+" platformMinTarget's OS Name is " + androidVersion);
        } else {
            logByLevel(4, apiLevel+" platformMinTarget's OS Name is not predefined");
            androidVersion = "Undefined New Android Version";
        }

        return "" + androidVersion;
    }

    public static void disableLogging(){
        loggingEnabled = false;
    }

    public static String getBrandName(){
        return brandName;
    }

    public static double getMinSdkVersion(){
        return minSdkVersion;
    }

    public static double getVersionCode(){
        return versionCode;
    }

    public static void logByLevel(int level, String message){
       // When loggingEnabled is false (see disableLogging), the message is filtered by logLevel;
       // when true, every level 1 to 5 goes through unfiltered. In the unfiltered path, 1 is
       // verbose, 2 debug, 3 error, 4 warning and 5 info.
       if(!loggingEnabled) {
           switch (logLevel) {
               // Levels 5, 4 and 3 go to info, warning and error; levels 1 and 2 are dropped.
               case 5:
                   if (level == 5) {
                       UpdateCheckerLogger.logInfo(message); //Info
                   } else if ((level == 4)) {
                       UpdateCheckerLogger.logWarning(message); //Warning
                   } else if ((level == 3)) {
                       UpdateCheckerLogger.logError(message); //Error
                   }
                   break;
               // Only warnings and errors are written; every other level is dropped.
               case 4:
                   if(level == 4) { //Warning
                       UpdateCheckerLogger.logWarning(message);
                   } else if (level == 3) {
                       UpdateCheckerLogger.logError(message);
                   }
                   break;
               // Levels 5, 2 and 4 are all written as warnings, and level 3 as an error.
               case 2:
                   if ((level == 5) || (level == 2) || (level == 4)) {
                       UpdateCheckerLogger.logWarning(message); //Warning
                   } else if ((level == 3)) {
                       UpdateCheckerLogger.logError(message);
                   }
                   break;
               case 1:
                   if ((level == 5) || (level == 2) || level== 4 ){
                       UpdateCheckerLogger.logWarning(message); //Warning
                   } else if ((level == 3)){
                       UpdateCheckerLogger.logError(message);
                   }
                   break;
                   // Any other logLevel writes only level 1 messages, as warnings.
                   default:
                       if (level == 1){
                           UpdateCheckerLogger.logWarning(message); //Warning
                       }
                       break;
           }

        } else {
            // Each level maps to its own logger method; values outside 1 to 5 are dropped.
            if (level == 1) {
                UpdateCheckerLogger.logVerbose(message);
            } else if (level == 2) {
                UpdateCheckerLogger.logDebug(message);
            } else if (level == 5) {
                UpdateCheckerLogger.logInfo(message); //Info
            } else if (level == 4) {
                UpdateCheckerLogger.logWarning(message); //Warning
            } else if (level == 3) {
                UpdateCheckerLogger.logError(message); //Error
            }
        }
    }

    /**
     * The int arguments are widened to double, so a version code of 12 appears as "12.0" in the
     * master log header.
     */
    public static void setAppInfo(int _versionCode, int _minSdkVersion, String _versionName, String _packageName, String _brandName){
        versionName = _versionName;
        versionCode = _versionCode;
        minSdkVersion = _minSdkVersion;
        packageName =  _packageName;
        brandName = _brandName;
    }
}
