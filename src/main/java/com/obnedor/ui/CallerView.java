/*
 * Builds a call-screen header entirely in code: an image area with one image view per call slot, a
 * block for a single call (name, location, timer) and a two-row block for two calls that sits in
 * the same spot. Every per-call setter takes a slot number, where 1 means the first row and any
 * other value means the second. The setter updates that slot's row, and it also updates the
 * single-call block when the CallManager's active call has the same line id. setMultipleCallers
 * switches between the two blocks. The TelephonyBridge methods send messages to the location label
 * and return the weakly held CallRecord2.
 */
package com.obnedor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.PhoneCall;

import java.lang.ref.WeakReference;

import app.database.CallRecord2;
import app.database.TelephonyBridge;
import app.ui.AppStyles;

/**
 * Each view is created and positioned in the constructor, and the setters afterwards change only
 * text, colour, size and visibility.
 */
public class CallerView extends RelativeLayout implements TelephonyBridge {
	
	/**
	 * Held through a WeakReference, so this view alone does not keep the record reachable;
	 * getSession returns null both when nothing was set and after the referent is cleared.
	 */
	private WeakReference<CallRecord2> geocodeBinderRef;
	private RelativeLayout callerImageContainer;
	private ImageView callerImage1;
	private ImageView callerImage2;
	private LinearLayout primaryCallInfo; // name, location and timer display when single caller
	private TextView primaryName;
	private TextView locationLabel;
	private TextView primaryTimer;
	private RelativeLayout multipleCallersLayout; // for multiple calls
	private TextView callerName1;
	private TextView callTimer1;
	private TextView callerName2;
	private TextView callTimer2;
	
	@Override
	public final void notifyMessage(String s) {
		// Routes any bridge message straight into the location line of the single-call block.
		setLocationLabel(s);
	}
	
	@Override
	public final CallRecord2 getSession() {
		return geocodeBinderRef == null ? null : geocodeBinderRef.get();
	}

	public CallerView(Context context) {
		super(context);
		
		callerImageContainer = new RelativeLayout(context);
		// An id is required because the single-call and multi-call blocks use RELATIVE BELOW rules
		// that refer to this container.
		callerImageContainer.setId(94753);
		callerImage1 = new ImageView(context);
		callerImage1.setScaleType(ImageView.ScaleType.CENTER);
		// Both images start as 156 dp squares; setCallerImage later replaces the width and height
		// with the image size plus 12 dp.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppStyles.dpToPx(context, 156), AppStyles.dpToPx(context, 156));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		callerImageContainer.addView(callerImage1, layoutParams);
		callerImage2 = new ImageView(context);
		callerImage2.setScaleType(ImageView.ScaleType.CENTER);
		layoutParams = new RelativeLayout.LayoutParams(AppStyles.dpToPx(context, 156), AppStyles.dpToPx(context, 156));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Only the slot 1 image is shown at first; showCallerImage and setCallerImage hide one
		// image whenever they show the other.
		callerImage2.setVisibility(View.GONE);
		callerImageContainer.addView(callerImage2, layoutParams);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.setMargins(0, AppStyles.dpToPx(context, 12), 0, 0);
		addView(callerImageContainer, layoutParams);
		
		primaryCallInfo = new LinearLayout(context);
		// The multi-call block aligns its top and bottom to this id, so the id must be set before
		// that block's rules are built.
		primaryCallInfo.setId(11976);
		primaryCallInfo.setOrientation(LinearLayout.VERTICAL);
		primaryCallInfo.setGravity(14);
		primaryName = new TextView(context);
		primaryName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		primaryName.setTextColor(Color.BLACK);
		primaryName.setGravity(Gravity.CENTER);
		primaryName.setTypeface(AppStyles.getLightTypeface());
		primaryCallInfo.addView(primaryName, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		locationLabel = new TextView(context);
		locationLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		locationLabel.setTextColor(Color.BLACK);
		locationLabel.setGravity(Gravity.CENTER);
		locationLabel.setTypeface(AppStyles.getItalicTypeface());
		primaryCallInfo.addView(locationLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		primaryTimer = new TextView(context);
		primaryTimer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		primaryTimer.setTextColor(Color.BLACK);
		primaryTimer.setGravity(Gravity.CENTER);
		primaryCallInfo.addView(primaryTimer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Sits under the image container, so it moves whenever setCallerImage changes that
		// container's height.
		layoutParams.addRule(RelativeLayout.BELOW, callerImageContainer.getId());
		layoutParams.setMargins(0, 0, 0, AppStyles.dpToPx(context, 12));
		addView(primaryCallInfo, layoutParams);
		
		multipleCallersLayout = new RelativeLayout(context);
		callerName1 = new TextView(context);
		// Given an id so that the second name row can be placed below it.
		callerName1.setId(7532);
		callerName1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		callerName1.setTextColor(Color.BLACK);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.setMargins(0, 0, 0, AppStyles.dpToPx(context, 8));
		multipleCallersLayout.addView(callerName1, layoutParams);
		callTimer1 = new TextView(context);
		// Given an id so that the second timer can be placed below it, in the right-hand column.
		callTimer1.setId(27415);
		callTimer1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		callTimer1.setTextColor(Color.BLACK);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.setMargins(0, 0, 0, AppStyles.dpToPx(context, 8));
		multipleCallersLayout.addView(callTimer1, layoutParams);
		callerName2 = new TextView(context);
		callerName2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		callerName2.setTextColor(Color.BLACK);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, callerName1.getId());
		multipleCallersLayout.addView(callerName2, layoutParams);
		callTimer2 = new TextView(context);
		callTimer2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		callTimer2.setTextColor(Color.BLACK);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, callTimer1.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		multipleCallersLayout.addView(callTimer2, layoutParams);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, callerImageContainer.getId());
		layoutParams.setMargins(AppStyles.dpToPx(context, 16), 0, AppStyles.dpToPx(context, 16), 0);
		// Starts INVISIBLE rather than GONE, and the single-call block is the one shown first.
		multipleCallersLayout.setVisibility(View.INVISIBLE);
		// The top and bottom are aligned with the single-call block so that both blocks cover the
		// same area, and switching between them does not shift the views around them.
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, primaryCallInfo.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, primaryCallInfo.getId());
		addView(multipleCallersLayout, layoutParams);
	}
	
	/**
	 * Slot 1 shows the first image; any other value, including 0, shows the second.
	 */
	public final void showCallerImage(int slot) {
		if (slot == 1) {
			callerImage2.setVisibility(View.GONE);
			callerImage1.setVisibility(View.VISIBLE);
		} else {
			callerImage1.setVisibility(View.GONE);
			callerImage2.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Passing null clears the reference, so getSession then returns null.
	 */
	public void setAssociatedGeocodeBinder(CallRecord2 geocodeBinderRef) {
		if(geocodeBinderRef == null) {
			this.geocodeBinderRef = null;
		} else {
			this.geocodeBinderRef = new WeakReference<CallRecord2>(geocodeBinderRef);
		}
	}
	
	public void setCallTimer(int callSlot, int timer) {
		TextView callTimer = (callSlot == 1 ? callTimer1 : callTimer2);
		callTimer.setText(timer);
		// getActiveCall may return null, and in that case only the per-slot row changes.
		final PhoneCall phoneCall = CallManager.getInstance().getActiveCall();
		if (phoneCall != null && phoneCall.getLineId() == callSlot) {
			primaryTimer.setText(timer);
		}
	}
	
	/**
	 * Does the same as the resource-id overload, but with literal text.
	 */
	public void setCallTimer(int callSlot, String timer) {
		TextView callTimer = (callSlot == 1 ? callTimer1 : callTimer2);
		callTimer.setText(timer);
		final PhoneCall phoneCall = CallManager.getInstance().getActiveCall();
		if (phoneCall != null && phoneCall.getLineId() == callSlot) {
			primaryTimer.setText(timer);
		}
	}
	
	/**
	 * Shows the given slot's image and hides the other one. It sets the image to a square with
	 * sides of size plus 12 dp, and gives the container the same height. For example, if 12 dp
	 * converts to 24 px, a size of 300 gives a 324 px square.
	 */
	public void setCallerImage(int callSlot, Drawable callerImage, int size) {
		if (callSlot == 1) {
			callerImage1.setImageDrawable(callerImage);
			// The cast holds because the constructor added both images with
			// RelativeLayout.LayoutParams. Calling setLayoutParams again after the edit makes the
			// view measure and lay out again.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) callerImage1.getLayoutParams();
			lp.height = size + AppStyles.dpToPx(Line2App.getInstance(), 12);
			lp.width = size + AppStyles.dpToPx(Line2App.getInstance(), 12);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			callerImage1.setLayoutParams(lp);
			callerImage2.setVisibility(View.GONE);
			callerImage1.setVisibility(View.VISIBLE);
		} else {
			callerImage2.setImageDrawable(callerImage);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) callerImage2.getLayoutParams();
			lp.height = size + AppStyles.dpToPx(Line2App.getInstance(), 12);
			lp.width = size + AppStyles.dpToPx(Line2App.getInstance(), 12);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			callerImage2.setLayoutParams(lp);
			callerImage1.setVisibility(View.GONE);
			callerImage2.setVisibility(View.VISIBLE);
		}
		// The container height follows the image, which moves both text blocks that are placed
		// below it.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) callerImageContainer.getLayoutParams();
		lp.height = size + AppStyles.dpToPx(Line2App.getInstance(), 12);
		callerImageContainer.setLayoutParams(lp);
	}
	
	/**
	 * The int is passed to setText(int) as a string resource id. The large name is changed only
	 * when this slot is the active line.
	 */
	public void setCallerName(int callSlot, int callerName) {
		TextView callerNameView = (callSlot == 1 ? callerName1 : callerName2);
		callerNameView.setText(callerName);
		final PhoneCall phoneCall = CallManager.getInstance().getActiveCall();
		if (phoneCall != null && phoneCall.getLineId() == callSlot) {
			primaryName.setText(callerName);
		}
	}
	
	public void setCallerName(int callSlot, String callerName) {
		TextView callerNameView = (callSlot == 1 ? callerName1 : callerName2);
		callerNameView.setText(callerName);
		final PhoneCall phoneCall = CallManager.getInstance().getActiveCall();
		if (phoneCall != null && phoneCall.getLineId() == callSlot) {
			primaryName.setText(callerName);
		}
	}
	
	/**
	 * Colours the slot's name and timer dark red for an emergency call, and black otherwise. The
	 * large name and timer get the same colour only when this slot matches the active call's line
	 * id.
	 */
	public void setEmergencyCall(int callSlot, boolean isEmergencyCall) {
		if (isEmergencyCall) {
			if (callSlot == 1) {
				callerName1.setTextColor(getResources().getColor(R.color.dark_red));
				callTimer1.setTextColor(getResources().getColor(R.color.dark_red));
			} else {
				callerName2.setTextColor(getResources().getColor(R.color.dark_red));
				callTimer2.setTextColor(getResources().getColor(R.color.dark_red));
			}
			final PhoneCall phoneCall = CallManager.getInstance().getActiveCall();
			if (phoneCall != null && phoneCall.getLineId() == callSlot) {
				primaryName.setTextColor(getResources().getColor(R.color.dark_red));
				primaryTimer.setTextColor(getResources().getColor(R.color.dark_red));
			}
		} else {
			if (callSlot == 1) {
				callerName1.setTextColor(Color.BLACK);
				callTimer1.setTextColor(Color.BLACK);
			} else {
				callerName2.setTextColor(Color.BLACK);
				callTimer2.setTextColor(Color.BLACK);
			}
			final PhoneCall phoneCall = CallManager.getInstance().getActiveCall();
			if (phoneCall != null && phoneCall.getLineId() == callSlot) {
				primaryName.setTextColor(Color.BLACK);
				primaryTimer.setTextColor(Color.BLACK);
			}
		}
	}
	
	public void setLocationLabel(CharSequence locationLabel) {
		// The parameter hides the field, so the field is reached through this.
		this.locationLabel.setText(locationLabel);
	}
	
	/**
	 * Both blocks stay in the layout as INVISIBLE rather than GONE, so the single-call block keeps
	 * its bounds, and the multi-call block uses those bounds for its top and bottom.
	 */
	public void setMultipleCallers(boolean isMultipleCallers) {
		if (isMultipleCallers) {
			multipleCallersLayout.setVisibility(VISIBLE);
			primaryCallInfo.setVisibility(INVISIBLE);
		} else {
			multipleCallersLayout.setVisibility(INVISIBLE);
			primaryCallInfo.setVisibility(VISIBLE);
		}
	}
}
