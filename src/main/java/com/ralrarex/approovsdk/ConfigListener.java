/*
 * Callback that ApproovConfig.updateConfig runs, passing itself, after installing an update.
 */
package com.ralrarex.approovsdk;

abstract class ConfigListener {
    abstract void onConfigUpdated(ApproovConfig newConfig);
}
