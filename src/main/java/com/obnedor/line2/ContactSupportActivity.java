/*
 * Builds a support-ticket form in code: an account filter, an email field, a category spinner and
 * a details field, all inside a scroll view. The Send menu item checks the fields in a fixed order
 * and shows a dialog for the first field that fails. When every check passes, it shows a progress
 * dialog and posts a SupportRequestTask to the background. The result comes back as a
 * SupportRequestSentEvent, which closes the progress dialog and shows either a thank-you dialog or
 * the server's error. The activity itself listens for events from onStart to onStop. The account
 * filter listens only from onResume to onPause, and an account change rebuilds the category list.
 */
package com.obnedor.line2;

import org.greenrobot.eventbus.Subscribe;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.AppStyles;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.SupportRequestSentEvent;
import app.theme.ThemeManager;

import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.ui.AccountFilterSpinner;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactSupportActivity extends Line2FragmentActivity {

    private TextView accountLabel;
    private AccountFilterSpinner accountFilter;
    private EditText emailField;
    private TextView categoryLabel;
    private Spinner categorySpinner;
    private EditText messageField;
    /**
     * Adapter rebuilt by populateCategories; onOptionsItemSelected reads the chosen category text
     * from it.
     */
    private ArrayAdapter<CharSequence> categoryAdapter;
    /**
     * Created when a request is sent and closed in onSupportRequestSent, so the progress dialog is
     * shared between the two methods.
     */
    private ProgressDialog progressDialog;

    /**
     * Copies the configured topics so that removing one does not change the config. "My texts" is
     * dropped when the current account cannot send SMS; remove(Object) deletes only the first
     * match and does nothing if the topic is absent. Each call sets a new adapter, so the
     * spinner's selection goes back to the first entry.
     */
    private void populateCategories() {
        ArrayList<CharSequence> categories = new ArrayList<>(NumberManager.getInstance().getConfig().supportTopics);

        if(!NumberManager.getInstance().getCurrentAccount().isSmsEnabled()) {
            categories.remove("My texts");
        }

        categoryAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
    }

    @Subscribe
    public void onActiveAccountChanged(ActiveAccountChangedEvent event) {
        populateCategories();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Drawable backgroundDrawable = new ColorDrawable(getResources().getColor(R.color.background_national));
        getWindow().setBackgroundDrawable(backgroundDrawable);

        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        int titleStringId = NumberManager.getInstance().getConfig().useSpecialTitle ? R.string.contact_support_special_com : R.string.contact_support;
        getSupportActionBar().setTitle(titleStringId);

        ScrollView scroller = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, AppStyles.dpToPx(this, 4.0F));

        accountFilter = new AccountFilterSpinner(this);
        // Gives the spinner a view id, which Android needs to save and restore a view's state
        // across recreation.
        accountFilter.setId(39461);
        LinearLayout.LayoutParams accountFilterParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        accountFilterParams.setMargins(AppStyles.dpToPx(this, 12.0F), AppStyles.dpToPx(this, 16.0F), AppStyles.dpToPx(this, 24.0F), 0);
        layout.addView(accountFilter, accountFilterParams);

        accountLabel = new TextView(this);
        accountLabel.setTypeface(AppStyles.getDefaultTypeface());
        accountLabel.setText(R.string.related_to_label);
        accountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LinearLayout.LayoutParams accountLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        accountLabelParams.setMargins(AppStyles.dpToPx(this, 24.0F), AppStyles.dpToPx(this, 16.0F), AppStyles.dpToPx(this, 24.0F), 0);
        layout.addView(accountLabel, accountLabelParams);

        emailField = new EditText(this);
        emailField.setTypeface(AppStyles.getDefaultTypeface());
        emailField.setHint(R.string.email);
        ColorStateList stateList = ColorStateList.valueOf(ThemeManager.getInstance().getColor(R.color.background_contrast));
        // Tints the email field's underline with the theme contrast color through ViewCompat,
        // which also covers older platform versions.
        androidx.core.view.ViewCompat.setBackgroundTintList(emailField, stateList);
        emailField.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        LinearLayout.LayoutParams emailFieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        emailFieldParams.setMargins(AppStyles.dpToPx(this, 24.0F), 0, AppStyles.dpToPx(this, 24.0F), AppStyles.dpToPx(this, 24.0F));
        layout.addView(emailField, emailFieldParams);

        categoryLabel = new TextView(this);
        categoryLabel.setTypeface(AppStyles.getDefaultTypeface());
        categoryLabel.setText(R.string.support_category_label);
        categoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LinearLayout.LayoutParams categoryLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        categoryLabelParams.setMargins(AppStyles.dpToPx(this, 24.0F), 0, AppStyles.dpToPx(this, 24.0F), AppStyles.dpToPx(this, 2.0F));
        layout.addView(categoryLabel, categoryLabelParams);

        categorySpinner =  new Spinner(this);
        // Must run after categorySpinner is created, because populateCategories sets the adapter
        // on that field.
        populateCategories();
        LinearLayout.LayoutParams categorySpinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        categorySpinnerParams.setMargins(AppStyles.dpToPx(this, 20.0F), 0, AppStyles.dpToPx(this, 24.0F), AppStyles.dpToPx(this, 24.0F));
        layout.addView(categorySpinner, categorySpinnerParams);

        messageField = new EditText(this);
        messageField.setTypeface(AppStyles.getDefaultTypeface());
        messageField.setHint(R.string.details);
        messageField.setBackgroundColor(Color.WHITE);
        messageField.setGravity(Gravity.TOP);
        // A raw input type allows multi-line typing while IME_ACTION_DONE still shows a Done key
        // on the keyboard.
        messageField.setRawInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageField.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        messageField.setSingleLine(false);
        LinearLayout.LayoutParams messageFieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageFieldParams.setMargins(AppStyles.dpToPx(this, 24.0F), 0, AppStyles.dpToPx(this, 24.0F), 0);
        layout.addView(messageField, messageFieldParams);

        scroller.addView(layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addContentView(scroller, params);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the case that onOptionsItemSelected handles as the send action.
        MenuItem item = menu.add(Menu.NONE, 1, 1, R.string.send);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case 1:
                int titleStringId = 0;
                int messageStringId = 0;
                // Checks run in order: email empty, email not matching Patterns.EMAIL_ADDRESS,
                // category at position 0, details empty. The first failure chooses the title and
                // message pair shown below.
                Matcher emailMatcher = Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString());
                if(emailField.getText().toString().isEmpty()) {
                    titleStringId = R.string.email_missing_title;
                    messageStringId = R.string.email_missing_message;
                } else if(!emailMatcher.matches()) {
                    titleStringId = R.string.email_invalid_title;
                    messageStringId = R.string.email_invalid_message;
                } else if(categorySpinner.getSelectedItemPosition() == 0) {
                    titleStringId = R.string.support_category_missing_title;
                    messageStringId = R.string.support_category_missing_message;
                } else if(messageField.getText().toString().isEmpty()) {
                    titleStringId = R.string.message_missing_title;
                    messageStringId = R.string.message_missing_message;
                } else {
                    progressDialog = DialogFactory.createProgressDialog(R.string.preparing_ticket, this, false);
                    progressDialog.show();
                    String relatedTo = "";

                    // In all-accounts mode, every account number is joined with commas. For
                    // example, with accounts 111, 222 and 333, relatedTo becomes "111", then
                    // "111,222", then "111,222,333". An empty account list leaves it "".
                    if(accountFilter.allAccountsMode) {
                        ArrayList<String> accounts = NumberManager.getInstance().getAccountNumbers();
                        for(int x = 0; x < accounts.size(); ++x) {
                            relatedTo = new StringBuilder()
                                    .append(x > 0 ? (relatedTo + ",") : "")
                                    .append(accounts.get(x))
                                    .toString();
                        }
                    } else {
                        relatedTo = NumberManager.getInstance().getActiveAccountNumber();
                    }

                    NumberManager container = NumberManager.getInstance();
                    String category = categoryAdapter.getItem(categorySpinner.getSelectedItemPosition()).toString();
                    String email = emailField.getText().toString();
                    String message = messageField.getText().toString();
                    TelephonyManager telephonyManager = (TelephonyManager) Line2App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                    // The task runs off the UI thread; its outcome arrives later through
                    // onSupportRequestSent.
                    Line2App.postToBackground(new SupportRequestTask(container, category, email, telephonyManager, message, relatedTo));

                    // Returns early so that the error dialog below is shown only when a check
                    // fails.
                    return true;
                }

                DialogFactory.createMessageDialog(titleStringId, messageStringId, this).show();
                return true;

            case android.R.id.home:
                finish();
                return true;
        }

        // Returning false lets items not handled here fall through to other handlers.
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        
        // Stops the account filter's event updates while the screen is not in the foreground.
        if(accountFilter != null) {
            Line2App.unregisterEvent(accountFilter);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        
        if(accountFilter != null) {
            // Refreshes the filter before registering it, so it shows the current selection before
            // any new events reach it.
            accountFilter.refreshSelection();
            Line2App.registerEvent(accountFilter);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Register for events
        Line2App.registerEvent(this);
    }

    @Override
    public final void onStop() {
        super.onStop();

        Line2App.unregisterEvent(this);
    }

    @Subscribe
    public void onSupportRequestSent(SupportRequestSentEvent event) {

        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A null response only closes the progress dialog; no result dialog is shown.
        if(event.response != null) {
            try {
                JSONObject json = new JSONObject(event.response);

                // A code above zero means success. Zero or a negative code shows the response's
                // "error" text and logs the raw response. A missing key or invalid JSON throws
                // JSONException, which is logged without any dialog.
                if(json.getInt("code") > 0) {
                    DialogFactory.createMessageDialogWithListener(R.string.thanks_for_writing,
                                        R.string.we_will_come_back_to_you_shortly,
                                        this, new DialogClickListener(this, 0)).show();
                } else {
                    String errorMessage = json.getString("error");
                    DialogFactory.createTitleMessageDialog(getString(R.string.error),
                                        errorMessage, this).show();
                    FileLogger.logError("Error while submitting support ticket.  Response = " + event.response);
                }
            } catch(JSONException e) {
                FileLogger.logException("Encountered an error while parsing JSON response", e);
            }
        }
    }
}
