/*
 * Shows a media message in a conversation row. It stacks an image, a progress bar and a
 * placeholder, makes one of them visible at a time, and positions them for the message's side. The
 * constructor builds the image view and inflates the other two. setAlignment lays all three out
 * from the alignment and the size recorded by showImage; showAvatar replaces those layouts to make
 * room for a sender icon, and clearImage undoes that by reapplying setAlignment.
 */
package com.obnedor.line2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.ui.AppStyles;
import app.ui.CircleImageDrawable;
import com.obnedor.line2.util.PhoneNumber;

class MediaMessageView extends BaseMessageRowView {
    /**
     * Image size in pixels recorded by showImage; both stay 0 until then, which is the size
     * setAlignment and showAvatar give the image before any image arrives.
     */
    protected int imageHeight = 0;
    protected ImageView imageView;
    protected int imageWidth = 0;
    protected ProgressBar progressBar;
    protected RelativeLayout placeholderLayout;
    final ConversationFragment fragment;

    @Override
    public void setAlignment(int side) {
        super.setAlignment(side);
        // The progress bar keeps a wrap-content size with fixed dp margins. All three views sit
        // under view 11929, and alignment 0 gets rule 9 while any other value gets rule 11.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(AppStyles.dpToPx(this.getContext(), 41.0f), AppStyles.dpToPx(this.getContext(), 25.0f), AppStyles.dpToPx(this.getContext(), 41.0f), AppStyles.dpToPx(this.getContext(), 25.0f));
        layoutParams.addRule(3, 11929);
        if (this.alignment == 0) {
            layoutParams.addRule(9);
        } else {
            layoutParams.addRule(11);
        }
        this.progressBar.setLayoutParams(layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(3, 11929);
        layoutParams.width = this.imageWidth;
        layoutParams.height = this.imageHeight;
        layoutParams.setMargins(AppStyles.dpToPx(this.getContext(), 16.0f), AppStyles.dpToPx(this.getContext(), 2.0f), AppStyles.dpToPx(this.getContext(), 16.0f), AppStyles.dpToPx(this.getContext(), 6.0f));
        if (this.alignment == 0) {
            layoutParams.addRule(9);
        } else {
            layoutParams.addRule(11);
        }
        this.imageView.setLayoutParams(layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(3, 11929);
        // The placeholder is always a fixed 150 dp square, whatever the image size.
        layoutParams.width = AppStyles.dpToPx(this.getContext(), 150.0f);
        layoutParams.height = AppStyles.dpToPx(this.getContext(), 150.0f);
        layoutParams.setMargins(AppStyles.dpToPx(this.getContext(), 16.0f), AppStyles.dpToPx(this.getContext(), 2.0f), AppStyles.dpToPx(this.getContext(), 16.0f), AppStyles.dpToPx(this.getContext(), 6.0f));
        if (this.alignment == 0) {
            layoutParams.addRule(9);
        } else {
            layoutParams.addRule(11);
        }
        this.placeholderLayout.setLayoutParams(layoutParams);
        // Only for alignment 0 is the subtitle re-anchored: to the placeholder's id when the
        // placeholder has visibility 0, and to the image's id 91848 otherwise. The choice reflects
        // visibility at the time of the call, so it has to run after a visibility change to follow
        // it.
        if (this.alignment == 0) {
            layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.addRule(3, 11929);
            layoutParams.addRule(5, this.placeholderLayout.getVisibility() == 0 ? 2131231276 : 91848);
            this.subtitleView.setLayoutParams(layoutParams);
        }
    }

    public MediaMessageView(ConversationFragment conversationFragment, Context context) {
        super(conversationFragment, context);
        this.fragment = conversationFragment;
        // The image view is created in code with id 91848, which setAlignment and showAvatar use
        // as an anchor. The two inflated layouts supply the progress bar and the placeholder, and
        // the placeholder starts with visibility 8.
        this.imageView = new ImageView(context);
        this.imageView.setId(91848);
        this.imageView.setPadding(0, 0, 0, 0);
        this.addView(this.imageView);
        View.inflate(context, 2131427486, this);
        this.progressBar = this.findViewById(2131231266);
        View.inflate(context, 2131427499, this);
        this.placeholderLayout = (RelativeLayout) findViewById(2131231276);
        this.placeholderLayout.setVisibility(8);
    }

    public void clearImage() {
        // Reapplying setAlignment rebuilds the image and placeholder layouts, undoing the avatar
        // layout set by showAvatar.
        this.iconView.setImageDrawable(null);
        this.iconView.setVisibility(8);
        this.setAlignment(this.alignment);
    }

    public final void setClickHandlers(View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, Object object) {
        this.imageView.setOnClickListener(onClickListener);
        this.imageView.setOnLongClickListener(onLongClickListener);
        // The tag goes on the image view, so a listener that reads the clicked view's tag receives
        // this object.
        this.imageView.setTag(object);
    }

    public void setTimestamp(long timestamp) {
    }

    public void showPlaceholder() {
        // showPlaceholder and showProgress each set one view to visibility 0 and the other two to
        // 8. showImage does the same for the image but leaves the placeholder's visibility
        // untouched.
        this.progressBar.setVisibility(8);
        this.imageView.setVisibility(8);
        this.placeholderLayout.setVisibility(0);
    }

    public void showProgress() {
        this.progressBar.setVisibility(0);
        this.imageView.setVisibility(8);
        this.placeholderLayout.setVisibility(8);
    }

    public void showImage(Bitmap bitmap, int width, int height, boolean rounded) {
        CircleImageDrawable drawable = new CircleImageDrawable(bitmap, AppStyles.dpToPx(Line2App.getInstance(), 5.0f), rounded);
        int bitmapWidth = drawable.getBitmap().getWidth();
        int bitmapHeight = drawable.getBitmap().getHeight();
        // Small sizes fall back to the bitmap's own dimensions.
        if (width < 96 && height < 96) {
            this.imageWidth = bitmapWidth;
            this.imageHeight = bitmapHeight;
        } else {
            // The bitmap's size wins only when both values are below 96: 80 by 60 takes the
            // bitmap's size, while 80 by 200 is kept as given.
            this.imageWidth = width;
            this.imageHeight = height;
        }
        // The cast assumes the image already has RelativeLayout params, such as those setAlignment
        // and showAvatar assign.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.imageView.getLayoutParams();
        layoutParams.width = this.imageWidth;
        layoutParams.height = this.imageHeight;
        layoutParams.setMargins(AppStyles.dpToPx(this.getContext(), 16.0f), AppStyles.dpToPx(this.getContext(), 2.0f), AppStyles.dpToPx(this.getContext(), 16.0f), AppStyles.dpToPx(this.getContext(), 6.0f));
        this.imageView.setLayoutParams(layoutParams);
        // These params are the same object just applied, so setting the size here changes the
        // stored params without a new setLayoutParams call.
        RelativeLayout.LayoutParams sizeParams = (RelativeLayout.LayoutParams)this.imageView.getLayoutParams();
        sizeParams.width = this.imageWidth;
        sizeParams.height = this.imageHeight;
        sizeParams.setMargins(AppStyles.dpToPx(this.getContext(), 16.0f), AppStyles.dpToPx(this.getContext(), 2.0f), AppStyles.dpToPx(this.getContext(), 16.0f), AppStyles.dpToPx(this.getContext(), 6.0f));
        this.imageView.setImageDrawable(drawable);
        this.imageView.setVisibility(0);
        this.progressBar.setVisibility(8);
    }

    public void showAvatar(PhoneNumber key) {
        // The icon drawable comes from the fragment's participantMarkers, looked up by the phone
        // number.
        this.iconView.setImageDrawable((Drawable) this.fragment.participantMarkers.get(key));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(AppStyles.dpToPx(this.getContext(), 8.0f), 0, 0, 0);
        layoutParams.addRule(9);
        // The icon's top anchor uses the same visibility test as setAlignment, tracking whichever
        // of placeholder and image has visibility 0 at the time of the call.
        layoutParams.addRule(6, this.placeholderLayout.getVisibility() == 0 ? 2131231276 : 91848);
        this.iconView.setLayoutParams(layoutParams);
        this.iconView.setVisibility(0);
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // Image and placeholder are rebuilt with a zero left margin and anchored to views 68745
        // and 32147 instead of a parent edge. The image reuses the last size from showImage, and
        // the placeholder stays 150 dp.
        layoutParams.addRule(1, 68745);
        layoutParams.addRule(3, 32147);
        layoutParams.width = this.imageWidth;
        layoutParams.height = this.imageHeight;
        layoutParams.setMargins(0, AppStyles.dpToPx(this.getContext(), 2.0f), AppStyles.dpToPx(this.getContext(), 16.0f), AppStyles.dpToPx(this.getContext(), 6.0f));
        this.imageView.setLayoutParams(layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(1, 68745);
        layoutParams.addRule(3, 32147);
        layoutParams.width = AppStyles.dpToPx(this.getContext(), 150.0f);
        layoutParams.height = AppStyles.dpToPx(this.getContext(), 150.0f);
        layoutParams.setMargins(0, AppStyles.dpToPx(this.getContext(), 2.0f), AppStyles.dpToPx(this.getContext(), 16.0f), AppStyles.dpToPx(this.getContext(), 6.0f));
        this.placeholderLayout.setLayoutParams(layoutParams);
    }
}
