/*
 * Edits one line's nickname, chosen by the "AccountNumber" argument. onCreate reads the argument
 * and asks for an options menu. onCreateView fills the field with the current nickname. The menu
 * keeps only a save item, and both save and Up end in a back press.
 */
package com.obnedor.line2.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.ui.AppStyles;
import com.obnedor.line2.NumberManager;

/**
 * Edits the nickname of the line given by the "AccountNumber" argument; the save item uploads it
 * and closes the screen.
 */
public class LineNameFragment extends Fragment {
    private String accountNumber;
    private EditText nameField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments bundle.
        accountNumber = getArguments().getString("AccountNumber");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already added so that the save item is the only one shown.
        menu.clear();
        // Same save item as the name screen: id 1, always shown as an action.
        menu.add(0, 1, 1, 2131821394).setShowAsAction(2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // The text is trimmed before upload, so surrounding spaces are never saved.
            NumberManager.getInstance().getLineByNumber(accountNumber).setLineNickname(nameField.getText().toString().trim(), true);
        } else if (item.getItemId() != android.R.id.home) {
            return false;
        }
        // Reached by both save and Up, so the screen closes either way.
        getActivity().onBackPressed();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        layout.setBackgroundColor(Color.WHITE);
        int padding = AppStyles.dpToPx(getActivity(), 16.0F);
        layout.setPadding(padding, padding, padding, padding);
        nameField = new EditText(getActivity());
        nameField.setSingleLine();
        // Prefilled from the same line the save item later writes to.
        nameField.setText(NumberManager.getInstance().getLineByNumber(accountNumber).getLineNickname());
        layout.addView(nameField, new LinearLayout.LayoutParams(-1, -2));
        return layout;
    }
}
