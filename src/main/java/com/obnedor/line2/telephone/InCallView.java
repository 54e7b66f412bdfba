/*
 * Builds the phone call screen as one RelativeLayout and switches it between modes: a caller
 * header with call or incoming-call buttons, a full-screen DTMF keypad, and two tabbed screens
 * that each hold a dial keypad. The constructor creates the fixed header views and inflates both
 * button panels without attaching them. showActiveCall, showRingingCall, showInCallDialpad,
 * showTabsA and showTabsB then detach and attach pieces and record the mode in viewState, which
 * setAudioInfoVisible and the is...Shown queries read. The keypads and tab screens are inflated on
 * first request and cached in fields, and createStateDrawable builds the themed per-state images
 * the buttons and keys use. Callers wire behaviour through the set...Listener methods and push
 * call state through the set...Enabled, ...Toggled and ...Text methods.
 */
package com.obnedor.line2.telephone;

import android.animation.AnimatorInflater;
import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.CallRecordsFragment;
import com.obnedor.line2.Account;
import com.obnedor.line2.PeopleMainFragment;
import com.obnedor.line2.R;
import com.obnedor.ui.CallToggleButton;
import com.obnedor.ui.CallerView;

import app.ui.AppStyles;
import app.theme.ThemeManager;

/**
 * Views sit on two levels. The header pieces, keypads and tab screens are direct children of this
 * layout, while the caller view and the two button panels live inside callContainer.
 * RelativeLayout rules such as BELOW 83224 therefore resolve only among callContainer's children.
 */
public final class InCallView extends RelativeLayout
{
    /**
     * Tab strips of the two tabbed screens, found inside their inflated layouts by createTabsA and
     * createTabsB. They stay null until the matching create method runs, so code reading them must
     * check the owning view first, as showTabsA and showTabsB do.
     */
    TabLayout tabLayoutA;
    TabLayout tabLayoutB;
    /**
     * Hint text placed under the signal bars through id 65487. It is visible for an active call,
     * INVISIBLE while ringing, and GONE on the keypad and tab screens.
     */
    TextView statusLabel;

    /**
     * Supplied by the hosting activity. Here it is used only to commit transactions that remove
     * the people fragments when a tab screen is detached.
     */
    FragmentManager fragmentManager;

    /**
     * Fragments for tab screen A, created together in createTabsA and null until then;
     * package-private, so other classes in this package can reach them.
     */
    PeopleMainFragment peopleFragmentA = null;
    CallRecordsFragment recordsFragmentA = null;

    /**
     * Fragments for tab screen B, created together in createTabsB and null until then;
     * package-private like screen A's pair.
     */
    PeopleMainFragment peopleFragmentB = null;
    CallRecordsFragment recordsFragmentB = null;

    /**
     * Holder in tab screen A that receives the transfer keypad when createTabsA builds the screen.
     */
    RelativeLayout tabHolderA;
    private View tabsViewA;
    RelativeLayout tabHolderB;
    private View tabsViewB;
    /**
     * Found by the mainTabContent id in tab screen A's layout; screen B's frame with the same id
     * is kept in fragmentHostB.
     */
    FrameLayout mainTabContent;
    FrameLayout fragmentHostB;
    /**
     * The three keypads are inflated on first use by createInCallDialpad, createNewCallDialpad and
     * createTransferDialpad and then reused. The same view instances, with their number fields,
     * come back each time a screen is reopened.
     */
    private View inCallDialpadView;
    private View newCallDialpadView;
    private View transferDialpadView;
    /**
     * Last value applied by setCallControlsEnabled. It starts true to match the buttons' default
     * enabled state, so a first call with true changes nothing.
     */
    private boolean callControlsEnabled = true;
    /**
     * Vertically centred inner layout holding the caller view and whichever button panel the
     * current mode needs.
     */
    private RelativeLayout callContainer;
    private CallerView callerView;
    private SignalBarsView callQualityView;
    private TextView accountLabel;
    private TextView audioDeviceName;
    private ImageView audioDeviceIcon;
    private RelativeLayout callerControls;
    private LinearLayout inCallControls;
    private LinearLayout extraControls;
    private LinearLayout mergeRow;
    private ImageButton answerButton;
    private ImageButton forwardButton;
    private ImageButton messageButton;
    private ImageButton sendToVoicemailButton;
    private ImageButton declineButton;
    private ImageView tcvButton;
    private TextView tcvLabel;
    /**
     * Number fields of the three keypads, looked up once by their getters so later calls skip
     * findViewById.
     */
    private EditText dtmfDisplay;
    private EditText transferDisplay;
    private EditText newCallDisplay;

    /**
     * Current screen mode, written only at the end of the show methods. The value is 1 before any
     * show method runs, 2 after showActiveCall, 3 after showRingingCall, 4 after
     * showInCallDialpad, 5 after showTabsA and 6 after showTabsB. setAudioInfoVisible and the
     * is...Shown queries compare against these exact values.
     */
    private int viewState = 1;

    /**
     * Listeners stored by their setters; package-private, so other classes in this package can
     * read them.
     */
    CallEventListener dtmfDialpadListener;
    CallObserver newCallDialpadListener;
    ConferenceObserver transferDialpadListener;

    /**
     * Builds the permanent header, both button panels and their themed icons. The panels are
     * inflated but not attached, so only the caller view appears in callContainer until a show
     * method runs. Visibility choices made here read NumberManager once. showRingingCall
     * recomputes the merge row and the show methods recompute the account label; the extra
     * controls row is set only here.
     */
    public InCallView(FragmentActivity activity, FragmentManager manager)
    {
        super(activity);
        this.fragmentManager = manager;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        setLayoutParams(layoutParams);
        setBackgroundColor(Color.WHITE);

        // Animation for views added or removed
        LayoutTransition transition = new LayoutTransition();
        // A LayoutTransition applies only to this layout's direct children, since callContainer
        // gets none of its own. Attaching or removing keypads, tab screens and header views
        // animates, while panel swaps inside callContainer do not.
        setLayoutTransition(transition);

        Context context = getContext();

        // Must exist before setupCallerView runs, because that method adds the caller view into
        // this container.
        this.callContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(callContainer, layoutParams1);

        setupCallerView(context);

        callQualityView = new SignalBarsView(this, context);
        // Fixed id so statusLabel can be placed BELOW the signal bars. If the id changes, the rule
        // in statusLabelLayoutParams must change with it.
        callQualityView.setId(65487);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        params.setMargins(
                AppStyles.dpToPx(context, 12),
                AppStyles.dpToPx(context, 24),
                0,
                0);

        addView(callQualityView, params);

        accountLabel = new TextView(context);
        RelativeLayout.LayoutParams params2 =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        // Id 65490 is the anchor for the TCV button's BELOW rule.
        accountLabel.setId(65490);
        accountLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);

        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.setMargins(
                0,
                AppStyles.dpToPx(context, 24),
                AppStyles.dpToPx(context, 16),
                0);

        addView(accountLabel, params2);

        // With zero or one number the label starts GONE. showActiveCall and showRingingCall reveal
        // it only when getNumbers() holds more than one entry, so two numbers give a visible
        // label.
        if (NumberManager.getInstance().getNumbers().size() < 2){
            accountLabel.setVisibility(View.GONE);
        }

        statusLabel = new TextView(context);
        statusLabel.setText(R.string.tap_end_call_to_hang_up);
        statusLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
        statusLabel.setTextColor(Color.GRAY);
        // INVISIBLE keeps the label's space until showActiveCall reveals it.
        statusLabel.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams statusLabelLayoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

        statusLabelLayoutParams.addRule(RelativeLayout.BELOW, 65487);

        statusLabelLayoutParams.setMargins(
                AppStyles.dpToPx(context, 14),
                0,
                0,
                0);

        addView(statusLabel, statusLabelLayoutParams);

        audioDeviceIcon = new ImageView(context);
        // Id 73815 anchors audioDeviceName directly below this icon.
        audioDeviceIcon.setId(73815);
        // setAudioInfoVisible later shows this icon and the device name together, and only in mode
        // 2.
        audioDeviceIcon.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams audioButtonLayoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

        audioButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        audioButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        audioButtonLayoutParams.setMargins(0, AppStyles.dpToPx(context, 12), 0, 0);

        addView(audioDeviceIcon, audioButtonLayoutParams);

        audioDeviceName = new TextView(context);
        audioDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
        audioDeviceName.setTextColor(Color.GRAY);

        RelativeLayout.LayoutParams audioNameLayoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

        audioNameLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        audioNameLayoutParams.addRule(RelativeLayout.BELOW, 73815);

        addView(audioDeviceName, audioNameLayoutParams);

        // TCV BUTTON
        tcvButton = new ImageView(context);
        // Id 65488 anchors tcvLabel below this button.
        tcvButton.setId(65488);

        RelativeLayout.LayoutParams tcvLayoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

        tcvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tcvLayoutParams.addRule(RelativeLayout.BELOW, 65490);

        tcvLayoutParams.setMargins(0,AppStyles.dpToPx(context, 6), AppStyles.dpToPx(context, 42), 0);
        tcvButton.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_cc_gray));
        // Both TCV views start GONE; setVisibilityTCVButton changes them together.
        tcvButton.setVisibility(View.GONE);

        addView(tcvButton, tcvLayoutParams);

        tcvLabel = new TextView(context);
        tcvLabel.setId(65489);
        tcvLabel.setText(R.string.tcv_button);
        tcvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
        tcvLabel.setTextColor(Color.BLACK);

        RelativeLayout.LayoutParams tcvLabelLayoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

        tcvLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tcvLabelLayoutParams.addRule(RelativeLayout.BELOW, 65488);
        tcvLabel.setVisibility(View.GONE);
        tcvLabelLayoutParams.setMargins(0, 0, AppStyles.dpToPx(context, 14), 0);

        addView(tcvLabel, tcvLabelLayoutParams);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // This view is passed as parent only so that layout params are generated. attachToRoot
        // false leaves the panel detached until showActiveCall adds it to callContainer.
        inCallControls = (LinearLayout)inflater.inflate(R.layout.in_call_controls, (ViewGroup)this, false);
        CallToggleButton buttonMute = (CallToggleButton)inCallControls.findViewById(R.id.mute_btn);
        buttonMute.setToggleEnabled(false);

        // Incoming-call panel, also left detached until showRingingCall attaches it. The answer,
        // forward, message, voicemail and decline buttons are looked up once below and kept in
        // fields for their listener setters.
        callerControls = (RelativeLayout)LayoutInflater.from(this.getContext()).inflate(R.layout.call_controls, this, false);

        extraControls = (LinearLayout)callerControls.findViewById(R.id.extra_buttons_container);
        mergeRow = (LinearLayout) callerControls.findViewById(R.id.merge_row);

        LinearLayout answerRow = (LinearLayout)callerControls.findViewById(R.id.answer_row);

        answerButton = (ImageButton)callerControls.findViewById(R.id.answer_btn);
        answerButton.setImageDrawable(createStateDrawable(R.drawable.ic_answer));
        // The answer button also gets a state list animator, loaded from the tactile_raise
        // resource, which animates view properties as its state changes.
        answerButton.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, R.drawable.tactile_raise));

        forwardButton = (ImageButton)callerControls.findViewById(R.id.forward_btn);
        forwardButton.setImageDrawable(createStateDrawable(R.drawable.ic_incoming_forward));
        messageButton = (ImageButton)callerControls.findViewById(R.id.message_btn);
        messageButton.setImageDrawable(createStateDrawable(R.drawable.ic_message_white_64dp));
        sendToVoicemailButton = (ImageButton)callerControls.findViewById(R.id.send_to_voicemail_btn);
        sendToVoicemailButton.setImageDrawable(createStateDrawable(R.drawable.ic_voicemail));
        // The decline button keeps its layout image and gets no state drawable. Each in-call
        // button that follows gets a StateListDrawable keyed by its normal icon id. An id without
        // a case in createStateDrawable would produce an empty drawable, and the button would draw
        // no image.
        declineButton = (ImageButton)callerControls.findViewById(R.id.decline_btn);

        ((CallToggleButton)inCallControls.findViewById(R.id.mute_btn)).setImageDrawable(createStateDrawable(R.drawable.ic_mic_off_white_64dp));
        ((CallToggleButton)inCallControls.findViewById(R.id.speaker_btn)).setImageDrawable(createStateDrawable(R.drawable.ic_volume_high_white_64dp));
        ((ImageButton)inCallControls.findViewById(R.id.select_audio_device_btn)).setImageDrawable(createStateDrawable(R.drawable.ic_route_audio_white_64dp));
        ((CallToggleButton)inCallControls.findViewById(R.id.hold_btn)).setImageDrawable(createStateDrawable(R.drawable.ic_pause_circle_outline_white_64dp));
        ((ImageButton)inCallControls.findViewById(R.id.dtmf_btn)).setImageDrawable(createStateDrawable(R.drawable.ic_dtmf_white_64dp));
        ((ImageButton)inCallControls.findViewById(R.id.new_call_btn)).setImageDrawable(createStateDrawable(R.drawable.ic_new_call_white_64dp));
        ((ImageButton)inCallControls.findViewById(R.id.merge_btn)).setImageDrawable(createStateDrawable(R.drawable.ic_group_add_gray_64dp));
        ((ImageButton)inCallControls.findViewById(R.id.transfer_btn)).setImageDrawable(createStateDrawable(R.drawable.ic_transfer_gray_64dp));
        ((ImageButton)inCallControls.findViewById(R.id.swap_audio_btn)).setImageDrawable(createStateDrawable(R.drawable.ic_import_export_white_64dp));
        ((ImageButton)inCallControls.findViewById(R.id.conference_btn)).setImageDrawable(createStateDrawable(R.drawable.ic_user_add_white));

        // The merge row follows the current line here, and showRingingCall recomputes it from the
        // incoming call's line. INVISIBLE rather than GONE keeps the row's space.
        mergeRow.setVisibility(NumberManager.getInstance().getCurrentLine().isUpgradeNeeded() ? View.VISIBLE : View.INVISIBLE);
        // The extra row uses GONE, so when the platform flag is off it takes no space.
        extraControls.setVisibility(NumberManager.getInstance().getPlatform().extToggleEnabled ? View.VISIBLE : View.GONE);

        // Colour id 3 rearranges the incoming panel. It hides the merge/callswap row and pins the
        // answer buttons container to the top of the panel. It also puts a 48dp right margin on
        // the single answer row and a 48dp left margin on the decline container, which it makes
        // visible.
        if (NumberManager.getInstance().getColorId() == 3) {
            callerControls.findViewById(R.id.call_controls_merge_callswap_row)
                    .setVisibility(View.GONE);

            RelativeLayout.LayoutParams expandMergeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            expandMergeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            callerControls.findViewById(R.id.answer_buttons_container)
                .setLayoutParams(expandMergeLayoutParams);

            View answerButtonParent = callerControls.findViewById(R.id.answer_row_single);
            LinearLayout.LayoutParams answerButtonParentLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            answerButtonParentLayoutParams.setMargins(0, 0,
                    AppStyles.dpToPx(context, 48), 0);
            answerButtonParent.setLayoutParams(answerButtonParentLayoutParams);

            View declineButtonParent = callerControls.findViewById(R.id.decline_container);
            declineButtonParent.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams declineButtonParentLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            declineButtonParentLayoutParams.setMargins(
                    AppStyles.dpToPx(context, 48), 0, 0, 0);

            declineButtonParent.setLayoutParams(declineButtonParentLayoutParams);
        }

        // Colour id 2 only swaps the images of the end-and-answer and hold-and-answer buttons.
        // These are plain resources rather than state drawables, so the buttons get no themed
        // pressed tint from this class.
        if (NumberManager.getInstance().getColorId() == 2) {
            ((ImageButton) (callerControls.findViewById(R.id.end_and_answer_btn)))
                .setImageResource(R.drawable.ic_transfer_to_vm_white_64dp);
            ((ImageButton) (callerControls.findViewById(R.id.hold_and_answer_btn)))
                .setImageResource(R.drawable.ic_send_to_voicemail_white_64dp);
        }
    }

    /**
     * Inflates tab screen A once and returns the cached view after that, so the removal code can
     * call it to get the attached instance without rebuilding anything. tv_main_tabs must define
     * at least three tabs, since the results of getTabAt(0), getTabAt(1) and getTabAt(2) are used
     * without null checks. The transfer keypad is placed in this screen's tab holder here, so the
     * two stay together for the life of this object.
     */
    private View createTabsA() {
        if (tabsViewA == null) {
            tabsViewA = LayoutInflater.from(getContext()).inflate(R.layout.tv_main_tabs, this, false);
            tabLayoutA = tabsViewA.findViewById(R.id.tabs);

            // Inflating with a null root drops the layout params of tv_tab's root element, and
            // TabLayout supplies its own when the view becomes the tab's custom view.
            TextView keypadTab = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.tv_tab, null);
            keypadTab.setText(getContext().getString(R.string.tab_label_dialpad));
            // Color.parseColor throws IllegalArgumentException if the theme string is not a valid
            // colour, which would stop the screen from being built.
            keypadTab.setTextColor(Color.parseColor(NumberManager.getInstance().getTheme().getTabSelectedColor()));
            keypadTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_dialpad_grey, 0, 0);

            // Index 1 of getCompoundDrawables is the top drawable, the one set on the previous
            // line. SRC_IN keeps the icon's shape and fills it with the selected-tab colour.
            Drawable dialpadIcon = keypadTab.getCompoundDrawables()[1];

            dialpadIcon.setColorFilter(Color.parseColor(NumberManager.getInstance().getTheme().getTabSelectedColor()), PorterDuff.Mode.SRC_IN);

            TabLayout.Tab keypadTabSpec = tabLayoutA.getTabAt(0);
            keypadTabSpec.setCustomView(keypadTab);
            keypadTabSpec.setText("Keypad");
            // The keypad tab starts selected, so it is given selected colours here while the other
            // two get the unselected text colour.
            keypadTabSpec.select();

            TextView contactsTab = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.tv_tab, null);
            contactsTab.setText(getContext().getString(R.string.tab_label_contacts));
            contactsTab.setTextColor(getResources().getColor(R.color.unselected_tab_text));
            contactsTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_contacts_grey, 0, 0);
            TabLayout.Tab contactsTabSpec = tabLayoutA.getTabAt(1);
            contactsTabSpec.setCustomView(contactsTab);
            contactsTabSpec.setText("Contacts");

            TextView recentTab = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.tv_tab, null);
            recentTab.setText(getContext().getString(R.string.tab_label_recent));
            recentTab.setTextColor(getResources().getColor(R.color.unselected_tab_text));
            recentTab.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_recents_grey, 0, 0);

            TabLayout.Tab recentsTabSpec = tabLayoutA.getTabAt(2);
            recentsTabSpec.setCustomView(recentTab);
            recentsTabSpec.setText("Recent");

            // tv_main_tabs must contain the tab_holder and mainTabContent ids; both lookups fill
            // fields used elsewhere.
            tabHolderA = tabsViewA.findViewById(R.id.tab_holder);
            tabHolderA.addView(createTransferDialpad());
            mainTabContent = tabsViewA.findViewById(R.id.mainTabContent);
            // New fragment instances are created here but not added to any transaction.
            peopleFragmentA = new PeopleMainFragment();
            recordsFragmentA = new CallRecordsFragment();

            // The listener is attached after the keypad tab was selected, so building the screen
            // fires no selection callback.
            tabLayoutA.setOnTabSelectedListener(new TabSelectionListener(this));
        }
        return tabsViewA;
    }

    /**
     * Builds a StateListDrawable for one button icon, using the normal icon's resource id as the
     * switch key that decides which images and tints go with each state. Entries are matched in
     * the order they were added and the first match wins. For example, an enabled new-call button
     * being pressed has state {enabled, pressed}: it fails the not-enabled entry, matches the
     * pressed entry, and never reaches the enabled one.
     */
    private static StateListDrawable createStateDrawable(int resource)
    {
        StateListDrawable sld = new StateListDrawable();
        int[] statePressed;
        int[] stateFocused;
        int[] stateEnabled;
        int[] stateDisabled;
        int[] stateDefault;

        switch (resource) {

            // Three-entry pattern used by several buttons. First comes a disabled image with the
            // theme's disabled tint, then pressed and enabled images added through
            // PendoCommandConsumer2.addColoredState.
            case R.drawable.ic_new_call_white_64dp:
                stateDisabled = new int[]{-android.R.attr.state_enabled};
                sld.addState(stateDisabled, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_new_call_disabled,
                        NumberManager.getInstance().getTheme().getDisabledTint()));
                statePressed = new int[]{android.R.attr.state_pressed};
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_pressed_phone_call, sld, statePressed);
                stateEnabled = new int[]{android.R.attr.state_enabled};
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_new_call_enabled, sld, stateEnabled);
                break;

            // Dialpad key background: pressed and focused share the key-pressed tint, and any
            // other state falls through to plain white.
            case R.drawable.dialpad_key_background:
                statePressed = new int[]{android.R.attr.state_pressed};
                sld.addState(statePressed, ThemeManager.getInstance().getTintedDrawable(R.drawable.dialpad_key_background,
                        NumberManager.getInstance().getTheme().getKeyPressedTint()));
                stateFocused = new int[]{android.R.attr.state_focused};
                sld.addState(stateFocused, ThemeManager.getInstance().getTintedDrawable(R.drawable.dialpad_key_background,
                        NumberManager.getInstance().getTheme().getKeyPressedTint()));
                // An empty state array matches every state, so it must stay last, or the pressed
                // and focused entries above it would never be reached.
                sld.addState(new int[0], ThemeManager.getInstance().getDrawable(R.color.white));
                break;

            case R.drawable.ic_dtmf_white_64dp:
                stateDisabled = new int[]{-android.R.attr.state_enabled};
                sld.addState(stateDisabled, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_dtmf_disabled_grey_64dp,
                        NumberManager.getInstance().getTheme().getDisabledTint()));
                statePressed = new int[]{android.R.attr.state_pressed};
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_dtmf_pressed_grey_64dp, sld, statePressed);
                stateEnabled = new int[]{android.R.attr.state_enabled};
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_dtmf_enabled_grey_64dp, sld, stateEnabled);
                break;

            // This case and the matching ones for the phone-call, answer, message and voicemail
            // icons use one image tinted two ways: the pressed tint for pressed or focused, and
            // the normal tint for every other state.
            case R.drawable.ic_incoming_forward:
                statePressed = new int[]{android.R.attr.state_pressed};
                sld.addState(statePressed, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_incoming_forward,
                        NumberManager.getInstance().getTheme().getPressedTint()));
                stateFocused = new int[]{android.R.attr.state_focused};
                sld.addState(stateFocused, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_incoming_forward,
                        NumberManager.getInstance().getTheme().getPressedTint()));
                stateDefault = new int[0];
                sld.addState(stateDefault, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_incoming_forward,
                        NumberManager.getInstance().getTheme().getNormalTint()));
                break;

            // The hold, mute and speaker icons pick their image from the selected flag while
            // enabled. When the button is disabled, neither enabled pair matches, so the disabled
            // entry applies whatever the selection is.
            case R.drawable.ic_pause_circle_outline_white_64dp:
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_pause_btn_active_checked_64, sld,
                        new int[]{android.R.attr.state_enabled, android.R.attr.state_selected});
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_pause_btn_active_unchecked_64, sld,
                        new int[]{android.R.attr.state_enabled, -android.R.attr.state_selected});
                stateDisabled = new int[]{-android.R.attr.state_enabled};
                sld.addState(stateDisabled, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_pause_plain_disabled_64,
                        NumberManager.getInstance().getTheme().getDisabledTint()));
                break;

            case R.drawable.ic_pressed_phone_call:
                statePressed = new int[]{android.R.attr.state_pressed};
                sld.addState(statePressed, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_pressed_phone_call,
                        NumberManager.getInstance().getTheme().getPressedTint()));
                stateFocused = new int[]{android.R.attr.state_focused};
                sld.addState(stateFocused, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_pressed_phone_call,
                        NumberManager.getInstance().getTheme().getPressedTint()));
                stateDefault = new int[0];
                sld.addState(stateDefault, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_pressed_phone_call,
                        NumberManager.getInstance().getTheme().getNormalTint()));
                break;

            // The audio-route icon has no disabled entry, so a disabled button still matches the
            // empty catch-all and looks normal. setAudioSelectionEnabled dims it with image alpha
            // instead.
            case R.drawable.ic_route_audio_white_64dp:
                statePressed = new int[]{android.R.attr.state_pressed};
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_speaker_active_grey_64dp, sld, statePressed);
                stateDefault = new int[0];
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_route_audio_white_64dp, sld, stateDefault);
                break;

            case R.drawable.ic_answer:
                statePressed = new int[]{android.R.attr.state_pressed};
                sld.addState(statePressed, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_answer,
                        NumberManager.getInstance().getTheme().getPressedTint()));
                stateFocused = new int[]{android.R.attr.state_focused};
                sld.addState(stateFocused, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_answer,
                        NumberManager.getInstance().getTheme().getPressedTint()));
                stateDefault = new int[0];
                sld.addState(stateDefault, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_answer,
                        NumberManager.getInstance().getTheme().getNormalTint()));
                break;

            case R.drawable.ic_phone_call:
                statePressed = new int[]{android.R.attr.state_pressed};
                sld.addState(statePressed, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_phone_call,
                        NumberManager.getInstance().getTheme().getPressedTint()));
                stateFocused = new int[]{android.R.attr.state_focused};
                sld.addState(stateFocused, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_phone_call,
                        NumberManager.getInstance().getTheme().getPressedTint()));
                stateDefault = new int[0];
                sld.addState(stateDefault, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_phone_call,
                        NumberManager.getInstance().getTheme().getNormalTint()));
                break;

            case R.drawable.ic_import_export_white_64dp:
                stateDisabled = new int[]{-android.R.attr.state_enabled};
                sld.addState(stateDisabled, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_swap_handsets_disabled_grey_64dp,
                        NumberManager.getInstance().getTheme().getDisabledTint()));
                statePressed = new int[]{android.R.attr.state_pressed};
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_swap_handsets_active_grey_64dp, sld, statePressed);
                stateEnabled = new int[]{android.R.attr.state_enabled};
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_swap_handsets_enabled_grey_64dp, sld, stateEnabled);
                break;

            case R.drawable.ic_user_add_white:
                stateDisabled = new int[]{-android.R.attr.state_enabled};
                sld.addState(stateDisabled, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_conference_disabled_grey,
                        NumberManager.getInstance().getTheme().getDisabledTint()));
                statePressed = new int[]{android.R.attr.state_pressed};
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_conference_active, sld, statePressed);
                stateEnabled = new int[]{android.R.attr.state_enabled};
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_conference, sld, stateEnabled);
                break;

            case R.drawable.ic_group_add_gray_64dp:
                stateDisabled = new int[]{-android.R.attr.state_enabled};
                sld.addState(stateDisabled, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_merge_disabled,
                        NumberManager.getInstance().getTheme().getDisabledTint()));
                statePressed = new int[]{android.R.attr.state_pressed};
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_merge_active, sld, statePressed);
                stateEnabled = new int[]{android.R.attr.state_enabled};
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_merge_enabled, sld, stateEnabled);
                break;

            case R.drawable.ic_message_white_64dp:
                statePressed = new int[]{android.R.attr.state_pressed};
                sld.addState(statePressed, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_message_white_64dp,
                        NumberManager.getInstance().getTheme().getPressedTint()));
                stateFocused = new int[]{android.R.attr.state_focused};
                sld.addState(stateFocused, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_message_white_64dp,
                        NumberManager.getInstance().getTheme().getPressedTint()));
                stateDefault = new int[0];
                sld.addState(stateDefault, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_message_white_64dp,
                        NumberManager.getInstance().getTheme().getNormalTint()));
                break;

            case R.drawable.ic_mic_off_white_64dp:
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_mic_slash, sld,
                        new int[]{android.R.attr.state_enabled, android.R.attr.state_selected});
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_mic, sld,
                        new int[]{android.R.attr.state_enabled, -android.R.attr.state_selected});
                stateDisabled = new int[]{-android.R.attr.state_enabled};
                sld.addState(stateDisabled, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_mic_missing_grey_64dp,
                        NumberManager.getInstance().getTheme().getDisabledTint()));
                break;

            case R.drawable.ic_volume_high_white_64dp:
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_speaker_active_grey_64dp, sld,
                        new int[]{android.R.attr.state_enabled, android.R.attr.state_selected});
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_volume_high_grey_64dp, sld,
                        new int[]{android.R.attr.state_enabled, -android.R.attr.state_selected});
                stateDisabled = new int[]{-android.R.attr.state_enabled};
                sld.addState(stateDisabled, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_volume_missing_grey_64dp,
                        NumberManager.getInstance().getTheme().getDisabledTint()));
                break;

            // The transfer button uses the phone-call image for its pressed state.
            case R.drawable.ic_transfer_gray_64dp:
                stateDisabled = new int[]{-android.R.attr.state_enabled};
                sld.addState(stateDisabled, ThemeManager.getInstance().getTintedDrawable(R.drawable.transfer_to_disabled,
                        NumberManager.getInstance().getTheme().getDisabledTint()));
                statePressed = new int[]{android.R.attr.state_pressed};
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_phone_call, sld, statePressed);
                stateEnabled = new int[]{android.R.attr.state_enabled};
                PendoCommandConsumer2.addColoredState(ThemeManager.getInstance(), R.drawable.ic_transfer_to, sld, stateEnabled);
                break;

            case R.drawable.ic_voicemail:
                statePressed = new int[]{android.R.attr.state_pressed};
                sld.addState(statePressed, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_voicemail,
                        NumberManager.getInstance().getTheme().getPressedTint()));
                stateFocused = new int[]{android.R.attr.state_focused};
                sld.addState(stateFocused, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_voicemail,
                        NumberManager.getInstance().getTheme().getPressedTint()));
                stateDefault = new int[0];
                sld.addState(stateDefault, ThemeManager.getInstance().getTintedDrawable(R.drawable.ic_voicemail,
                        NumberManager.getInstance().getTheme().getNormalTint()));
                break;

            // Any other id returns a drawable with no states, which draws nothing, so each icon
            // passed in needs its own case above.
            default:
                break;
        }

        return sld;
    }

    /**
     * Same construction as createTabsA, but for tab screen B. This screen hosts the new-call
     * keypad instead of the transfer keypad, keeps its frame in fragmentHostB, and listens through
     * TabSwitchListener.
     */
    private View createTabsB() {
        if (tabsViewB == null) {
            tabsViewB = LayoutInflater.from(getContext()).inflate(R.layout.tv_main_tabs, this, false);
            tabLayoutB = tabsViewB.findViewById(R.id.tabs);

            TextView keypadTab = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.tv_tab, null);
            keypadTab.setText(getContext().getString(R.string.tab_label_dialpad));
            keypadTab.setTextColor(Color.parseColor(NumberManager.getInstance().getTheme().getTabSelectedColor()));
            keypadTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_dialpad_grey, 0, 0);

            Drawable dialpadIcon = keypadTab.getCompoundDrawables()[1];

            dialpadIcon.setColorFilter(Color.parseColor(NumberManager.getInstance().getTheme().getTabSelectedColor()), PorterDuff.Mode.SRC_IN);

            TabLayout.Tab keypadTabSpec = tabLayoutB.getTabAt(0);
            keypadTabSpec.setCustomView(keypadTab);
            keypadTabSpec.setText("Keypad");
            keypadTabSpec.select();

            TextView contactsTab = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.tv_tab, null);
            contactsTab.setText(getContext().getString(R.string.tab_label_contacts));
            contactsTab.setTextColor(getResources().getColor(R.color.unselected_tab_text));
            contactsTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_contacts_grey, 0, 0);
            TabLayout.Tab contactsTabSpec = tabLayoutB.getTabAt(1);
            contactsTabSpec.setCustomView(contactsTab);
            contactsTabSpec.setText("Contacts");

            TextView recentTab = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.tv_tab, null);
            recentTab.setText(getContext().getString(R.string.tab_label_recent));
            recentTab.setTextColor(getResources().getColor(R.color.unselected_tab_text));
            recentTab.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_recents_grey, 0, 0);

            TabLayout.Tab recentsTabSpec = tabLayoutB.getTabAt(2);
            recentsTabSpec.setCustomView(recentTab);
            recentsTabSpec.setText("Recent");

            tabHolderB = tabsViewB.findViewById(R.id.tab_holder);
            tabHolderB.addView(createNewCallDialpad());
            fragmentHostB = tabsViewB.findViewById(R.id.mainTabContent);
            peopleFragmentB = new PeopleMainFragment();
            recordsFragmentB = new CallRecordsFragment();

            tabLayoutB.setOnTabSelectedListener(new TabSwitchListener(this));
        }
        return tabsViewB;
    }

    /**
     * Switches to the active-call layout and sets mode 2. It removes the DTMF keypad and both tab
     * screens if they are attached, takes the incoming panel out of callContainer, and puts the
     * caller view and in-call controls back. It then reveals the header views. Every step is
     * guarded by a parent or visibility check, so the method can run from any mode, including mode
     * 2 itself.
     */
    public final void showActiveCall()
    {
        // The null check comes first so that a keypad that was never built is not inflated just to
        // learn that it is detached.
        if (inCallDialpadView != null) {
            if (createInCallDialpad().getParent() != null) {
                removeView(createInCallDialpad());
            }
        }
        if (tabsViewA != null) {
            if (createTabsA().getParent() != null) {
                // An added people fragment is removed through a committed transaction. commit only
                // schedules the removal on the main thread, so it runs after the removeView below
                // rather than before it.
                if (peopleFragmentA != null && peopleFragmentA.isAdded()) {
                    FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                    transaction.remove(peopleFragmentA);
                    transaction.commit();
                }
                removeView(createTabsA());
            }
        }
        if (tabsViewB != null) {
            if (createTabsB().getParent() != null) {
                if (peopleFragmentB != null && peopleFragmentB.isAdded()) {
                    FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                    transaction.remove(peopleFragmentB);
                    transaction.commit();
                }
                removeView(createTabsB());
            }
        }

        // After a ringing screen the incoming panel is still in callContainer and must leave
        // before the in-call controls take its place under the caller view.
        if (callerControls.getParent() != null) {
            callContainer.removeView(callerControls);
        }

        // These top-aligned params with a 14dp top margin are used only when the caller view is
        // still attached. A caller view detached by the keypad or tab screens is re-added with
        // plain full-width params instead.
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(0, AppStyles.dpToPx(getContext(), 14), 0, 0);

        if (callerView.getParent() == null) {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            callContainer.addView(callerView, params);
        } else {
            callerView.setLayoutParams(layoutParams);
        }

        // The signal bars and status label return to VISIBLE whether they were INVISIBLE (ringing)
        // or GONE (keypad and tab screens).
        if (callQualityView.getVisibility() != View.VISIBLE) {
            callQualityView.setVisibility(View.VISIBLE);
        }

        if (statusLabel.getVisibility() != VISIBLE) {
            statusLabel.setVisibility(VISIBLE);
        }

        // The account label is revealed only with two or more numbers. It is never hidden here, so
        // with one number it keeps whatever state it already had.
        if (accountLabel.getVisibility() != VISIBLE) {
            if (NumberManager.getInstance().getNumbers().size() > 1) {
                accountLabel.setVisibility(View.VISIBLE);
            }
        }

        LayoutParams params3 = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 83224 is the caller view's id from setupCallerView. Both views are children of
        // callContainer, so this rule stacks the controls under the caller view.
        params3.addRule(RelativeLayout.BELOW, 83224);

        // If the controls are already attached, updateViewLayout reapplies the rule. addView on a
        // view that already has a parent would throw IllegalStateException.
        if (inCallControls.getParent() == null){
            callContainer.addView(inCallControls, params3);
        } else {
            callContainer.updateViewLayout(inCallControls, params3);
        }

        // The mode must be 2 before setAudioInfoVisible runs, because that method shows the audio
        // icon and name only in mode 2.
        viewState = 2;

        this.setAudioInfoVisible(true);
    }

    /**
     * Switches to the incoming-call layout and sets mode 3. line must be 1 or 2; any other value
     * throws IllegalArgumentException before the view changes. The merge row follows the incoming
     * call's account. The answer area shows one row for a single VoIP call, or the dual left and
     * right rows when more exist.
     */
    public final void showRingingCall(int line)
    {
        if (line != 1 && line != 2) {
            throw new IllegalArgumentException("Invalid line. Must be line 1 or 2. You specified " + line);
        }
        else {
            // When CallManager reports no incoming call, the merge row keeps its last visibility.
            // A label with no matching account hides the row.
            PhoneCall incomingCall = CallManager.getInstance().getIncomingCall();
            if (incomingCall != null) {
                Account callLine = NumberManager.getInstance().getLineByNumber(incomingCall.getLabel());
                if (callLine != null && callLine.isUpgradeNeeded()) {
                    mergeRow.setVisibility(VISIBLE);
                } else {
                    mergeRow.setVisibility(INVISIBLE);
                }
            }
            // The in-call controls leave callContainer so the incoming panel can sit below the
            // caller view in their place.
            if (inCallControls.getParent() != null) {
                callContainer.removeView(inCallControls);
            }
            if (inCallDialpadView != null) {
                if (createInCallDialpad().getParent() != null) {
                    removeView(createInCallDialpad());
                }
            }
            if (tabsViewA != null) {
                if (createTabsA().getParent() != null) {
                    if (peopleFragmentA != null && peopleFragmentA.isAdded()) {
                        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                        transaction.remove(peopleFragmentA);
                        transaction.commit();
                    }
                    removeView(createTabsA());
                }
            }
            if (tabsViewB != null) {
                if (createTabsB().getParent() != null) {
                    if (peopleFragmentB != null && peopleFragmentB.isAdded()) {
                        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                        transaction.remove(peopleFragmentB);
                        transaction.commit();
                    }
                    removeView(createTabsB());
                }
            }
        }

        // These params have no top margin, so the caller view sits flush with the top of
        // callContainer while ringing.
        LayoutParams layoutViewParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        if (callerView.getParent() == null) {
            callContainer.addView(callerView, layoutViewParams);
        } else {
            callerView.setLayoutParams(layoutViewParams);
        }

        // INVISIBLE keeps the bars' space, so the status label anchored below them keeps its
        // position while both are hidden.
        if (callQualityView.getVisibility() == View.VISIBLE) {
            callQualityView.setVisibility(View.INVISIBLE);
        }

        if (statusLabel.getVisibility() == VISIBLE) {
            statusLabel.setVisibility(INVISIBLE);
        }

        if (accountLabel.getVisibility() != VISIBLE) {
            if (NumberManager.getInstance().getNumbers().size() > 1) {
                accountLabel.setVisibility(VISIBLE);
            }
        }

        // The panel is added only when it is detached. An attached panel keeps its earlier params,
        // which carry the same BELOW 83224 rule.
        if (callerControls.getParent() == null) {
            LayoutParams layoutParams2 = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.BELOW, 83224);

            callContainer.addView(callerControls, layoutParams2);
        }

        View singleRow = callerControls.findViewById(R.id.answer_row_single);

        View dualRowLeft = callerControls.findViewById(R.id.answer_row_dual_left);

        View dualRowRight = callerControls.findViewById(R.id.answer_row_dual_right);

        // For example, with two VoIP calls the single row goes GONE and both dual rows show. With
        // one call or none, the single row shows and the dual rows go GONE.
        if (CallManager.getInstance().getVoipCalls().size() > 1) {
            singleRow.setVisibility(GONE);
            dualRowLeft.setVisibility(VISIBLE);
            dualRowRight.setVisibility(VISIBLE);
        } else {
            singleRow.setVisibility(VISIBLE);
            dualRowLeft.setVisibility(GONE);
            dualRowRight.setVisibility(GONE);
        }

        // In mode 3, the following call hides the audio icon and name whatever its argument.
        viewState = 3;
        this.setAudioInfoVisible(false);
    }

    /**
     * Enables or disables the DTMF, audio-select, mute, hold, transfer, new-call and swap buttons
     * together; merge, conference, speaker and end-call are left as they are. Per-button setters
     * such as setHoldButtonEnabled do not update callControlsEnabled. A later call with the stored
     * value therefore returns early and leaves buttons changed through those setters untouched.
     */
    public void setCallControlsEnabled(boolean enabled) {
        if (this.callControlsEnabled == enabled) {
            return;
        }

        this.callControlsEnabled = enabled;
        ((ImageButton)this.inCallControls.findViewById(R.id.dtmf_btn)).setEnabled(callControlsEnabled);
        this.getAudioSelectButton().setEnabled(callControlsEnabled);
        ((ImageButton)this.inCallControls.findViewById(R.id.mute_btn)).setEnabled(callControlsEnabled);
        ((ImageButton)this.inCallControls.findViewById(R.id.hold_btn)).setEnabled(callControlsEnabled);
        ((ImageButton)this.inCallControls.findViewById(R.id.transfer_btn)).setEnabled(callControlsEnabled);
        ((ImageButton)this.inCallControls.findViewById(R.id.new_call_btn)).setEnabled(callControlsEnabled);
        ((ImageButton)this.inCallControls.findViewById(R.id.swap_audio_btn)).setEnabled(callControlsEnabled);
    }

    /**
     * These listener setters look the button up in the in-call controls on each call. They work
     * before the panel is attached because it was inflated in the constructor.
     */
    public void setEndCallButtonOnClickListener(OnClickListener listener) {
        ((ImageButton)(inCallControls.findViewById(R.id.end_call_btn))).setOnClickListener(listener);
    }

    public void setHoldButtonOnClickListener(OnClickListener listener) {
        ((ImageButton)(inCallControls.findViewById(R.id.hold_btn)))
                .setOnClickListener(listener);
    }

    public void setMergeCallsButtonOnClickListener(OnClickListener listener) {
        ((ImageButton) inCallControls.findViewById(R.id.merge_btn)).setOnClickListener(listener);
    }

    public void setMuteButtonOnClickListener(OnClickListener listener) {
        ((ImageButton) inCallControls.findViewById(R.id.mute_btn)).setOnClickListener(listener);
    }

    public void setSpeakerphoneButtonOnClickListener(OnClickListener listener) {
        ((ImageButton) inCallControls.findViewById(R.id.speaker_btn)).setOnClickListener(listener);
    }

    /**
     * Returns the transfer keypad, inflating it and wiring its keys to one
     * InCallDialpadTouchListener on the first call. The accept-button styling and key styling
     * below run on every call. Each use of this method, including getTransferTitle,
     * getTransferDisplay and setTransferDisplayText, therefore rebuilds those drawables from the
     * current theme.
     */
    final View createTransferDialpad()
    {
        if (transferDialpadView == null) {
            this.transferDialpadView = LayoutInflater.from(getContext()).inflate(R.layout.dialpad_new_call, this,false);
            // One listener instance, given this view, serves the twelve keys plus the delete and
            // cancel buttons.
            InCallDialpadTouchListener touchListener = new InCallDialpadTouchListener(this);
            this.transferDialpadView.findViewById(R.id.btn_1).setOnTouchListener(touchListener);
            this.transferDialpadView.findViewById(R.id.btn_2).setOnTouchListener(touchListener);
            this.transferDialpadView.findViewById(R.id.btn_3).setOnTouchListener(touchListener);
            this.transferDialpadView.findViewById(R.id.btn_4).setOnTouchListener(touchListener);
            this.transferDialpadView.findViewById(R.id.btn_5).setOnTouchListener(touchListener);
            this.transferDialpadView.findViewById(R.id.btn_6).setOnTouchListener(touchListener);
            this.transferDialpadView.findViewById(R.id.btn_7).setOnTouchListener(touchListener);
            this.transferDialpadView.findViewById(R.id.btn_8).setOnTouchListener(touchListener);
            this.transferDialpadView.findViewById(R.id.btn_9).setOnTouchListener(touchListener);
            this.transferDialpadView.findViewById(R.id.btn_star).setOnTouchListener(touchListener);
            this.transferDialpadView.findViewById(R.id.btn_0).setOnTouchListener(touchListener);
            this.transferDialpadView.findViewById(R.id.btn_pound).setOnTouchListener(touchListener);
            this.transferDialpadView.findViewById(R.id.delete_btn).setOnTouchListener(touchListener);
            this.transferDialpadView.findViewById(R.id.cancel_btn).setOnTouchListener(touchListener);
            ((EditText)this.transferDialpadView.findViewById(R.id.dialpad_number)).setTypeface(AppStyles.getLightTypeface());
        }

        ((ImageButton)this.transferDialpadView.findViewById(R.id.accept_btn)).setBackgroundColor(this.getResources().getColor(R.color.white));
        ((ImageButton)this.transferDialpadView.findViewById(R.id.accept_btn)).setImageDrawable(createStateDrawable(R.drawable.ic_phone_call));
        styleDialpadButtons(transferDialpadView);
        return this.transferDialpadView;
    }

    /**
     * Gives each of the twelve keys a fresh background from createStateDrawable, so no two keys
     * share a drawable instance and its state, plus a themed digit image; the delete key gets only
     * its image. It works on any keypad layout that contains these ids. A missing id would make
     * the call on the null lookup result throw NullPointerException.
     */
    private static void styleDialpadButtons(View view) {
        ((ImageButton)view.findViewById(R.id.delete_btn)).setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_dialpad_backsapce_grey_64dp));
        ((ImageButton)view.findViewById(R.id.btn_1)).setBackground(createStateDrawable(R.drawable.dialpad_key_background));
        ((ImageButton)view.findViewById(R.id.btn_1)).setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_one));
        ((ImageButton)view.findViewById(R.id.btn_2)).setBackground(createStateDrawable(R.drawable.dialpad_key_background));
        ((ImageButton)view.findViewById(R.id.btn_2)).setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_two));
        ((ImageButton)view.findViewById(R.id.btn_3)).setBackground(createStateDrawable(R.drawable.dialpad_key_background));
        ((ImageButton)view.findViewById(R.id.btn_3)).setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_three));
        ((ImageButton)view.findViewById(R.id.btn_4)).setBackground(createStateDrawable(R.drawable.dialpad_key_background));
        ((ImageButton)view.findViewById(R.id.btn_4)).setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_four));
        ((ImageButton)view.findViewById(R.id.btn_5)).setBackground(createStateDrawable(R.drawable.dialpad_key_background));
        ((ImageButton)view.findViewById(R.id.btn_5)).setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_five));
        ((ImageButton)view.findViewById(R.id.btn_6)).setBackground(createStateDrawable(R.drawable.dialpad_key_background));
        ((ImageButton)view.findViewById(R.id.btn_6)).setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_six));
        ((ImageButton)view.findViewById(R.id.btn_7)).setBackground(createStateDrawable(R.drawable.dialpad_key_background));
        ((ImageButton)view.findViewById(R.id.btn_7)).setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_seven));
        ((ImageButton)view.findViewById(R.id.btn_8)).setBackground(createStateDrawable(R.drawable.dialpad_key_background));
        ((ImageButton)view.findViewById(R.id.btn_8)).setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_eight));
        ((ImageButton)view.findViewById(R.id.btn_9)).setBackground(createStateDrawable(R.drawable.dialpad_key_background));
        ((ImageButton)view.findViewById(R.id.btn_9)).setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_nine));
        ((ImageButton)view.findViewById(R.id.btn_star)).setBackground(createStateDrawable(R.drawable.dialpad_key_background));
        ((ImageButton)view.findViewById(R.id.btn_star)).setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_asterick));
        ((ImageButton)view.findViewById(R.id.btn_0)).setBackground(createStateDrawable(R.drawable.dialpad_key_background));
        ((ImageButton)view.findViewById(R.id.btn_0)).setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_zero));
        ((ImageButton)view.findViewById(R.id.btn_pound)).setBackground(createStateDrawable(R.drawable.dialpad_key_background));
        ((ImageButton)view.findViewById(R.id.btn_pound)).setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.ic_pound));
    }

    /**
     * The button is looked up on each call rather than cached.
     */
    private ImageButton getAudioSelectButton() {
        return (ImageButton)inCallControls.findViewById(R.id.select_audio_device_btn);
    }

    /**
     * Builds the DTMF keypad for the active call once, from dialpad_dtmf. It has an end_dtmf_btn
     * where the other keypads have delete, cancel and accept, and its keys use
     * InCallViewTouchListener. Key styling is reapplied on every call, as with the other keypads.
     */
    private View createInCallDialpad() {
        if (inCallDialpadView == null) {
            inCallDialpadView = LayoutInflater.from(getContext()).inflate(R.layout.dialpad_dtmf, this, false);

            InCallViewTouchListener touchListener = new InCallViewTouchListener(this);

            inCallDialpadView.findViewById(R.id.btn_1).setOnTouchListener(touchListener);
            inCallDialpadView.findViewById(R.id.btn_2).setOnTouchListener(touchListener);
            inCallDialpadView.findViewById(R.id.btn_3).setOnTouchListener(touchListener);
            inCallDialpadView.findViewById(R.id.btn_4).setOnTouchListener(touchListener);
            inCallDialpadView.findViewById(R.id.btn_5).setOnTouchListener(touchListener);
            inCallDialpadView.findViewById(R.id.btn_6).setOnTouchListener(touchListener);
            inCallDialpadView.findViewById(R.id.btn_7).setOnTouchListener(touchListener);
            inCallDialpadView.findViewById(R.id.btn_8).setOnTouchListener(touchListener);
            inCallDialpadView.findViewById(R.id.btn_9).setOnTouchListener(touchListener);
            inCallDialpadView.findViewById(R.id.btn_star).setOnTouchListener(touchListener);
            inCallDialpadView.findViewById(R.id.btn_0).setOnTouchListener(touchListener);
            inCallDialpadView.findViewById(R.id.btn_pound).setOnTouchListener(touchListener);
            // The end button shares the digit keys' touch listener.
            inCallDialpadView.findViewById(R.id.end_dtmf_btn).setOnTouchListener(touchListener);

            ((EditText) inCallDialpadView.findViewById(R.id.dialpad_number)).setTypeface(AppStyles.getLightTypeface());
        }

        styleDialpadButtons(inCallDialpadView);

        return inCallDialpadView;
    }

    /**
     * Caches the keypad's number field on first access. The first call builds the DTMF keypad if
     * it does not exist yet.
     */
    private EditText getDtmfDisplay() {
        if (dtmfDisplay == null) {
            dtmfDisplay = (EditText)createInCallDialpad().findViewById(R.id.dialpad_number);
        }

        return dtmfDisplay;
    }

    /**
     * Returns the new-call keypad, built from dialpad_new_call like the transfer keypad but with
     * its own InCallButtonTouchListener and a pressed-phone-call accept image. This instance goes
     * into tab screen B, and its styling also reruns on every call.
     */
    final View createNewCallDialpad()
    {
        if (this.newCallDialpadView == null) {
            this.newCallDialpadView = LayoutInflater.from(this.getContext()).inflate(R.layout.dialpad_new_call, this,false);
            InCallButtonTouchListener touchListener = new InCallButtonTouchListener(this);

            this.newCallDialpadView.findViewById(R.id.btn_1).setOnTouchListener(touchListener);
            this.newCallDialpadView.findViewById(R.id.btn_2).setOnTouchListener(touchListener);
            this.newCallDialpadView.findViewById(R.id.btn_3).setOnTouchListener(touchListener);
            this.newCallDialpadView.findViewById(R.id.btn_4).setOnTouchListener(touchListener);
            this.newCallDialpadView.findViewById(R.id.btn_5).setOnTouchListener(touchListener);
            this.newCallDialpadView.findViewById(R.id.btn_6).setOnTouchListener(touchListener);
            this.newCallDialpadView.findViewById(R.id.btn_7).setOnTouchListener(touchListener);
            this.newCallDialpadView.findViewById(R.id.btn_8).setOnTouchListener(touchListener);
            this.newCallDialpadView.findViewById(R.id.btn_9).setOnTouchListener(touchListener);
            this.newCallDialpadView.findViewById(R.id.btn_star).setOnTouchListener(touchListener);
            this.newCallDialpadView.findViewById(R.id.btn_0).setOnTouchListener(touchListener);
            this.newCallDialpadView.findViewById(R.id.btn_pound).setOnTouchListener(touchListener);
            this.newCallDialpadView.findViewById(R.id.delete_btn).setOnTouchListener(touchListener);
            this.newCallDialpadView.findViewById(R.id.cancel_btn).setOnTouchListener(touchListener);
            ((EditText)this.newCallDialpadView.findViewById(R.id.dialpad_number)).setTypeface(AppStyles.getLightTypeface());
        }

        ((ImageButton)this.newCallDialpadView.findViewById(R.id.accept_btn)).setBackgroundColor(this.getResources().getColor(R.color.white));
        ((ImageButton)this.newCallDialpadView.findViewById(R.id.accept_btn)).setImageDrawable(createStateDrawable(R.drawable.ic_pressed_phone_call));
        styleDialpadButtons(newCallDialpadView);
        return this.newCallDialpadView;
    }

    /**
     * Returns the transfer keypad's go_back_btn. The cast requires that view to be a TextView or a
     * subclass.
     */
    public final TextView getTransferTitle() {
        return (TextView)this.createTransferDialpad().findViewById(R.id.go_back_btn);
    }

    /**
     * The first call may inflate the transfer keypad; later calls return the cached field.
     */
    public final EditText getTransferDisplay() {
        if (this.transferDisplay == null) {
            this.transferDisplay = (EditText)this.createTransferDialpad().findViewById(R.id.dialpad_number);
        }

        return this.transferDisplay;
    }

    /**
     * Reads the checked state from the hold button itself; no copy is kept in this class.
     */
    public final boolean isHoldToggled() {
        return ((CallToggleButton)this.inCallControls.findViewById(R.id.hold_btn)).isChecked();
    }

    /**
     * These queries compare against the values written by the show methods: 4 by
     * showInCallDialpad, 5 by showTabsA and 6 by showTabsB.
     */
    public final boolean isDialpadShown() {
        return this.viewState == 4;
    }

    public final boolean isTabsBShown() {
        return this.viewState == 6;
    }

    public final boolean isTabsAShown() {
        return this.viewState == 5;
    }

    /**
     * Shows the audio icon and name only when asked and the mode is 2. For example,
     * setAudioInfoVisible(true) while ringing (mode 3) still hides them. INVISIBLE keeps their
     * space, so the header layout does not shift.
     */
    public final void setAudioInfoVisible(boolean visible) {
        int visibility;
        if (visible && (this.viewState == 2)) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }

        this.audioDeviceIcon.setVisibility(visibility);
        this.audioDeviceName.setVisibility(visibility);
    }

    /**
     * GONE removes the button's space in the controls row, unlike INVISIBLE.
     */
    public final void setAudioSelectVisible(boolean visible) {
        this.inCallControls.findViewById(R.id.select_audio_device_btn).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches to the full-screen DTMF keypad and sets mode 4. The caller view, both tab screens
     * and the in-call controls are removed, and the header views go GONE; the incoming panel is
     * not touched. The keypad is added without a parent check, so calling this while it is
     * attached makes addView throw IllegalStateException. isDialpadShown reports that state.
     */
    public final void showInCallDialpad()
    {
        if (callerView.getParent() != null) {
            callContainer.removeView(callerView);
        }

        this.setAudioInfoVisible(false);

        // tabsViewA is checked first so that createTabsA is not made to inflate a screen that was
        // never shown.
        if (tabsViewA != null && this.createTabsA().getParent() != null) {
            if (peopleFragmentA != null && peopleFragmentA.isAdded()) {
                FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                transaction.remove(peopleFragmentA);
                transaction.commit();
            }
            removeView(createTabsA());
        }

        if (tabsViewB != null && this.createTabsB().getParent() != null) {
            if (peopleFragmentB != null && peopleFragmentB.isAdded()) {
                FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                transaction.remove(peopleFragmentB);
                transaction.commit();
            }
            removeView(createTabsB());
        }
        if (inCallControls.getParent() != null) {
            callContainer.removeView(inCallControls);
        }
        // GONE, unlike the INVISIBLE used while ringing, so the hidden header takes no space under
        // the keypad.
        if (callQualityView.getVisibility() == View.VISIBLE) {
            callQualityView.setVisibility(View.GONE);
        }

        if (statusLabel.getVisibility() == VISIBLE) {
            statusLabel.setVisibility(GONE);
        }

        if (accountLabel.getVisibility() == VISIBLE) {
            accountLabel.setVisibility(GONE);
        }

        LayoutParams layoutParams =
                new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        // Full-size params make the keypad cover this layout, and adding it last draws it above
        // the earlier children.
        addView(createInCallDialpad(), layoutParams);

        viewState = 4;
    }

    public final void setMergeCallsVisible(boolean visible)
    {
        this.inCallControls.findViewById(R.id.merge_btn).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setNewCallVisible(boolean visible) {
        inCallControls.findViewById(R.id.new_call_btn).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows tab screen B, which holds the new-call keypad, and sets mode 6. Like
     * showInCallDialpad, it removes the caller view and in-call controls and hides the header. It
     * leaves the DTMF keypad, tab screen A and the incoming panel as they are. The screen is added
     * without a parent check, so this must not run while screen B is already attached.
     */
    public final void showTabsB()
    {
        if (callerView.getParent() != null) {
            callContainer.removeView(callerView);
        }
        setAudioInfoVisible(false);
        if (inCallControls.getParent() != null) {
            callContainer.removeView(inCallControls);
        }

        if (callQualityView.getVisibility() == View.VISIBLE) {
            callQualityView.setVisibility(View.GONE);
        }

        if (statusLabel.getVisibility() == VISIBLE) {
            statusLabel.setVisibility(GONE);
        }

        if (accountLabel.getVisibility() == VISIBLE) {
            accountLabel.setVisibility(GONE);
        }

        // An existing screen is reset to its first tab before it is added again. A new screen
        // selects that tab inside createTabsB, which runs in the addView line below.
        if (tabsViewB != null) {
            TabLayout.Tab firstTab = tabLayoutB.getTabAt(0);
            firstTab.select();
        }

        LayoutParams layoutParams =
                new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        addView(createTabsB(), layoutParams);

        // Mode 6 is what isTabsBShown tests.
        viewState = 6;
    }

    public final void setSpeakerphoneVisible(boolean visible) {
        inCallControls.findViewById(R.id.speaker_btn).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows tab screen A, which holds the transfer keypad, and sets mode 5. It removes and hides
     * the same views as showTabsB, and adding the screen without a parent check carries the same
     * rule: do not call it while screen A is attached.
     */
    public final void showTabsA() {
        if (callerView.getParent() != null) {
            callContainer.removeView(callerView);
        }

        if (inCallControls.getParent() != null) {
            callContainer.removeView(inCallControls);
        }

        if (callQualityView.getVisibility() == View.VISIBLE) {
            callQualityView.setVisibility(View.GONE);
        }

        if (statusLabel.getVisibility() == VISIBLE) {
            statusLabel.setVisibility(GONE);
        }

        if (accountLabel.getVisibility() == VISIBLE) {
            accountLabel.setVisibility(GONE);
        }

        setAudioInfoVisible(false);

        // tabLayoutA is set together with tabsViewA, so this null check also guards the tab
        // lookup.
        if (tabsViewA != null) {
            TabLayout.Tab firstTab = tabLayoutA.getTabAt(0);
            firstTab.select();
        }

        LayoutParams layoutParams =
                new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        addView(createTabsA(), layoutParams);

        viewState = 5;

    }

    /**
     * Returns the caller view made in setupCallerView. The show methods detach and re-add this
     * same instance, so it is never null after construction.
     */
    public final CallerView getCallerView()
    {
        return this.callerView;
    }

    public void setAccountLabel(String label) {
        this.accountLabel.setText(label);
    }

    public void setAccountLabelColor(int color) {
        this.accountLabel.setTextColor(color);
    }

    /**
     * The answer, forward, message, voicemail and decline buttons were cached from the incoming
     * panel in the constructor, so these setters work whether or not the panel is attached.
     */
    public void setAnswerCallButtonOnClickListener(OnClickListener listener) {
        this.answerButton.setOnClickListener(listener);
    }

    public void setAudioDeviceIcon(Drawable icon) {
        audioDeviceIcon.setImageDrawable(icon);
    }

    public void setAudioDeviceName(String name)
    {
        audioDeviceName.setText(name);
    }

    public void setAudioSelectIcon(Drawable icon) {
        getAudioSelectButton().setImageDrawable(icon);
    }

    public void setAudioSelectOnClickListener(OnClickListener listener) {
        getAudioSelectButton().setOnClickListener(listener);
    }

    /**
     * Enables or disables the button and sets its image alpha: 255 is fully opaque and 127 is
     * about half (127/255 ≈ 0.5). Without the alpha change a disabled button would look the same,
     * since its state drawable has no disabled entry.
     */
    public void setAudioSelectionEnabled(boolean enabled) {
        this.getAudioSelectButton().setEnabled(enabled);
        int alpha;
        if (enabled) {
            alpha = 255;
            getAudioSelectButton().setImageAlpha(alpha);
        } else {
            alpha = 127;
            getAudioSelectButton().setImageAlpha(alpha);
        }

    }

    public void setCallQuality(int level) {
        this.callQualityView.setLevel(level);
    }

    public void setCallSwapEnabled(boolean enabled) {
        inCallControls.findViewById(R.id.swap_audio_btn).setEnabled(enabled);
    }

    public void setConferenceButtonEnabled(boolean enabled)
    {
        inCallControls.findViewById(R.id.conference_btn).setEnabled(enabled);
    }

    public void setConferenceButtonOnClickListener(OnClickListener listener) {
        inCallControls.findViewById(R.id.conference_btn).setOnClickListener(listener);
    }

    public void setDeclineCallButtonListener(OnClickListener listener) {
        this.declineButton.setOnClickListener(listener);
    }

    public void setDtmfButtonOnClickListener(OnClickListener listener) {
        inCallControls.findViewById(R.id.dtmf_btn).setOnClickListener(listener);
    }

    public void setDtmfDialpadListener(CallEventListener listener) {
        this.dtmfDialpadListener = listener;
    }

    /**
     * Replaces the DTMF field's text and moves the cursor to its end; for example, "123" leaves
     * the cursor at index 3. text must not be null, because its length is read directly. The first
     * call builds the DTMF keypad if needed.
     */
    public void setDtmfDisplayText(CharSequence text) {
        if (getDtmfDisplay() != null) {
            getDtmfDisplay().setText(text);
            getDtmfDisplay().setSelection(text.length());
        }

    }

    /**
     * The end-and-answer and hold-and-answer buttons are looked up in the incoming panel on each
     * call rather than cached; their images depend on the colour id check in the constructor.
     */
    public void setEndAndAnswerButtonOnClickListener(OnClickListener listener) {
        callerControls.findViewById(R.id.end_and_answer_btn).setOnClickListener(listener);
    }

    public void setForwardCallButtonOnClickListener(OnClickListener listener) {
        this.forwardButton.setOnClickListener(listener);
    }

    public void setHoldAndAnswerButtonOnClickListener(OnClickListener listener) {
        callerControls.findViewById(R.id.hold_and_answer_btn).setOnClickListener(listener);
    }

    public void setHoldButtonEnabled(boolean enabled) {
        inCallControls.findViewById(R.id.hold_btn).setEnabled(enabled);
    }

    public void setHoldButtonToggled(boolean checked) {
        ((CallToggleButton)inCallControls.findViewById(R.id.hold_btn)).setChecked(checked);
    }

    public void setMergeCallsEnabled(boolean enabled) {
        inCallControls.findViewById(R.id.merge_btn).setEnabled(enabled);
    }

    public void setMessageButtonOnClickListener(OnClickListener listener) {
        this.messageButton.setOnClickListener(listener);
    }

    public void setMuteButtonEnabled(boolean enabled) {
        inCallControls.findViewById(R.id.mute_btn).setEnabled(enabled);
    }

    public  void setMuteButtonToggled(boolean checked) {
        ((CallToggleButton)inCallControls.findViewById(R.id.mute_btn)).setChecked(checked);
    }

    public void setNewCallButtonOnClickListener(OnClickListener listener) {
        inCallControls.findViewById(R.id.new_call_btn).setOnClickListener(listener);
    }

    /**
     * Builds the new-call keypad if needed, so the listener can be attached before tab screen B is
     * ever shown.
     */
    public void setNewCallDialpadButtonListener(OnClickListener listener) {
        this.createNewCallDialpad().findViewById(R.id.accept_btn).setOnClickListener(listener);
    }

    public void setNewCallDialpadListener(CallObserver listener) {
        this.newCallDialpadListener = listener;
    }

    /**
     * Sets the new-call number, moves the cursor to the end, and shows the delete key only while
     * text exists: "" hides it (GONE) and "5" shows it. The length is read back from the field,
     * where TextView stores a null argument as empty text, so null also hides the key.
     */
    public void setNewCallDisplayText(CharSequence text) {
        getNewCallDisplay().setText(text);
        getNewCallDisplay().setSelection(getNewCallDisplay().getText().length());
        if (getNewCallDisplay().getText().length() > 0) {
            createNewCallDialpad().findViewById(R.id.delete_btn).setVisibility(View.VISIBLE);
        } else {
            createNewCallDialpad().findViewById(R.id.delete_btn).setVisibility(View.GONE);
        }

    }

    public void setSendToVoicemailButtonOnClickListener(OnClickListener listener) {
        this.sendToVoicemailButton.setOnClickListener(listener);
    }

    public void setSpeakerphoneButtonToggled(boolean checked) {
        ((CallToggleButton)inCallControls.findViewById(R.id.speaker_btn))
            .setChecked(checked);
    }

    public void setSwapCallButtonOnClickListener(OnClickListener listener) {
        inCallControls.findViewById(R.id.swap_audio_btn).setOnClickListener(listener);
    }

    public void setTCVButtonOnClickListener(OnClickListener listener) {
        tcvButton.setOnClickListener(listener);
    }

    public void setTransferButtonOnClickListener(OnClickListener listener) {
        inCallControls.findViewById(R.id.transfer_btn).setOnClickListener(listener);
    }

    public void setTransferCallButtonEnabled(boolean enabled) {
        inCallControls.findViewById(R.id.transfer_btn).setEnabled(enabled);
    }

    /**
     * Builds the transfer keypad if needed, so the listener can be attached before tab screen A is
     * ever shown.
     */
    public void setTransferDialpadButtonListener(OnClickListener listener) {
        createTransferDialpad().findViewById(R.id.accept_btn).setOnClickListener(listener);
    }

    public void setTransferDialpadListener(ConferenceObserver listener) {
        this.transferDialpadListener = listener;
    }

    /**
     * Transfer counterpart of setNewCallDisplayText, with the same delete-key rule. Each
     * getTransferDisplay call hits the cache, but each createTransferDialpad call restyles the
     * keypad.
     */
    public void setTransferDisplayText(CharSequence text)
    {
        getTransferDisplay().setText(text);
        getTransferDisplay().setSelection(getTransferDisplay().getText().length());

        if (getTransferDisplay().getText().length() > 0) {
            createTransferDialpad().findViewById(R.id.delete_btn)
               .setVisibility(View.VISIBLE);
        } else {
            createTransferDialpad().findViewById(R.id.delete_btn)
               .setVisibility(View.GONE);
        }
    }

    /**
     * Applies one visibility value to both the TCV button and its label, so they always appear and
     * disappear together.
     */
    public void setVisibilityTCVButton(int visibility) {
        this.tcvButton.setVisibility(visibility);
        this.tcvLabel.setVisibility(visibility);
    }

    /**
     * Returns the new-call keypad's go_back_btn, building that keypad if it does not exist yet.
     */
    public final TextView getNewCallTitle() {
        return (TextView)this.createNewCallDialpad().findViewById(R.id.go_back_btn);
    }

    public final EditText getNewCallDisplay() {
        if (this.newCallDisplay == null) {
            this.newCallDisplay = (EditText)this.createNewCallDialpad().findViewById(R.id.dialpad_number);
        }

        return this.newCallDisplay;
    }

    /**
     * Creates the caller view and gives it id 83224, which the in-call controls and the incoming
     * panel use as their BELOW anchor, then adds it to callContainer. It must run after
     * callContainer exists.
     */
    private void setupCallerView(Context context) {
        this.callerView = new CallerView(context);
        callerView.setId(83224);

        RelativeLayout.LayoutParams layoutViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        callContainer.addView(callerView, layoutViewParams);
    }
}
