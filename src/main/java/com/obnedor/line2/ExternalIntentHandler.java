/*
 * Receives intents from outside the app and routes them. onCreate picks one of three paths. VIEW
 * links with a scheme other than tel or line2 act as control commands keyed by host: switching the
 * environment, toggling debug logging, or switching the brand. line2 links open a tab or screen,
 * or send a logged-out user to login. Any other action goes to handleIntent when the user is
 * logged in or the action is SEND; otherwise login is started for a result, and onActivityResult
 * resumes handleIntent on success. The activity finishes itself on most paths.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.TaskStackBuilder;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.AttachmentUtils;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.DeviceInfo;
import app.database.IntentExtras;
import com.obnedor.line2.events.BrandChangedEvent;
import com.obnedor.line2.events.PlaceCallResultEvent;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.localization.Localizer;
import app.logging.LogConfig;
import app.update3.RatingTracker;
import com.obnedor.line2.calls.CallStateHelper;
import app.update.PreferenceStore;

import java.util.Locale;

public class ExternalIntentHandler extends Activity {
    /**
     * action and intent are captured in onCreate and read later by handleIntent, which may run
     * only after the login activity returns, so they must be set before any routing.
     */
    private String action;
    private Intent intent;

    /**
     * Clears the RatingTracker session and the PreferenceStore, the same two steps the brand
     * branch performs inline.
     */
    static void clearOldUpdateSession(ExternalIntentHandler handler) {
        Log.d("UPDATE_DATA", "clearOldUpdateSession called");
        RatingTracker.getInstance(LogConfig.context).clearSession();
        PreferenceStore.getInstance(LogConfig.context).clear();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Intent launcherIntent = null;
        super.onCreate(bundle);
        this.intent = getIntent();
        this.action = this.intent.getAction();
        // In this branch the host is the command. For example, a link whose host is "stage"
        // selects environment 2.
        if (this.action.equals("android.intent.action.VIEW") && !this.intent.getScheme().equals("tel") && !this.intent.getScheme().equals("line2")) {
            Uri intentData = this.intent.getData();
            String host = intentData.getHost();
            // A missing or empty host finishes the activity without doing anything.
            if (host == null || host.length() == 0) {
                finish();
                return;
            } else if (host.equalsIgnoreCase("dev")) {
                DeviceInfo.setEnvironment(3);
                showEnvironmentDialog(3);
                return;
            } else if (host.equalsIgnoreCase("stage")) {
                DeviceInfo.setEnvironment(2);
                showEnvironmentDialog(2);
                return;
            } else if (host.equalsIgnoreCase("prod") || host.equalsIgnoreCase("production")) {
                DeviceInfo.setEnvironment(1);
                showEnvironmentDialog(1);
                return;
            } else if (host.equalsIgnoreCase("lax")) {
                String path = intentData.getPath();
                if (path.equalsIgnoreCase("/enable")) {
                    NumberManager.getInstance().setDebugLogging(true);
                } else if (!path.equalsIgnoreCase("/disable")) {
                    return;
                } else {
                    NumberManager.getInstance().setDebugLogging(false);
                }
                Toast.makeText(this, getString(R.string.prefs_logging_toggled_plain), 1).show();
                return;
            } else if (host.equalsIgnoreCase("brand")) {
                // The brand name is the first path segment, so the link needs at least one segment
                // or get(0) throws. Afterward the session and preferences are cleared, numbers are
                // dropped, and BrandChangedEvent is posted before the activity finishes.
                NumberManager.getInstance().setColor((String) intentData.getPathSegments().get(0));
                Toast.makeText(this, "Platform switched to " + ((String) intentData.getPathSegments().get(0)), 1).show();
                Log.d("UPDATE_DATA", "clearOldUpdateSession called");
                RatingTracker.getInstance(LogConfig.context).clearSession();
                PreferenceStore.getInstance(LogConfig.context).clear();
                NumberManager.getInstance().clearNumbers(false);
                Line2App.postEvent(new BrandChangedEvent());
                finish();
                return;
            } else {
                finish();
                return;
            }
        } else if (this.action.equals("android.intent.action.VIEW") && this.intent.getScheme().equals("line2")) {
            String host2 = this.intent.getData().getHost();
            if (CallStateHelper.isLoggedIn()) {
                // friends_invite opens tab 4 with DeepLink 5 only when the platform enables
                // invites. Otherwise it falls through the other host checks, none of which match,
                // so nothing is launched.
                if (!host2.equals("friends_invite") || !NumberManager.getInstance().getPlatform().inviteEnabled) {
                    // message opens tab 3 only when the current theme enables messaging.
                    if (host2.equals("message") && NumberManager.getInstance().getThemeOrDefault().isMessagingEnabled()) {
                        Intent intent2 = new Intent(this, Line2Activity.class);
                        intent2.putExtra(IntentExtras.TAB, 3);
                        launcherIntent = intent2;
                    } else if (host2.equals("contacts")) {
                        Intent intent3 = new Intent(this, Line2Activity.class);
                        intent3.putExtra(IntentExtras.TAB, 1);
                        launcherIntent = intent3;
                    } else if (host2.equals("calls")) {
                        Intent intent4 = new Intent(this, Line2Activity.class);
                        intent4.putExtra(IntentExtras.TAB, 2);
                        launcherIntent = intent4;
                    } else if (host2.equals("voicemail")) {
                        Intent intent5 = new Intent(this, Line2Activity.class);
                        intent5.putExtra(IntentExtras.TAB, 2);
                        launcherIntent = intent5;
                    } else if (host2.equals("settings")) {
                        Intent intent6 = new Intent(this, Line2Activity.class);
                        intent6.putExtra(IntentExtras.TAB, 4);
                        launcherIntent = intent6;
                    } else if (host2.equals("account")) {
                        Intent intent7 = new Intent(this, Line2Activity.class);
                        intent7.putExtra(IntentExtras.TAB, 4);
                        intent7.putExtra("DeepLink", 0);
                        launcherIntent = intent7;
                    } else if (host2.equals("call_handling") && NumberManager.getInstance().getPlatform().callScreeningEnabled) {
                        Intent intent8 = new Intent(this, Line2Activity.class);
                        intent8.putExtra(IntentExtras.TAB, 4);
                        intent8.putExtra("DeepLink", 1);
                        launcherIntent = intent8;
                    } else if (host2.equals("incoming_calls") && NumberManager.getInstance().getPlatform().callScreeningEnabled) {
                        Intent intent9 = new Intent(this, Line2Activity.class);
                        intent9.putExtra(IntentExtras.TAB, 4);
                        intent9.putExtra("DeepLink", 2);
                        launcherIntent = intent9;
                    } else if (host2.equals("greetings") && NumberManager.getInstance().getPlatform().greetingsEnabled) {
                        Intent intent10 = new Intent(this, PlayGreetingsActivity.class);
                        Intent intent11 = new Intent(this, Line2Activity.class);
                        intent11.putExtra("DeepLink", 1);
                        intent11.putExtra(IntentExtras.TAB, 4);
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                        stackBuilder.addNextIntent(intent11);
                        stackBuilder.addNextIntent(intent10);
                        stackBuilder.startActivities();
                    } else if (host2.equals("notifications")) {
                        Intent intent12 = new Intent(this, Line2Activity.class);
                        intent12.putExtra(IntentExtras.TAB, 4);
                        intent12.putExtra("DeepLink", 3);
                        launcherIntent = intent12;
                    } else if (host2.equals("advanced")) {
                        Intent intent13 = new Intent(this, Line2Activity.class);
                        intent13.putExtra(IntentExtras.TAB, 4);
                        intent13.putExtra("DeepLink", 4);
                        launcherIntent = intent13;
                    } else if (host2.equals("contact_support")) {
                        launcherIntent = new Intent(this, ContactSupportActivity.class);
                    }
                } else {
                    Intent intent14 = new Intent(this, Line2Activity.class);
                    intent14.putExtra(IntentExtras.TAB, 4);
                    intent14.putExtra("DeepLink", 5);
                    launcherIntent = intent14;
                }
            } else {
                // A logged-out user gets LoginActivity with the raw host as a String "DeepLink"
                // extra, unlike the int extras used above.
                Intent intent15 = new Intent(this, LoginActivity.class);
                intent15.putExtra("DeepLink", host2);
                launcherIntent = intent15;
            }
            // launcherIntent is still null when the host is unknown, its feature is disabled, or
            // the greetings stack was already started.
            if (launcherIntent != null) {
                startActivity(launcherIntent);
            }
            finish();
        } else if (CallStateHelper.isLoggedIn() || this.action.equals("android.intent.action.SEND")) {
            handleIntent();
        } else {
            // Request code 1 is the value that onActivityResult checks before resuming.
            startActivityForResult(new Intent(this, LoginActivity.class), 1);
        }
    }

    /**
     * Dispatches on the cached action, taking the destination from the data URI's scheme-specific
     * part. For example, tel:123 gives "123". An empty destination shows a toast and finishes.
     */
    private void handleIntent() {
        String schemeSpecificPart;
        // CALL and CALL_PRIVILEGED skip this block and go to the call placement in the else
        // branch.
        if (!this.action.equals("android.intent.action.CALL") && !this.action.equals("android.intent.action.CALL_PRIVILEGED")) {
            Intent intent2;
            // A plain VIEW reaching here opens the dialer with the address pre-filled.
            if (this.action.equals("android.intent.action.VIEW")) {
                String schemeSpecificPart2 = this.intent.getData().getSchemeSpecificPart();
                if (schemeSpecificPart2 == null || schemeSpecificPart2.length() == 0) {
                    Toast.makeText(this, R.string.sms_invalid_destination_body, 0).show();
                    finish();
                    return;
                }
                Intent intent3 = new Intent(this, DialerActivity.class);
                intent3.putExtra(IntentExtras.ADDRESS, schemeSpecificPart2);
                startActivity(intent3);
            } else if (this.action.equals("android.intent.action.SENDTO")) {
                schemeSpecificPart = this.intent.getData().getSchemeSpecificPart();
                if (schemeSpecificPart == null || schemeSpecificPart.length() == 0) {
                    Toast.makeText(this, R.string.sms_invalid_destination_body, 0).show();
                    finish();
                    return;
                }
                // -1 means no existing conversation matches the number, so a new message is
                // composed; otherwise that conversation is opened by its id.
                int findMatchingIndex = AttachmentUtils.findMatchingIndex(new PhoneNumber(schemeSpecificPart));
                if (findMatchingIndex != -1) {
                    intent2 = new Intent(this, ConversationActivity.class);
                    intent2.putExtra(IntentExtras.CONVERSATION_ID, findMatchingIndex);
                    startActivity(intent2);
                    finish();
                    return;
                }
                intent2 = new Intent(this, ComposeMessageActivity.class);
                intent2.putExtra(IntentExtras.ADDRESS, schemeSpecificPart);
                startActivity(intent2);
                finish();
            } else if (this.action.equals("android.intent.action.SEND")) {
                if (CallStateHelper.isLoggedIn()) {
                    // A logged-in user goes to compose only when isUpgradeNeeded() is true.
                    // Otherwise an error dialog naming the formatted active number is shown, and
                    // the activity finishes before any shared data is copied.
                    if (NumberManager.getInstance().getCurrentLine().isUpgradeNeeded()) {
                        intent2 = new Intent(this, ComposeMessageActivity.class);
                    } else {
                        schemeSpecificPart = PhoneNumber.formatNumber(NumberManager.getInstance().getActiveNumber());
                        String string = getString(R.string.error_subscription_locked);
                        String limitedMessage = getString(R.string.account_limited_message, new Object[]{schemeSpecificPart});
                        Intent createDialogIntentFromStrings = DialogFactory.createDialogIntentFromStrings(Line2App.getInstance(), string, limitedMessage);
                        startActivity(createDialogIntentFromStrings);
                        finish();
                        return;
                    }
                } else {
                    intent2 = new Intent(this, LoginActivity.class);
                }
                // Shared text, and a shared stream together with its MIME type, are copied onto
                // whichever target was chosen, including LoginActivity.
                if (this.intent.hasExtra("android.intent.extra.TEXT")) {
                    String sharedText = this.intent.getStringExtra("android.intent.extra.TEXT");
                    intent2.putExtra(IntentExtras.TEXT, sharedText);
                }
                if (this.intent.hasExtra("android.intent.extra.STREAM")) {
                    Uri uri = (Uri) this.intent.getParcelableExtra("android.intent.extra.STREAM");
                    intent2.putExtra(IntentExtras.STREAM, uri);
                    intent2.putExtra(IntentExtras.MIME_TYPE, this.intent.getType());
                }
                startActivity(intent2);
            }
        } else {
            schemeSpecificPart = this.intent.getData().getSchemeSpecificPart();
            if (schemeSpecificPart == null || schemeSpecificPart.length() == 0) {
                Toast.makeText(this, R.string.sms_invalid_destination_body, 0).show();
                finish();
                return;
            }
            // The call is placed directly when the user is logged in or the CallManager reports
            // ready; otherwise the number is handed to the dialer.
            if (CallStateHelper.isLoggedIn() || CallManager.getInstance().isReady()) {
                CallManager.getInstance().placeCall(schemeSpecificPart, this);
            } else {
                Intent intent4 = new Intent(this, DialerActivity.class);
                intent4.putExtra(IntentExtras.ADDRESS, schemeSpecificPart);
                startActivity(intent4);
            }
            finish();
        }
        // Every branch that reaches this point ends with the activity finished.
        finish();
    }

    /**
     * i must be 1, 2 or 3, which select Production, Stage or Dev; any other value makes the array
     * index throw. For example, i = 3 uses index 2 and shows "DEV".
     */
    private void showEnvironmentDialog(int i) {
        NumberManager.getInstance().clearNumbers(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_alert_title);
        // The name is uppercased with Locale.US so the result does not change with the device
        // locale.
        builder.setMessage(String.format(Localizer.getInstance().getString(R.string.dialog_environment_switched_body), new Object[]{new String[]{"Production", "Stage", "Dev"}[i - 1].toUpperCase(Locale.US)}));
        // The only button is Quit, handled by ExitDialogClickListener with 1.
        builder.setPositiveButton(R.string.quit, new ExitDialogClickListener(this, 1));
        builder.create().show();
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        // Request 1 is the login started in onCreate. RESULT_OK (-1) resumes the original intent
        // through the cached fields, and any other result finishes the activity.
        if (i == 1) {
            if (i2 == -1) {
                handleIntent();
            } else {
                finish();
            }
        }
    }

    @Subscribe
    public void onPlaceCallResult(PlaceCallResultEvent placeCallResultEvent) {
        // Any result other than 1 shows the result dialog built by DialogFactory.
        if (placeCallResultEvent.result != 1) {
            DialogFactory.createResultDialog(placeCallResultEvent.result, this).show();
        }
    }
}
