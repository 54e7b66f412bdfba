/*
 * Dial pad screen that collects a phone number from on-screen keys, formats it as it is typed,
 * shows the matching contact name, and places a call. Touch listeners call handleKeyTouch and
 * handleDeleteTouch, which edit the number through appendDigit and deleteDigit. Both of those
 * rebuild inputBuffer as bare characters, replay it through the AsYouTypeFormatter into
 * formattedNumber, then refresh the name label. dialOrOpenCall either refills an empty pad with
 * the last dialed number or validates the number and places a call. Two single-thread schedulers
 * drive the held delete key and the long press on zero, and the fragment receives app events only
 * between onStart and onStop.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.obnedor.line2.analytics.Analytics2;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.InCallActivity;
import com.obnedor.line2.util.CallAudioManager;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.ui.AccountFilterSpinner;
import app.database.AppPreferences;
import app.database.ContactResolver;
import app.database.IntentExtras;
import com.obnedor.line2.events.MicrophonePermissionDeniedEvent;
import com.obnedor.line2.events.MicrophonePermissionGrantedEvent;
import com.obnedor.line2.events.PermissionRequiredEvent;
import com.obnedor.line2.events.PlaceCallResultEvent;
import org.greenrobot.eventbus.Subscribe;
import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import app.support.CallStateChecker;
import app.theme.ThemeManager;
import app.ui.AppStyles;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DialerFragment extends Fragment {
    /**
     * Runs the periodic task started by handleDeleteTouch; its handle is kept in repeatFuture so a
     * release can cancel it.
     */
    private final ScheduledExecutorService repeatExecutor = Executors.newScheduledThreadPool(1);
    /**
     * Runs the delayed task scheduled when zero goes down; handleKeyTouch cancels it if zero is
     * released within 500 ms.
     */
    private final ScheduledExecutorService longPressExecutor = Executors.newScheduledThreadPool(1);
    /**
     * Bound in onCreateView and rebound whenever onConfigurationChanged re-inflates the layout; it
     * is null until the view exists, which appendDigit checks.
     */
    AppCompatEditText inputField;
    /**
     * Last string the formatter returned while the buffer was replayed. It is null before the
     * first accepted character and set to empty at the start of each deletion.
     */
    String formattedNumber;
    AsYouTypeFormatter formatter;
    /**
     * The number with '-', '(', ')' and whitespace stripped; this, not the field text, is what
     * gets dialed and saved to instance state.
     */
    StringBuilder inputBuffer;
    /**
     * Pending long press on zero, or null when none is scheduled or it was cancelled on release.
     */
    ScheduledFuture<?> longPressFuture;
    /**
     * Set when a call is placed or when onStart finds an active call with status 1; cleared by any
     * PlaceCallResultEvent whose result is not 1.
     */
    boolean callPending = false;

    private AccountFilterSpinner accountSpinner;
    private ImageButton clearButton;
    private ScheduledFuture<?> repeatFuture;
    /**
     * Audio state read before each key tone; it is filled in onCreate, and tones are skipped while
     * it is null.
     */
    private CallAudioManager currentState;
    /**
     * One instance is reused for every long-press schedule on the zero key.
     */
    private Runnable longPressRunnable = new DialerRefreshTask(this);
    private TextView contactNameView;

    /**
     * Handles the call button. With an empty buffer it only refills the pad, so a second press is
     * needed to dial. Otherwise the buffer must pass the call manager's validation before anything
     * further happens.
     */
    static void dialOrOpenCall(DialerFragment fragment) {
        if (fragment.inputBuffer.length() == 0) {
            // Empty dialpad: refill it with the last dialed number
            String lastNumber = AppPreferences.getInstance().getLastDialedNumber();
            // With no stored number the pad stays empty. Each stored character goes through
            // appendDigit, so only digits, '+' and ',' are kept, and the field, buffer and
            // formatter stay in step.
            if (lastNumber != null) {
                int len = lastNumber.length();
                for (int i = 0; i < len; i++) {
                    char c = lastNumber.charAt(i);
                    fragment.appendDigit(c);
                }
            }
        } else if (CallManager.getInstance().validateNumberForCall(fragment.inputBuffer.toString(), fragment.getActivity())) {
            // When calls are allowed, callPending is raised first and the bare buffer is converted
            // through PhoneNumber.getE164Number before it is handed to the call manager.
            if (CallStateChecker.canPlaceCall()) {
                fragment.callPending = true;
                PhoneNumber num = new PhoneNumber(fragment.inputBuffer.toString());
                CallManager.getInstance().placeCall(num.getE164Number(), fragment.getActivity());
            } else {
                // Without permission the request goes to the host activity, chosen by its type; a
                // host of any other type gets no request, and nothing is dialed.
                if (fragment.requireActivity() instanceof Line2Activity) {
                    ((Line2FragmentActivity) fragment.requireActivity()).requestCallPermission();
                } else if (fragment.requireActivity() instanceof DialerActivity) {
                    ((DialerActivity) fragment.requireActivity()).requestCallPermission();
                }
            }
        }
    }

    /**
     * Builds a state list for one of three drawable ids. The first two tint the same image with
     * the accent color when pressed or focused and with the primary color otherwise. The third
     * uses the key-pressed color for pressed and focused and a separate untinted drawable as its
     * normal state. Any other id yields an empty StateListDrawable.
     */
    private static StateListDrawable buildKeyDrawable(int key) {
        StateListDrawable drawable = new StateListDrawable();
        switch (key) {
            case 2131165491: {
                drawable.addState(new int[]{android.R.attr.state_pressed}, ThemeManager.getInstance().tintDrawable(2131165491, NumberManager.getInstance().getThemeOrDefault().getAccentColor()));
                drawable.addState(new int[]{android.R.attr.state_focused}, ThemeManager.getInstance().tintDrawable(2131165491, NumberManager.getInstance().getThemeOrDefault().getAccentColor()));
                // The empty state set matches every state, and StateListDrawable uses the first
                // matching entry, so the default must be added after the pressed and focused
                // entries.
                drawable.addState(new int[]{}, ThemeManager.getInstance().tintDrawable(2131165491, NumberManager.getInstance().getThemeOrDefault().getPrimaryColor()));
                break;
            }
            case 2131165522: {
                drawable.addState(new int[]{android.R.attr.state_pressed}, ThemeManager.getInstance().tintDrawable(2131165522, NumberManager.getInstance().getThemeOrDefault().getAccentColor()));
                drawable.addState(new int[]{android.R.attr.state_focused}, ThemeManager.getInstance().tintDrawable(2131165522, NumberManager.getInstance().getThemeOrDefault().getAccentColor()));
                drawable.addState(new int[]{}, ThemeManager.getInstance().tintDrawable(2131165522, NumberManager.getInstance().getThemeOrDefault().getPrimaryColor()));
                break;
            }
            case 2131165381: {
                drawable.addState(new int[]{android.R.attr.state_pressed}, ThemeManager.getInstance().tintDrawable(2131165381, NumberManager.getInstance().getThemeOrDefault().getKeyPressedColor()));
                drawable.addState(new int[]{android.R.attr.state_focused}, ThemeManager.getInstance().tintDrawable(2131165381, NumberManager.getInstance().getThemeOrDefault().getKeyPressedColor()));
                drawable.addState(new int[]{}, ThemeManager.getInstance().getDrawable(2131034788));
                break;
            }
        }

        return drawable;
    }

    /**
     * Called for each touch event on the delete key. A press on an empty field does nothing and
     * schedules no repeat, so the matching release finds repeatFuture null and is ignored.
     */
    static void handleDeleteTouch(DialerFragment fragment, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (fragment.inputField.getText().toString().length() <= 0) {
                return;
            }
            // One character is removed at once. The repeating task then starts 750 ms after the
            // press and reruns every 30 ms until release.
            fragment.deleteDigit();
            // Keep deleting while the button is held
            fragment.repeatFuture = fragment.repeatExecutor.scheduleAtFixedRate(new PermissionRequestTask2(fragment, 0), 750, 30, TimeUnit.MILLISECONDS);
        } else if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) && fragment.repeatFuture != null) {
            // cancel(false) lets a run already in progress finish but stops further runs; nulling
            // the field lets the next press schedule afresh.
            fragment.repeatFuture.cancel(false);
            fragment.repeatFuture = null;
        }
    }

    /**
     * Maps a keypad view id to its character and a tone index from 0 to 11, with '*' as 10 and '#'
     * as 11. It acts on ACTION_DOWN, and on release only for zero. The close key finishes the host
     * activity instead of typing, and an unknown id throws IllegalArgumentException.
     */
    static void handleKeyTouch(DialerFragment fragment, int keyId, MotionEvent event) {
        int pressedKey;
        int toneId = 0;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            switch (keyId) {
                case R.id.zero: {
                    // Besides typing '0' at once, the long-press runnable is scheduled to fire 500
                    // ms later unless an up or cancel event on zero cancels it first.
                    pressedKey = '0';
                    toneId = 0;
                    // Holding '0' triggers the long-press action
                    fragment.longPressFuture = fragment.longPressExecutor.schedule(fragment.longPressRunnable, 500, TimeUnit.MILLISECONDS);
                    break;
                }
                case R.id.one: {
                    pressedKey = '1';
                    toneId = 1;
                    break;
                }
                case R.id.two: {
                    pressedKey = '2';
                    toneId = 2;
                    break;
                }
                case R.id.three: {
                    pressedKey = '3';
                    toneId = 3;
                    break;
                }
                case R.id.four: {
                    pressedKey = '4';
                    toneId = 4;
                    break;
                }
                case R.id.five: {
                    pressedKey = '5';
                    toneId = 5;
                    break;
                }
                case R.id.six: {
                    pressedKey = '6';
                    toneId = 6;
                    break;
                }
                case R.id.seven: {
                    pressedKey = '7';
                    toneId = 7;
                    break;
                }
                case R.id.eight: {
                    pressedKey = '8';
                    toneId = 8;
                    break;
                }
                case R.id.nine: {
                    pressedKey = '9';
                    toneId = 9;
                    break;
                }
                case R.id.dial_star: {
                    pressedKey = '*';
                    toneId = 10;
                    break;
                }
                case R.id.dial_pound: {
                    pressedKey = '#';
                    toneId = 11;
                    break;
                }
                case R.id.close: {
                    fragment.getActivity().finish();
                    return;
                }
                default: {
                    throw new IllegalArgumentException("Encountered an unknown input with id '" + keyId + "'");
                }
            }

            // appendDigit keeps only digits, '+' and ',', so '*' and '#' change no text here,
            // though their tone index still reaches the check below.
            fragment.appendDigit((char) pressedKey);
            // Play the key tone only while in a call
            if (fragment.currentState != null && fragment.currentState.getAudioMode() == AudioManager.MODE_IN_CALL && fragment.currentState.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                // A silent ringer also suppresses the tone; the tone task is handed to
                // Line2App.postToBackground instead of running on the touch thread.
                Line2App.postToBackground(new LowVolumeToneTask(toneId));
            }
            return;
        }
        // Only zero has a long press to cancel, so release events on other keys are ignored.
        if (keyId == R.id.zero && (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) && fragment.longPressFuture != null) {
            fragment.longPressFuture.cancel(false);
            fragment.longPressFuture = null;
        }
    }

    /**
     * Looks up a cached contact name for the formatted number and shows it, or an empty string
     * when none is cached. Special numbers turn both the name and the input text a resource color,
     * and others turn them black. Nothing changes while formattedNumber is null or before the view
     * exists.
     */
    private void updateDisplayName() {
        String n = formattedNumber;
        if (n != null) {
            PhoneNumber nParts = new PhoneNumber(n);
            String number = ContactResolver.getInstance().getCachedName(nParts);
            if (contactNameView != null) {
                contactNameView.setText(number == null ? "" : number);

                if (inputField != null) {
                    contactNameView.setTextColor(nParts.isSpecialNumber() ? getActivity().getResources().getColor(2131034226) : Color.BLACK);
                    inputField.setTextColor(nParts.isSpecialNumber() ? getActivity().getResources().getColor(2131034226) : Color.BLACK);
                }
            }
        }
    }

    /**
     * Removes the selected text, or the one character before the cursor when nothing is selected,
     * then rebuilds the buffer and formatter from what is left. Example: the field reads '(555)
     * 123' with the cursor at 9, so start becomes 8 and '3' is deleted. The field then reads
     * '(555) 12' and the buffer '55512'. A cursor at 0 with no selection gives end 0, so nothing
     * is deleted.
     */
    final void deleteDigit() {
        if (inputBuffer != null) {
            int cursorEnd = inputField.getSelectionEnd();
            int cursorStart = inputField.getSelectionStart();
            if (cursorEnd == cursorStart) {
                --cursorStart;
            }
            if (cursorEnd > 0) {
                // The formatter keeps state between inputDigit calls, so it is cleared and then
                // fed the whole remaining number from the start.
                formattedNumber = "";
                formatter.clear();
                inputField.getText().delete(cursorStart, cursorEnd);
                String rawText = inputField.getText().toString();
                // Strip the formatting characters before feeding the formatter again
                String string = rawText;
                // Only '-', '(', ')' and whitespace are removed; any other character in the field
                // stays in the buffer.
                string = string.replaceAll("-", "");
                string = string.replaceAll("\\(", "");
                string = string.replaceAll("\\)", "");
                string = string.replaceAll("\\s", "");
                string = string.trim();
                inputBuffer.setLength(0);
                inputBuffer.append(string);
                int len = inputBuffer.length();
                for (int i = 0; i < len; ++i) {
                    formattedNumber = formatter.inputDigit(inputBuffer.charAt(i));
                }
                // The clear button is hidden only when the field is fully empty and is never shown
                // from here.
                if (rawText.isEmpty()) {
                    clearButton.setVisibility(View.GONE);
                }
                updateDisplayName();
            }
        }
    }


    /**
     * Accepts '0' to '9' (char codes 48 to 57), '+' and ','; any other character leaves the text
     * untouched but still refreshes the clear button and name label. Before the view exists, as
     * when onCreate replays input, the character is appended to the buffer. Afterwards it is
     * inserted at the field's selection end and the buffer is rebuilt from the field text.
     */
    final void appendDigit(char digit) {
        FileLogger.logWarning("processInput()... c=" + digit);
        String textInput;
        if (digit == '+' || digit == ',' || digit > 47 && digit < 58) {
            formatter.clear();

            if (inputField != null) {
                inputField.getText().insert(inputField.getSelectionEnd(), digit + "");
                textInput = inputField.getText().toString();
            } else {
                inputBuffer.append(digit);
                textInput = inputBuffer.toString();
            }
            // Example: '(555) 12' plus '3' at the end reads '(555) 123' and strips to '555123'.
            // The formatter, cleared above, is fed all six characters, and formattedNumber keeps
            // its last output.
            textInput = textInput.replaceAll("-", "");
            textInput = textInput.replaceAll("\\(", "");
            textInput = textInput.replaceAll("\\)", "");
            textInput = textInput.replaceAll("\\s", "");
            textInput = textInput.trim();
            int len = textInput.length();
            inputBuffer.setLength(0);
            inputBuffer.append(textInput);
            for (int i = 0; i < len; ++i) {
                char c = textInput.charAt(i);
                formattedNumber = formatter.inputDigit(c);
            }
        }

        // clearButton and inputField are both set in onCreateView, so checking one covers the
        // other; the button is only ever shown here, never hidden.
        if (clearButton != null) {
            if (inputBuffer.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            }
            if (inputField.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
        updateDisplayName();
    }

    /**
     * Rebuilds the view in place. The old spinner is unregistered from events, and a fresh layout
     * is inflated through onCreateView, which rebinds every view field and writes formattedNumber
     * into the new field. The new spinner is then refreshed and registered.
     */
    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        if (accountSpinner != null) {
            try {
                // An IllegalArgumentException from unregistering is ignored so the rebuild carries
                // on.
                Line2App.unregisterEvent(accountSpinner);
            } catch (IllegalArgumentException iae) {
            }
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup parent = (ViewGroup) getView();
        parent.removeAllViewsInLayout();
        parent.addView(onCreateView(inflater, parent, null));

        if (accountSpinner != null) {
            accountSpinner.refreshSelection();
            try {
                Line2App.registerEvent(accountSpinner);
            } catch (IllegalArgumentException iae) {
            }
        }

        // The new layout starts with its own clear-button state, so the button is shown again when
        // the restored text is not empty.
        if (inputField.getText().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The buffer and formatter must exist before input is replayed, since appendDigit writes to
     * both. No view exists yet, so the replay only fills the buffer and formattedNumber, which
     * onCreateView later puts into the field.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputBuffer = new StringBuilder();
        formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(PhoneNumber.defaultCountryIso);

        // A fresh start takes the dial string from the launching intent; a recreation takes the
        // saved 'Dialpad Input' buffer instead.
        if (savedInstanceState == null) {
            Intent intent = getActivity().getIntent();
            String input = intent.getStringExtra(IntentExtras.EXTRA_DIAL_INPUT);
            if (input != null && input.length() != 0) {
                int len = input.length();
                for (int i = 0; i < len; i++) {
                    char c = input.charAt(i);
                    appendDigit(c);
                }
            }
        } else {
            String input = savedInstanceState.getString("Dialpad Input");
            if (input != null) {
                int len = input.length();
                for (int i = 0; i < len; i++) {
                    char c = input.charAt(i);
                    appendDigit(c);
                }
            }
        }

        currentState = NumberManager.getInstance().getAudioHelper();
        // Registers for the options-menu callbacks that onPrepareOptionsMenu and
        // onOptionsItemSelected handle.
        setHasOptionsMenu(true);
    }

    /**
     * Also called by onConfigurationChanged to rebuild the view, so every listener and field
     * assignment here must be safe to repeat. One TouchListener instance serves the twelve
     * character keys and the close key. Delete and call have their own listeners, and the star key
     * also gets a long-click listener.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2131427474, container, false);

        TouchListener keyTouchListener = new TouchListener(this, 1);
        DialerLongClickListener longClickListener = new DialerLongClickListener(this);
        v.findViewById(2131231211).setOnTouchListener(keyTouchListener);
        v.findViewById(2131231461).setOnTouchListener(keyTouchListener);
        v.findViewById(2131231424).setOnTouchListener(keyTouchListener);
        v.findViewById(2131231018).setOnTouchListener(keyTouchListener);
        v.findViewById(2131231007).setOnTouchListener(keyTouchListener);
        v.findViewById(2131231339).setOnTouchListener(keyTouchListener);
        v.findViewById(2131231326).setOnTouchListener(keyTouchListener);
        v.findViewById(2131230974).setOnTouchListener(keyTouchListener);
        v.findViewById(2131231194).setOnTouchListener(keyTouchListener);
        v.findViewById(2131231510).setOnTouchListener(keyTouchListener);
        v.findViewById(R.id.dial_star).setOnTouchListener(keyTouchListener);
        v.findViewById(R.id.dial_star).setOnLongClickListener(longClickListener);
        v.findViewById(R.id.dial_pound).setOnTouchListener(keyTouchListener);
        v.findViewById(R.id.close).setOnTouchListener(keyTouchListener);
        v.findViewById(R.id.delete).setOnTouchListener(new DialerTouchListener(this));
        v.findViewById(R.id.call).setOnClickListener(new CallButtonClickListener(this, 0));

        // The close key is shown only when the host is DialerActivity.
        if (getActivity() instanceof DialerActivity) {
            v.findViewById(R.id.close).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.close).setVisibility(View.GONE);
        }

        // This button's image depends on whether the call manager reports an active call at the
        // moment the view is built.
        int res = 2131165522;
        if (CallManager.getInstance().getActiveCall() != null) {
            res = 2131165491;
            ((ImageButton) v.findViewById(2131231241)).setImageDrawable(buildKeyDrawable(res));
        } else {
            ((ImageButton) v.findViewById(2131231241)).setImageDrawable(buildKeyDrawable(res));
        }

        accountSpinner = v.findViewById(2131230769);
        inputField = v.findViewById(2131230944);
        inputField.setTypeface(AppStyles.getLightTypeface());
        // The field holds at most 30 characters, formatting included.
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        contactNameView = v.findViewById(2131230902);
        clearButton = v.findViewById(R.id.delete);
        inputField.setText(formattedNumber);
        // The system keyboard stays hidden on focus, so text comes only from the on-screen keys.
        inputField.setShowSoftInputOnFocus(false);
        // The watcher reformats the field text, which is why appendDigit and deleteDigit strip
        // '-', '(', ')' and whitespace before using it.
        inputField.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));

        ((ImageButton) v.findViewById(R.id.call)).setBackgroundColor(getResources().getColor(2131034788));
        ((ImageButton) v.findViewById(R.id.delete)).setImageDrawable(ThemeManager.getInstance().getDrawable(2131165451));
        ((ImageButton) v.findViewById(2131231211)).setBackground(buildKeyDrawable(2131165381));
        ((ImageButton) v.findViewById(2131231211)).setImageDrawable(ThemeManager.getInstance().getDrawable(2131165416));
        ((ImageButton) v.findViewById(2131231461)).setBackground(buildKeyDrawable(2131165381));
        ((ImageButton) v.findViewById(2131231461)).setImageDrawable(ThemeManager.getInstance().getDrawable(2131165419));
        ((ImageButton) v.findViewById(2131231424)).setBackground(buildKeyDrawable(2131165381));
        ((ImageButton) v.findViewById(2131231424)).setImageDrawable(ThemeManager.getInstance().getDrawable(2131165422));
        ((ImageButton) v.findViewById(2131231018)).setBackground(buildKeyDrawable(2131165381));
        ((ImageButton) v.findViewById(2131231018)).setImageDrawable(ThemeManager.getInstance().getDrawable(2131165425));
        ((ImageButton) v.findViewById(2131231007)).setBackground(buildKeyDrawable(2131165381));
        ((ImageButton) v.findViewById(2131231007)).setImageDrawable(ThemeManager.getInstance().getDrawable(2131165428));
        ((ImageButton) v.findViewById(2131231339)).setBackground(buildKeyDrawable(2131165381));
        ((ImageButton) v.findViewById(2131231339)).setImageDrawable(ThemeManager.getInstance().getDrawable(2131165431));
        ((ImageButton) v.findViewById(2131231326)).setBackground(buildKeyDrawable(2131165381));
        ((ImageButton) v.findViewById(2131231326)).setImageDrawable(ThemeManager.getInstance().getDrawable(2131165434));
        ((ImageButton) v.findViewById(2131230974)).setBackground(buildKeyDrawable(2131165381));
        ((ImageButton) v.findViewById(2131230974)).setImageDrawable(ThemeManager.getInstance().getDrawable(2131165437));
        ((ImageButton) v.findViewById(2131231194)).setBackground(buildKeyDrawable(2131165381));
        ((ImageButton) v.findViewById(2131231194)).setImageDrawable(ThemeManager.getInstance().getDrawable(2131165440));
        ((ImageButton) v.findViewById(2131231510)).setBackground(buildKeyDrawable(2131165381));
        ((ImageButton) v.findViewById(2131231510)).setImageDrawable(ThemeManager.getInstance().getDrawable(2131165413));
        ((ImageButton) v.findViewById(R.id.dial_star)).setBackground(buildKeyDrawable(2131165381));
        ((ImageButton) v.findViewById(R.id.dial_star)).setImageDrawable(ThemeManager.getInstance().getDrawable(2131165446));
        ((ImageButton) v.findViewById(R.id.dial_pound)).setBackground(buildKeyDrawable(2131165381));
        ((ImageButton) v.findViewById(R.id.dial_pound)).setImageDrawable(ThemeManager.getInstance().getDrawable(2131165443));

        return v;
    }

    /**
     * Both schedulers belong to this fragment and are shut down with it; the executor rejects any
     * later schedule call on them.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        repeatExecutor.shutdown();
        longPressExecutor.shutdown();
    }

    @Subscribe
    public void onMicrophonePermissionDenied(MicrophonePermissionDeniedEvent event) {
    }

    @Subscribe
    public void onMicrophonePermissionGrated(MicrophonePermissionGrantedEvent event) {
    }

    /**
     * Handles only the home item. With no VoIP calls it opens the main activity on a cleared stack
     * with EXTRA_SELECTED_TAB set to -1. With calls it opens the in-call screen, but if calls
     * cannot be placed it posts PermissionRequiredEvent and stays instead. Whenever it navigates,
     * it finishes the host activity.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }

        Intent nextIntent;
        if (CallManager.getInstance().getVoipCalls().isEmpty()) {
            nextIntent = new Intent(getActivity(), Line2Activity.class);
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            nextIntent.putExtra(IntentExtras.EXTRA_SELECTED_TAB, -1);
        } else {
            if (!CallStateChecker.canPlaceCall()) {
                Line2App.postEvent(new PermissionRequiredEvent());
                return true;
            }

            nextIntent = new Intent(getActivity(), InCallActivity.class);
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        startActivity(nextIntent);
        getActivity().finish();
        return true;
    }

    /**
     * Undoes onResume: the spinner stops receiving events and the portrait lock is released.
     */
    @Override
    public final void onPause() {
        super.onPause();

        try {
            Line2App.unregisterEvent(accountSpinner);
        } catch (final IllegalArgumentException IllegalArgumentException) {
        }

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * A result of 1 leaves callPending as it is; every other result clears it.
     */
    @Subscribe
    public void onPlaceCallResult(PlaceCallResultEvent event) {
        if (event.result != 1) {
            callPending = false;
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu leaves this screen with no option items.
        if (menu != null) {
            menu.clear();
        }
    }

    /**
     * Refreshes the spinner before registering it, locks the host to portrait, and points the
     * hardware volume keys at the ring stream while the dialer is shown.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (accountSpinner != null) {
            accountSpinner.refreshSelection();
            try {
                Line2App.registerEvent(accountSpinner);
            } catch (final IllegalArgumentException IllegalArgumentException) {
            }
        }

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FileLogger.logWarning("LOW_VOLUME_TRACK DialerFragment set stream is STREAM_RING");
        getActivity().setVolumeControlStream(AudioManager.STREAM_RING);
    }

    /**
     * Saves the bare buffer, not the formatted text; onCreate replays it character by character.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("Dialpad Input", inputBuffer.toString());
    }

    @Override
    public final void onStart() {
        super.onStart();

        // An active call with status 1 at start counts as a pending call. Events such as
        // PlaceCallResultEvent then reach this fragment only until onStop unregisters it.
        callPending = CallManager.getInstance().getActiveCall() != null && CallManager.getInstance().getActiveCall().getStatus() == 1;

        Line2App.registerEvent(this);
        Analytics2.logScreen(getActivity(), "Dialer");
    }

    @Override
    public final void onStop() {
        super.onStop();
        Line2App.unregisterEvent(this);
    }

}
