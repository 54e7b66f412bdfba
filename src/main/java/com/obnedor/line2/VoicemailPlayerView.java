/*
 * Builds the voicemail player screen in code as a RelativeLayout, stacked top to bottom: a cover
 * photo a third of the screen high, a dim band behind the white caller name, a transparent contact
 * button over the photo, inflated playback controls, an elapsed-time label, a 0 to 100 seek bar
 * and a detail line. Views get fixed ids so the layout rules can refer to one another. The
 * fragment fills the view through the getters and setters. The play, call, message, share and
 * delete buttons are found by id inside the inflated controls.
 */
package com.obnedor.line2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.AppStyles;
import app.theme.ThemeManager;

public final class VoicemailPlayerView extends RelativeLayout {
  private View dimOverlay;
  private ImageView coverImage;
  private TextView nameView;
  private TextView detailView;
  private Button contactButton;
  private LinearLayout controlsLayout;
  private TextView elapsedView;
  private SeekBar seekBar;

  public VoicemailPlayerView(Context context)
  {
    super(context);

    // Turns off multi-touch splitting, so a second finger is not sent to a different child while
    // the first is down.
    setMotionEventSplittingEnabled(false);

    coverImage = new ImageView(context);
    coverImage.setId(492);
    coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

    // A third of the screen height, truncated: 1920 px gives 633.
    int height = (int) ((context.getResources().getDisplayMetrics().heightPixels) * 0.33);
    coverImage.setMinimumHeight(height);
    LayoutParams coverImageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    coverImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    coverImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    coverImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    // The height is set explicitly as well, which overrides WRAP_CONTENT and fixes the image at
    // that size.
    coverImageParams.height = height;
    coverImage.setLayoutParams(coverImageParams);
    addView(coverImage);

    dimOverlay = new View(context);
    dimOverlay.setId(373);
    // Black at alpha 128 of 255 spans from the top of the name to the bottom of the cover, so the
    // white name stays readable over the photo.
    dimOverlay.setBackgroundColor(Color.argb(128, 0, 0, 0));
    LayoutParams dimOverlayParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    dimOverlayParams.addRule(RelativeLayout.ALIGN_BOTTOM, coverImage.getId());
    // The name view (id 245) is added below
    dimOverlayParams.addRule(RelativeLayout.ALIGN_TOP, 245);
    dimOverlay.setLayoutParams(dimOverlayParams);
    addView(dimOverlay);

    nameView = new TextView(context);
    nameView.setId(245);
    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    nameView.setTypeface(AppStyles.getDefaultTypeface());
    nameView.setTextColor(Color.WHITE);
    nameView.setPadding(AppStyles.dpToPx(context, 16), AppStyles.dpToPx(context, 8),
            AppStyles.dpToPx(context, 16), AppStyles.dpToPx(context, 8));
    LayoutParams nameViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // Sits at the cover's bottom-left, on top of the dim band.
    nameViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, coverImage.getId());
    nameViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    nameView.setLayoutParams(nameViewParams);
    addView(nameView);

    contactButton = new Button(context);
    contactButton.setId(888);
    // Matches the cover image's four edges, so a tap anywhere on the photo reaches this button;
    // the fragment hides it when there is no caller number.
    contactButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_transparent_button));
    LayoutParams contactButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    contactButtonParams.addRule(RelativeLayout.ALIGN_TOP, coverImage.getId());
    contactButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, coverImage.getId());
    contactButtonParams.addRule(RelativeLayout.ALIGN_LEFT, coverImage.getId());
    contactButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, coverImage.getId());
    contactButton.setLayoutParams(contactButtonParams);
    addView(contactButton);

    LayoutInflater layoutInflater = LayoutInflater.from(context);
    // Inflated without a parent, so the root's own layout params are dropped and the
    // RelativeLayout params set below take their place.
    controlsLayout = (LinearLayout) layoutInflater.inflate(R.layout.voicemail_player_controls, null, false);
    controlsLayout.setId(82);
    LayoutParams controlsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    controlsLayoutParams.addRule(RelativeLayout.BELOW, coverImage.getId());
    controlsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    controlsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    controlsLayout.setLayoutParams(controlsLayoutParams);
    addView(controlsLayout);

    elapsedView = new TextView(context);
    elapsedView.setId(239);
    elapsedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    elapsedView.setTypeface(AppStyles.getDefaultTypeface());
    elapsedView.setTextColor(AppStyles.darkTextColor);
    elapsedView.setPadding(AppStyles.dpToPx(context, 8), AppStyles.dpToPx(context, 4),
            AppStyles.dpToPx(context, 8), AppStyles.dpToPx(context, 4));
    LayoutParams elapsedViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    elapsedViewParams.addRule(RelativeLayout.BELOW, controlsLayout.getId());
    elapsedViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    elapsedView.setLayoutParams(elapsedViewParams);
    addView(elapsedView);

    seekBar = new SeekBar(context);
    seekBar.setId(599);
    // A maximum of 100 makes progress a percentage, which matches the fragment's progress / 100f
    // seek calculation.
    seekBar.setMax(100);
    seekBar.getProgressDrawable().setColorFilter(ThemeManager.getInstance().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
    seekBar.getThumb().setColorFilter(ThemeManager.getInstance().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
    LayoutParams seekBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    seekBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    seekBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    seekBarParams.addRule(RelativeLayout.BELOW, elapsedView.getId());
    seekBar.setLayoutParams(seekBarParams);
    addView(seekBar);

    // The detail text goes last, below the seek bar.
    detailView = new TextView(context);
    detailView.setId(144);
    detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    detailView.setTypeface(AppStyles.getBoldTypeface());
    detailView.setTextColor(AppStyles.darkTextColor);
    detailView.setPadding(AppStyles.dpToPx(context, 16), AppStyles.dpToPx(context, 8),
            AppStyles.dpToPx(context, 8), AppStyles.dpToPx(context, 4));
    LayoutParams detailViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    detailViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    detailViewParams.addRule(RelativeLayout.BELOW, seekBar.getId());
    detailView.setLayoutParams(detailViewParams);
    addView(detailView);
  }

  public final Button getContactButton() {
    return contactButton;
  }

  public final ImageView getCoverImage() {
    return coverImage;
  }

  public final ImageButton getPlayButton() {
    // Looked up by id in the inflated controls on every call, not kept in a field.
    return (ImageButton) findViewById(R.id.playButtonImageButton);
  }

  public final SeekBar getSeekBar() {
    return seekBar;
  }

  public void setContactButtonVisible(boolean enabled)
  {
    // GONE, not INVISIBLE, so a hidden button also takes no layout space.
    int visibility = View.VISIBLE;
    if (!enabled) visibility = View.GONE;
    contactButton.setVisibility(visibility);
  }

  public void setDetail(CharSequence text) {
    detailView.setText(text);
  }

  public void setElapsedTime(CharSequence text) {
    elapsedView.setText(text);
  }

  public void setName(CharSequence text) {
    nameView.setText(text);
  }

  public void setSeekBarProgress(int progress)
  {
    // Expects 0 to 100 because the maximum is 100; setProgress clamps values outside that range.
    seekBar.setProgress(progress);
  }
}
