/*
 * Text message row built on MediaMessageView that adds a selectable, auto-linked text bubble.
 * setAlignment is the layout pass: it applies incoming or outgoing theme colours and anchors the
 * text below whichever media view is showing. Each show or clear method calls it after it changes
 * visibility. showAvatar instead lays out an avatar column, and a later setAlignment call replaces
 * the text placement it sets.
 */
package com.obnedor.line2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import com.obnedor.line2.util.PhoneNumber;
import app.theme.ThemeManager;
import app.ui.AppStyles;

final class TimestampMessageView extends MediaMessageView {
   final ConversationFragment conversationFragment;
   private final AppCompatTextView messageText;
   /**
    * The callback is kept so setTimestamp can update the id the selection menu acts on.
    */
   private ConversationActionModeCallback selectionCallback;

   @Override
   public final void setAlignment(int alignment) {
      super.setAlignment(alignment);
      // Layout is rebuilt even when the value is unchanged, because the super call then returns
      // early; calling with the current value is how visibility changes are applied.
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
      // Vertical anchor: below the message_composer_bar id when the placeholder is visible, below
      // view 91848 when the progress bar is gone, and otherwise below the download progress bar.
      if (placeholderLayout.getVisibility() == View.VISIBLE) {
         localLayoutParams.addRule(RelativeLayout.BELOW, R.id.message_composer_bar);
      } else if (progressBar.getVisibility() == View.GONE) {
         localLayoutParams.addRule(RelativeLayout.BELOW, 91848);
      } else {
         localLayoutParams.addRule(RelativeLayout.BELOW, R.id.download_progress_bar);
      }

      // the theme manager is looked up before each theme color is applied
      if (this.alignment == 0) {
         // 0 takes the left edge with incoming colours and the inbound backdrop; any other value,
         // including the unset -1, takes the outgoing side.
         localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
         ThemeManager.getInstance();
         messageText.setLinkTextColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getIncomingLinkColor()));
         ThemeManager.getInstance();
         messageText
                 .setBackgroundDrawable(ThemeManager.createTintedDrawable(R.drawable.chat_message_backdrop_in, NumberManager.getInstance().getThemeOrDefault().getIncomingBubbleColor()));
         ThemeManager.getInstance();
         messageText.setTextColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getIncomingTextColor()));
      } else {
         localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
         ThemeManager.getInstance();
         messageText.setLinkTextColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getOutgoingLinkColor()));
         ThemeManager.getInstance();
         messageText
                 .setBackgroundDrawable(ThemeManager.createTintedDrawable(R.drawable.chat_message_backdrop, NumberManager.getInstance().getThemeOrDefault().getOutgoingBubbleColor()));
         ThemeManager.getInstance();
         messageText.setTextColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getOutgoingTextColor()));
         messageText.setHighlightColor(getResources().getColor(R.color.action_item_divider));
      }

      // The bubble gets 12dp side margins and 16dp horizontal, 2dp top and 6dp bottom padding.
      localLayoutParams.setMargins(AppStyles.dpToPx(Line2App.getInstance(), 12.0F), 0, AppStyles.dpToPx(Line2App.getInstance(), 12.0F),
              0);
      messageText.setLayoutParams(localLayoutParams);
      messageText.setPadding(AppStyles.dpToPx(this.getContext(), 16.0F), AppStyles.dpToPx(conversationFragment.requireActivity(), 2.0F),
              AppStyles.dpToPx(conversationFragment.requireActivity(), 16.0F),
              AppStyles.dpToPx(conversationFragment.requireActivity(), 6.0F));
      // Only incoming rows move the subtitle: below the title and left-aligned with the same
      // anchor as the text. Outgoing rows keep the subtitle's earlier params.
      if (this.alignment == 0) {
         localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
         localLayoutParams.addRule(3, 11929);
         if (placeholderLayout.getVisibility() == View.VISIBLE) {
            localLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.message_composer_bar);
         } else {
            localLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 91848);
         }

         subtitleView.setLayoutParams(localLayoutParams);
      }
   }

   @TargetApi(11)
   public TimestampMessageView(ConversationFragment conversationFragment, Context paramContext) {
      super(conversationFragment, paramContext);
      this.conversationFragment = conversationFragment;
      this.messageText = new AppCompatTextView(paramContext);
      this.messageText.setId(98261);
      // Mask 15 combines the web, email, phone and map link types, so all four are made tappable.
      this.messageText.setAutoLinkMask(15);
      this.messageText.setTypeface(AppStyles.getDefaultTypeface());
      this.messageText.setTextSize(2, 16.0F);
      this.messageText.setTextIsSelectable(true);
      this.selectionCallback = new ConversationActionModeCallback(conversationFragment);
      this.messageText.setCustomSelectionActionModeCallback(this.selectionCallback);
      addView(this.messageText);
   }

   @Override
   public final void clearImage() {
      // Hides the icon and re-runs setAlignment, which replaces any avatar-based text placement.
      iconView.setImageDrawable(null);
      iconView.setVisibility(View.GONE);
      setAlignment(alignment);
   }

   @Override
   public final void setTimestamp(long paramLong) {
      selectionCallback.selectedId = paramLong;
   }

   @Override
   public final void showPlaceholder() {
      // The super call changes which media view is visible, so the layout pass must run after it
      // to pick the matching anchor.
      super.showPlaceholder();
      setAlignment(alignment);
   }

   @Override
   public final void showProgress() {
      super.showProgress();
      setAlignment(alignment);
   }

   @Override
   public final void showImage(Bitmap paramBitmap, int paramInt1, int paramInt2, boolean paramBoolean) {
      super.showImage(paramBitmap, paramInt1, paramInt2, paramBoolean);
      setAlignment(alignment);
   }

   @Override
   public final void showAvatar(PhoneNumber paramPhoneNumber) {
      // The drawable comes from the fragment's per-participant map; a number that is not in the
      // map gives null and an empty icon.
      iconView.setImageDrawable((Drawable) conversationFragment.participantMarkers.get(paramPhoneNumber));
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
      layoutParams.setMargins(AppStyles.dpToPx(getContext(), 8.0F), 0, 0, 0);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      // The icon sits 8dp from the left and is top-aligned with the placeholder anchor when the
      // placeholder is visible, or with view 91848 otherwise.
      if (placeholderLayout.getVisibility() == View.VISIBLE) {
         layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.message_composer_bar);
      } else {
         layoutParams.addRule(RelativeLayout.ALIGN_TOP, 91848);
      }

      iconView.setLayoutParams(layoutParams);
      iconView.setVisibility(VISIBLE);
      layoutParams = new RelativeLayout.LayoutParams(-2, -2);
      // The image and the placeholder sit right of the icon and below the subtitle. The image uses
      // the base class's imageWidth and imageHeight, and the placeholder is a fixed 150dp square.
      layoutParams.addRule(RelativeLayout.RIGHT_OF, 68745);
      layoutParams.addRule(RelativeLayout.BELOW, 32147);
      layoutParams.width = imageWidth;
      layoutParams.height = imageHeight;
      layoutParams.setMargins(0, AppStyles.dpToPx(getContext(), 2.0F), AppStyles.dpToPx(getContext(), 16.0F), AppStyles.dpToPx(getContext(), 6.0F));
      imageView.setLayoutParams(layoutParams);
      layoutParams = new RelativeLayout.LayoutParams(-2, -2);
      layoutParams.addRule(RelativeLayout.RIGHT_OF, 68745);
      layoutParams.addRule(RelativeLayout.BELOW, 32147);
      layoutParams.width = AppStyles.dpToPx(getContext(), 150.0F);
      layoutParams.height = AppStyles.dpToPx(getContext(), 150.0F);
      layoutParams.setMargins(0, AppStyles.dpToPx(getContext(), 2.0F), AppStyles.dpToPx(getContext(), 16.0F), AppStyles.dpToPx(getContext(), 6.0F));
      placeholderLayout.setLayoutParams(layoutParams);
      layoutParams = new RelativeLayout.LayoutParams(-2, -2);
      layoutParams.addRule(RelativeLayout.RIGHT_OF, 68745);
      // The text goes right of the icon and below the media anchor; no edge rule is added here.
      if (placeholderLayout.getVisibility() == View.VISIBLE) {
         layoutParams.addRule(RelativeLayout.BELOW, R.id.message_composer_bar);
      } else {
         layoutParams.addRule(RelativeLayout.BELOW, 91848);
      }

      messageText.setLayoutParams(layoutParams);
   }

   public final void setMessageText(CharSequence text) {
      // The width is capped at the fragment's maxImageWidth before the text is set, so long
      // messages wrap there.
      this.messageText.setMaxWidth(this.conversationFragment.maxImageWidth);
      this.messageText.setText(text);
   }
}
