/*
 * Collects and submits the emergency (E911) address for one account number, shown in a scroll view
 * with country and state spinners. `onCreate` reads the number from the arguments, loads any saved
 * address and registers for bus events until `onDestroy`. `submitAddress` checks the fields, then
 * either asks for confirmation or sends the address to the line. Later events either correct,
 * reject or accept the address. On success, the address is stored, then the next account with no
 * saved address becomes active, or the screen closes when none is left.
 * `onObtainedCountriesAndStates` fills both spinners and keeps the response so `findCountryCode`
 * can map a state code to its country.
 */
package com.obnedor.line2.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.api.LaxResponse;
import app.api.ResultCode;
import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import app.database.AppPreferences;
import app.database.E911Address;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.E911AddressChangeEvent;
import com.obnedor.line2.events.E911AddressData;
import com.obnedor.line2.events.LoadEvent;
import com.obnedor.line2.events.E911FailedEvent;
import com.obnedor.line2.events.E911ValidEvent;
import com.obnedor.line2.events.E911CorrectedEvent;
import com.obnedor.line2.events.E911AddressInvalidEvent;
import com.obnedor.line2.events.E911AddressValidEvent;
import org.greenrobot.eventbus.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeE911AddressFragment extends Fragment {

    /**
     * Set in `onAttach` by casting the host; `finishActivity` uses it to go back.
     */
    private Line2Activity activity;
    /**
     * Taken from the fragment arguments in `onCreate`; `onActiveAccountChanged` replaces it with
     * the active number.
     */
    String accountNumber;
    ChangeE911AddressView addressView;


    /**
     * Both adapters are created in `onCreate`, before any view exists, and are attached to the
     * spinners in `onCreateView`.
     */
    StateListAdapter stateAdapter;
    CountryListAdapter countryAdapter;
    /**
     * Stays null until a load event with ordinal 4 arrives; while null, no country is selected
     * from a saved or corrected state.
     */
    LaxResponse countriesAndStates = null;
    /**
     * The address stored for `accountNumber`, or null when none has been saved yet.
     */
    private E911Address savedAddress = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        E911Address storedAddress = AppPreferences.getInstance().getE911Address(accountNumber);

        PhoneNumber phoneNumber = new PhoneNumber(accountNumber);

        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setBackgroundColor(Color.WHITE);
        addressView = new ChangeE911AddressView(getActivity());
        addressView.setInfoText(2131820817);
        addressView.setTitle(2131820831);
        addressView.getSubmitButton().setOnClickListener(new SubmitAddressClickListener(this));
        addressView.getZipInput().setOnEditorActionListener(new SubmitEditorActionListener(this));
        addressView.getZipInput().setOnFocusChangeListener(new AddressFocusChangeListener(this));


        // The same adapter instances survive view recreation, because they are owned by the
        // fragment rather than the view.
        addressView.getStateSpinner().setAdapter(stateAdapter);
        addressView.getStateSpinner().setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
        addressView.getCountrySpinner().setAdapter(countryAdapter);
        addressView.getCountrySpinner().setOnItemSelectedListener(new E911SpinnerListener(this));

        // Reloads the current line's account each time the view is built.
        NumberManager.getInstance().getCurrentLine().reloadAccount();

        // Fields are filled here only if `onCreate` (or an account change) found a saved address;
        // otherwise the form starts empty.
        if (savedAddress != null) {
            savedAddress = storedAddress;
            populateFields();
        }
        scrollView.addView(addressView);
        return scrollView;
    }

    /**
     * Checks the name, city, state and zip in that order and stops at the first failure. The
     * street is passed on unchecked. A missing state shows a dialog and returns at once; every
     * other failure sets an error on its field and focuses it.
     */
    static void submitAddress(ChangeE911AddressFragment _this){
        String inputName = _this.addressView.getNameInput().getText().toString().trim();
        String streetAddress = _this.addressView.getStreetInput().getText().toString().trim();
        String inputCity = _this.addressView.getCityInput().getText().toString().trim();
        String inputState = _this.stateAdapter.getSelectedValue().trim();
        String inputZip = _this.addressView.getZipInput().getText().toString().trim();

        View focusView = null;
        boolean cancel = false;
        // Validate name
        if (inputName.isEmpty()) {
            _this.addressView.getNameInput().setError(_this.getString(2131821093));
            focusView = _this.addressView.getNameInput();
            cancel = true;
        }
        // Validate full name contains a space
        else if (!inputName.contains(" ")) {
            // A name needs at least one space. For example, "Jane" fails and "Jane Doe" passes,
            // because `saveProvisionedAddress` later splits the name at its first space.
            _this.addressView.getNameInput().setError(_this.getString(2131821088));
            focusView = _this.addressView.getNameInput();
            cancel = true;
        }
        // Validate city
        else if (inputCity.isEmpty()) {
            _this.addressView.getCityInput().setError(_this.getString(2131821094));
            focusView = _this.addressView.getCityInput();
            cancel = true;
        }
        // Validate state
        else if (inputState.isEmpty()) {
            Dialog dialog = DialogFactory.createTitleMessageDialog(
                    _this.getString(2131820857),
                    _this.getString(2131821092),
                    _this.getActivity());
            dialog.show();
            return;
        }
        // Validate zip
        else if (inputZip.isEmpty()) {
            _this.addressView.getZipInput().setError(_this.getString(2131821095));
            focusView = _this.addressView.getZipInput();
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt to make request and focus the first form field with an error
            focusView.requestFocus();
        } else {
            PhoneNumber accountNumberParser = new PhoneNumber(_this.accountNumber);
            // Numbers with a national number get a two-button confirmation dialog; its listener
            // carries all five field values. Other numbers are sent straight to the line.
            if (accountNumberParser.hasNationalNumber()) {
                Dialog dialog = DialogFactory.createTwoButtonDialog(
                        2131821205, 2131820873, 2131821240,
                        new ConfirmAddressListener(_this, inputName, streetAddress, inputCity, inputState, inputZip), 2131820696, new DismissDialogListener(),
                        _this.getActivity());
                dialog.show();
            } else {
                // The street is split at its first space into house number and the rest. For "12
                // Main St", `split(" ", 2)[0]` is "12" and `substring(2).trim()` is "Main St". A
                // street with no space gives the whole string and an empty remainder.
                NumberManager.getInstance().getLineByNumber(_this.accountNumber).updateCallerName(streetAddress.split(" ", 2)[0], streetAddress.substring(streetAddress.split(" ", 2)[0].length()).trim(), "", inputCity, inputState, inputZip);
                _this.addressView.setProgressBar(_this.getActivity(), true);
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a `Line2Activity`; any other host throws `ClassCastException` here.
        activity = (Line2Activity) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        DialogFactory.enabled = true;

        setHasOptionsMenu(true);
        Bundle bundle = this.getArguments();
        // The fragment must be created with an arguments bundle holding "AccountNumber"; with no
        // bundle this line throws.
        accountNumber = bundle.getString("AccountNumber");

        savedAddress = AppPreferences.getInstance().getE911Address(accountNumber);
        stateAdapter = new StateListAdapter(this, getActivity());
        countryAdapter = new CountryListAdapter(this, getActivity());
        // Registered for the whole fragment lifetime, paired with `onDestroy`, so handlers can run
        // while the view is being rebuilt.
        Line2App.registerEvent(this);
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        if (getActivity() != null) {
            if (getActivity() instanceof Line2Activity) {
                ((Line2Activity) getActivity()).restoreDefaultActionBar();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Line2App.unregisterEvent(this);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        updateActionBarTitle(true);
        // The view is dropped here, but the adapters and `savedAddress` are kept for the next
        // `onCreateView`.
        addressView = null;
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button goes through the same discard check as the bus back-press event.
                confirmDiscardOrExit();
                return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateActionBarTitle(false);

        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        InputMethodManager inputManager = (InputMethodManager) Line2App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // `onStop` runs before `onDestroyView`, so `addressView` still holds the window token used
        // to hide the keyboard.
        inputManager.hideSoftInputFromWindow(addressView.getWindowToken(), 0);
    }

    @Subscribe
    public void onBackpress(E911AddressChangeEvent _event) {
        confirmDiscardOrExit();
    }

    @Subscribe
    public void provisionAddressFailure(E911FailedEvent event) {
        addressView.setProgressBar(getActivity(), false);
    }

    @Subscribe
    public void provisionAddressSuccess(E911ValidEvent event) {
        // The success and corrected events both stop the progress bar and then store the typed
        // address.
        addressView.setProgressBar(getActivity(), false);
        // Save address and exit
        saveProvisionedAddress();
    }

    @Subscribe
    public void saveProvisionE911CorrectedAddress(E911CorrectedEvent event) {
        addressView.setProgressBar(getActivity(), false);
        // Save address and exit
        saveProvisionedAddress();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateActionBarTitle(false);
    }

    @Subscribe
    public void onActiveAccountChanged(ActiveAccountChangedEvent event) {
        // The screen switches to whichever number is now active, not the one from the arguments.
        accountNumber = NumberManager.getInstance().getActiveNumber();
        savedAddress = AppPreferences.getInstance().getE911Address(accountNumber);
        updateActionBarTitle(false);

        if (savedAddress == null) {
            // With no saved address, the country selection and every text field are reset and
            // focus goes to the name field.
            countryAdapter.selectCountry("", "");
            addressView.getNameInput().setText("");
            addressView.getStreetInput().setText("");
            addressView.getCityInput().setText("");
            addressView.getZipInput().setText("");
            addressView.getNameInput().requestFocus();
        } else {
            populateFields();
        }
    }

    @Subscribe
    public void onObtainedCountriesAndStates(LoadEvent event) {
        ResultCode resultCode = event.response.getResult();
        Intent intent;
        // Only ordinal 4 keeps the screen open and fills the spinners. Ordinal 3 and every other
        // value launch a dialog activity and then finish the host activity.
        switch (resultCode.ordinal()) {
            case 4:
                countriesAndStates = event.response;

                // Populate country drop down
                countryAdapter.loadCountries(event.response);

                // Populate state drop down
                stateAdapter.loadStates(event.response, "", "");

                // Populate address
                if (savedAddress != null) {
                    populateFields();
                }
                return;
            case 3:
                intent = DialogFactory.createDialogIntent(2131820752,
                        2131821525, getActivity());
                startActivity(intent);
                getActivity().finish();
                break;
            default:
                String title = getString(2131821531);
                // The result code's `code` value is formatted into the message, so the dialog
                // shows which result failed.
                String message = getString(2131821538, resultCode.code);
                intent = DialogFactory.createDialogIntentFromStrings(getActivity(),
                        title, message);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }


    /**
     * The name comes from the line's profile rather than from the saved address. The street is
     * rebuilt as house number, a space, then street; for example "12" and "Main St" give "12 Main
     * St".
     */
    private void populateFields() {
        if (savedAddress != null) {
            addressView.getNameInput().setText(NumberManager.getInstance().getLineByNumber(accountNumber).getProfile().firstName + " " + NumberManager.getInstance().getLineByNumber(accountNumber).getProfile().lastName);
            addressView.getStreetInput().setText(savedAddress.getHouseNumber() + " " + savedAddress.getStreet());
            addressView.getCityInput().setText(savedAddress.getCity());
            addressView.getZipInput().setText(savedAddress.getZip());

            // Each cursor is placed at the end of its text, so typing continues after the filled
            // value.
            addressView.getNameInput().setSelection(addressView.getNameInput().length());
            addressView.getStreetInput().setSelection(addressView.getStreetInput().length());
            addressView.getCityInput().setSelection(savedAddress.getCity().length());
            addressView.getZipInput().setSelection(savedAddress.getZip().length());
            // The country is chosen only after the country list has loaded. Before that, the state
            // stays unselected, and the load handler calls this method again.
            if (countriesAndStates != null) {
                //Find country from state
                String countryCode = findCountryCode(savedAddress.getState());
                countryAdapter.selectCountry(countryCode, savedAddress.getState());

            }
        }
    }

    /**
     * Reads the form again rather than using the event data, so the fields must still hold the
     * submitted values. The address is split the same way as in `submitAddress`.
     */
    private void saveProvisionedAddress() {
        String inputName = addressView.getNameInput().getText().toString().trim();
        String firstName = inputName.substring(0, inputName.indexOf(" "));
        String lastName = inputName.substring(inputName.indexOf(" "));
        String streetAddress = addressView.getStreetInput().getText().toString().trim();
        String inputCity = addressView.getCityInput().getText().toString().trim();
        String inputState = stateAdapter.getSelectedValue().trim();
        String inputZip = addressView.getZipInput().getText().toString().trim();

        E911Address address = new E911Address(streetAddress.split(" ", 2)[0], streetAddress.substring(streetAddress.split(" ", 2)[0].length()).trim(), "", inputCity, inputState, inputZip);

        // When the save reports failure, nothing else happens and the screen stays open.
        if (AppPreferences.getInstance().saveE911Address(address, accountNumber)) {
            //Set the next account with no address as the active number
            for (String number : NumberManager.getInstance().getNumbers()) {
                if (AppPreferences.getInstance().getE911Address(number) == null) {
                    NumberManager.getInstance().setActiveNumber(number);
                    return;
                }
            }
            //If every account has an address, leave the screen.
            finishActivity();
        }
    }

    /**
     * Searches each country's "states" array for a matching "stateCode" and returns that country's
     * "countryCode". It returns null if the response is missing, no state matches, or a JSON error
     * is logged.
     */
    private String findCountryCode(String state_code) {
        if (countriesAndStates != null) {
            try {
                JSONArray countryJsonArray = countriesAndStates.getJson().getJSONArray("countries");
                for (int i = 0; i < countryJsonArray.length(); i++) {
                    JSONObject country = countryJsonArray.getJSONObject(i);
                    JSONArray stateJsonArray = country.getJSONArray("states");
                    for (int j = 0; j < stateJsonArray.length(); j++) {
                        JSONObject state = stateJsonArray.getJSONObject(j);
                        if (state.getString("stateCode").equals(state_code)) {
                            return country.getString("countryCode");
                        }
                    }
                }
            } catch (JSONException e) {
                FileLogger.logThrowable("Error while parsing countries/states response", e);
            }
        }
        return null;
    }

    private void confirmDiscardOrExit() {
        // Only an account with no stored address gets the two-button dialog; its second button
        // goes to `ShowE911AlertClickListener`. An account that already has one leaves at once.
        if (AppPreferences.getInstance().getE911Address(accountNumber) == null) {
            Dialog dialog = DialogFactory.createStringDialog(getString(
                    2131821184),
                    getString(2131820818),
                    getString(2131821555),
                    new DismissDialogListener(),
                    getString(2131820586),
                    new ShowE911AlertClickListener(this),
                    getActivity());
            dialog.show();

        } else {
            finishActivity();
        }
    }

    /**
     * When `blank` is true, the line's display name is used, falling back to the formatted number
     * when that name is null or empty. When false, the title is always the formatted number.
     */
    public final void updateActionBarTitle(boolean blank) {
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                String accountTitle;
                if (blank) {
                    accountTitle = NumberManager.getInstance().getLineByNumber(accountNumber).getDisplayName();
                    if (accountTitle == null || accountTitle.isEmpty()) {
                        accountTitle = PhoneNumber.formatNumber(accountNumber);
                    }
                }
                else {
                    accountTitle = new PhoneNumber(accountNumber).getFormattedNumber();
                }
                actionBar.setTitle(accountTitle);

            }

        }
    }

    public final void finishActivity() {
        // Leaves through the activity's back handling rather than finishing it, so the activity
        // decides what back does.
        activity.onBackPressed();
    }

    @Subscribe
    public void validateAddressCorrected(E911AddressData _e911Data) {
        addressView.setProgressBar(getActivity(), false);

        // The suggestion joins first name, last name, street, city, state and zip into one
        // question. "Yes" passes the corrected data to `E911AddressSaveListener`.
        Dialog dialog = DialogFactory.createStringDialog("Address corrected",
                "Did you mean " + _e911Data.firstName + " " + _e911Data.lastName + " " + _e911Data.street + " " +
                        _e911Data.city + ", " + _e911Data.state + " " + _e911Data.zip + "?", "Yes",
                new E911AddressSaveListener(this, _e911Data), "No", new DismissDialogListener(),
                getActivity());
        dialog.show();
    }

    @Subscribe
    public void validateAddressFailure(E911AddressInvalidEvent event) {
        addressView.setProgressBar(getActivity(), false);
        Dialog dialog;
        // Each error is followed by ".\n"; for example ["Bad zip", "Bad city"] becomes "Bad
        // zip.\nBad city.\n". With null errors, only the progress bar is stopped.
        if (event.errors != null) {
            StringBuilder errorMsg = new StringBuilder();
            for (int x = 0; x < event.errors.length; x++) {
                errorMsg.append(event.errors[x]);
                errorMsg.append(".\n");
            }
            dialog = DialogFactory.createTitleMessageDialog("", errorMsg.toString(), getActivity());

            dialog.show();
        }
    }

    @Subscribe
    public void validateEnterAddressSuccess(E911AddressValidEvent event) {
        // Reads the form fields, splitting the street as in `submitAddress`, and hands them to the
        // line's `sendFaxRequest`.
        String inputName = addressView.getNameInput().getText().toString().trim();
        String firstName = inputName.substring(0, inputName.indexOf(" "));
        String lastName = inputName.substring(inputName.indexOf(" "));
        String streetAddress = addressView.getStreetInput().getText().toString().trim();
        String inputCity = addressView.getCityInput().getText().toString().trim();
        String inputState = stateAdapter.getSelectedValue().trim();
        String inputZip = addressView.getZipInput().getText().toString().trim();
        NumberManager.getInstance().getLineByNumber(accountNumber).sendFaxRequest(streetAddress.split(" ", 2)[0], streetAddress.substring(streetAddress.split(" ", 2)[0].length()).trim(), "", inputCity, inputState, inputZip);
    }

    /**
     * Copies a corrected address into the form. The name cursor goes to `firstName.length() +
     * lastName.length() + 1`, which is the end of the joined name; for "Ann" and "Lee" that is 7,
     * the length of "Ann Lee".
     */
    static void applyCorrectedAddress(ChangeE911AddressFragment _this, E911AddressData _corrected_address){
        _this.addressView.getNameInput().setText(_corrected_address.firstName + " " + _corrected_address.lastName);
        _this.addressView.getStreetInput().setText(_corrected_address.street);
        _this.addressView.getCityInput().setText(_corrected_address.city);
        _this.addressView.getZipInput().setText(_corrected_address.zip);

        _this.addressView.getNameInput().setSelection(_corrected_address.firstName.length() + _corrected_address.lastName.length() + 1);
        _this.addressView.getStreetInput().setSelection(_corrected_address.street.length());
        _this.addressView.getCityInput().setSelection(_corrected_address.city.length());
        _this.addressView.getZipInput().setSelection(_corrected_address.zip.length());
        if (_this.countriesAndStates != null) {
            //Find country from state
            String countryCode = _this.findCountryCode(_corrected_address.state);
            _this.countryAdapter.selectCountry(countryCode, _corrected_address.state);

        }
    }
}
