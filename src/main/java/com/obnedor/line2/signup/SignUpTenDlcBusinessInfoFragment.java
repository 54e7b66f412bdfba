/*
 * Collects a business type and subtype from two spinners on the A2P sign-up path, shows a
 * free-text field when the last type entry is chosen, and enables Continue only when the choices
 * are complete. Adapters are built once in onCreate from array resources and attached in
 * onCreateView, which also restores earlier choices from the sign-up info held by NumberManager.
 * refreshState recomputes field visibility and button state from the current spinner positions.
 * saveAndNavigate copies the choices back into that sign-up info and shows EnterInfoFragment above
 * this one.
 */
package com.obnedor.line2.signup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;

public class SignUpTenDlcBusinessInfoFragment extends Fragment {
    /**
     * Package-visible so refreshState can read its count to find the last, free-text position;
     * stays null if onCreate had no context.
     */
    ArrayAdapter<CharSequence> typeAdapter;
    private ArrayAdapter<CharSequence> subtypeAdapter;
    Spinner typeSpinner, subtypeSpinner;
    Button nextButton;
    private EditText otherInput;
    /**
     * Shown together with otherInput only while the last business type is selected.
     */
    private TextView otherLabel;

    /**
     * Selections are stored as positions, not labels, so restoring them in onCreateView relies on
     * the array resources keeping the same order. Needs an attached activity and non-null sign-up
     * info.
     */
    public static void saveAndNavigate(SignUpTenDlcBusinessInfoFragment frag) {
        FragmentManager fm = frag.getActivity().getSupportFragmentManager();
        EnterInfoFragment fragment = new EnterInfoFragment();

        // Save to AppSession
        NumberManager.getInstance().getSignUpInfo().businessTypePosition = frag.typeSpinner.getSelectedItemPosition();
        NumberManager.getInstance().getSignUpInfo().businessSubtypePosition = frag.subtypeSpinner.getSelectedItemPosition();
        // Saved even when empty; refreshState blanks it whenever a non-last type is chosen, so a
        // stale description is not kept.
        NumberManager.getInstance().getSignUpInfo().businessTypeOther = frag.otherInput.getText().toString();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(frag);
        // This fragment stays in the manager, only hidden, so popping the "EnterInfo" back-stack
        // entry shows it again with its views and selections intact.
        transaction.add(android.R.id.content, fragment, "EnterInfo");
        transaction.hide(frag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack("EnterInfo");
        transaction.commit();
    }

    /**
     * Position 0 in either spinner counts as no choice. Example: with 5 type entries, position 4
     * is the free-text case, and "  ab " trims to 2 characters, so Continue stays disabled until a
     * third character is typed.
     */
    static void refreshState(SignUpTenDlcBusinessInfoFragment frag) {
        // The last business type entry needs a free-text description of at least 3 characters
        if (frag.typeSpinner.getSelectedItemPosition() == frag.typeAdapter.getCount() - 1) {
            frag.otherInput.setVisibility(View.VISIBLE);
            frag.otherLabel.setVisibility(View.VISIBLE);
        } else {
            frag.otherInput.setVisibility(View.GONE);
            frag.otherLabel.setVisibility(View.GONE);
            frag.otherInput.setText("");
        }
        if (frag.typeSpinner.getSelectedItemPosition() == 0 || frag.subtypeSpinner.getSelectedItemPosition() == 0) {
            frag.nextButton.setEnabled(false);
        } else if (frag.typeSpinner.getSelectedItemPosition() == frag.typeAdapter.getCount() - 1) {
            frag.nextButton.setEnabled(frag.otherInput.getText().toString().trim().length() >= 3);
        } else {
            frag.nextButton.setEnabled(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        if (context != null) {
            // Built in onCreate so every view created later reuses the same adapters; if there is
            // no context they stay null and the spinners show no data.
            typeAdapter = ArrayAdapter.createFromResource(context, 2130903040, android.R.layout.simple_spinner_item);
            subtypeAdapter = ArrayAdapter.createFromResource(context, 2130903041, android.R.layout.simple_spinner_item);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(2131492937, container, false);

        nextButton = (Button) view.findViewById(R.id.ft_tendlc_continue_button);
        nextButton.setOnClickListener(new listeners.BusinessNextClickListener(this));

        otherLabel = (TextView) view.findViewById(R.id.ft_business_other_label);
        otherInput = (EditText) view.findViewById(R.id.ft_business_other_input);
        otherInput.addTextChangedListener(new BusinessOtherTextWatcher(this));

        typeSpinner = (Spinner) view.findViewById(R.id.ft_business_type_spinner);
        typeSpinner.setAdapter(typeAdapter);
        subtypeSpinner = (Spinner) view.findViewById(R.id.ft_business_subtype_spinner);
        subtypeSpinner.setAdapter(subtypeAdapter);

        typeSpinner.setOnItemSelectedListener(new BusinessTypeSelectListener(this));
        subtypeSpinner.setOnItemSelectedListener(new BusinessSubtypeSelectListener(this));

        // Setting the text here fires the watcher registered above, because it was added before
        // this restore runs.
        if (NumberManager.getInstance().getSignUpInfo() != null) {
            typeSpinner.setSelection(NumberManager.getInstance().getSignUpInfo().businessTypePosition);
            subtypeSpinner.setSelection(NumberManager.getInstance().getSignUpInfo().businessSubtypePosition);
            otherInput.setText(NumberManager.getInstance().getSignUpInfo().businessTypeOther);
        }

        return view;
    }
}
