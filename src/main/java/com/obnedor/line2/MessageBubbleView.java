/*
 * Message row that shows text in a themed bubble. The constructor creates a selectable,
 * auto-linking text view with id 98261 and attaches a ConversationActionModeCallback bound to the
 * fragment. setAlignment chooses the side and the outgoing or incoming colors from the current
 * theme. setText caps the width at the fragment's maxImageWidth, and setMessageId tells the
 * selection callback which message is shown. setStatusIcon replaces the text's layout params, so
 * calling it after setAlignment drops the side rule and margins that setAlignment applied.
 */
package com.obnedor.line2;

import androidx.fragment.app.FragmentActivity;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.AppStyles;
import com.obnedor.line2.util.PhoneNumber;
import app.theme.ThemeManager;

final class MessageBubbleView extends BaseMessageRowView {

    private final AppCompatTextView messageText;

    final ConversationFragment fragment;

    private ConversationActionModeCallback selectionCallback;

    @Override
    public final void setAlignment(int alignment) {
        super.setAlignment(alignment);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 3 is BELOW, placing the bubble under the view with id 11929.
        params.addRule(3, 11929);
        // Alignment 0 sits on the left (rule 9) with the outgoing theme; any other value sits on
        // the right (rule 11) with the incoming theme.
        if(this.alignment == 0) {
            params.addRule(9);
            AppCompatTextView bubbleView = this.messageText;
            ThemeManager bubbleTheme = ThemeManager.getInstance();
            String background = NumberManager.getInstance().getThemeOrDefault().getOutgoingBackground();
            bubbleTheme.getClass();
            bubbleView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.message_bubble_outgoing, background));
            TextView textView = this.messageText;
            ThemeManager textTheme = ThemeManager.getInstance();
            String textColor = NumberManager.getInstance().getThemeOrDefault().getOutgoingTextColor();
            textTheme.getClass();
            // Color.parseColor throws IllegalArgumentException if a theme color string cannot be
            // parsed.
            textView.setTextColor(Color.parseColor(textColor));
            TextView linkView = this.messageText;
            ThemeManager linkTheme = ThemeManager.getInstance();
            String linkColor = NumberManager.getInstance().getThemeOrDefault().getOutgoingLinkColor();
            linkTheme.getClass();
            linkView.setLinkTextColor(Color.parseColor(linkColor));
        } else {
            params.addRule(11);
            AppCompatTextView bubbleView = this.messageText;
            ThemeManager bubbleTheme = ThemeManager.getInstance();
            String background = NumberManager.getInstance().getThemeOrDefault().getIncomingBackground();
            bubbleTheme.getClass();
            bubbleView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.message_bubble_incoming, background));
            TextView textView = this.messageText;
            ThemeManager textTheme = ThemeManager.getInstance();
            String textColor = NumberManager.getInstance().getThemeOrDefault().getIncomingTextColor();
            textTheme.getClass();
            textView.setTextColor(Color.parseColor(textColor));
            TextView linkView = this.messageText;
            ThemeManager linkTheme = ThemeManager.getInstance();
            String linkColor = NumberManager.getInstance().getThemeOrDefault().getIncomingLinkColor();
            linkTheme.getClass();
            linkView.setLinkTextColor(Color.parseColor(linkColor));
            // The highlight color is set only for the incoming side.
            this.messageText.setHighlightColor(this.getResources().getColor(R.color.HighlightColor));
        }

        params.setMargins(AppStyles.dpToPx(this.getContext(), 12.0F), 0, AppStyles.dpToPx(this.getContext(), 12.0F), 0);
        this.messageText.setLayoutParams(params);
        // requireActivity throws IllegalStateException if the fragment is not attached. The
        // padding is 16dp left and right, 2dp top and 6dp bottom.
        this.messageText.setPadding(AppStyles.dpToPx(this.getContext(), 16.0F), AppStyles.dpToPx(this.fragment.requireActivity(), 2.0F), AppStyles.dpToPx(this.fragment.requireActivity(), 16.0F), AppStyles.dpToPx(this.fragment.requireActivity(), 6.0F));
        if(this.alignment == 0) {
            RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(-2, -2);
            subtitleParams.addRule(3, 11929);
            // Rule 5 is ALIGN_LEFT, lining the subtitle up with the left edge of the message text
            // (id 98261).
            subtitleParams.addRule(5, 98261);
            this.subtitleView.setLayoutParams(subtitleParams);
        }

    }

    @TargetApi(11)
    public MessageBubbleView(ConversationFragment fragment, FragmentActivity context) {
        super(fragment, context);
        this.fragment = fragment;
        this.messageText = new AppCompatTextView(context);
        this.messageText.setId(98261);
        // Mask 15 combines web, email, phone and map links, the same as Linkify.ALL.
        this.messageText.setAutoLinkMask(15);
        this.messageText.setTypeface(AppStyles.getDefaultTypeface());
        this.messageText.setTextSize(2, 16.0F);
        // Gravity 16 is CENTER_VERTICAL.
        this.messageText.setGravity(16);
        this.messageText.setTextIsSelectable(true);
        this.selectionCallback = new ConversationActionModeCallback(fragment);
        this.messageText.setCustomSelectionActionModeCallback(this.selectionCallback);
        this.addView(this.messageText);
    }

    public final void setMessageId(long messageId) {
        // The selection callback takes its message id only from here, so each rebind must update
        // it for the row's current message.
        this.selectionCallback.selectedId = messageId;
    }

    public final void setText(CharSequence text) {
        this.messageText.setMaxWidth(this.fragment.maxImageWidth);
        this.messageText.setText(text);
    }

    public final void setStatusIcon(PhoneNumber participant) {
        this.iconView.setImageDrawable((Drawable) this.fragment.participantMarkers.get(participant));
        RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(-2, -2);
        statusParams.setMargins(AppStyles.dpToPx(this.getContext(), 8.0F), 0, 0, 0);
        statusParams.addRule(9);
        // Rule 6 is ALIGN_TOP, lining the icon up with the top of the message text.
        statusParams.addRule(6, 98261);
        this.iconView.setLayoutParams(statusParams);
        this.iconView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 1 is RIGHT_OF and rule 3 is BELOW; these params replace any set earlier by
        // setAlignment.
        textParams.addRule(1, 68745);
        textParams.addRule(3, 32147);
        this.messageText.setLayoutParams(textParams);
    }
}
