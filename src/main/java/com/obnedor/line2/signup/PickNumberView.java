/*
 * Builds a number-picker screen entirely in code: an icon, a title, and a tab host with an
 * area-code tab and a location tab. An area-code field sits in one container and a stack of
 * country, state and rate-center spinners in another, each with an error label. The tab contents
 * come from factory objects that are handed this view. Text, gesture and touch handling go to
 * helper objects that also receive this view. The NumberPickerView methods only pass adapters,
 * listeners, selections and the enabled state on to the matching widgets, so callers can fill and
 * react to the spinners without touching the layout.
 */
package com.obnedor.line2.signup;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obnedor.line2.signupui.AreaCodeTextListener;
import com.obnedor.line2.signupui.NumberPickerView;
import app.ui.AppStyles;

public class PickNumberView extends RelativeLayout implements NumberPickerView {

    private ImageView icon;
    private TextView title;
    /**
     * tabHost, the two containers, areaCodeField, gestureDetector and areaCodeTextListener are
     * package-private, unlike the other fields, so the helper classes in this package that are
     * built with this view can reach them directly.
     */
    TabHost tabHost;
    private TabHost.TabSpec areaCodeTab;
    private TabHost.TabSpec locationTab;
    RelativeLayout inputContainer;
    RelativeLayout selectorContainer;
    EditText areaCodeField;

    private Spinner countrySpinner;
    private Spinner stateSpinner;
    private Spinner rateCenterSpinner;

    private TextView areaCodeError;
    private TextView rateCenterError;

    private View divider;
    GestureDetector gestureDetector;
    /**
     * Null until setAreaCodeTextListener is called; it is only stored here and is never registered
     * on the field itself.
     */
    AreaCodeTextListener areaCodeTextListener;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PickNumberView(Context context) {
        super(context);

        // Side inset for the spinners (50dp) and the common small gap (8dp), converted to pixels
        // once for the current screen density.
        int p = AppStyles.dpToPx(context, 50);
        int smallP = AppStyles.dpToPx(context, 8);

        setBackgroundColor(context.getResources().getColor(2131099793));
        icon = new ImageView(context);
        // Explicit ids let RelativeLayout rules refer to views, as the title does with BELOW on
        // the icon; an id used as a rule anchor must be non-zero.
        icon.setId(4412);
        icon.setImageResource(2131231382);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(smallP, smallP, smallP, smallP);
        addView(icon, layoutParams);

        title = new TextView(context);
        title.setId(711);
        title.setText(2131820708);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        title.setTypeface(AppStyles.getLightTypeface());
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, smallP, 0, smallP);
        layoutParams.addRule(RelativeLayout.BELOW, icon.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(title, layoutParams);

        // Both tab bodies are created before any tab is added. The first addTab makes that tab
        // current, and TabHost then asks its content factory for a view right away, so whatever
        // the factories read from this view must already exist at that point. The containers'
        // children are added further down.
        inputContainer = new RelativeLayout(context);
        inputContainer.setId(9252);
        selectorContainer = new RelativeLayout(context);
        selectorContainer.setId(11587);

        tabHost = new TabHost(context);
        tabHost.setId(883);
        LinearLayout main = new LinearLayout(context);
        main.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabWidget = new TabWidget(context);
        // TabHost.setup finds its tab strip and content frame by these two framework ids, so both
        // are required for setup to succeed.
        tabWidget.setId(android.R.id.tabs);
        LinearLayout.LayoutParams linLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        main.addView(tabWidget, linLayoutParams);

        divider = new View(context);
        divider.setId(44);
        divider.setBackgroundColor(context.getResources().getColor(2131099791));
        linLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The height is forced to 1dp after construction, overriding the WRAP_CONTENT passed to
        // the constructor.
        linLayoutParams.height = AppStyles.dpToPx(context, 1);
        main.addView(divider, linLayoutParams);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(android.R.id.tabcontent);
        linLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content frame starts 8dp below the divider and takes the rest of the host's height.
        linLayoutParams.setMargins(0, smallP, 0, 0);
        main.addView(frameLayout, linLayoutParams);

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabHost.addView(main, frameLayoutParams);
        // setup must run after the strip and frame are inside the host and before any addTab call.
        tabHost.setup();

        areaCodeTab = tabHost.newTabSpec("AreaCode");
        // The indicator is inflated with the tab strip as parent for its layout params but not
        // attached (false); addTab attaches it. Both tabs inflate the same indicator layout and
        // change only its title text.
        View indicator = LayoutInflater.from(context).inflate(2131492947, tabHost.getTabWidget(), false);
        TextView textView = (TextView) indicator.findViewById(android.R.id.title);
        textView.setText(context.getString(2131820621));
        areaCodeTab.setIndicator(indicator);
        // The tag "AreaCode", like "Location" below, is what TabHost reports as the current tab
        // and passes to the listener set through setSearchTypeChangedListener.
        areaCodeTab.setContent(new AreaCodeTabContentFactory(this));
        tabHost.addTab(areaCodeTab);

        locationTab = tabHost.newTabSpec("Location");
        indicator = LayoutInflater.from(context).inflate(2131492947, tabHost.getTabWidget(), false);
        textView = (TextView) indicator.findViewById(android.R.id.title);
        textView.setText(context.getString(2131821020));
        locationTab.setIndicator(indicator);
        locationTab.setContent(new LocationTabContentFactory(this));
        tabHost.addTab(locationTab);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The tab host fills all the space below the title.
        relativeLayoutParams.addRule(RelativeLayout.BELOW, title.getId());
        addView(tabHost, relativeLayoutParams);

        // The field is built with a themed context so that style applies to it; colour, typeface
        // and size are then set explicitly.
        areaCodeField = new EditText(new ContextThemeWrapper(context, 2131886369));
        areaCodeField.setId(68);
        areaCodeField.setHint(2131820848);
        areaCodeField.setHintTextColor(-1);
        areaCodeField.setTypeface(AppStyles.getDefaultTypeface());
        areaCodeField.setTextColor(Color.WHITE);
        areaCodeField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // IME_FLAG_NO_EXTRACT_UI is OR-ed into the existing options so the keyboard keeps this
        // layout visible instead of switching to its full-screen edit box, typically in landscape.
        areaCodeField.setImeOptions(areaCodeField.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        areaCodeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Filters run in array order, and TextView applies them to setText as well as to typing.
        // The length filter caps the text at three characters, so typing a fourth digit after
        // "212" is dropped, and PickNumberInputFilter then sees what remains.
        areaCodeField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3), new PickNumberInputFilter()});
        areaCodeField.setMinimumWidth(AppStyles.dpToPx(context, 100));

        relativeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMargins(0, AppStyles.dpToPx(context, 8), 0, AppStyles.dpToPx(context, 8));
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The watcher is given this view, not areaCodeTextListener, which may still be null at
        // this point.
        areaCodeField.addTextChangedListener(new PickNumberTextWatcher(this));
        inputContainer.addView(areaCodeField, relativeLayoutParams);

        countrySpinner = new Spinner(context);
        countrySpinner.setId(692);
        countrySpinner.setBackgroundResource(2131231221);
        relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Spinners are inset 50dp on both sides; only the top one gets an 8dp top margin, because
        // each spinner's 8dp bottom margin already spaces the next one.
        relativeLayoutParams.setMargins(p, smallP, p, smallP);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        selectorContainer.addView(countrySpinner, relativeLayoutParams);

        stateSpinner = new Spinner(context);
        stateSpinner.setId(118);
        stateSpinner.setBackgroundResource(2131231221);
        // The state and rate-center spinners start hidden. Each is laid out BELOW the previous
        // one, and RelativeLayout follows a GONE anchor's own rule, so the rate-center spinner
        // sits right under the country spinner while the state spinner is gone.
        stateSpinner.setVisibility(View.GONE);
        relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMargins(p, 0, p, smallP);
        relativeLayoutParams.addRule(RelativeLayout.BELOW, countrySpinner.getId());
        selectorContainer.addView(stateSpinner, relativeLayoutParams);

        rateCenterSpinner = new Spinner(context);
        rateCenterSpinner.setId(2567);
        rateCenterSpinner.setBackgroundResource(2131231221);
        rateCenterSpinner.setVisibility(View.GONE);
        relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMargins(p, 0, p, smallP);
        relativeLayoutParams.addRule(RelativeLayout.BELOW, stateSpinner.getId());
        selectorContainer.addView(rateCenterSpinner, relativeLayoutParams);

        // Both error labels start hidden and show the same string resource; this one sits under
        // the area-code field, the next one under the rate-center spinner.
        areaCodeError = new TextView(context);
        areaCodeError.setVisibility(View.GONE);
        areaCodeError.setGravity(Gravity.CENTER_HORIZONTAL);
        areaCodeError.setTypeface(AppStyles.getDefaultTypeface());
        areaCodeError.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        areaCodeError.setTextColor(Color.WHITE);
        areaCodeError.setText(2131821190);
        relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMargins(0, smallP, 0, smallP);
        relativeLayoutParams.addRule(RelativeLayout.BELOW, areaCodeField.getId());
        inputContainer.addView(areaCodeError, relativeLayoutParams);

        rateCenterError = new TextView(context);
        rateCenterError.setVisibility(View.GONE);
        rateCenterError.setGravity(Gravity.CENTER_HORIZONTAL);
        rateCenterError.setTypeface(AppStyles.getDefaultTypeface());
        rateCenterError.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rateCenterError.setTextColor(Color.WHITE);
        rateCenterError.setText(2131821190);
        relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMargins(0, smallP, 0, smallP);
        relativeLayoutParams.addRule(RelativeLayout.BELOW, rateCenterSpinner.getId());
        selectorContainer.addView(rateCenterError, relativeLayoutParams);

        // The detector is only stored in a package-visible field; nothing in this class attaches
        // it to a view.
        gestureDetector = new GestureDetector(context, new PickNumberGestureListener(this));

        inputContainer.setOnTouchListener(new NumberContainerTouchListener(this));
        selectorContainer.setOnTouchListener(new SelectorContainerTouchListener(this));

        // This scroll view is configured but never attached to the layout
        ScrollView scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
    }

    @Override
    public void setAreaCodeTextListener(AreaCodeTextListener listener) {
        areaCodeTextListener = listener;
    }

    @Override
    public void setCountrySpinnerAdapter(SpinnerAdapter adapter) {
        countrySpinner.setAdapter(adapter);
    }

    @Override
    public void setCountrySpinnerListener(AdapterView.OnItemSelectedListener listener) {
        countrySpinner.setOnItemSelectedListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // View.setEnabled does not cascade to children, so each input is switched explicitly
        // before the layout itself.
        areaCodeField.setEnabled(enabled);
        countrySpinner.setEnabled(enabled);
        stateSpinner.setEnabled(enabled);
        rateCenterSpinner.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public void setRateCenterSelection(int position) {
        // The position indexes into the adapter last set on this spinner, so set the adapter
        // before selecting.
        rateCenterSpinner.setSelection(position);
    }

    @Override
    public void setRateCenterSpinnerAdapter(SpinnerAdapter adapter) {
        rateCenterSpinner.setAdapter(adapter);
    }

    @Override
    public void setRateCenterSpinnerListener(AdapterView.OnItemSelectedListener listener) {
        rateCenterSpinner.setOnItemSelectedListener(listener);
    }

    @Override
    public void setSearchTypeChangedListener(TabHost.OnTabChangeListener listener) {
        // The listener receives the tag of the newly selected tab, "AreaCode" or "Location".
        tabHost.setOnTabChangedListener(listener);
    }

    @Override
    public void setStateSelection(int position) {
        stateSpinner.setSelection(position);
    }

    @Override
    public void setStateSpinnerAdapter(SpinnerAdapter adapter) {
        stateSpinner.setAdapter(adapter);
    }

    @Override
    public void setStateSpinnerListener(AdapterView.OnItemSelectedListener listener) {
        stateSpinner.setOnItemSelectedListener(listener);
    }
}
