package com.obnedor.line2.telephone;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.obnedor.line2.AppContainer;
import com.obnedor.line2.R;

import data.FragmentArgs;
import theme.ThemeManager;
import ui.OnTabChangeListener;

/**
 * Switches the in-call tab content by the tab's visible text: keypad, contacts or recent.
 */
final class TabSelectionListener implements OnTabChangeListener {
   final InCallView inCallView;

   TabSelectionListener(InCallView inCallView) {
      this.inCallView = inCallView;
   }

   @Override
   public final void onTabReselected() {
   }

   @Override
   public final void onTabSelected(com.google.android.material.tabs.i_2 tab) {
      // Tabs are matched by their displayed text, so relabelling a tab without changing these
      // strings leaves its content unchanged.
      String tabText = tab.h().toString();
      // The keypad holder is emptied on every selection, so the keypad view is rebuilt each time
      // it is shown.
      this.inCallView.tabHolderA.removeAllViews();
      TextView keypadLabel = (TextView)this.inCallView.tabLayoutA.h(0).e();
      TextView contactsLabel = (TextView)this.inCallView.tabLayoutA.h(1).e();
      TextView recentLabel = (TextView)this.inCallView.tabLayoutA.h(2).e();
      androidx.fragment.app.H0_2 transaction;
      // Each branch tints the selected tab's top icon and text with the theme's selected colour,
      // then resets the other two labels to the default colour.
      if (tabText.equals("Keypad")) {
         Drawable icon = keypadLabel.getCompoundDrawables()[1];
         ThemeManager themeManager = ThemeManager.getInstance();
         String selectedColor = AppContainer.getInstance().getThemeOrDefault().getSelectedColor();
         themeManager.getClass();
         int color = Color.parseColor(selectedColor);
         PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
         icon.setColorFilter(color, mode);
         ThemeManager textThemeManager = ThemeManager.getInstance();
         String textColor = AppContainer.getInstance().getThemeOrDefault().getSelectedColor();
         textThemeManager.getClass();
         keypadLabel.setTextColor(Color.parseColor(textColor));
         contactsLabel.getCompoundDrawables()[1].setColorFilter(null);
         contactsLabel.setTextColor(this.inCallView.getResources().getColor(R.color.textColor));
         recentLabel.getCompoundDrawables()[1].setColorFilter(null);
         recentLabel.setTextColor(this.inCallView.getResources().getColor(R.color.textColor));
         // Hides whichever fragments are added, then shows the transfer dialpad in the holder.
         transaction = this.inCallView.fragmentManager.l();
         if (this.inCallView.peopleFragmentA != null && this.inCallView.peopleFragmentA.isAdded()) {
            transaction.p(this.inCallView.peopleFragmentA);
         }

         if (this.inCallView.recordsFragmentA != null && this.inCallView.recordsFragmentA.isAdded()) {
            transaction.p(this.inCallView.recordsFragmentA);
         }

         transaction.h();
         // The holder is removed again when another tab is chosen, so it is added back here each
         // time.
         this.inCallView.mainTabContent.addView(this.inCallView.tabHolderA);
         this.inCallView.tabHolderA.addView(this.inCallView.createTransferDialpad());
      } else if (tabText.equals("Contacts")) {
         keypadLabel.getCompoundDrawables()[1].setColorFilter(null);
         keypadLabel.setTextColor(this.inCallView.getResources().getColor(R.color.textColor));
         Drawable icon = contactsLabel.getCompoundDrawables()[1];
         ThemeManager themeManager = ThemeManager.getInstance();
         String selectedColor = AppContainer.getInstance().getThemeOrDefault().getSelectedColor();
         themeManager.getClass();
         int color = Color.parseColor(selectedColor);
         PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
         icon.setColorFilter(color, mode);
         ThemeManager textThemeManager = ThemeManager.getInstance();
         String textColor = AppContainer.getInstance().getThemeOrDefault().getSelectedColor();
         textThemeManager.getClass();
         contactsLabel.setTextColor(Color.parseColor(textColor));
         recentLabel.getCompoundDrawables()[1].setColorFilter(null);
         recentLabel.setTextColor(this.inCallView.getResources().getColor(R.color.textColor));
         // The keypad holder comes out of the container before the people fragment goes into it.
         this.inCallView.mainTabContent.removeView(this.inCallView.tabHolderA);
         transaction = this.inCallView.fragmentManager.l();
         if (this.inCallView.recordsFragmentA != null && this.inCallView.recordsFragmentA.isAdded()) {
            transaction.p(this.inCallView.recordsFragmentA);
         }

         Bundle arguments = new Bundle();
         // The in-call flag is set on the fragment's arguments before the transaction commits.
         arguments.putBoolean(FragmentArgs.ARG_IN_CALL, true);
         this.inCallView.peopleFragmentA.setArguments(arguments);
         int containerId = this.inCallView.mainTabContent.getId();
         androidx.fragment.app.K_2 fragment = this.inCallView.peopleFragmentA;
         transaction.c(fragment, containerId);
         transaction.h();
      } else if (tabText.equals("Recent")) {
         keypadLabel.getCompoundDrawables()[1].setColorFilter(null);
         keypadLabel.setTextColor(this.inCallView.getResources().getColor(R.color.textColor));
         contactsLabel.getCompoundDrawables()[1].setColorFilter(null);
         contactsLabel.setTextColor(this.inCallView.getResources().getColor(R.color.textColor));
         Drawable icon = recentLabel.getCompoundDrawables()[1];
         ThemeManager themeManager = ThemeManager.getInstance();
         String selectedColor = AppContainer.getInstance().getThemeOrDefault().getSelectedColor();
         themeManager.getClass();
         int color = Color.parseColor(selectedColor);
         PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
         icon.setColorFilter(color, mode);
         ThemeManager textThemeManager = ThemeManager.getInstance();
         String textColor = AppContainer.getInstance().getThemeOrDefault().getSelectedColor();
         textThemeManager.getClass();
         recentLabel.setTextColor(Color.parseColor(textColor));
         // Same order as for contacts: remove the holder, hide the other fragment, then add the
         // records fragment with the in-call flag.
         this.inCallView.mainTabContent.removeView(this.inCallView.tabHolderA);
         transaction = this.inCallView.fragmentManager.l();
         if (this.inCallView.peopleFragmentA != null && this.inCallView.peopleFragmentA.isAdded()) {
            transaction.p(this.inCallView.peopleFragmentA);
         }

         Bundle arguments = new Bundle();
         arguments.putBoolean(FragmentArgs.ARG_IN_CALL, true);
         this.inCallView.recordsFragmentA.setArguments(arguments);
         int containerId = this.inCallView.mainTabContent.getId();
         androidx.fragment.app.K_2 fragment = this.inCallView.recordsFragmentA;
         transaction.c(fragment, containerId);
         transaction.h();
      }

   }

   @Override
   public final void onTabUnselected(com.google.android.material.tabs.i_2 tab) {
   }
}
