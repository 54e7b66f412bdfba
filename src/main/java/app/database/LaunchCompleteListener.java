/*
 * A single no-argument notification; nothing about the loaded products is passed along.
 */
package app.database;

/**
 * A launch view told that launch is complete (the products are loaded), so sign-up can go on.
 */
public interface LaunchCompleteListener {
    void onLaunchComplete();
}
