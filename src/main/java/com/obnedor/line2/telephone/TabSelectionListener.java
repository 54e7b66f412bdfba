/*
 * Tab listener for InCallView's Keypad, Contacts and Recent tabs. Selecting a tab tints its label
 * icon and text with the theme's selected color and resets the other two labels to the plain text
 * color. It then swaps what mainTabContent shows. Keypad removes both fragments and puts a freshly
 * built transfer dialpad in tabHolderA. Contacts and Recent detach tabHolderA, remove the other
 * fragment, and add their own fragment with TRANSFER_MODE set. Tabs are matched by exact text, so
 * a tab with any other label only empties tabHolderA.
 */
package com.obnedor.line2.telephone;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import app.database.IntentExtras;
import app.theme.ThemeManager;

final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
   final InCallView inCallView;

   TabSelectionListener(InCallView inCallView) {
      this.inCallView = inCallView;
   }

   /**
    * Reselecting or leaving a tab does nothing; all styling is redone in onTabSelected.
    */
   @Override
   public final void onTabReselected(TabLayout.Tab tab) {
   }

   @Override
   public final void onTabSelected(TabLayout.Tab tab) {
      String tabText = tab.getText().toString();
      // tabHolderA is emptied before the text match on every selection, so a repeated Keypad
      // selection replaces the dialpad rather than stacking a second one.
      this.inCallView.tabHolderA.removeAllViews();
      // The labels are the custom TextViews of tabs 0, 1 and 2 in tabLayoutA, and each icon is the
      // label's top compound drawable at index 1.
      TextView keypadLabel = (TextView)this.inCallView.tabLayoutA.getTabAt(0).getCustomView();
      TextView contactsLabel = (TextView)this.inCallView.tabLayoutA.getTabAt(1).getCustomView();
      TextView recentLabel = (TextView)this.inCallView.tabLayoutA.getTabAt(2).getCustomView();
      FragmentTransaction transaction;
      if (tabText.equals("Keypad")) {
         Drawable icon = keypadLabel.getCompoundDrawables()[1];
         ThemeManager themeManager = ThemeManager.getInstance();
         String selectedColor = NumberManager.getInstance().getThemeOrDefault().getSelectedColor();
         themeManager.getClass();
         // Color.parseColor throws IllegalArgumentException if the theme's selected color string
         // is not a valid color.
         int color = Color.parseColor(selectedColor);
         // SRC_IN keeps the icon's shape and replaces its colors with the selected color.
         PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
         icon.setColorFilter(color, mode);
         ThemeManager textThemeManager = ThemeManager.getInstance();
         String textColor = NumberManager.getInstance().getThemeOrDefault().getSelectedColor();
         textThemeManager.getClass();
         keypadLabel.setTextColor(Color.parseColor(textColor));
         // Clearing the filter returns the unselected icons to their own drawable colors.
         contactsLabel.getCompoundDrawables()[1].setColorFilter(null);
         contactsLabel.setTextColor(this.inCallView.getResources().getColor(R.color.textColor));
         recentLabel.getCompoundDrawables()[1].setColorFilter(null);
         recentLabel.setTextColor(this.inCallView.getResources().getColor(R.color.textColor));
         transaction = this.inCallView.fragmentManager.beginTransaction();
         // A fragment is removed only if it exists and is currently added, so a fragment never
         // shown is not passed to remove.
         if (this.inCallView.peopleFragmentA != null && this.inCallView.peopleFragmentA.isAdded()) {
            transaction.remove(this.inCallView.peopleFragmentA);
         }

         if (this.inCallView.recordsFragmentA != null && this.inCallView.recordsFragmentA.isAdded()) {
            transaction.remove(this.inCallView.recordsFragmentA);
         }

         transaction.commit();
         // tabHolderA goes back into mainTabContent because the Contacts and Recent branches
         // detach it.
         this.inCallView.mainTabContent.addView(this.inCallView.tabHolderA);
         // A new transfer dialpad view is created on each Keypad selection, not reused.
         this.inCallView.tabHolderA.addView(this.inCallView.createTransferDialpad());
      } else if (tabText.equals("Contacts")) {
         keypadLabel.getCompoundDrawables()[1].setColorFilter(null);
         keypadLabel.setTextColor(this.inCallView.getResources().getColor(R.color.textColor));
         Drawable icon = contactsLabel.getCompoundDrawables()[1];
         ThemeManager themeManager = ThemeManager.getInstance();
         String selectedColor = NumberManager.getInstance().getThemeOrDefault().getSelectedColor();
         themeManager.getClass();
         int color = Color.parseColor(selectedColor);
         PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
         icon.setColorFilter(color, mode);
         ThemeManager textThemeManager = ThemeManager.getInstance();
         String textColor = NumberManager.getInstance().getThemeOrDefault().getSelectedColor();
         textThemeManager.getClass();
         contactsLabel.setTextColor(Color.parseColor(textColor));
         recentLabel.getCompoundDrawables()[1].setColorFilter(null);
         recentLabel.setTextColor(this.inCallView.getResources().getColor(R.color.textColor));
         // Detaching tabHolderA leaves mainTabContent for the people fragment alone.
         this.inCallView.mainTabContent.removeView(this.inCallView.tabHolderA);
         transaction = this.inCallView.fragmentManager.beginTransaction();
         if (this.inCallView.recordsFragmentA != null && this.inCallView.recordsFragmentA.isAdded()) {
            transaction.remove(this.inCallView.recordsFragmentA);
         }

         // TRANSFER_MODE true is set as the fragment's arguments before the fragment is added.
         Bundle arguments = new Bundle();
         arguments.putBoolean(IntentExtras.TRANSFER_MODE, true);
         this.inCallView.peopleFragmentA.setArguments(arguments);
         int containerId = this.inCallView.mainTabContent.getId();
         Fragment fragment = this.inCallView.peopleFragmentA;
         // The fragment goes into mainTabContent by that view's id, in the same transaction that
         // removed the records fragment.
         transaction.add(containerId, fragment);
         transaction.commit();
      } else if (tabText.equals("Recent")) {
         keypadLabel.getCompoundDrawables()[1].setColorFilter(null);
         keypadLabel.setTextColor(this.inCallView.getResources().getColor(R.color.textColor));
         contactsLabel.getCompoundDrawables()[1].setColorFilter(null);
         contactsLabel.setTextColor(this.inCallView.getResources().getColor(R.color.textColor));
         Drawable icon = recentLabel.getCompoundDrawables()[1];
         ThemeManager themeManager = ThemeManager.getInstance();
         String selectedColor = NumberManager.getInstance().getThemeOrDefault().getSelectedColor();
         themeManager.getClass();
         int color = Color.parseColor(selectedColor);
         PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
         icon.setColorFilter(color, mode);
         ThemeManager textThemeManager = ThemeManager.getInstance();
         String textColor = NumberManager.getInstance().getThemeOrDefault().getSelectedColor();
         textThemeManager.getClass();
         recentLabel.setTextColor(Color.parseColor(textColor));
         // Recent mirrors Contacts, with the roles of peopleFragmentA and recordsFragmentA
         // swapped.
         this.inCallView.mainTabContent.removeView(this.inCallView.tabHolderA);
         transaction = this.inCallView.fragmentManager.beginTransaction();
         if (this.inCallView.peopleFragmentA != null && this.inCallView.peopleFragmentA.isAdded()) {
            transaction.remove(this.inCallView.peopleFragmentA);
         }

         Bundle arguments = new Bundle();
         arguments.putBoolean(IntentExtras.TRANSFER_MODE, true);
         this.inCallView.recordsFragmentA.setArguments(arguments);
         int containerId = this.inCallView.mainTabContent.getId();
         Fragment fragment = this.inCallView.recordsFragmentA;
         transaction.add(containerId, fragment);
         transaction.commit();
      }

   }

   @Override
   public final void onTabUnselected(TabLayout.Tab tab) {
   }
}
