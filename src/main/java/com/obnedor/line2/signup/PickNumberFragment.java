/*
 * Runs the phone-number picking step of signup. The user either types an area code or picks a
 * country, state and rate center from spinners, and matching numbers appear in a two-column grid.
 * The integer field state records progress; advanceState moves it forward when lifecycle calls,
 * text or tab changes, or EventBus results from network requests arrive, and refreshView shows or
 * hides parts of PickNumberViewUP to match. Responses are cached in fields that later steps check
 * for null before advancing. Locking a number stores the lock in the shared signup info and opens
 * SelectPlanFragment; any unhandled result status closes the host activity, usually after starting
 * a dialog.
 */
package com.obnedor.line2.signup;

import com.obnedor.line2.events.CountriesAndStatesEvent;
import com.obnedor.line2.events.GetCitiesEvent;
import com.obnedor.line2.events.GetCountriesEvent;
import com.obnedor.line2.events.GetStatesEvent;
import com.obnedor.line2.events.LockNumberEvent;
import com.obnedor.line2.events.PhoneNumberReservedEvent;
import com.obnedor.line2.events.RandomNumbersEvent;
import com.obnedor.line2.events.RateCentersEvent;
import com.obnedor.line2.events.RegistrationResultEvent;
import com.obnedor.line2.events.SearchNumberEvent;

import com.obnedor.line2.account.AccountStatus;
import com.obnedor.line2.api.NumberResult;
import com.obnedor.line2.api.ApiExecutor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obnedor.line2.netapi.LockNumberRequest;
import com.obnedor.line2.netapi.NetApiTask;
import com.obnedor.line2.api.NumberSearchController;
import com.obnedor.line2.netapi.RateCentersRequest;
import com.obnedor.line2.netapi.SearchResult;
import com.obnedor.line2.netapi.StatesRequest;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;
import com.obnedor.line2.util.AccountNumber;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.ui.ExpandableHeightGridView;
import com.obnedor.ui.SignUpProgressBar;

import com.obnedor.line2.signupui.AreaCodeTextListener;

import app.ui.AppStyles;

import helpers.AppUtils;

import app.ui.BrandCodes;

import com.obnedor.line2.analytics.Analytics2;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickNumberFragment extends Fragment implements AreaCodeTextListener, TabHost.OnTabChangeListener {
    /**
     * Filled from both the NetAPI number search and random-number results, attached to numberGrid
     * when results are shown, and nulled in onDestroy.
     */
    private NumberListAdapter numberListAdapter;
    /**
     * These spinner adapters are package-private and are replaced with fresh instances after a
     * successful lock, so the next location search starts with empty lists.
     */
    CountrySpinnerAdapter countryAdapter;
    StateSpinnerAdapter stateAdapter;
    RateCenterSpinnerAdapter rateCenterAdapter;
    /**
     * Passed as the target of every request this class builds (states, rate centers, number
     * search, lock) and asked directly for the country list.
     */
    private NumberSearchController searchController = new NumberSearchController();
    private ExpandableHeightGridView numberGrid;
    private PickNumberViewUP numberView;
    /**
     * Set to 0 for the area-code tab and 1 for any other tab; it picks which result field random
     * numbers are stored in, and which branch the initial step takes.
     */
    private int searchTab = 0;
    // Current step of the number search, driven by advanceState()
    int state = 1;
    /**
     * Latest text from the area-code listener; compared against lockedAreaCode to notice edits
     * made after a search was sent.
     */
    private String areaCode = "";
    /**
     * Random-number results are kept per tab: the area-code step waits on areaCodeNumbers and the
     * location step waits on locationNumbers.
     */
    private NumberResult areaCodeNumbers;
    private NumberResult locationNumbers;
    /**
     * Countries-and-states data from the registration client; once non-null, it stops the initial
     * step from requesting it again.
     */
    private NumberResult countriesAndStates;
    /**
     * Last NetAPI number search response; either this or locationNumbers lets the rate-center step
     * finish.
     */
    private SearchResult searchResult;
    private SearchResult rateCenters;
    private SearchResult states;
    private SearchResult countries;

    /**
     * Copied from the signup info in onCreate and used only to choose the progress-bar pages.
     */
    private String planType;
    /**
     * The area code that random numbers were requested for, not a locked phone number; cleared
     * when the user edits the area code away from it.
     */
    private String lockedAreaCode;

    /**
     * Set only by a registration result event; until it arrives, the initial step of advanceState
     * refreshes the view and does not advance.
     */
    private String sessionId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Adapters are built here, before onCreateView runs, so the view can be handed to them.
        // The event-bus registration here is undone in onDestroy, not onDestroyView, so events can
        // arrive while numberView is null.
        super.onCreate(savedInstanceState);

        numberListAdapter = new NumberListAdapter(this, getActivity());
        countryAdapter = new CountrySpinnerAdapter(getActivity());
        stateAdapter = new StateSpinnerAdapter(getActivity());
        rateCenterAdapter = new RateCenterSpinnerAdapter(getActivity());

        if (NumberManager.getInstance().getSignupInfo() != null) {
            String first = NumberManager.getInstance().getSignupInfo().first;
            String last = NumberManager.getInstance().getSignupInfo().last;
            String billing = NumberManager.getInstance().getSignupInfo().billing;
            String shipping = NumberManager.getInstance().getSignupInfo().shipping;
            String promoCode = NumberManager.getInstance().getSignupInfo().promoCode;
            String captcha = NumberManager.getInstance().getSignupInfo().captcha;
            String challenge = NumberManager.getInstance().getSignupInfo().challenge;
            String spintax = NumberManager.getInstance().getSignupInfo().spintax;
            String preSpintax = NumberManager.getInstance().getSignupInfo().preSpintax;
            String billingCode = NumberManager.getInstance().getSignupInfo().billingCode;
            String webSiteName = NumberManager.getInstance().getSignupInfo().webSiteName;
            // planType is the only signup value kept on the fragment; onCreateView depends on it
            // being set here.
            planType = NumberManager.getInstance().getSignupInfo().planType;
        }

        Line2App.registerEvent(this);
        Analytics2.trackScreen(getActivity(), "AreaCodeNumberSearch");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code: a ScrollView wraps PickNumberViewUP, and this fragment is
        // wired as its text, tab and spinner listener.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setPadding(0,0,0, AppStyles.dpToPx(getActivity(), 8));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numberView = new PickNumberViewUP(getActivity());
        numberView.setAreaCodeTextListener(this);
        numberView.setSearchTypeChangedListener(this);
        numberView.setCountrySpinnerAdapter(countryAdapter);
        numberView.setStateSpinnerAdapter(stateAdapter);
        numberView.setRateCenterSpinnerAdapter(rateCenterAdapter);
        numberView.setCountrySpinnerListener(new CountrySpinnerListener(this));
        numberView.setStateSpinnerListener(new StateSpinnerListener(this, 0));
        numberView.setRateCenterSpinnerListener(new RateCenterSpinnerListener(this));
        // Created once per view and handed to the view as the result area only in the
        // result-showing steps of refreshView.
        numberGrid = new ExpandableHeightGridView(getActivity());
        numberGrid.setNumColumns(2);
        numberGrid.setHorizontalSpacing(AppStyles.dpToPx(getActivity(), 20));
        numberGrid.setVerticalSpacing(AppStyles.dpToPx(getActivity(), 24));
        numberGrid.setExpanded(true);
        numberGrid.setFocusable(false);
        SignUpProgressBar progressBar = (SignUpProgressBar) numberView.findViewById(R.id.signup_progressbar);
        // P2P plans (case-insensitive) pass (5, 4) to the progress bar, and all other plans pass
        // (6, 5).
        if (planType.equalsIgnoreCase("P2P")) {
            progressBar.setPages(5, 4);
        } else {
            progressBar.setPages(6, 5);
        }
        scrollView.addView(numberView, params);
        return scrollView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistering first stops events from reaching handlers that would use the adapters
        // nulled below.
        Line2App.unregisterEvent(this);
        numberListAdapter = null;
        countryAdapter = null;
        stateAdapter = null;
        rateCenterAdapter = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // refreshView and the area-code step test numberView for null, so events that arrive after
        // the view is gone do not touch it.
        numberView = null;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (numberView == null)
            return;

        int orientation = newConfig.orientation;
    }

    /**
     * A static helper that takes the fragment explicitly. It moves state to 16 before the request
     * is sent, then calls advanceState to re-render. The lock outcome arrives later as a
     * LockNumberEvent handled by onLockNumberNetAPIEvent.
     */
    static void lockNumber(PickNumberFragment fragment, String number) {
        fragment.state = 16;
        NumberSearchController controller = fragment.searchController;
        HashMap<String, String> params = new HashMap<>();
        // The number is converted to API format, and the brand is the lower-cased name of the
        // current color id.
        params.put("phone_number", new AccountNumber(number).toApiFormat());
        params.put("brand", BrandCodes.toName(NumberManager.getInstance().getColorId()).toLowerCase());
        params.put("lock_period", "30");
        ApiExecutor.execute(new LockNumberRequest(controller, number, params));
        fragment.advanceState();
    }

    /**
     * Each case checks a precondition, either user input or a cached response. When it is met, the
     * case sets the next state and then either sends a request, whose event handler calls
     * advanceState again, or recurses at once to test the new step. The switch is on
     * AppUtils.ordinal(state), not on state itself. Every path ends in refreshView.
     */
    final void advanceState() {
        switch (AppUtils.ordinal(state)) {
            case 0:
                // Country data comes back through onGetCountriesNetAPIEvent, which calls
                // advanceState again.
                state = 7;
                searchController.requestCountries();
                break;

            case 1:
                refreshView();
                // Without a session, wait for the registration event to advance again.
                if (sessionId != null) {
                    // The area-code tab moves to state 3, and any other tab moves to state 7.
                    // Countries and states are requested only if not already cached; the recursive
                    // call then evaluates the new step.
                    if (searchTab == 0)
                        state = 3;
                    else {
                        state = 7;
                        if (countriesAndStates == null)
                            NumberManager.getInstance().getRegistrationClient().requestCountriesAndStates(false);
                    }

                    advanceState();
                }
                break;

            case 2:
                // Fires only once the view holds exactly three characters. The field areaCode is
                // remembered as lockedAreaCode so later edits can be detected, and the numbers
                // come back through onObtainedRandomNumbers.
                if (numberView.getAreaCode().length() == 3) {
                    state = 4;
                    lockedAreaCode = areaCode;

                    NumberManager.getInstance().getRegistrationClient().requestRandomNumbers(sessionId, lockedAreaCode);
                }
                break;

            case 3:
                // Waits for the random-number result. Two statuses choose the next state, and any
                // other status leaves state unchanged.
                if (areaCodeNumbers != null) {
                    if (areaCodeNumbers.getStatus() == AccountStatus.Success)
                        state = 6;
                    else if (areaCodeNumbers.getStatus() == AccountStatus.NoNumbersAvailableInAreaCode)
                        state = 5;
                }
                break;

            case 4:
            case 5:
                // If the user edits the area code after a search, the results are dropped and the
                // step is re-entered. Example: lockedAreaCode "415" and areaCode "41" differ, so
                // both fields are cleared and the machine goes back to state 3.
                if (!areaCode.equals(lockedAreaCode)) {
                    state = 3;
                    lockedAreaCode = null;
                    areaCodeNumbers = null;
                    advanceState();
                }
                break;

            case 6:
                // Either source of country data is enough to move on.
                if (countriesAndStates != null || countries != null) {
                    state = 8;
                    advanceState();
                }
                break;

            case 7:
                // The state spinner is reset to its first entry each time this step runs. States
                // are requested only when the country selection is past position 0.
                if (numberView != null && stateAdapter.getCount() > 0) {
                    numberView.setStateSelection(0);
                }
                if (countryAdapter.getSelectedPosition() > 0) {
                    state = 9;
                    String countryCode = countryAdapter.getSelectedIsoCode();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("culture_code", "en-US");
                    params.put("master_isocountrycode", countryCode);
                    params.put("having_available_number", String.valueOf(true));
                    // The reply arrives as a GetStatesEvent, which stores states and calls
                    // advanceState.
                    ApiExecutor.execute(new StatesRequest(searchController, params));
                }
                break;

            case 8:
                if (states != null) {
                    state = 10;
                    advanceState();
                }
                break;

            case 9:
                // Same pattern one level down: rate centers are requested only once a state past
                // position 0 is selected, keyed by both ISO codes.
                if (stateAdapter.getSelectedPosition() > 0) {
                    state = 11;
                    String countryCode = countryAdapter.getSelectedIsoCode();
                    String stateCode = stateAdapter.getSelectedStateCode();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("culture_code", "en-US");
                    params.put("master_isocountrycode", countryCode);
                    params.put("master_isostatecode", stateCode);
                    params.put("having_available_number", "true");
                    ApiExecutor.execute(new RateCentersRequest(searchController, params));
                }
                break;

            case 10:
                if (rateCenters != null) {
                    state = 12;
                    advanceState();
                }
                break;

            case 11:
                // Searches by the selected rate center's city and area code, plus the country name
                // and brand. The results arrive as a SearchNumberEvent.
                if (rateCenterAdapter.getSelectedPosition() > 0) {
                    state = 13;
                    rateCenterAdapter.getSelectedRateCenter();
                    String country = countryAdapter.getSelectedCountry();
                    String city = rateCenterAdapter.getSelectedRateCenter().city;
                    String rateCenterAreaCode = rateCenterAdapter.getSelectedRateCenter().areaCode;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("brand", BrandCodes.toName(NumberManager.getInstance().getColorId()).toLowerCase());
                    params.put("country", country);
                    params.put("city", city);
                    params.put("areacode", rateCenterAreaCode);
                    ApiExecutor.execute(new NetApiTask(0, searchController, params));
                }
                break;

            case 12:
                // Waits until either a random-number result for the location tab or a NetAPI
                // search result exists, then falls into the completion shared with case 14.
                if (locationNumbers == null && searchResult == null) {
                    break;
                }
                // fall through
            case 14:
                state = 15;
                break;

            default:
                break;
        }

        refreshView();
    }

    private void refreshView() {
        // Events can arrive after onDestroyView, so the view may already be gone.
        if (numberView == null)
            return;

        // Every call first re-shows the current tab with false; cases 4 and 13 show it again with
        // true.
        numberView.showSearchTab(searchTab, false);

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        // The view is enabled by default; steps that wait on a request disable it.
        numberView.setEnabled(true);
        switch (AppUtils.ordinal(state)) {
            case 0:
            case 2:
                break;

            // Cases that return skip the final setResultView(null) at the end; cases that break
            // fall through to it.
            case 1:
                numberView.setResultView(getActivity(), null);
                numberView.setAreaCodeVisible(searchTab == 0);
                numberView.setCountryVisible(false);
                numberView.setStateVisible(false);
                numberView.setRateCenterVisible(false);
                return;

            case 3:
                numberView.setResultView(getActivity(), null);
                numberView.setEnabled(false);
                // Hides the keyboard while waiting for area-code results so it does not cover the
                // disabled form.
                imm.hideSoftInputFromWindow(numberView.getWindowToken(), 0);
                return;

            case 4:
            case 13:
                numberView.showSearchTab(searchTab, true);
                return;

            case 5:
                numberView.setAreaCodeVisible(true);
                // The grid is attached to the adapter only when results are shown, and the screen
                // is tracked as a results view.
                numberGrid.setAdapter(numberListAdapter);
                numberView.setResultView(getActivity(), numberGrid);
                Analytics2.trackScreen(getActivity(), "NumberSearchResults");
                return;

            case 6:
                numberView.setAreaCodeVisible(false);
                numberView.setResultView(getActivity(), null);
                imm.hideSoftInputFromWindow(numberView.getWindowToken(), 0);
                return;

            case 7:
                numberView.setCountryVisible(true);
                numberView.setStateVisible(false);
                numberView.setRateCenterVisible(false);
                break;

            case 8:
                numberView.setRateCenterVisible(false);
                break;

            case 9:
                numberView.setCountryVisible(true);
                numberView.setStateVisible(true);
                numberView.setRateCenterVisible(false);
                break;

            case 10:
                numberView.setCountryVisible(true);
                numberView.setStateVisible(true);
                numberView.setRateCenterVisible(false);
                numberView.setResultView(getActivity(), null);
                // The rate-center spinner is reset to its first entry while states are shown and
                // rate centers are pending.
                if (rateCenterAdapter.getCount() > 0) {
                    numberView.setRateCenterSelection(0);
                }
                numberView.setEnabled(false);
                return;

            case 11:
                numberView.setCountryVisible(true);
                numberView.setStateVisible(true);
                numberView.setRateCenterVisible(true);
                break;

            case 12:
                numberView.setCountryVisible(true);
                numberView.setStateVisible(true);
                numberView.setRateCenterVisible(true);
                numberView.setResultView(getActivity(), null);
                numberView.setEnabled(false);
                return;

            case 14:
                numberView.setCountryVisible(true);
                numberView.setStateVisible(true);
                numberView.setRateCenterVisible(true);
                numberGrid.setAdapter(numberListAdapter);
                numberView.setResultView(getActivity(), numberGrid);
                Analytics2.trackScreen(getActivity(), "NumberSearchResults");
                return;

            case 15:
                imm.hideSoftInputFromWindow(numberView.getWindowToken(), 0);
                numberView.setEnabled(true);
                return;

            default:
                return;
        }
        // Reached only by the cases that break (0, 2, 7, 8, 9 and 11), and clears any shown
        // results.
        numberView.setResultView(getActivity(), null);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Re-runs the state machine every time the fragment starts; without a session it only
        // refreshes the view.
        advanceState();
    }

    // Called by the area code text listener.
    public final void setAreaCode(String areaCode) {
        // Each update re-runs advanceState, so the area-code step can send a search and the result
        // steps can notice an edit.
        this.areaCode = areaCode;
        advanceState();
    }

    @Override
    public final void onTabChanged(String requested) {
        // The tag "AreaCode" selects tab 0; any other tag selects tab 1 and hides the keyboard,
        // since that tab uses spinners.
        if ("AreaCode".equals(requested)) {
            searchTab = 0;
            Analytics2.trackScreen(getActivity(), "AreaCodeNumberSearch");
        }
        else {
            searchTab = 1;
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(numberView.getWindowToken(), 0);
            Analytics2.trackScreen(getActivity(), "LocationNumberSearch");
        }

        // Both tabs restart at the country step and request countries again, whatever was cached
        // before.
        state = 7;
        searchController.requestCountries();
        advanceState();
    }

    @Subscribe
    public void onStartRegistrationEvent(RegistrationResultEvent event) {
        Intent intent;
        // Only the status with ordinal 4 stores the session and returns. Every other status
        // reaches finish(), including 19 and 22, which show no dialog.
        switch (event.status.ordinal()) {

            case 4:
                sessionId = event.sessionId;
                advanceState();
                return;

            case 3:
                intent = DialogFactory.createDialogIntent(2131820752, 2131821456, getActivity());
                startActivity(intent);
                break;

            case 17:
                intent = DialogFactory.createDialogIntent(0, 2131821596, getActivity());
                startActivity(intent);
                break;

            case 18:
                intent = DialogFactory.createDialogIntent(0, 2131821442, getActivity());
                startActivity(intent);
                break;

            case 19:
                FileLogger.logWarning("Encountered "+event.status+" while trying to start registration. Shouldn't happen.");
                break;

            case 20:
                intent = DialogFactory.createDialogIntent(0, 2131821555, getActivity());
                startActivity(intent);
                break;

            case 21:
                intent = DialogFactory.createDialogIntent(0, 2131820977, getActivity());
                startActivity(intent);
                break;

            case 22:
                break;

            case 23:
                intent = DialogFactory.createDialogIntent(2131821365, 2131821366, getActivity());
                startActivity(intent);
                break;

            default:
                FileLogger.logWarning("Encountered "+event.status+" while trying to start registration");

                String title = getString(2131821537);
                // The fallback message is formatted with the status code, so unmapped statuses
                // still tell the user which code occurred.
                String message = getString(2131821544, event.status.code);
                intent = DialogFactory.createDialogIntentFromStrings(getActivity(), title, message);
                startActivity(intent);
                break;
        }
        getActivity().finish();
    }

    @Subscribe
    public void onSearchNumberNetAPIEvent(SearchNumberEvent event) {
        searchResult = event.result;
        ArrayList<AccountNumber> arrayList = new ArrayList<>();
        try {
            JSONObject apiResults = searchResult.getJson().getJSONObject("api_results");
            JSONObject phoneNumberList = apiResults.getJSONObject("phonenumber_list");
            JSONArray sysPhoneNumberList = phoneNumberList.getJSONArray("sys_phonenumber");

            for (int i = 0; i < sysPhoneNumberList.length(); i++) {
                JSONObject jsonObj = sysPhoneNumberList.getJSONObject(i);
                arrayList.add(new AccountNumber(jsonObj.optString("phonenumber")));
            }
        } catch (JSONException e) {
            try {
                JSONObject phoneNumberList = searchResult.getJson().getJSONObject("phonenumber_list");
                JSONObject jsonObj = phoneNumberList.getJSONObject("sys_phonenumber");
                arrayList.add(new AccountNumber(jsonObj.optString("phonenumber")));
            } catch (JSONException e1) {
                // The first exception is logged, not the fallback's.
                FileLogger.logThrowable("Error parsing search_number_ob() NetAPI response...", e);
            }
        }
        numberListAdapter.setNumbers(arrayList);
        // A non-null searchResult lets the location step (case 12) complete.
        advanceState();
    }

    @Subscribe
    public void onLockNumberNetAPIEvent(LockNumberEvent event) {
        // The lock is tracked before the response is checked, so a response without api_results is
        // still counted but does not navigate.
        Analytics2.trackNumberLocked();
        JSONObject apiResults = event.result.getJson().optJSONObject("api_results");
        if (apiResults == null) {
            FileLogger.logWarning("Lock number response has no api_results");
            return;
        }
        // The lock id and number go into the shared signup info so later signup steps can use
        // them.
        NumberManager.getInstance().getSignupInfo().lockId = apiResults.optString("lockid");
        NumberManager.getInstance().getSignupInfo().lockedNumber = event.number;

        // SelectPlanFragment is added over android.R.id.content and this fragment is hidden, not
        // removed, and the change goes on the back stack so Back returns here.
        SelectPlanFragment newFragment = new SelectPlanFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, newFragment, "SelectPlan");
        transaction.hide(this);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack("SelectPlan");
        transaction.commit();

        // Resets the location search: state goes back to 1, spinner data is cleared, and fresh
        // adapters are bound to the view. areaCodeNumbers, locationNumbers and countriesAndStates
        // keep their values.
        state = 1;
        countries = null;
        countryAdapter = new CountrySpinnerAdapter(getActivity());
        numberView.setCountrySpinnerAdapter(countryAdapter);
        states = null;
        stateAdapter = new StateSpinnerAdapter(getActivity());
        numberView.setStateSpinnerAdapter(stateAdapter);
        rateCenters = null;
        rateCenterAdapter = new RateCenterSpinnerAdapter(getActivity());
        numberView.setRateCenterSpinnerAdapter(rateCenterAdapter);
        searchResult = null;
    }

    @Subscribe
    public void onGetCitiesNetAPIEvent(GetCitiesEvent event) {
        // Rate centers are stored before advanceState so the waiting step (case 10) sees them.
        rateCenters = event.result;
        rateCenterAdapter.setRateCenters(rateCenters);
        advanceState();
    }

    @Subscribe
    public void onGetStatesNetAPIEvent(GetStatesEvent event) {
        // Stored before advanceState so the waiting step (case 8) can move on.
        states = event.result;
        stateAdapter.setStates(states);
        advanceState();
    }

    @Subscribe
    public void onGetCountriesNetAPIEvent(GetCountriesEvent event) {
        // Stored before advanceState so case 6's check can pass.
        countries = event.result;
        countryAdapter.setCountries(countries);
        advanceState();
    }

    @Subscribe
    public void onPhoneNumberReserved(PhoneNumberReservedEvent event) {
        throw new NullPointerException();
    }

    @Subscribe
    public void onObtainedRateCenters(RateCentersEvent event) {
        throw new NullPointerException();
    }

    @Subscribe
    public void onObtainedRandomNumbers(RandomNumbersEvent event) {
        NumberResult result = event.result;
        AccountStatus status = result.getStatus();
        Intent intent;

        // Statuses with ordinal 4 and 66 store the result and continue. Every other status starts
        // a dialog and finishes the activity.
        switch (status.ordinal()) {
            case 4:
                ArrayList<AccountNumber> arrayList = new ArrayList<AccountNumber>();
                // Each element's telephoneNumber becomes one AccountNumber, in response order.
                JSONArray phoneInfo = result.getJson().optJSONArray("numbers");
                for (int i = 0; i < phoneInfo.length(); i++) {
                    JSONObject json = phoneInfo.optJSONObject(i);
                    String number = json.optString("telephoneNumber");
                    arrayList.add(new AccountNumber(number));
                }

                numberListAdapter.setNumbers(arrayList);
                // Stored per tab: advanceState case 3 reads areaCodeNumbers and case 12 reads
                // locationNumbers.
                if (searchTab != 0)
                    locationNumbers = result;
                else
                    areaCodeNumbers = result;

                advanceState();
                return;
            case 66:
                // don't refresh the list view in this case.
                if (searchTab != 0)
                    locationNumbers = result;
                else
                    areaCodeNumbers = result;
                advanceState();
                return;

            case 3:
                intent = DialogFactory.createDialogIntent(2131820752, 2131821529, getActivity());
                break;

            case 23:
                intent = DialogFactory.createDialogIntent(2131821365, 2131821366, getActivity());
                break;

            default:
                String title = getString(2131821537);
                String message = getString(2131821544, status.code);
                intent = DialogFactory.createDialogIntentFromStrings(getActivity(), title, message);
                break;
        }
        startActivity(intent);
        getActivity().finish();
    }

    @Subscribe
    public void onObtainedCountriesAndStates(CountriesAndStatesEvent event) {
        NumberResult result = event.result;
        AccountStatus status = result.getStatus();
        Intent intent;

        // On the status with ordinal 4, the cached result lets the initial step skip a new request
        // and lets case 6 advance. Other statuses close the activity after a dialog.
        switch (status.ordinal()) {
            case 4:
                countriesAndStates = result;
                countryAdapter.setCountriesAndStates(result);
                advanceState();
                return;

            case 3:
                intent = DialogFactory.createDialogIntent(2131820752, 2131821531, getActivity());
                break;

            case 23:
                intent = DialogFactory.createDialogIntent(2131821365, 2131821366, getActivity());
                break;

            default:
                {
                    String title = getString(2131821537);
                    String message = getString(2131821544, status.code);
                    intent = DialogFactory.createDialogIntentFromStrings(getActivity(), title, message);
                }
                break;
        }
        startActivity(intent);
        getActivity().finish();
    }
}
