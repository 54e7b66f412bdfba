package com.obnedor.line2.telephone;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;

import app.database.IntentExtras;
import app.theme.ThemeManager;

/**
 * Reacts to tab selection in the in-call view's second tab bar, whose three tabs are Keypad,
 * Contacts and Recent and are matched by their text. Each choice tints the chosen tab's top icon
 * and text with the theme colour and greys the other two. It then swaps what fragmentHostB shows:
 * Contacts and Recent take out the dialpad holder and the other fragment and add their own
 * fragment, while Keypad removes both fragments and puts the holder back with a dialpad. Unselect
 * and reselect do nothing.
 */
final class TabSwitchListener implements TabLayout.OnTabSelectedListener {
    final InCallView inCallView;

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Branches on the exact tab text; any other text only clears the dialpad holder below.
        String tabText = tab.getText().toString();
        // Emptied on every selection, so the Keypad branch fills an empty holder and the other
        // branches leave no old dialpad behind.
        inCallView.tabHolderB.removeAllViews();

        // Indices 0 to 2 must hold TextView custom views for Keypad, Contacts and Recent, in that
        // order.
        TextView tab1 = (TextView) inCallView.tabLayoutB.getTabAt(0).getCustomView();
        TextView tab2 = (TextView) inCallView.tabLayoutB.getTabAt(1).getCustomView();
        TextView tab3 = (TextView) inCallView.tabLayoutB.getTabAt(2).getCustomView();
        if (tabText.equals("Contacts")) {
            // Index 1 of getCompoundDrawables is the top drawable; a null filter removes the theme
            // tint.
            Drawable drawable = tab1.getCompoundDrawables()[1];
            drawable.setColorFilter(null);
            tab1.setTextColor(inCallView.getResources().getColor(R.color.grey));

            drawable = tab2.getCompoundDrawables()[1];
            ThemeManager.getInstance();
            // SRC_IN paints the icon's shape in the theme colour; parseColor throws
            // IllegalArgumentException if the hex string is not valid.
            drawable.setColorFilter(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getColorHex()), PorterDuff.Mode.SRC_IN);
            ThemeManager.getInstance();
            tab2.setTextColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getColorHex()));

            drawable = tab3.getCompoundDrawables()[1];
            drawable.setColorFilter(null);
            tab3.setTextColor(inCallView.getResources().getColor(R.color.grey));

            // The holder leaves the host before the people fragment is added into the same
            // container.
            inCallView.fragmentHostB.removeView(inCallView.tabHolderB);

            FragmentTransaction fragTransaction = inCallView.fragmentManager.beginTransaction();
            // Guarded by isAdded, so only an attached records fragment is removed.
            if (inCallView.recordsFragmentB != null && inCallView.recordsFragmentB.isAdded())
                fragTransaction.remove(inCallView.recordsFragmentB);

            Bundle b = new Bundle();
            // Arguments are set before the add, passing EXTRA_STANDALONE as false.
            b.putBoolean(IntentExtras.EXTRA_STANDALONE, false);
            inCallView.peopleFragmentB.setArguments(b);

            fragTransaction.add(inCallView.fragmentHostB.getId(), inCallView.peopleFragmentB);

            // commit is asynchronous: the remove and add run later on the main thread.
            fragTransaction.commit();
        } else if (tabText.equals("Recent")) {
            Drawable drawable = tab1.getCompoundDrawables()[1];
            drawable.setColorFilter(null);
            tab1.setTextColor(inCallView.getResources().getColor(R.color.grey));

            drawable = tab2.getCompoundDrawables()[1];
            drawable.setColorFilter(null);
            tab2.setTextColor(inCallView.getResources().getColor(R.color.grey));

            drawable = tab3.getCompoundDrawables()[1];
            ThemeManager.getInstance();
            drawable.setColorFilter(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getColorHex()), PorterDuff.Mode.SRC_IN);
            ThemeManager.getInstance();
            tab3.setTextColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getColorHex()));

            // The holder leaves the host before the records fragment is added into the same
            // container.
            inCallView.fragmentHostB.removeView(inCallView.tabHolderB);

            FragmentTransaction fragTransaction = inCallView.fragmentManager.beginTransaction();
            if (inCallView.peopleFragmentB != null && inCallView.peopleFragmentB.isAdded())
                fragTransaction.remove(inCallView.peopleFragmentB);

            Bundle b = new Bundle();
            b.putBoolean(IntentExtras.EXTRA_STANDALONE, false);
            inCallView.recordsFragmentB.setArguments(b);

            fragTransaction.add(inCallView.fragmentHostB.getId(), inCallView.recordsFragmentB);

            fragTransaction.commit();
        } else if (tabText.equals("Keypad")) {
            Drawable drawable = tab1.getCompoundDrawables()[1];
            ThemeManager.getInstance();
            drawable.setColorFilter(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getColorHex()), PorterDuff.Mode.SRC_IN);
            ThemeManager.getInstance();
            tab1.setTextColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getColorHex()));

            drawable = tab2.getCompoundDrawables()[1];
            drawable.setColorFilter(null);
            tab2.setTextColor(inCallView.getResources().getColor(R.color.grey));

            drawable = tab3.getCompoundDrawables()[1];
            drawable.setColorFilter(null);
            tab3.setTextColor(inCallView.getResources().getColor(R.color.grey));

            // Both fragments are taken out, each only if added, before the holder returns.
            FragmentTransaction fragTransaction = inCallView.fragmentManager.beginTransaction();
            if (inCallView.peopleFragmentB != null && inCallView.peopleFragmentB.isAdded())
                fragTransaction.remove(inCallView.peopleFragmentB);

            if (inCallView.recordsFragmentB != null && inCallView.recordsFragmentB.isAdded())
                fragTransaction.remove(inCallView.recordsFragmentB);

            fragTransaction.commit();

            // Puts the holder back into the host, since the Contacts and Recent branches took it
            // out.
            inCallView.fragmentHostB.addView(inCallView.tabHolderB);

            // Fills the emptied holder with the view returned by createNewCallDialpad.
            inCallView.tabHolderB.addView(inCallView.createNewCallDialpad());
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    TabSwitchListener(InCallView view) {
        this.inCallView = view;
    }
}
