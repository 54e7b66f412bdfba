/*
 * Builds a white header row in code: an avatar at the left, a one-line title, and three image
 * buttons (info, message, call) packed against the right edge. Placement uses RelativeLayout rules
 * tied to fixed numeric view ids. The call button anchors the right side, message sits left of
 * call, and info sits left of message. The title fills the space between the avatar and the
 * nearest visible button. Callers supply the avatar, title and click handlers, and the show/hide
 * methods swap layout rules so the remaining views close the gap left by a hidden button.
 */
package com.obnedor.line2;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.theme.ThemeManager;
import app.ui.AppStyles;
import app.ui.ContactAvatarDrawable;

final class ConversationActionRow extends RelativeLayout {
    private ImageView avatarView;
    private TextView titleView;
    private ImageView callButton;
    private ImageView messageButton;
    private ImageView infoButton;

    public ConversationActionRow(ConversationDetailsFragment fragment, FragmentActivity context) {
        super(context);

        setBackgroundColor(Color.WHITE);

        avatarView = new ImageView(context);

        // The title's RIGHT_OF rule points at this id, so changing it here means changing it in
        // the constructor and in both info-button methods too.
        avatarView.setId(85392);
        // Sizes are converted from dp through the fragment's activity rather than the context
        // argument; the avatar is at least 48dp square with 4dp of top padding.
        avatarView.setMinimumHeight(AppStyles.dpToPx(fragment.getActivity(), 48));
        avatarView.setMinimumWidth(AppStyles.dpToPx(fragment.getActivity(), 48));
        avatarView.setPadding(0,AppStyles.dpToPx(fragment.getActivity(), 4),0,0);

        RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 16dp gap from the left edge, with the avatar centered vertically and pinned to the
        // parent's left side.
        avatarParams.setMargins(AppStyles.dpToPx(fragment.getActivity(), 16), 0, 0, 0);
        avatarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        addView(avatarView, avatarParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine(true);
        // One line, ellipsized at the end, so a long title is cut off instead of running into the
        // buttons.
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParams.addRule(RelativeLayout.RIGHT_OF, 85392);
        // The title can name the info button's id before that view is added, because
        // RelativeLayout resolves anchor ids among its children at layout time, not at addView.
        titleParams.addRule(RelativeLayout.LEFT_OF, 21842);

        addView(titleView, titleParams);

        infoButton = new ImageView(context);
        infoButton.setId(21842);
        infoButton.setImageDrawable(ThemeManager.getInstance().getThemedDrawable(R.drawable.group_info));
        infoButton.setBackgroundResource(R.drawable.state_list_item);
        // Each button shares the state_list_item background and the same 4dp horizontal and 8dp
        // vertical padding, which sets its touch area around the themed icon.
        infoButton.setPadding(AppStyles.dpToPx(fragment.getActivity(), 4), AppStyles.dpToPx(fragment.getActivity(), 8), AppStyles.dpToPx(fragment.getActivity(), 4), AppStyles.dpToPx(fragment.getActivity(), 8));

        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Chain link: info sits left of the message button, which in turn sits left of the call
        // button.
        infoParams.addRule(RelativeLayout.LEFT_OF, 76842);
        infoParams.addRule(RelativeLayout.CENTER_VERTICAL);

        addView(infoButton, infoParams);

        messageButton = new ImageView(context);
        messageButton.setId(76842);
        messageButton.setImageDrawable(ThemeManager.getInstance().getThemedDrawable(R.drawable.conversation_message));
        messageButton.setBackgroundResource(R.drawable.state_list_item);
        messageButton.setPadding(AppStyles.dpToPx(fragment.getActivity(), 4), AppStyles.dpToPx(fragment.getActivity(), 8), AppStyles.dpToPx(fragment.getActivity(), 4), AppStyles.dpToPx(fragment.getActivity(), 8));

        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        messageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        messageParams.addRule(RelativeLayout.LEFT_OF, 28741);

        addView(messageButton, messageParams);

        callButton = new ImageView(context);
        callButton.setId(28741);
        callButton.setImageDrawable(ThemeManager.getInstance().getThemedDrawable(R.drawable.call_round));
        callButton.setBackgroundResource(R.drawable.state_list_item);
        callButton.setPadding(AppStyles.dpToPx(fragment.getActivity(), 4), AppStyles.dpToPx(fragment.getActivity(), 8), AppStyles.dpToPx(fragment.getActivity(), 4), AppStyles.dpToPx(fragment.getActivity(), 8));

        RelativeLayout.LayoutParams callParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The call button is the only one anchored to the parent, so it is the root of the
        // right-hand chain that message, info and title hang from.
        callParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        callParams.addRule(RelativeLayout.CENTER_VERTICAL);

        addView(callButton, callParams);
    }

    public final void setAvatar(ContactAvatarDrawable drawable) {
        avatarView.setImageDrawable(drawable);
    }

    public final void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * Showing the call button puts the message button back left of it. Hiding it anchors the
     * message button to the right edge instead, so info and title, which are chained to message,
     * shift right with it. Fresh LayoutParams replace the old ones entirely, so any rule or margin
     * set elsewhere on the message button is dropped.
     */
    public final void setCallVisible(boolean visibility) {
        if (visibility) {
            callButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            messageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            messageParams.addRule(RelativeLayout.LEFT_OF, 28741);

            messageButton.setLayoutParams(messageParams);
        } else {
            callButton.setVisibility(View.GONE);

            RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            messageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            messageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            messageButton.setLayoutParams(messageParams);
        }
    }

    public final void setCallClickListener(View.OnClickListener onClickListener) {
        this.callButton.setOnClickListener(onClickListener);
    }

    public final void setMessageClickListener(View.OnClickListener onClickListener) {
        this.messageButton.setOnClickListener(onClickListener);
    }

    public final void setInfoClickListener(View.OnClickListener infoClickListener) {
        this.infoButton.setOnClickListener(infoClickListener);
    }

    /**
     * With info gone, the title's right limit moves to the message button so the title can use the
     * freed width; showInfoButton puts the limit back on the info button. Both replace the title's
     * whole LayoutParams.
     */
    public final void hideInfoButton() {
        this.infoButton.setVisibility(View.GONE);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParams.addRule(RelativeLayout.RIGHT_OF, 85392);
        titleParams.addRule(RelativeLayout.LEFT_OF, 76842);

        this.titleView.setLayoutParams(titleParams);
    }

    public final void showInfoButton() {
        this.infoButton.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParams.addRule(RelativeLayout.RIGHT_OF, 85392);
        titleParams.addRule(RelativeLayout.LEFT_OF, 21842);

        this.titleView.setLayoutParams(titleParams);
    }
}
