/*
 * Decides when to show the app-rating dialog and builds it. loadRateState copies the stored counts
 * and flag into static fields, raises the app-use count up to two and sets a first prompt time one
 * day ahead. incrementLaunchCount raises the event count up to four. shouldShowRatePrompt needs
 * both limits met, the flag set, the stored time passed and a plan other than ProInbound or Free.
 */
package com.obnedor.line2.util;

import android.app.AlertDialog;
import android.content.Context;

import com.obnedor.line2.NumberManager;
import app.database.AppPreferences;
import app.database.SubscriptionPlan;
import com.obnedor.line2.localization.Localizer;
import com.obnedor.line2.R;

/**
 * SPECS:
 * - Delay of 1 day for remind me later
 */

public final class RatePrompt {

	/**
	 * Saved as NumOfEvents and compared with CALL_COUNT_LIMIT; incrementLaunchCount stops raising
	 * it at 4.
	 */
	private static int launchCount = 0;
    private static int reminderCount = 0;
    private static final int CALL_COUNT_LIMIT = 4;
    private static final int APP_USES_COUNT_LIMIT = 2;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
     */
    private static final Long DELAY_IN_MILLIS = 24 * 60 * 60 * 1000L;
    
    /**
     * Package-visible so RatePromptNegativeListener can clear it; false until loadRateState reads
     * the stored flag.
     */
    static boolean shouldPrompt;

    /**
     * Call loadRateState first, because the statics start at 0 and false. A launchCount of 3 gives
     * false even when everything else holds.
     */
    public static boolean shouldShowRatePrompt () {
    	long currentTimeMillis = System.currentTimeMillis();
        return (launchCount >= CALL_COUNT_LIMIT &&
        		reminderCount >= APP_USES_COUNT_LIMIT &&
        		shouldPrompt && 
        		(currentTimeMillis >= AppPreferences.getInstance().getNextPromptTime()) &&
            NumberManager.getInstance().getCurrentLine().getPlan() != SubscriptionPlan.ProInbound &&
            NumberManager.getInstance().getCurrentLine().getPlan() != SubscriptionPlan.Free);
    }

    public static AlertDialog createRatePromptDialog(Context context) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Localizer.getInstance().getString(R.string.rate_prompt));
        builder.setMessage(Localizer.getInstance().getString(R.string.rate_prompt_message));
        // The back key and outside taps don't close the dialog; one of its three buttons must be
        // used.
        builder.setCancelable(false);
    	builder.setPositiveButton(Localizer.getInstance().getString(R.string.rate_prompt),new MarketRedirectClickListener(context));
        builder.setNegativeButton(R.string.confimation_no, new RatePromptNegativeListener());
        builder.setNeutralButton(R.string.remind_later, new RemindLaterListener());
        return builder.create();
    }

    public static void incrementLaunchCount() {
    	if (launchCount < 4) {
    		launchCount++;
    		AppPreferences.getInstance().setNumOfEvents(launchCount);
    	}
    }
    
    /**
     * A stored use count of 0 becomes 1 and is saved, while 2 stays 2. If the stored prompt time
     * is 0 at time T, it becomes T + 86,400,000.
     */
    public static void loadRateState() {
    	shouldPrompt = AppPreferences.getInstance().getShowRatingPrompt();
    	launchCount = AppPreferences.getInstance().getNumOfEvents();
    	reminderCount = AppPreferences.getInstance().getNumOfAppUses();
    	if (reminderCount < 2) {
    		reminderCount++;
    		AppPreferences.getInstance().setNumOfAppUses(reminderCount);
    	}
        if (AppPreferences.getInstance().getNextPromptTime() == 0L) {
        	long remindIn = System.currentTimeMillis() + DELAY_IN_MILLIS;
        	AppPreferences.getInstance().setNextPromptTime(remindIn);
        }
    }
}
