/*
 * Gathers a postal address during sign-up using looked-up suggestions and hands the chosen address
 * on to number picking. searchSuggestions runs AddressSearchService for the first address line on
 * a background thread and posts the results back to refresh the dropdown. Picking an entry either
 * fills every field from a single-entry suggestion or runs a narrowed follow-up search.
 * selectedAddress gates the Next button and, in openPickNumber, supplies the values copied into
 * the shared sign-up info. Field text is seeded from that info in onCreateView, saved in
 * onSaveInstanceState, and restored in onViewStateRestored, while onStart rebuilds the search
 * service for the selected country.
 */
package com.obnedor.line2.signup;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.AppStyles;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;
import com.obnedor.line2.util.AddressSearchService;
import com.obnedor.line2.util.AddressSuggestion;
import com.obnedor.ui.SignUpProgressBar;

import java.util.ArrayList;

public class VerificationAddressFragment extends Fragment {
    AutoCompleteTextView addressInput;
    EditText address2Input, cityInput, stateInput, zipInput;
    /**
     * Null until the first non-empty result arrives; after that it is replaced by a new adapter
     * for each result list instead of being updated in place.
     */
    AddressSuggestionAdapter suggestionAdapter = null;
    CountryAdapter countryAdapter;
    Button nextButton;
    ClickableSpan linkSpan;
    /**
     * Created in onStart only when a country is selected; while it is null, both search paths do
     * nothing.
     */
    AddressSearchService addressSearchService;
    /**
     * Restored in onCreate from the sign-up info, so Next can be enabled again when the user comes
     * back to this screen.
     */
    AddressSuggestion selectedAddress = null;
    private Spinner countrySpinner;

    /**
     * The span is created in the constructor so it already exists when onCreateView attaches it to
     * the agreement text.
     */
    public VerificationAddressFragment() {
        this.linkSpan = new AddressLinkSpan(this);
    }

    /**
     * Depends only on whether a suggestion was picked, not on what is typed in the fields.
     */
    static void updateNextEnabled(VerificationAddressFragment frag) {
        frag.nextButton.setEnabled(frag.selectedAddress != null);
    }

    static void searchSuggestions(VerificationAddressFragment frag) {
        if (!frag.addressInput.getText().toString().isEmpty()) {
            if (frag.addressSearchService != null) {
                // The lookup runs off the main thread, and its result is handed back to the main
                // thread because only that thread may touch the widgets.
                Line2App.postToBackground(() -> {
                    ArrayList<AddressSuggestion> suggestions =
                            frag.addressSearchService.search(frag.addressInput.getText().toString(),
                                    null
                                            );
                    Line2App.postToMain(() -> {
                        // The fragment may have been removed while the search ran, and
                        // requireActivity would throw if it were detached.
                        if (!frag.isAdded()) {
                            return;
                        }
                        // An empty result clears the old entries so the dropdown does not show
                        // stale suggestions.
                        if (suggestions.size() == 0) {
                            if (frag.suggestionAdapter != null) {
                                frag.suggestionAdapter.clear();
                                frag.suggestionAdapter.notifyDataSetChanged();
                            }
                        } else {
                            frag.suggestionAdapter = new AddressSuggestionAdapter(frag.requireActivity(), suggestions);
                            frag.addressInput.setAdapter(frag.suggestionAdapter);
                            frag.suggestionAdapter.notifyDataSetChanged();
                            // The dropdown opens only if the field still has focus and text, since
                            // the user may have moved on or cleared it during the lookup.
                            if (frag.addressInput.hasFocus() && !frag.addressInput.getText().toString().isEmpty()) {
                                frag.addressInput.showDropDown();
                            }
                        }
                    });
                });
            }
        } else {
            if (frag.suggestionAdapter != null) {
                frag.suggestionAdapter.clear();
                frag.suggestionAdapter.notifyDataSetChanged();
            }
        }
    }

    public static void onSuggestionSelected(VerificationAddressFragment frag, int pos) {
        AddressSuggestion address = frag.suggestionAdapter.getItem(pos);
        if (address != null) {
            // A suggestion with 0 or 1 entries is treated as a concrete address.
            if (address.getEntryCount() < 2) {
                // Only a single-entry suggestion becomes the selection, so Next stays disabled
                // until the concrete address has been chosen.
                frag.selectedAddress = address;
                frag.addressInput.setText(address.getAddress1());
                // Moves the cursor to the end of the filled-in first line.
                frag.addressInput.setSelection(frag.addressInput.getText().length());
                frag.address2Input.setText(address.getAddress2());
                frag.cityInput.setText(address.getCity());
                frag.zipInput.setText(address.getZipCode());
                frag.stateInput.setText(address.getState());
            } else {
                // A suggestion with several entries is expanded by a follow-up search
                String prevAddress = address.getSelection(false);
                if (frag.addressSearchService != null) {
                    Line2App.postToBackground(() -> {
                        ArrayList<AddressSuggestion> suggestions =
                                frag.addressSearchService.search(frag.addressInput.getText().toString(),
                                        prevAddress
                                                );
                        Line2App.postToMain(() -> {
                            if (!frag.isAdded()) {
                                return;
                            }
                            if (suggestions.size() == 0) {
                                // No null check is needed here because the clicked item came from
                                // this adapter, so it already exists.
                                frag.suggestionAdapter.clear();
                                frag.suggestionAdapter.notifyDataSetChanged();
                            } else {
                                frag.suggestionAdapter =
                                        new AddressSuggestionAdapter(frag.requireActivity(),
                                                suggestions
                                        );
                                frag.addressInput.setAdapter(frag.suggestionAdapter);
                                frag.suggestionAdapter.notifyDataSetChanged();
                                if (frag.addressInput.hasFocus() && !frag.addressInput.getText().toString().isEmpty()) {
                                    frag.addressInput.showDropDown();
                                }
                            }
                        });
                    });

                }
            }
        }
    }

    /**
     * Requires selectedAddress to be set, which updateNextEnabled ties to the Next button. Values
     * come from the picked suggestion, not from the edit fields, so hand edits to city or zip are
     * not stored.
     */
    public static void openPickNumber(VerificationAddressFragment frag) {

        PickNumberFragment fragment = new PickNumberFragment();

        // Save to AppSession
        NumberManager.getInstance().getSignUpInfo().address1 = frag.selectedAddress.getAddress1();
        NumberManager.getInstance().getSignUpInfo().address2 = frag.selectedAddress.getAddress2();
        NumberManager.getInstance().getSignUpInfo().city = frag.selectedAddress.getCity();
        NumberManager.getInstance().getSignUpInfo().state = frag.selectedAddress.getState();
        NumberManager.getInstance().getSignUpInfo().country = frag.countryAdapter.getSelectedCountry();
        NumberManager.getInstance().getSignUpInfo().zipCode = frag.selectedAddress.getZipCode();
        // The whole suggestion is kept so onCreate can restore it as the selection when the screen
        // is shown again.
        NumberManager.getInstance().getSignUpInfo().selectedAddress = frag.selectedAddress;

        FragmentManager fm = frag.requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(android.R.id.content, fragment, "PickNumber");
        transaction.hide(frag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack("PickNumber");
        transaction.commit();
    }

    static void clearSelectedAddress(VerificationAddressFragment frag) {
        // After this, a call to updateNextEnabled disables Next until another suggestion is
        // picked.
        frag.selectedAddress = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (NumberManager.getInstance().getSignUpInfo() != null) {
            this.selectedAddress = NumberManager.getInstance().getSignUpInfo().selectedAddress;
        }

        // Built before the view exists so onCreateView, onStart and the state callbacks can all
        // read the selected country.
        this.countryAdapter = new CountryAdapter(this.getActivity());
        String country = NumberManager.getInstance().getSignUpInfo().country;
        // "CA" maps to position 2 and anything else, including null (equalsIgnoreCase(null) is
        // false), maps to position 1. Example: stored "US" with "CA" selected sets position 1.
        if (!countryAdapter.getSelectedCountry().equalsIgnoreCase(country)) {
            countryAdapter.setSelectedCountry(country != null && country.equals("CA") ? 2 : 1);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(2131492938, container, false);

        addressInput = (AutoCompleteTextView) view.findViewById(R.id.ft_verification_address);
        addressInput.addTextChangedListener(new AddressLine1TextWatcher(this));

        address2Input = (EditText) view.findViewById(R.id.ft_verification_address2);
        cityInput = (EditText) view.findViewById(R.id.ft_verification_city);
        stateInput = (EditText) view.findViewById(R.id.ft_verification_state);

        // Country spinner
        countrySpinner = (Spinner) view.findViewById(R.id.ft_verification_country_spinner);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new CountrySelectListener(this, 1));

        zipInput = (EditText) view.findViewById(R.id.ft_verification_zip);
        zipInput.addTextChangedListener(new ZipTextWatcher(this));

        nextButton = (Button) view.findViewById(R.id.ft_verification_address_next_button);
        nextButton.setOnClickListener(new listeners.AddressNextClickListener(this, 1));

        TextView agreement = (TextView) view.findViewById(R.id.ft_verification_address_readme);
        SpannableString ss = new SpannableString(this.getString(2131821600));
        // Characters 68 to 82 must lie within the localized string, or setSpan throws.
        ss.setSpan(linkSpan, 68,82 , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        agreement.setText(ss);
        agreement.setTypeface(AppStyles.getDefaultTypeface());
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        agreement.setLinkTextColor(this.getResources().getColor(2131100317));

        addressInput.setOnItemClickListener(new listeners.AddressItemClickListener(this));

        SignUpProgressBar progressBar = view.findViewById(R.id.ft_verification_address_progress);
        int total;
        int current;
        // P2P is shown as step 3 of 5, and A2P or an unset type as step 4 of 6, because the A2P
        // path passes through the extra business-info screen.
        String flowType = NumberManager.getInstance().getSignUpInfo().tenDlcType;
        if (flowType != null && flowType.equalsIgnoreCase("P2P")) {
            total = 5;
            current = 3;
        } else {
            total = 6;
            current = 4;
        }
        progressBar.setPages(total, current);

        // Setting the first line here fires AddressLine1TextWatcher, which was registered earlier
        // in this method.
        addressInput.setText(NumberManager.getInstance().getSignUpInfo().address1);
        address2Input.setText(NumberManager.getInstance().getSignUpInfo().address2);
        cityInput.setText(NumberManager.getInstance().getSignUpInfo().city);
        stateInput.setText(NumberManager.getInstance().getSignUpInfo().state);
        zipInput.setText(NumberManager.getInstance().getSignUpInfo().zipCode);

        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onViewStateRestored.
        outState.putString("Address 1", addressInput.getText().toString());
        outState.putString("Address 2", address2Input.getText().toString());
        outState.putString("City", cityInput.getText().toString());
        outState.putString("State", stateInput.getText().toString());
        outState.putString("Zip Code", zipInput.getText().toString());
        outState.putString("Country", countryAdapter.getSelectedCountry());
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A new service is built only for a non-empty country; otherwise any earlier service is
        // kept.
        if (countryAdapter != null && countryAdapter.getSelectedCountry() != null && !countryAdapter.getSelectedCountry().isEmpty()) {
            addressSearchService = new AddressSearchService(countryAdapter.getSelectedCountry());
        }
        Line2App.registerEvent(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        Line2App.unregisterEvent(this);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is null on first creation, leaving the values seeded in onCreateView in
        // place.
        if (savedInstanceState == null) {
            return;
        }

        // Uses the same "CA" to 2, otherwise 1 mapping as onCreate.
        String country = savedInstanceState.getString("Country");
        if (!countryAdapter.getSelectedCountry().equalsIgnoreCase(country)) {
            countryAdapter.setSelectedCountry(country != null && country.equals("CA") ? 2 : 1);
        }

        // This runs after onCreateView, so the saved text replaces what was seeded from the
        // sign-up info.
        addressInput.setText(savedInstanceState.getString("Address 1"));
        address2Input.setText(savedInstanceState.getString("Address 2"));
        cityInput.setText(savedInstanceState.getString("City"));
        stateInput.setText(savedInstanceState.getString("State"));
        zipInput.setText(savedInstanceState.getString("Zip Code"));
    }
}
