/*
 * Builds a settings row in code: a black title, an optional gray detail line, a tinted switch, and
 * an optional one-pixel divider along the bottom edge. Setting title or detail text reruns
 * updateDetailLayout, so the title's layout follows whether detail text exists. Attaching either
 * listener also enables the switch.
 */
package com.obnedor.line2.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.obnedor.line2.R;

import com.obnedor.line2.ui.DividerDrawable;
import app.theme.ThemeManager;
import app.ui.AppStyles;

public class ToggleRowView extends RelativeLayout {
	private final TextView detailView;
	/**
	 * Drawing is enabled only while this is true, through setWillNotDraw in setShowDivider.
	 */
	private boolean showDivider = false;
	private final SwitchCompat toggleSwitch;
	private final TextView titleView;
	
	
	public ToggleRowView(Context context) {
    super(context);
    
    this.titleView = new TextView(context);
    
    this.titleView.setId(R.id.DEPRECATED_0x00000250);
    this.titleView.setTypeface(AppStyles.getDefaultTypeface());
    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    this.titleView.setTextColor(Color.BLACK);
    // Only a 2dp right padding keeps the ellipsized title off its neighbor.
    this.titleView.setPadding(0, 0, AppStyles.dpToPx(context, 2.0f), 0);
    this.titleView.setSingleLine();
    this.titleView.setEllipsize(TextUtils.TruncateAt.END);
    
    
    
    this.detailView = new TextView(context);
    this.detailView.setId(R.id.DEPRECATED_0x00001394);
    detailView.setTypeface(AppStyles.getDefaultTypeface());
    detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    detailView.setTextColor(Color.GRAY);
    // Padding is 0 left, 0 top, 8dp right and 12dp bottom.
    detailView.setPadding(0,AppStyles.dpToPx(context,0.0f),AppStyles.dpToPx(context,8.0f),AppStyles.dpToPx(context,12.0f));
    
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // These rules place the detail relative to the title by its id and relative to the switch by
    // id 11, which the switch receives below.
    layoutParams.addRule(3, R.id.DEPRECATED_0x00000250);
    layoutParams.addRule(5, R.id.DEPRECATED_0x00000250);
    layoutParams.addRule(0, 11);
    
    detailView.setLayoutParams(layoutParams);
    
    
    this.toggleSwitch = new SwitchCompat(context);
    
    // The first state set gets the theme color and the empty state set, which matches every other
    // state, gets a resource color; the thumb uses its two colors at alpha 128 of 255, about half
    // opacity.
    ColorStateList trackColor = new ColorStateList(new int[][]{new int[]{16842912}, new int[0]}, new int[] { ThemeManager.getInstance().getColor(2131034141), context.getResources().getColor(2131034782) });
    DrawableCompat.setTintList(this.toggleSwitch.getTrackDrawable(), trackColor);
    ColorStateList thumbColor = new ColorStateList(new int[][]{new int[]{16842912}, new int[0]}, new int[] { ColorUtils.setAlphaComponent(ThemeManager.getInstance().getColor(2131034141), 128), ColorUtils.setAlphaComponent(context.getResources().getColor(2131034258), 128) });
    DrawableCompat.setTintList(this.toggleSwitch.getThumbDrawable(), thumbColor);
    
    // Id 11 is what the addRule calls on the other views point at, so changing it requires
    // changing those too.
    this.toggleSwitch.setId(11);
    
    RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    
    // Margins are 8dp left, 24dp top, 32dp right and 24dp bottom.
    switchParams.setMargins(AppStyles.dpToPx(context,8.0f),AppStyles.dpToPx(context,24.0f),AppStyles.dpToPx(context,32.0f),AppStyles.dpToPx(context,24.0f));
    
    switchParams.addRule(11);
    switchParams.addRule(15);
    
    this.toggleSwitch.setLayoutParams(switchParams);
    
    addView(this.toggleSwitch);
    
    // The detail text starts empty, so this hides the detail; the title is not attached yet, so
    // its params are first applied by a later setter call.
    updateDetailLayout();
    
    addView(this.titleView);
    addView(this.detailView);
	}
	
	// Centers the title vertically when there is no detail text, otherwise pins it to the top
	private void updateDetailLayout() {
	  // Only the detail text decides the outcome; a title change reruns this with the same result
	  // for the same detail.
	  CharSequence text = detailView.getText();
	  
	  boolean noDetail = (text == null || text.length() == 0);
	  
	  // These params are applied to the title view, replacing its params each time, with 24dp
	  // left, 12dp top, 2dp right and 4dp bottom margins.
	  RelativeLayout.LayoutParams detailViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	  detailViewLayoutParams.addRule(9);
	  
	  if (noDetail) {
	    detailViewLayoutParams.addRule(15);
	    detailView.setVisibility(View.GONE);
	  } else {
	    detailViewLayoutParams.addRule(10);
	    detailView.setVisibility(View.VISIBLE);
	  }
	  
	  detailViewLayoutParams.addRule(0, 11);
	  
	  detailViewLayoutParams.setMargins(AppStyles.dpToPx(getContext(), 24.0f), AppStyles.dpToPx(getContext(), 12.0f), AppStyles.dpToPx(getContext(), 2.0f), AppStyles.dpToPx(getContext(), 4.0f));
	  
	  // Skips the update while the title is not yet a child, as in the constructor call.
	  if (this.titleView.getParent() != null) {
	    updateViewLayout(this.titleView, detailViewLayoutParams);
	  }
	}
	
	public final SwitchCompat getToggleSwitch() {
	  return this.toggleSwitch;
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
	  super.onDraw(canvas);
	  
	  if (!this.showDivider) {
	    return;
	  }
	  
	  DividerDrawable divider = DividerDrawable.getInstance();
	  
	  // Bounds cover the last pixel row: for a row 120px tall, top is 119 and bottom is 120.
	  divider.setBounds(0, getHeight() - 1, getWidth(), getHeight());
	  divider.draw(canvas);
	}
	
	public void setDetailText(int resId) {
	  this.detailView.setText(resId);
	  updateDetailLayout();
	}
	
	public void setDetailText(CharSequence text) {
	  this.detailView.setText(text);
	  updateDetailLayout();
	}
	
	/**
	 * A null color keeps the current detail color; Color.parseColor throws
	 * IllegalArgumentException on a string it cannot parse.
	 */
	public void setDetailTextColor(String color) {
	  if (color != null) {
	    this.detailView.setTextColor(Color.parseColor(color));
	  }
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
	  this.toggleSwitch.setOnCheckedChangeListener(listener);
	  // Attaching a listener also enables the switch, in both listener setters.
	  this.toggleSwitch.setEnabled(true);
	}
	
	public void setOnClickSwitchListener(View.OnClickListener listener) {
	  this.toggleSwitch.setOnClickListener(listener);
	  this.toggleSwitch.setEnabled(true);
	}
	
	public void setShowDivider(boolean show) {
	  // Returns early on no change; otherwise setWillNotDraw(!show) lets onDraw run only while the
	  // divider is shown.
	  if (show == this.showDivider) {
	    return;
	  }
	  this.showDivider = show;
	  
	  setWillNotDraw(!show);
	}
	
	/**
	 * Unlike setDetailTextColor, null resets the title to black.
	 */
	public void setTitleColor(String color) {
	  if (color != null) {
	    this.titleView.setTextColor(Color.parseColor(color));
	  } else {
	    this.titleView.setTextColor(Color.BLACK);
	  }
	}
	
	public void setTitleText(int resId) {
	  this.titleView.setText(resId);
	  updateDetailLayout();
	}
	
	public void setTitleText(String title) {
	  this.titleView.setText(title);
	  updateDetailLayout();
	}
	
	/**
	 * A state change made by setChecked is reported to a listener set through
	 * setOnCheckedChangeListener.
	 */
	public void setToggle(boolean enabled) {
	  this.toggleSwitch.setChecked(enabled);
	}
}
