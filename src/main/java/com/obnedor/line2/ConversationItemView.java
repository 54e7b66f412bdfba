/*
 * Renders one conversation row as a message bubble: it inflates a row layout holding name,
 * subtitle, detail and secondary text, an avatar, a thumbnail and a progress bar, and adds it to
 * itself. bindContact fills the row from the fragment's selectionMap, keyed by id. When no entry
 * exists, it shows the progress bar instead and starts an asynchronous contact lookup whose
 * listener gets this view and the id. Images load through Glide bound to the fragment's activity.
 * setAlignment picks left or right placement, together with the incoming or outgoing colors of the
 * current color theme.
 */
package com.obnedor.line2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.obnedor.line2.contacts.ContactInfo;
import com.obnedor.line2.contacts.ContactLookupTask;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import app.theme.ThemeManager;
import app.ui.AppStyles;

final class ConversationItemView extends BaseMessageRowView {

    private final AppCompatTextView nameView;
    private final TextView detailView;
    private final AppCompatTextView subtitleView2;
    private final AppCompatTextView secondaryView;
    private final ImageView photoView;
    private final ImageView thumbnailView;
    protected View rootView;
    final RelativeLayout contentLayout;
    final ConversationFragment fragment;
    final ProgressBar loadingBar;

    public ConversationItemView(ConversationFragment fragment, Context context) {
        super(fragment, context);
        this.fragment = fragment;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with attachToRoot false so the layout's own parameters apply, then attached
        // explicitly by addView at the end of the constructor.
        rootView = inflater.inflate(R.layout.conversation_row, this, false);

        nameView = rootView.findViewById(R.id.conversation_row_name);
        subtitleView2 = rootView.findViewById(R.id.conversation_row_subtitle);
        detailView = rootView.findViewById(R.id.conversation_row_text);
        secondaryView = rootView.findViewById(R.id.conversation_row_secondary);
        photoView = rootView.findViewById(R.id.avatar);
        thumbnailView = rootView.findViewById(R.id.thumbnail);
        loadingBar = rootView.findViewById(R.id.progress_bar);
        contentLayout = rootView.findViewById(R.id.content_layout);

        nameView.setTypeface(AppStyles.getDefaultTypeface());
        detailView.setTypeface(AppStyles.getDefaultTypeface());
        subtitleView2.setTypeface(AppStyles.getDefaultTypeface());
        secondaryView.setTypeface(AppStyles.getDefaultTypeface());

        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        subtitleView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        // Text sizes in sp: 14 for the name, 12 for detail and subtitle, 16 for the secondary
        // text.
        secondaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        addView(rootView);
    }

    /**
     * The number is only used when a lookup has to be started; a row that already has a map entry
     * is filled from it without touching the number.
     */
    public final void bindContact(String number, Long id) {
        // A missing entry means the contact is not resolved yet. The content goes INVISIBLE, which
        // keeps its space so the row does not change size, while the progress bar shows and a
        // ContactLookupTask runs with the number. A stored entry must be a ContactInfo, since it
        // is cast, and then fills all five fields.
        if (fragment.selectionMap.get(id) == null) {
            loadingBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);

            ContactLookupTask contactLookup = new ContactLookupTask(new ContactLookupListener(this, id));
            contactLookup.execute(new String[]{number});
        } else {
            ContactInfo contactInfo = (ContactInfo) fragment.selectionMap.get(id);

            if (contactInfo != null) {
                setName(contactInfo.getName());
                setSubtitle2(contactInfo.getSubtitle());
                setDetail(contactInfo.getDetail());
                loadPhoto(contactInfo.getPhotoUrl());
                loadThumbnail(contactInfo.getThumbnailUrl());
            }
        }
    }

    public final void setSubtitle2(String text) {
        if (subtitleView2 != null) {
            subtitleView2.setText(text);
        }
    }

    public final void setDetail(String text) {
        if (detailView != null) {
            detailView.setText(text);
        }
    }

    /**
     * The zero-duration AlphaAnimation with fillAfter keeps the root view at 70% or full opacity
     * after it ends. Calling with false starts a new 1.0 animation, which replaces the faded one.
     */
    public final void setFaded(boolean faded) {
        Animation fadeAnimation;
        if (faded) {
            fadeAnimation = new AlphaAnimation(0.7f, 0.7f);
        } else {
            fadeAnimation = new AlphaAnimation(1f, 1f);
        }

        fadeAnimation.setDuration(0);
        fadeAnimation.setFillAfter(true);
        this.rootView.startAnimation(fadeAnimation);
    }

    /**
     * Splits on runs of whitespace and shows the text only when there is more than one piece.
     * "hello" gives one piece and hides the view, while "hi there" gives two and shows it. "
     * hello" gives an empty first piece plus "hello", so it shows. An empty string yields one
     * piece and hides; null text throws.
     */
    public final void setSecondaryText(String text) {
        String[] cutter = text.split("\\s+");

        if (cutter.length > 1) {
            secondaryView.setVisibility(VISIBLE);
            secondaryView.setText(text);
        } else {
            secondaryView.setVisibility(GONE);
        }
    }

    public final void setName(String text) {
        if (nameView != null) {
            nameView.setText(text);
        }
    }

    /**
     * requireActivity() throws IllegalStateException if the fragment is not attached. The no_photo
     * drawable is shown while loading and on failure, and the builder calls act on the same
     * request before into() starts the load.
     */
    public final void loadPhoto(String url) {
        ImageView photo = photoView;
        if (photo != null) {
            DrawableTypeRequest<String> loader = Glide.with(fragment.requireActivity()).load(url);

            loader.placeholder(R.drawable.no_photo);
            loader.error(R.drawable.no_photo);

            loader.into(photo);
        }
    }

    /**
     * Works like loadPhoto, but at LOW priority, so thumbnail loads yield to other requests
     * waiting in Glide.
     */
    public final void loadThumbnail(String url) {
        ImageView thumbnail = thumbnailView;
        if (thumbnail != null) {
            DrawableTypeRequest<String> loader = Glide.with(fragment.requireActivity()).load(url);

            loader.placeholder(R.drawable.no_photo);
            loader.error(R.drawable.no_photo);
            loader.priority(Priority.LOW);

            loader.into(thumbnail);
        }
    }

    /**
     * The base class applies its part first. The root then gets a fixed 250dp width below the view
     * with id 11929, with margins of 16dp at both sides, 2dp on top and 6dp below.
     */
    @Override
    public final void setAlignment(int alignment) {
        super.setAlignment(alignment);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, 11929);
        params.width = AppStyles.dpToPx(this.getContext(), 250);

        params.setMargins(AppStyles.dpToPx(this.getContext(), 16), AppStyles.dpToPx(this.getContext(), 2), AppStyles.dpToPx(this.getContext(), 16), AppStyles.dpToPx(this.getContext(), 6));

        // 0 places the bubble on the left, anything else on the right
        if (alignment == 0) {
            // Left placement takes the incoming bubble drawable and the incoming text, link and
            // progress colors from the color theme. Color.parseColor throws
            // IllegalArgumentException if a theme string is not a valid color.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            this.rootView.setBackgroundDrawable(ThemeManager.getColoredDrawable(R.drawable.blue_message_bubble, NumberManager.getInstance().getColorTheme().getIncomingBubbleColor()));

            nameView.setTextColor(Color.parseColor(NumberManager.getInstance().getColorTheme().getIncomingTextColor()));
            subtitleView2.setTextColor(Color.parseColor(NumberManager.getInstance().getColorTheme().getIncomingTextColor()));
            detailView.setTextColor(Color.parseColor(NumberManager.getInstance().getColorTheme().getIncomingTextColor()));
            secondaryView.setTextColor(Color.parseColor(NumberManager.getInstance().getColorTheme().getIncomingTextColor()));

            detailView.setLinkTextColor(Color.parseColor(NumberManager.getInstance().getColorTheme().getIncomingLinkColor()));
            secondaryView.setLinkTextColor(Color.parseColor(NumberManager.getInstance().getColorTheme().getIncomingLinkColor()));

            loadingBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(NumberManager.getInstance().getColorTheme().getIncomingLinkColor())));
        } else {
            // Right placement takes the outgoing colors; the LightSkyBlue highlight color is set
            // only in this branch.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            this.rootView.setBackgroundDrawable(ThemeManager.getColoredDrawable(R.drawable.white_message_bubble, NumberManager.getInstance().getColorTheme().getOutgoingBubbleColor()));

            nameView.setTextColor(Color.parseColor(NumberManager.getInstance().getColorTheme().getOutgoingTextColor()));
            subtitleView2.setTextColor(Color.parseColor(NumberManager.getInstance().getColorTheme().getOutgoingTextColor()));
            detailView.setTextColor(Color.parseColor(NumberManager.getInstance().getColorTheme().getOutgoingTextColor()));
            secondaryView.setTextColor(Color.parseColor(NumberManager.getInstance().getColorTheme().getOutgoingTextColor()));
            secondaryView.setLinkTextColor(Color.parseColor(NumberManager.getInstance().getColorTheme().getOutgoingLinkColor()));
            detailView.setLinkTextColor(Color.parseColor(NumberManager.getInstance().getColorTheme().getOutgoingLinkColor()));

            subtitleView2.setHighlightColor(getResources().getColor(R.color.LightSkyBlue));
            nameView.setHighlightColor(getResources().getColor(R.color.LightSkyBlue));
            detailView.setHighlightColor(getResources().getColor(R.color.LightSkyBlue));
            secondaryView.setHighlightColor(getResources().getColor(R.color.LightSkyBlue));
            loadingBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(NumberManager.getInstance().getColorTheme().getOutgoingLinkColor())));
        }

        // Applied after both branches so one params object carries the width, the margins and the
        // side rule together.
        this.rootView.setLayoutParams(params);

        // Only left-aligned rows move the inherited subtitleView, placing it below id 11929 and
        // left-aligned with id 219849; right-aligned rows leave its params as they are.
        if (alignment == 0) {
            RelativeLayout.LayoutParams paramsSubtitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsSubtitle.addRule(RelativeLayout.BELOW, 11929);
            paramsSubtitle.addRule(RelativeLayout.ALIGN_LEFT, 219849);

            this.subtitleView.setLayoutParams(paramsSubtitle);
        }
    }
}
