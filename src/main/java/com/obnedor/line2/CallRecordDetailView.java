/*
 * Builds a call-record detail panel entirely in code: a header image fixed at a third of the
 * screen height, a half-transparent band with the name text over its lower edge, a button covering
 * the whole image, an accent divider, an inflated reply-options bar and three single-line detail
 * rows stacked below. Every child is created once in the constructor and kept in a field. Callers
 * fill the views through the setters and getters, and the reply-bar getters search the inflated
 * layout by id on each call. As a TelephonyBridge, it writes incoming messages into the reply text
 * view and hands out the record held by a weak reference.
 */
package com.obnedor.line2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.database.CallRecord2;
import app.database.TelephonyBridge;
import app.theme.ThemeManager;
import app.ui.AppStyles;

import java.lang.ref.WeakReference;

/**
 * Children are drawn in the order they are added, so the contact button, added after the image,
 * overlay and name, is drawn on top of them and receives touches over the header.
 */
public final class CallRecordDetailView extends RelativeLayout implements TelephonyBridge  {

    public CallRecordDetailView(Context context) {
        super(context);

        this.contactImage = new ImageView(context);
        this.contactImage.setId(R.id.contact_image);
        this.contactImage.setScaleType(ScaleType.CENTER_CROP);


        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The header height comes from the screen height. For example, 1920 pixels times 0.33 is
        // 633.6, which the int cast truncates to 633.
        int height = (int) (displayMetrics.heightPixels * 0.33);

        this.contactImage.setMinimumHeight(height);

        RelativeLayout.LayoutParams imageViewLayoutParams =
            new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            );

        imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The explicit height replaces the WRAP_CONTENT given above, so the image box stays 633
        // pixels (in the example) whatever the bitmap size, and CENTER_CROP fills it.
        imageViewLayoutParams.height = height;

        this.contactImage.setLayoutParams(imageViewLayoutParams);

        this.addView(this.contactImage);

        this.overlay = new View(context);
        this.overlay.setId(R.id.overlay);

        // An alpha of 128 out of 255 makes roughly half-opaque black, which darkens the part of
        // the image behind the name.
        this.overlay.setBackgroundColor(Color.argb(128, 0, 0, 0));

        RelativeLayout.LayoutParams overlayLayoutParams =
            new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            );

        // The bottom edge follows the image's bottom and the top edge follows the name view, which
        // carries the id spacer. The two alignments override the WRAP_CONTENT height, so the band
        // covers exactly the name's height, padding included. RelativeLayout resolves these ids at
        // measure time, so the name view can be added after this rule is set.
        overlayLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.contact_image);
        overlayLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.spacer);

        this.overlay.setLayoutParams(overlayLayoutParams);

        this.addView(this.overlay);

        this.nameView = new TextView(context);
        // The overlay's top rule refers to this id; changing it detaches the band's top edge from
        // the name.
        this.nameView.setId(R.id.spacer);

        this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        this.nameView.setTypeface(AppStyles.getDefaultTypeface());
        this.nameView.setTextColor(Color.WHITE);

        // With 16dp padding at the sides and 8dp above and below, the band behind the text is
        // taller than the text itself, because the overlay follows this view's bounds.
        this.nameView.setPadding(
            AppStyles.dpToPx(context, 16),
            AppStyles.dpToPx(context, 8),
            AppStyles.dpToPx(context, 16),
            AppStyles.dpToPx(context, 8)
        );

        RelativeLayout.LayoutParams nameViewLayoutParams =
            new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            );

        nameViewLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.contact_image);
        nameViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        this.nameView.setLayoutParams(nameViewLayoutParams);

        this.addView(this.nameView);

        this.divider = new View(context);
        this.divider.setId(R.id.divider);

        ThemeManager themeManager = ThemeManager.getInstance();
        int accentColor = AppStyles.accentColor;
        // The divider uses the theme manager's dark variant of the app accent color, read once
        // while the view is built.
        int darkAccentColor = themeManager.getDarkColor(accentColor);

        this.divider.setBackgroundColor(darkAccentColor);

        RelativeLayout.LayoutParams dividerLayoutParams =
            new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            );

        // This height is 2 raw pixels, not dp, unlike the other sizes in this view, so it looks
        // thinner on denser screens.
        dividerLayoutParams.height = 2;
        dividerLayoutParams.addRule(RelativeLayout.BELOW, R.id.contact_image);
        dividerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        this.addView(divider, dividerLayoutParams);

        this.contactButton = new Button(context);
        this.contactButton.setId(R.id.contact);
        Resources resources = this.getResources();
        Drawable drawable = resources.getDrawable(2131165880);
        this.contactButton.setBackgroundDrawable(drawable);

        RelativeLayout.LayoutParams buttonLayoutParams =
            new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        // These four alignments make the button the same size and position as the image, so taps
        // anywhere on the header go to the button.
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.contact_image);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.contact_image);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.contact_image);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.contact_image);

        this.contactButton.setLayoutParams(buttonLayoutParams);

        this.addView(contactButton);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The bar is inflated with no parent and is not attached, so the layout params built below
        // apply when it is added. The cast requires the layout's root to be a RelativeLayout. The
        // new id lets the first detail line be placed below the bar.
        this.replyOptions = (RelativeLayout) inflater.inflate(2131427364, null, false);
        this.replyOptions.setId(R.id.reply_options);

        // These lookups work before the bar is attached because they search only the bar's own
        // tree.
        TextView replySubtitleView = this.getReplySubtitleView();
        replySubtitleView.setTypeface(AppStyles.getDefaultTypeface());

        TextView replyTextView = this.getReplyTextView();
        replyTextView.setTypeface(AppStyles.getDefaultTypeface());

        RelativeLayout.LayoutParams replyOptionsLayoutParams =
            new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        replyOptionsLayoutParams.addRule(RelativeLayout.BELOW, R.id.divider);
        replyOptionsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // The bar's height is fixed at 64dp rather than wrapping its content.
        int replyOptionsHeight = AppStyles.dpToPx(context, 64);
        replyOptionsLayoutParams.height = replyOptionsHeight;

        this.addView(replyOptions, replyOptionsLayoutParams);

        this.detailLine1 = new TextView(context);
        this.detailLine1.setId(R.id.detail_1);

        this.detailLine1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        this.detailLine1.setTypeface(AppStyles.getDefaultTypeface());
        // Only the first line sets 8dp of padding between a compound drawable and its text.
        this.detailLine1.setCompoundDrawablePadding(AppStyles.dpToPx(context, 8));
        this.detailLine1.setTextColor(AppStyles.darkTextColor);
        this.detailLine1.setSingleLine(true);

        RelativeLayout.LayoutParams detailLine1LayoutParams =
            new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        detailLine1LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The first line sits 8dp below the reply bar. Lines two and three follow with 2dp
        // margins, each one placed below the line before it by id.
        detailLine1LayoutParams.addRule(RelativeLayout.BELOW, R.id.reply_options);
        detailLine1LayoutParams.setMargins(
            AppStyles.dpToPx(context, 16),
            AppStyles.dpToPx(context, 8),
            AppStyles.dpToPx(context, 16),
            AppStyles.dpToPx(context, 2)
        );
        this.addView(this.detailLine1, detailLine1LayoutParams);

        this.detailLine2 = new TextView(context);
        this.detailLine2.setId(R.id.detail_2);

        this.detailLine2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        this.detailLine2.setTypeface(AppStyles.getDefaultTypeface());
        this.detailLine2.setTextColor(AppStyles.darkTextColor);
        this.detailLine2.setSingleLine();

        RelativeLayout.LayoutParams detailLine2LayoutParams =
            new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        detailLine2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        detailLine2LayoutParams.addRule(RelativeLayout.BELOW, R.id.detail_1);
        detailLine2LayoutParams.setMargins(
            AppStyles.dpToPx(context, 16),
            AppStyles.dpToPx(context, 2),
            AppStyles.dpToPx(context, 16),
            AppStyles.dpToPx(context, 2)
        );
        this.addView(this.detailLine2, detailLine2LayoutParams);

        this.detailLine3 = new TextView(context);
        this.detailLine3.setId(R.id.detail_3);

        this.detailLine3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        this.detailLine3.setTypeface(AppStyles.getDefaultTypeface());
        this.detailLine3.setTextColor(AppStyles.darkTextColor);
        this.detailLine3.setSingleLine();

        RelativeLayout.LayoutParams detailLine3LayoutParams =
            new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        detailLine3LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        detailLine3LayoutParams.addRule(RelativeLayout.BELOW, R.id.detail_2);
        detailLine3LayoutParams.setMargins(
            AppStyles.dpToPx(context, 16),
            AppStyles.dpToPx(context, 2),
            AppStyles.dpToPx(context, 16),
            AppStyles.dpToPx(context, 2)
        );
        this.addView(this.detailLine3, detailLine3LayoutParams);
    }

    /**
     * Replaces the reply text view's content with the given message.
     */
    @Override
    public final void notifyMessage(String message) {
        TextView replyTextView = this.getReplyTextView();

        replyTextView.setText(message);
    }

    /**
     * Returns null in two cases: no record was ever set (or it was cleared with null), or the
     * weakly held record has already been collected. Callers must handle null.
     */
    @Override
    public final CallRecord2 getSession() {
        WeakReference<CallRecord2> reference = this.associatedGeocodeBinder;
        CallRecord2 session2 = null;

        if (reference != null)
            session2 = reference.get();

        return session2;
    }

    /**
     * Like the other reply-bar getters, this searches the bar by id on every call. It returns null
     * if the id is missing, and the cast fails if the view found has a different type.
     */
    public final Button getReplyButton() {
        RelativeLayout replyOptions = this.replyOptions;
        int id = R.id.send_button;

        return (Button) replyOptions.findViewById(id);
    }

    public final TextView getDetailLine1() {
        return this.detailLine1;
    }

    public final Button getContactButton() {
        return this.contactButton;
    }

    public final TextView getDetailLine2() {
        return this.detailLine2;
    }

    public final TextView getDetailLine3() {
        return this.detailLine3;
    }

    public final TextView getReplyTextView() {
        RelativeLayout replyOptions = this.replyOptions;
        int id = R.id.send_message_view;

        return (TextView) replyOptions.findViewById(id);
    }

    public final TextView getNameView() {
        return this.nameView;
    }

    public final TextView getReplySubtitleView() {
        RelativeLayout replyOptions = this.replyOptions;
        int id = R.id.reply_subtitle;

        return (TextView) replyOptions.findViewById(id);
    }

    public final ImageButton getReplyImageButton() {
        RelativeLayout replyOptions = this.replyOptions;
        int id = R.id.mms_image_button;

        return (ImageButton) replyOptions.findViewById(id);
    }

    /**
     * Null clears the field instead of wrapping null, so getSession then skips the lookup. A
     * non-null record is held only weakly, so this view does not keep it alive.
     */
    public void setAssociatedGeocodeBinder(CallRecord2 _record) {
        if (_record == null)
            this.associatedGeocodeBinder = null;
        else
            this.associatedGeocodeBinder = new WeakReference<>(_record);
    }

    private ImageView contactImage;

    private View overlay;

    private TextView nameView;

    private View divider;


    private Button contactButton;

    private RelativeLayout replyOptions;


    private TextView detailLine1;

    private TextView detailLine2;

    private TextView detailLine3;

    /**
     * Weak link to the record that getSession returns; it is set only through
     * setAssociatedGeocodeBinder.
     */
    private WeakReference<CallRecord2> associatedGeocodeBinder;

    public void setContactButtonVisible(boolean isVisible) {
        // GONE removes the button from layout, not just from sight. No other child is positioned
        // relative to the button, so hiding it moves nothing.
        int visibility = (isVisible)?
            View.VISIBLE:
            View.GONE;

        this.contactButton.setVisibility(visibility);
    }

    public void setContactImage(Bitmap bitmap) {
        this.contactImage.setImageBitmap(bitmap);
    }

    public void setName(CharSequence charSequence) {
        this.nameView.setText(charSequence);
    }

    /**
     * Expects one of the View visibility constants and passes it through unchanged.
     */
    public void setReplyOptionsVisibility(int visibility)
    {
        this.replyOptions.setVisibility(visibility);
    }
}
