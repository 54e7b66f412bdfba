/*
 * Builds one row of a call records list in code, on top of ListContactImageRowView. The row has
 * name, number, detail and extra text lines, a collapsible bar with two action buttons and, only
 * when hosted in a Line2Activity, two icons at the right edge. Children are placed with
 * RelativeLayout rules that refer to each other by numeric ids, so each id must stay unique in the
 * row and match the rules that cite it. The setters write straight into the child views.
 * setRowIndex gives both button listeners their position, and showActions and hideActions expand
 * or collapse the bar.
 */
package com.obnedor.line2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import app.database.CallRecord2;
import app.database.TelephonyBridge;
import app.theme.ThemeManager;
import app.ui.AppStyles;

final class CallRecordRowView extends ListContactImageRowView implements TelephonyBridge {
    final CallRecordsFragment fragment;
    private TextView nameView;
    private TextView numberView;
    private LinearLayout actionsLayout;
    private View dividerView;
    private Button primaryButton;
    private Button secondaryButton;
    private TextView detailView;
    private TextView extraView;
    /**
     * Both listeners are kept as fields so that setRowIndex can point them at a new position
     * later; they exist in every host, whatever the activity type.
     */
    private PrimaryClickListener primaryClickListener;
    private CallRecordsClickListener secondaryClickListener;
    /**
     * A weak reference, so this row does not keep the bound CallRecord2 reachable by itself.
     */
    private WeakReference<CallRecord2> listenerRef;
    /**
     * These two icons are created only when the hosting activity is a Line2Activity and stay null
     * otherwise, so any code that reaches them must allow for null.
     */
    ImageView statusIconView;
    ImageView secondIconView;

    public CallRecordRowView(final CallRecordsFragment fragment, final FragmentActivity activity) {
        super(activity);
        this.fragment = fragment;
        (this.nameView = new TextView((Context)activity)).setId(3239);
        // Name line: 17sp, single line, ellipsized at the end. Its rules place it right of view
        // 38710, at the parent's top and left of the icon group with id 1456853.
        this.nameView.setTextSize(2, 17.0f);
        this.nameView.setTypeface(AppStyles.getDefaultTypeface());
        this.nameView.setTextColor(AppStyles.darkTextColor);
        this.nameView.setSingleLine();
        this.nameView.setEllipsize(TextUtils.TruncateAt.END);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(1, 38710);
        layoutParams.addRule(10);
        layoutParams.addRule(0, 1456853);
        layoutParams.setMargins(AppStyles.dpToPx((Context)activity, 8.0f), AppStyles.dpToPx((Context)activity, 8.0f), AppStyles.dpToPx((Context)activity, 4.0f), 0);
        this.nameView.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
        this.addView((View)this.nameView);
        (this.numberView = new TextView((Context)activity)).setId(2984);
        // Number line: placed right of view 38710 and BELOW the name line (id 3239), with no top
        // margin so it sits directly under the name.
        this.numberView.setTextSize(2, 14.0f);
        this.numberView.setTypeface(AppStyles.getBoldTypeface());
        this.numberView.setTextColor(AppStyles.grayTextColor);
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams2.addRule(1, 38710);
        layoutParams2.addRule(3, 3239);
        layoutParams2.setMargins(AppStyles.dpToPx((Context)activity, 8.0f), AppStyles.dpToPx((Context)activity, 0.0f), AppStyles.dpToPx((Context)activity, 2.0f), AppStyles.dpToPx((Context)activity, 0.0f));
        this.numberView.setLayoutParams((ViewGroup.LayoutParams)layoutParams2);
        this.addView((View)this.numberView);
        (this.actionsLayout = new LinearLayout((Context)activity)).setVisibility(8);
        // The action bar and the divider both start GONE; only showActions makes them visible.
        this.actionsLayout.setOrientation(0);
        this.actionsLayout.setGravity(1);
        (this.dividerView = new View((Context)activity)).setVisibility(8);
        // The divider spans the row width between 16dp side margins and gets id 57634 so the
        // action bar can anchor below it.
        this.dividerView.setId(57634);
        this.dividerView.setBackgroundColor(Color.rgb(208, 208, 208));
        this.dividerView.setPadding(0, 0, 0, 0);
        final RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(-1, -2);
        dividerParams.addRule(1, 38710);
        dividerParams.addRule(3, 3242);
        // RelativeLayout keeps one anchor per rule verb, so this BELOW rule replaces the one just
        // above it and the divider ends up under the detail line (id 3240).
        dividerParams.addRule(3, 3240);
        dividerParams.setMargins(AppStyles.dpToPx((Context)activity, 16.0f), AppStyles.dpToPx((Context)activity, 8.0f), AppStyles.dpToPx((Context)activity, 16.0f), AppStyles.dpToPx((Context)activity, 8.0f));
        // This height of 2 is in pixels, not dp, and overrides the wrap-content height given to
        // the params.
        dividerParams.height = 2;
        this.addView(this.dividerView, (ViewGroup.LayoutParams)dividerParams);
        (this.primaryButton = new Button((Context)activity)).setCompoundDrawablesWithIntrinsicBounds(0, 2131165505, 0, 0);
        // The primary button starts in the unhighlighted look; setHighlighted swaps its top icon
        // and label between two fixed resource pairs.
        this.primaryButton.setText(2131820648);
        this.primaryButton.setTextSize(2, 14.0f);
        this.primaryButton.setFocusable(false);
        this.primaryButton.setBackgroundDrawable(this.getResources().getDrawable(2131165880));
        this.primaryClickListener = new PrimaryClickListener(fragment);
        this.primaryButton.setOnClickListener((View.OnClickListener)this.primaryClickListener);
        final LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams3.setMargins(0, 0, AppStyles.dpToPx((Context)activity, 24.0f), AppStyles.dpToPx((Context)activity, 12.0f));
        this.actionsLayout.addView((View)this.primaryButton, (ViewGroup.LayoutParams)layoutParams3);
        (this.secondaryButton = new Button((Context)activity)).setCompoundDrawablesWithIntrinsicBounds(0, 2131165521, 0, 0);
        // The secondary button mirrors the primary one in size and background. Its
        // CallRecordsClickListener also takes its position through setRowIndex.
        this.secondaryButton.setText(2131820783);
        this.secondaryButton.setTextSize(2, 14.0f);
        this.secondaryButton.setFocusable(false);
        this.secondaryButton.setBackgroundDrawable(this.getResources().getDrawable(2131165880));
        this.secondaryClickListener = new CallRecordsClickListener(fragment);
        this.secondaryButton.setOnClickListener((View.OnClickListener)this.secondaryClickListener);
        final LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams4.setMargins(AppStyles.dpToPx((Context)activity, 24.0f), 0, 0, AppStyles.dpToPx((Context)activity, 12.0f));
        this.actionsLayout.addView((View)this.secondaryButton, (ViewGroup.LayoutParams)layoutParams4);
        final RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(-2, -2);
        // The action bar is centred horizontally below the divider (id 57634), so it moves down
        // with the divider when both are shown.
        layoutParams5.addRule(3, 57634);
        layoutParams5.addRule(14);
        this.addView((View)this.actionsLayout, (ViewGroup.LayoutParams)layoutParams5);
        final ImageView contactImage = this.getContactImageView();
        // The contact image gets a fixed default drawable with 12dp padding on every side; no
        // method in this class replaces it.
        contactImage.setImageDrawable(activity.getResources().getDrawable(2131165552));
        contactImage.setPadding(AppStyles.dpToPx((Context)activity, 12.0f), AppStyles.dpToPx((Context)activity, 12.0f), AppStyles.dpToPx((Context)activity, 12.0f), AppStyles.dpToPx((Context)activity, 12.0f));
        final LinearLayout linearLayout = new LinearLayout(activity);
        // The name line's LEFT_OF rule points at this id. The group itself is aligned to the
        // parent's right edge and is added to the row only inside the Line2Activity branch below.
        linearLayout.setId(1456853);
        linearLayout.setOrientation(0);
        final RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams6.addRule(11);
        layoutParams6.setMargins(0, AppStyles.dpToPx(activity, 0.0f), AppStyles.dpToPx(activity, 0.0f), 0);
        linearLayout.setLayoutParams(layoutParams6);
        // setRowIndex tests the same Line2Activity condition before it updates the listeners, so
        // both behaviours change together.
        if (fragment.getActivity() instanceof Line2Activity) {
            (this.statusIconView = new ImageView(activity)).setId(3244);
            final LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-2, -2);
            this.statusIconView.setLayoutParams(layoutParams7);
            layoutParams7.setMargins(0, AppStyles.dpToPx(activity, 8.0f), AppStyles.dpToPx(activity, 8.0f), 0);
            this.statusIconView.setLayoutParams(layoutParams7);
            this.statusIconView.setImageDrawable(ThemeManager.getInstance().getDrawable(2131165622));
            this.statusIconView.setPadding(AppStyles.dpToPx(activity, 4.0f), AppStyles.dpToPx(activity, 4.0f), AppStyles.dpToPx(activity, 4.0f), AppStyles.dpToPx(activity, 4.0f));
            linearLayout.addView((View)this.statusIconView);
            (this.secondIconView = new ImageView(activity)).setId(3243);
            // The second icon sits 10dp from the top, with wider padding on the right (16dp) than
            // on the left (8dp).
            final LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams8.setMargins(0, AppStyles.dpToPx(activity, 10.0f), 0, 0);
            this.secondIconView.setLayoutParams(layoutParams8);
            this.secondIconView.setPadding(AppStyles.dpToPx(fragment.getActivity(), 8.0f), AppStyles.dpToPx(fragment.getActivity(), 4.0f), AppStyles.dpToPx(fragment.getActivity(), 16.0f), AppStyles.dpToPx(fragment.getActivity(), 4.0f));
            // The second icon gets its own touch listener, unlike the first icon.
            this.secondIconView.setOnTouchListener((View.OnTouchListener)new ParentInterceptTouchListener());
            this.secondIconView.setImageDrawable(ThemeManager.getInstance().getDrawable(2131165621));
            linearLayout.addView((View)this.secondIconView);
            this.addView((View)linearLayout);
            // Whether the current line has SMS enabled is read once here, at construction; an
            // existing row does not follow a later change.
            if (NumberManager.getInstance().getCurrentLine().isSmsEnabled()) {
                this.statusIconView.setVisibility(0);
            }
            else {
                this.statusIconView.setVisibility(8);
            }
        }
        final View view = new View((Context)activity);
        // A 1dp separator runs from view 38710's right edge to the parent's right edge and is
        // aligned to the bottom of the row.
        view.setId(3241);
        view.setBackground((Drawable)new ColorDrawable(-7829368));
        final RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(-1, AppStyles.dpToPx((Context)activity, 1.0f));
        layoutParams9.addRule(1, 38710);
        layoutParams9.addRule(12);
        view.setLayoutParams((ViewGroup.LayoutParams)layoutParams9);
        this.addView(view);
        (this.detailView = new TextView((Context)activity)).setId(3240);
        // Detail line: below the number (id 2984) and left of the extra text (id 3242), so long
        // detail text ellipsizes before it reaches the extra text.
        this.detailView.setTextSize(2, 15.0f);
        this.detailView.setTypeface(AppStyles.getDefaultTypeface());
        this.detailView.setTextColor(AppStyles.darkTextColor);
        this.detailView.setSingleLine();
        this.detailView.setEllipsize(TextUtils.TruncateAt.END);
        final RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams10.addRule(1, 38710);
        layoutParams10.addRule(0, 3242);
        layoutParams10.addRule(3, 2984);
        layoutParams10.setMargins(AppStyles.dpToPx((Context)activity, 8.0f), AppStyles.dpToPx((Context)activity, 4.0f), AppStyles.dpToPx((Context)activity, 4.0f), 0);
        this.detailView.setLayoutParams((ViewGroup.LayoutParams)layoutParams10);
        this.addView((View)this.detailView);
        (this.extraView = new TextView((Context)activity)).setId(3242);
        // Extra text: right-aligned and below the number line, on the same level as the detail
        // line. It is single-line but, unlike the other lines, sets no ellipsize mode.
        this.extraView.setTextSize(2, 15.0f);
        this.extraView.setTypeface(AppStyles.getDefaultTypeface());
        this.extraView.setTextColor(Color.rgb(102, 102, 102));
        this.extraView.setPadding(0, AppStyles.dpToPx((Context)activity, 4.0f), AppStyles.dpToPx((Context)activity, 8.0f), 0);
        this.extraView.setSingleLine();
        final RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams11.addRule(11);
        layoutParams11.addRule(3, 2984);
        this.extraView.setLayoutParams((ViewGroup.LayoutParams)layoutParams11);
        this.addView((View)this.extraView);
    }

    @Override
    public final void notifyMessage(final String s) {
        this.setNumberText((CharSequence)s);
    }

    @Override
    public final CallRecord2 getSession() {
        final WeakReference<CallRecord2> listenerRef = this.listenerRef;
        if (listenerRef == null) {
            return null;
        }
        return listenerRef.get();
    }

    public final Button getPrimaryButton() {
        return this.primaryButton;
    }

    /**
     * Reverses showActions: it hides the bar and divider, restores the status-colour background
     * and resets the contact image alignment through the superclass.
     */
    public final void hideActions() {
        this.actionsLayout.setVisibility(8);
        this.dividerView.setVisibility(8);
        this.setBackgroundDrawable(AppStyles.getStatusColorDrawable());
        this.resetContactImageAlignment();
    }

    public final void setDetailText(final String text) {
        this.detailView.setText((CharSequence)text);
    }

    /**
     * Only a weak reference is kept, so the caller must hold the record elsewhere for getSession
     * to keep returning it.
     */
    public final void setListener(final CallRecord2 listener) {
        this.listenerRef = new WeakReference<CallRecord2>(listener);
    }

    /**
     * Highlighting greys out the name and the number and gives the primary button an alternate
     * icon and label. Unhighlighting restores the number colour, icon and label but not the name
     * colour, which only setName sets.
     */
    public final void setHighlighted(final boolean b) {
        final Button primaryButton;
        int n;
        if (b) {
            this.nameView.setTextColor(-3355444);
            this.numberView.setTextColor(-3355444);
            this.primaryButton.setCompoundDrawablesWithIntrinsicBounds(0, 2131165643, 0, 0);
            primaryButton = this.primaryButton;
            n = 2131821527;
        }
        else {
            this.numberView.setTextColor(AppStyles.grayTextColor);
            this.primaryButton.setCompoundDrawablesWithIntrinsicBounds(0, 2131165505, 0, 0);
            primaryButton = this.primaryButton;
            n = 2131820648;
        }
        primaryButton.setText(n);
    }

    public final void setDetailColor(final int color) {
        this.detailView.setTextColor(color);
    }

    public final void setExtraText(final CharSequence text) {
        this.extraView.setText(text);
    }

    public final void setRowIndex(final int mPosition) {
        // Nothing changes outside a Line2Activity host, and there the listeners keep the position
        // they were built with.
        if (this.fragment.getActivity() instanceof Line2Activity) {
            this.primaryClickListener.position = mPosition;
            this.secondaryClickListener.position = mPosition;
        }
    }

    public final void setName(final String text, final int textColor) {
        // Text and colour are always set together, which also replaces a grey that
        // setHighlighted(true) applied earlier.
        this.nameView.setText((CharSequence)text);
        this.nameView.setTextColor(textColor);
    }

    public final void setNumberText(final CharSequence text) {
        this.numberView.setText(text);
    }

    public final void showActions() {
        // Expands the row: the divider and button bar become visible, the background changes to a
        // solid resource colour and the superclass moves the contact image to the top.
        this.dividerView.setVisibility(0);
        this.actionsLayout.setVisibility(0);
        this.setBackgroundColor(this.getResources().getColor(2131034157));
        super.setContactImageAlignmentTop();
    }
}
