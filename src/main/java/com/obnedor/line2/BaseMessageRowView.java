/*
 * Base row for a conversation message: a RelativeLayout holding a title centred at the top, a
 * hidden subtitle and a hidden 48dp icon. The fixed ids let subclasses anchor their own views to
 * these three. The alignment value is stored and checked here, and subclasses decide how it moves
 * their views.
 */
package com.obnedor.line2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.AppStyles;

abstract class BaseMessageRowView extends RelativeLayout {
   private final TextView titleView;
   protected TextView subtitleView;
   protected ImageView iconView;
   /**
    * -1 means no side has been chosen yet; later calls accept only 0 or 1.
    */
   protected int alignment = -1;

   // 0 aligns the row to the left, 1 to the right
   public void setAlignment(int gravity) {
      // An unchanged value returns before the check, so setAlignment(-1) while still unset does
      // not throw.
      if (alignment == gravity) {
         return;
      }

      switch (gravity) {
         case 0:
         case 1:
            alignment = gravity;
            break;
         default:
            throw new IllegalArgumentException("Invalid alignment exception. You passed " + gravity);
      }
   }

   public BaseMessageRowView(ConversationFragment paramConversationFragment, Context paramContext) {
      super(paramContext);
      titleView = new TextView(paramContext);
      // Subclass layout rules use these ids to place views below the title (11929), below the
      // subtitle (32147) or right of the icon (68745).
      titleView.setId(11929);
      int i = AppStyles.darkTextColor;
      titleView.setTextColor(i);
      titleView.setTextSize(2, 14.0F);
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
      // Rules 14 and 10 centre the title horizontally and pin it to the top of the row.
      localLayoutParams.addRule(14);
      localLayoutParams.addRule(10);
      addView(titleView, localLayoutParams);
      subtitleView = new TextView(paramContext);
      subtitleView.setId(32147);
      subtitleView.setTextColor(i);
      subtitleView.setTextSize(2, 12.0F);
      subtitleView.setPadding(0, AppStyles.dpToPx(getContext(), 8.0F), 0, AppStyles.dpToPx(getContext(), 8.0F));
      // The subtitle and icon start gone, so they take no space until text or an image is given.
      subtitleView.setVisibility(8);
      addView(subtitleView);
      iconView = new ImageView(paramContext);
      iconView.setId(68745);
      iconView.setVisibility(8);
      iconView.setMinimumHeight(AppStyles.dpToPx(paramConversationFragment.requireActivity(), 48.0F));
      iconView.setMinimumWidth(AppStyles.dpToPx(paramConversationFragment.requireActivity(), 48.0F));
      addView(iconView);
   }

   public final void hideTitle() {
      titleView.setVisibility(8);
   }

   /**
    * A null subtitle clears the text and sets the view to GONE, so it leaves no gap under the
    * title.
    */
   public final void setSubtitle(String subtitle) {
      if (subtitle != null) {
         subtitleView.setVisibility(View.VISIBLE);
         subtitleView.setText(subtitle);
         RelativeLayout.LayoutParams la = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
      } else {
         subtitleView.setText("");
         subtitleView.setVisibility(View.GONE);
      }
   }

   public final void setTitle(CharSequence paramCharSequence) {
      titleView.setText(paramCharSequence);
      titleView.setVisibility(View.VISIBLE);
   }
}
