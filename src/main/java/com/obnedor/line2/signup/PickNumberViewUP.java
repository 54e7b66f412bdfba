/*
 * Builds a number picker from an inflated layout with a single Location tab, and wires up an
 * area-code field, country, state and rate-center spinners, and two error labels found by id.
 * Besides passing adapters, listeners and selections on for NumberPickerView, it lets a caller
 * show or hide each row and error label and read the typed area code. A caller can also place one
 * extra view under the active tab's inputs. That extra view sits inside a single ScrollView that
 * setTabContent moves between the area-code and location containers, and currentTabContent records
 * which view is currently shown.
 */
package com.obnedor.line2.signup;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.obnedor.line2.R;

import com.obnedor.line2.signupui.AreaCodeTextListener;
import com.obnedor.line2.signupui.NumberPickerView;
import app.ui.AppStyles;

public class PickNumberViewUP extends RelativeLayout implements NumberPickerView {

    /**
     * tabHost, areaCodeField, areaCodeTextListener and gestureDetector are package-private so the
     * helper objects built with this view can reach them.
     */
    TabHost tabHost;
    private TabHost.TabSpec locationTab;
    private RelativeLayout areaCodeContainer;
    private RelativeLayout locationContainer;
    EditText areaCodeField;
    AreaCodeTextListener areaCodeTextListener;

    private Spinner countrySpinner;
    private Spinner stateSpinner;
    private Spinner rateCenterSpinner;

    private View countryContainer;
    private View stateContainer;
    private View rateCenterContainer;

    /**
     * The view currently placed inside scrollView, or null when none is; setTabContent uses it to
     * skip repeated calls and to clear the old view first.
     */
    private View currentTabContent;

    private TextView primaryError;
    private TextView secondaryError;

    GestureDetector gestureDetector;

    private ScrollView scrollView;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PickNumberViewUP(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout_* attributes of the layout's root view;
        // addView at the end then gives it RelativeLayout's default WRAP_CONTENT params.
        View content = inflater.inflate(2131493062, null);

        tabHost = (TabHost) content.findViewById(R.id.tabHost);
        // setup needs the layout to contain the tab strip and content frame under the framework
        // tab ids before any tab is added.
        tabHost.setup();

        locationTab = tabHost.newTabSpec("Location");
        // setContent by id looks the view up inside the tab host, so locationContainer must sit in
        // the host's content frame in this layout. Only this one tab is added here.
        locationTab.setContent(R.id.locationContainer);
        locationTab.setIndicator("Location");
        tabHost.addTab(locationTab);

        areaCodeContainer = (RelativeLayout) content.findViewById(R.id.areaCodeContainer);
        areaCodeField = (EditText) content.findViewById(R.id.areaCodeField);
        areaCodeField.setImeOptions(areaCodeField.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        areaCodeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The same three-character cap as the typed text; PickNumberUpInputFilter runs on whatever
        // the length filter lets through.
        areaCodeField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3), new PickNumberUpInputFilter()});
        areaCodeField.addTextChangedListener(new AreaCodeTextWatcher(this));

        locationContainer = (RelativeLayout) content.findViewById(R.id.locationContainer);
        countrySpinner = (Spinner) content.findViewById(R.id.countrySpinner);
        countryContainer = content.findViewById(R.id.countryContainer);
        stateSpinner = (Spinner) content.findViewById(R.id.stateSpinner);
        stateContainer = content.findViewById(R.id.stateContainer);
        rateCenterSpinner = (Spinner) content.findViewById(R.id.rateCenterSpinner);
        rateCenterContainer = content.findViewById(R.id.rateCenterContainer);

        primaryError = (TextView) content.findViewById(R.id.primaryErrorText);
        secondaryError = (TextView) content.findViewById(R.id.secondaryErrorText);

        gestureDetector = new GestureDetector(context, new PickNumberUpGestureListener(this));

        areaCodeContainer.setOnTouchListener(new AreaCodeContainerTouchListener(this));
        locationContainer.setOnTouchListener(new LocationContainerTouchListener(this));

        // One scroll view is reused for every extra view. A view can have only one parent and a
        // ScrollView only one child, so setTabContent empties and detaches it before attaching it
        // again.
        scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);

        addView(content);
    }

    public final String getAreaCode() {
        // Returns the raw field text, possibly empty, and at most three characters because of the
        // length filter.
        return areaCodeField.getText().toString();
    }

    public final void setAreaCodeVisible(boolean visible) {
        // Only the field is hidden, whereas the country, state and rate-center setters hide their
        // container views rather than the spinners.
        areaCodeField.setVisibility(visible ? VISIBLE : GONE);
    }

    public final void setCountryVisible(boolean visible) {
        countryContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    // errorType 0 shows the primary error text, any other value the secondary one;
    // hiding always clears both
    public final void setErrorVisible(int errorType, boolean visible) {
        View view;
        if (visible) {
            // Showing one label does not hide the other: setErrorVisible(1, true) after
            // setErrorVisible(0, true) leaves both visible.
            if (errorType == 0) {
                view = primaryError;
            } else {
                view = secondaryError;
            }
        } else {
            primaryError.setVisibility(GONE);
            view = secondaryError;
        }
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    // Shows the given view in a scroll view below the current tab's inputs, or removes it when null
    public final void setTabContent(Context context, View content) {
        // Passing the view already shown, or null when nothing is shown, returns at once without
        // any change.
        if (content == currentTabContent) {
            return;
        }
        if (content == null) {
            // Clearing empties the scroll view and detaches it from whichever container holds it,
            // so a later call can attach it again.
            scrollView.removeAllViews();
            currentTabContent = null;
            if (areaCodeContainer.indexOfChild(scrollView) != -1) {
                areaCodeContainer.removeView(scrollView);
            } else if (locationContainer.indexOfChild(scrollView) != -1) {
                locationContainer.removeView(scrollView);
            }
            return;
        }
        int margin = AppStyles.dpToPx(context, 25);
        String tab = tabHost.getCurrentTabTag();
        // A different view is replacing an existing one, so it first clears through the null path.
        // Otherwise addView would throw on a scroll view that still has a child or a parent.
        if (currentTabContent != null) {
            setTabContent(context, null);
        }
        currentTabContent = content;
        // On the "AreaCode" tab the view goes below the field with 25dp side margins. On any other
        // tab, including Location, it goes below the rate-center container with no side margins.
        if (tab == "AreaCode") {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            scrollView.addView(currentTabContent, layoutParams);
            RelativeLayout.LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            relativeLayoutParams.setMargins(margin, 0, margin, 0);
            relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.areaCodeField);
            areaCodeContainer.addView(scrollView, relativeLayoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            scrollView.addView(currentTabContent, layoutParams);
            RelativeLayout.LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.rateCenterContainer);
            locationContainer.addView(scrollView, relativeLayoutParams);
        }
    }

    public final void setRateCenterVisible(boolean visible) {
        rateCenterContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public final void setStateVisible(boolean visible) {
       stateContainer.setVisibility(visible ? VISIBLE : GONE);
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
        // View.setEnabled does not reach children, so each input is switched explicitly.
        areaCodeField.setEnabled(enabled);
        countrySpinner.setEnabled(enabled);
        stateSpinner.setEnabled(enabled);
        rateCenterSpinner.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public void setRateCenterSelection(int position) {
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
