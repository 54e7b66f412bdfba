/*
 * Builds the upgrade screen entirely in code: a ScrollView wraps one RelativeLayout whose children
 * are chained top to bottom with BELOW rules on view ids. The chain runs from the title through
 * the monthly/yearly switch, price row, disclaimer, subscribe button, headline and benefits list
 * down to the terms and privacy links. Several views start empty or hidden: the subscribe button
 * is disabled, the discount text is gone and the promo image is invisible. Later calls fill them
 * in through the setters, and setBenefits both rebuilds the list and starts the promo fade-in.
 */
package com.obnedor.line2.upgrade;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.obnedor.line2.R;

import java.util.ArrayList;

import app.database.BillingPeriod;

import app.ui.AppStyles;
import app.ui.CheckmarkDrawable;

public class UpgradeOverviewView extends RelativeLayout {

	private TextView titleText;
	/**
	 * Large price text that stays empty until setPrice writes the price followed by "/".
	 */
	private TextView priceText;
	/**
	 * Smaller bold text beside the price that holds the billing period's unit.
	 */
	private TextView priceDetailText;
	/**
	 * Hidden with GONE until the first setPrice call, so it takes no space before a price is
	 * shown.
	 */
	private TextView discountText;
	private Button subscribeButton;
	private TextView headlineText;
	/**
	 * Its rows are rebuilt from scratch on each setBenefits call.
	 */
	private LinearLayout benefitsContainer;
	/**
	 * The left label reads monthly and the right reads yearly, so checked means yearly;
	 * isSwitchChecked exposes this state.
	 */
	private Switch subscriptionSwitch;
	/**
	 * Package-private so FadeInAnimationListener can make it visible when the fade-in starts.
	 */
	ImageView fadeImage;
	/**
	 * Creates and positions every child once; the setters below only change text, visibility,
	 * listeners or the benefit rows. All sizes are dp values passed through AppStyles.dpToPx with
	 * the given context.
	 */
	public UpgradeOverviewView (Context context) {
		super(context);
		/** Create the components **/
		/** Create the margins and padding **/
		int scaledLogoMargin = AppStyles.dpToPx(context, 40);
		int scaledLargePadding = AppStyles.dpToPx(context, 80);
		int scaledMediumPadding = AppStyles.dpToPx(context, 20);
		int scaledSmallPadding = AppStyles.dpToPx(context, 10);
		int scaledExtraSmallPadding = AppStyles.dpToPx(context, 7);
		// At 16 dp this is larger than scaledSmallPadding (10 dp) and scaledExtraSmallPadding (7
		// dp), so choose among these by value rather than by name.
		int scaledTinyPadding = AppStyles.dpToPx(context, 16);
		int scaledTextPadding = AppStyles.dpToPx(context, 34);

		// Holds all the content and is placed inside the ScrollView at the end, so the stacked
		// sections scroll when they are taller than the screen.
		RelativeLayout layout = new RelativeLayout(context);
		ScrollView scrollView = new ScrollView(context);

		titleText = new TextView(context);
		/** Give the title an id so we can position other views relative to this one **/
		titleText.setId(0x2503);
		titleText.setText(context.getString(R.string.upgrade_overview_title));
		titleText.setTextColor(getResources().getColor(R.color.white_color));
		// The float overload of setTextSize uses sp, the same unit as the COMPLEX_UNIT_SP calls
		// elsewhere.
		titleText.setTextSize(32F);
		titleText.setTypeface(AppStyles.getDefaultTypeface());

		/** Set the margins. Center the TextView appropriately in the screen **/
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayoutParams.setMargins(0, scaledLogoMargin, 0, scaledSmallPadding);

		layout.addView(titleText, titleLayoutParams);

		/** Add the checkmark **/
		CheckmarkDrawable checkDrawable = new CheckmarkDrawable(
				AppStyles.dpToPx(context, 7), getResources().getColor(
				R.color.white_color));
		ImageView checkView = new ImageView(context);
		checkView.setMinimumHeight(scaledMediumPadding);
		checkView.setMinimumHeight(scaledMediumPadding);
		checkView.setImageDrawable(checkDrawable);
		checkView.setPadding(scaledTinyPadding, scaledTinyPadding,
				scaledTinyPadding, scaledTinyPadding);

		RelativeLayout.LayoutParams checkLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// ALIGN_PARENT_TOP with a 42 dp top margin, plus LEFT_OF the title with a 20 dp right
		// margin, puts the checkmark just beside the centered title.
		checkLP.addRule(RelativeLayout.LEFT_OF, titleText.getId());
		checkLP.setMargins(0, AppStyles.dpToPx(context, 42), scaledMediumPadding, 0);
		layout.addView(checkView, checkLP);

		TextView subtitle = new TextView(context);
		subtitle.setId(0x1DF0);
		subtitle.setText(context.getString(R.string.upgrade_overview_subtitle));
		subtitle.setTextSize(20F);
		subtitle.setTextColor(getResources().getColor(R.color.white_color));
		RelativeLayout.LayoutParams subtitleLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The rule copies titleText.getId() at this moment, so the title's setId must run before
		// any rule that reads it.
		subtitleLP.addRule(RelativeLayout.BELOW, titleText.getId());
		subtitleLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(subtitle, subtitleLP);

		/** add a line under the subtitle **/
		View line = new View(context);
		line.setId(0x101b);
		line.setBackgroundColor(context.getResources().getColor(R.color.white_color));
		RelativeLayout.LayoutParams lineLP = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, AppStyles.dpToPx(context, 2));
		// A 2 dp full-width rule under the subtitle, inset 40 dp on each side by its margins.
		lineLP.addRule(RelativeLayout.BELOW, subtitle.getId());
		lineLP.setMargins(scaledLogoMargin, scaledTinyPadding, scaledLogoMargin,
				scaledTinyPadding);
		layout.addView(line, lineLP);

		/** Add the promo image **/
		fadeImage = new ImageView(context);
		fadeImage.setImageResource(R.drawable.ic_offer_tag);
		// Stays invisible until FadeInAnimationListener shows it at the start of the fade-in that
		// setBenefits launches.
		fadeImage.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams promoImageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		promoImageParams.setMargins(0, 0, AppStyles.dpToPx(context, 48), 0);
		// 0x7049 is the switch container's id, which is assigned further down. RelativeLayout
		// resolves this rule among its children at layout time, so the tag sits above the switch
		// row, aligned right with a 48 dp right margin.
		promoImageParams.addRule(RelativeLayout.ABOVE, 0x7049);
		promoImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(fadeImage, promoImageParams);


		/** add a switch toggle for monthly/yearly **/
		LinearLayout switchContainer = new LinearLayout(context);
		// This id is read by the promo image's ABOVE rule and by the price container's BELOW rule.
		switchContainer.setId(0x7049);
		RelativeLayout.LayoutParams switchContainerLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The switch container has no id-based rule of its own besides BELOW the line, and the
		// price container is placed BELOW the switch container, so the two are stacked.
		switchContainerLP.setMargins(0, AppStyles.dpToPx(context, 8), 0,0);
		switchContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		switchContainer.setOrientation(LinearLayout.HORIZONTAL);
		TextView tvLeft = new TextView(context);
		tvLeft.setTextColor(Color.BLACK);
		tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvLeft.setTypeface(AppStyles.getDefaultTypeface());
		tvLeft.setGravity(Gravity.CENTER_VERTICAL);
		tvLeft.setText(R.string.upgrade_price_monthly);
		LinearLayout.LayoutParams tvLeftLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvLeftLP.setMargins(0,0,scaledTinyPadding,0);
		switchContainer.addView(tvLeft, tvLeftLP);
		subscriptionSwitch = new Switch(context);
		subscriptionSwitch.setGravity(Gravity.CENTER);
		// Empty on and off text leaves only the track and thumb; the TextViews on either side name
		// the two choices.
		subscriptionSwitch.setTextOff("");
		subscriptionSwitch.setTextOn("");
		subscriptionSwitch.setSwitchMinWidth(AppStyles.dpToPx(context, 16));
		LinearLayout.LayoutParams subscriptionSW = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		subscriptionSW.setMargins(0, 0, 0, 0);
		switchContainer.addView(subscriptionSwitch, subscriptionSW);
		TextView tvRight = new TextView(context);
		tvRight.setTextColor(Color.BLACK);
		tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvRight.setTypeface(AppStyles.getDefaultTypeface());
		tvRight.setGravity(Gravity.CENTER_VERTICAL);
		tvRight.setText(R.string.upgrade_price_yearly);
		LinearLayout.LayoutParams tvRightLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvRightLP.setMargins(scaledTinyPadding,0,0,0);
		switchContainer.addView(tvRight, tvRightLP);
		// The divider keeps the params object it was already given, so reassigning the variable
		// only points it at new params. The new params are full width and BELOW the first divider,
		// and the container's gravity centers the labels and switch within that width.
		lineLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lineLP.addRule(RelativeLayout.BELOW, line.getId());
		layout.addView(switchContainer, lineLP);

		/** Horizontal LinearLayout for price information  **/
		LinearLayout priceContainer = new LinearLayout(context);
		priceContainer.setId(0x16f5);
		priceContainer.setOrientation(LinearLayout.HORIZONTAL);
		priceText = new TextView(context);
		priceText.setTextColor(Color.BLACK);
		priceText.setTextSize(40F);
		priceText.setTypeface(AppStyles.getDefaultTypeface());

		LinearLayout.LayoutParams priceTextLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priceTextLP.setMargins(0, AppStyles.dpToPx(context, 8), 0 , 0);
		priceContainer.addView(priceText, priceTextLP);

		priceDetailText = new TextView(context);
		priceDetailText.setTextColor(Color.BLACK);
		priceDetailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		priceDetailText.setTypeface(AppStyles.getBoldTypeface());
		// MATCH_PARENT height with bottom gravity and 4 dp of bottom padding sets the small unit
		// text at the bottom of the row, near the foot of the 40 sp price.
		priceDetailText.setGravity(Gravity.BOTTOM);
		priceDetailText.setText("");
		priceDetailText.setVisibility(ViewGroup.VISIBLE);

		LinearLayout.LayoutParams priceDetailParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		priceDetailParams.setMargins(0, 0, 0, 0);
		priceDetailText.setPadding(0, 0, 0, AppStyles.dpToPx(context, 4));
		priceContainer.addView(priceDetailText, priceDetailParams);

		discountText = new TextView(context);
		discountText.setTextColor(Color.BLACK);
		discountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		discountText.setTypeface(AppStyles.getBoldTypeface());
		discountText.setText(context.getString(R.string.upgrade_overview_discount));
		discountText.setVisibility(ViewGroup.GONE);

		LinearLayout.LayoutParams discountParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		discountParams.setMargins(0,0,0,0);
		priceContainer.addView(discountText, discountParams);
		RelativeLayout.LayoutParams priceContainerLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Chained under the switch row. Each section below is placed BELOW the one before, so
		// inserting a section means repointing the next section's rule to it.
		priceContainerLP.addRule(RelativeLayout.BELOW, switchContainer.getId());
		priceContainerLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		priceContainerLP.setMargins(0, scaledMediumPadding, 0, 0);
		layout.addView(priceContainer, priceContainerLP);

		/** Add the individual rate details. **/
		TextView priceDetailsText = new TextView(context);
		priceDetailsText.setId(0x9639);
		priceDetailsText.setTextColor(Color.BLACK);
		priceDetailsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		priceDetailsText.setTypeface(AppStyles.getDefaultTypeface());
		priceDetailsText.setGravity(Gravity.CENTER_HORIZONTAL);
		// The disclaimer sits under the price row, centered, with 34 dp of inset on each side.
		priceDetailsText.setText(context.getString(R.string.upgrade_price_disclaimer));
		RelativeLayout.LayoutParams priceDetailsLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priceDetailsLP.setMargins(scaledTextPadding, scaledExtraSmallPadding, scaledTextPadding, scaledExtraSmallPadding);
		priceDetailsLP.addRule(RelativeLayout.BELOW, priceContainer.getId());
		priceDetailsLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(priceDetailsText, priceDetailsLP);

		/** Center the button **/
		subscribeButton = new Button(context);
		subscribeButton.setId(0x16);
		subscribeButton.setBackgroundResource(R.drawable.rounded_welcome_button);
		subscribeButton.setTextColor(Color.WHITE);
		subscribeButton.setTextSize(18F);
		subscribeButton.setText(R.string.unlock_all_features_button);
		subscribeButton.setPadding(scaledLargePadding, 0, scaledLargePadding, 0);
		// Disabled until enableSubscribeButton is called, so the click listener cannot fire before
		// then.
		subscribeButton.setEnabled(false);

		RelativeLayout.LayoutParams subscribeButtonLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		subscribeButtonLP.addRule(RelativeLayout.BELOW, priceDetailsText.getId());
		subscribeButtonLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(subscribeButton, subscribeButtonLP);

		/** Offer the benefits list. **/
		headlineText = new TextView(context);
		// Has no text until setHeadlineText is called.
		headlineText.setId(0x24f);
		headlineText.setTextColor(Color.BLACK);
		headlineText.setTextSize(20F);
		headlineText.setTypeface(AppStyles.getDefaultTypeface());
		headlineText.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams headlineTextLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		headlineTextLP.setMargins(scaledMediumPadding, scaledLogoMargin, scaledMediumPadding, scaledMediumPadding);
		headlineTextLP.addRule(RelativeLayout.BELOW, subscribeButton.getId());
		layout.addView(headlineText, headlineTextLP);

		benefitsContainer = new LinearLayout(context);
		benefitsContainer.setId(0x963a);
		benefitsContainer.setOrientation(LinearLayout.VERTICAL);
		// Full width so that each benefit row can take its 24 dp side margins inside it.
		RelativeLayout.LayoutParams benefitsLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		benefitsLP.addRule(RelativeLayout.BELOW, headlineText.getId());
		benefitsLP.setMargins(scaledSmallPadding, scaledSmallPadding, scaledSmallPadding, 0);
		layout.addView(benefitsContainer, benefitsLP);

		/** add a divider line under the benefits **/
		View benefitDivider = new View(context);
		benefitDivider.setId(0x101c);
		benefitDivider.setBackgroundColor(context.getResources().getColor(R.color.white_color));
		// The same 2 dp white rule as the top divider, placed under the benefits with a 10 dp top
		// margin.
		lineLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppStyles.dpToPx(context, 2));
		lineLP.addRule(RelativeLayout.BELOW, benefitsContainer.getId());
		lineLP.setMargins(scaledLogoMargin, scaledSmallPadding, scaledLogoMargin, 0);
		layout.addView(benefitDivider, lineLP);

		/** Add the T&C and Privacy **/
		TextView termsHead = new TextView(context);
		termsHead.setId(0x101d);
		termsHead.setTextColor(Color.BLACK);
		termsHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		termsHead.setTypeface(AppStyles.getDefaultTypeface());
		termsHead.setGravity(Gravity.LEFT);
		termsHead.setText(context.getString(R.string.upgrade_overview_terms_head));
		RelativeLayout.LayoutParams headLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		headLP.addRule(RelativeLayout.BELOW, benefitDivider.getId());
		headLP.setMargins(scaledTextPadding,scaledMediumPadding,scaledTextPadding,scaledSmallPadding);
		layout.addView(termsHead, headLP);
		LinearLayout termsLayout = new LinearLayout(context);
		termsLayout.setId(0x101e);
		termsLayout.setOrientation(LinearLayout.HORIZONTAL);

		/** Terms of Service. **/
		TextView termsText = new TextView(context);
		termsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		termsText.setTypeface(AppStyles.getBoldTypeface());
		termsText.setTextColor(Color.BLACK);
		// Html.fromHtml turns the markup in the string resource into spans, and LinkMovementMethod
		// makes any links in it respond to taps; links are shown in teal.
		termsText.setText(Html.fromHtml(context.getString(R.string.upgrade_overview_terms_text)));
		termsText.setMovementMethod(LinkMovementMethod.getInstance());
		termsText.setLinkTextColor(context.getResources().getColor(R.color.teal_color));
		// These RelativeLayout params go on termsLayout, not termsText, because only direct
		// children of layout follow RelativeLayout rules. termsText gets the LinearLayout's
		// default wrap-content params.
		RelativeLayout.LayoutParams termsTextLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		termsTextLP.addRule(RelativeLayout.BELOW, termsHead.getId());
		termsTextLP.setMargins(scaledTextPadding, 0, scaledTextPadding, scaledSmallPadding);
		termsLayout.addView(termsText);
		layout.addView(termsLayout, termsTextLP);

		/** Privacy Policy. **/
		LinearLayout privLayout = new LinearLayout(context);
		privLayout.setId(0x101f);
		privLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView privacyText = new TextView(context);
		privacyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		privacyText.setTypeface(AppStyles.getBoldTypeface());
		privacyText.setTextColor(Color.BLACK);
		privacyText.setText(Html.fromHtml(context.getString(R.string.disclaimer_privacy_policy)));
		privacyText.setMovementMethod(LinkMovementMethod.getInstance());
		privacyText.setLinkTextColor(context.getResources().getColor(R.color.teal_color));
		RelativeLayout.LayoutParams privacyTextLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Chained BELOW the terms wrapper by its id, with a 20 dp bottom margin that ends the
		// scrolling content.
		privacyTextLP.addRule(RelativeLayout.BELOW, termsLayout.getId());
		privacyTextLP.setMargins(scaledTextPadding, 0, scaledTextPadding, scaledMediumPadding);
		privLayout.addView(privacyText);
		layout.addView(privLayout, privacyTextLP);

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the content fills the width and grows in
		// height, which lets the ScrollView scroll it.
		scrollView.addView(layout, new FrameLayout.LayoutParams(-1, -2));
		addView(scrollView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setHeadlineText(String text) {
		headlineText.setText(text);
	}

	/**
	 * Replaces any earlier listener; the button only reacts to taps once it has been enabled.
	 */
	public void setSubscribeButtonOnClickListener(View.OnClickListener listener) {
		subscribeButton.setOnClickListener(listener);
	}

	public final void enableSubscribeButton() {
		subscribeButton.setEnabled(true);
	}

	/**
	 * True when the right-hand yearly option is selected.
	 */
	public final boolean isSwitchChecked() {
		return subscriptionSwitch.isChecked();
	}

	/**
	 * Writes the price plus "/" and the period's unit, so "$99.99" shows as "$99.99/" followed by
	 * that unit in smaller text. Every call makes the discount text visible, whichever period is
	 * passed.
	 */
	public void setPrice(String price, BillingPeriod billingPeriod) {
		priceText.setText(price + "/");
		priceDetailText.setText(billingPeriod.unit);
		discountText.setVisibility(View.VISIBLE);
	}

	public void setSubscriptionSwitchOnCheckedChangedListener(
			CompoundButton.OnCheckedChangeListener listener) {
		// The listener runs on every toggle, including programmatic setChecked calls that change
		// the state.
		subscriptionSwitch.setOnCheckedChangeListener(listener);
	}

	/**
	 * Replaces the benefit rows with one row per '|'-separated item, each made of a teal check and
	 * a text. It then appends a centered detailed-overview text and restarts the promo fade-in.
	 * Calling it again replaces the rows rather than adding to them, because the container is
	 * cleared first.
	 */
	public void setBenefits (String benefitsStr){
		benefitsContainer.removeAllViews();

		ArrayList<String> benefits = new ArrayList<String>();
		// The bar is escaped because split takes a regex. "A|B|C" gives three rows, and "A|B|"
		// gives two because trailing empty items are dropped. Both "" and "|A" still produce a row
		// with empty text.
		String[] benefitsSeparated = benefitsStr.split("\\|");
		for (int i=0; i<benefitsSeparated.length; i++)
			benefits.add(benefitsSeparated[i]);

		for (String benefit : benefits) {
			LinearLayout benefitLayout = new LinearLayout(getContext());
			benefitLayout.setOrientation(LinearLayout.HORIZONTAL);
			ImageView checkImage = new ImageView(getContext());
			checkImage.setImageResource(R.drawable.ic_teal_check);
			// Shifts the icon 4 dp down and leaves 20 dp of space before the text.
			checkImage.setPadding(0, AppStyles.dpToPx(getContext(), 4), AppStyles.dpToPx(getContext(), 20), 0);
			benefitLayout.addView(checkImage);
			TextView benefitText = new TextView(getContext());
			benefitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			benefitText.setTypeface(AppStyles.getDefaultTypeface());
			benefitText.setTextColor(Color.BLACK);
			benefitText.setText(benefit);
			LinearLayout.LayoutParams benefitTextLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			benefitLayout.addView(benefitText, benefitTextLP);
			LinearLayout.LayoutParams benefitLayoutLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			benefitLayoutLP.setMargins(AppStyles.dpToPx(getContext(), 24), 0, AppStyles.dpToPx(getContext(), 24), AppStyles.dpToPx(getContext(), 8));
			benefitsContainer.addView(benefitLayout, benefitLayoutLP);
		}

		// The detailed overview text always comes last in the container, after all the benefit
		// rows, centered inside its own RelativeLayout.
		RelativeLayout overviewRL = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams detailedOverviewLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		detailedOverviewLP.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView detailedOverviewText = new TextView(getContext());
		detailedOverviewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		detailedOverviewText.setGravity(Gravity.CENTER);
		detailedOverviewText.setTypeface(AppStyles.getDefaultTypeface());
		detailedOverviewText.setTextColor(Color.BLACK);
		detailedOverviewText.setText(getContext().getString(R.string.unlock_features_overview_detailed));

		overviewRL.addView(detailedOverviewText, detailedOverviewLP);

		LinearLayout.LayoutParams overviewRLLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		overviewRLLP.setMargins(AppStyles.dpToPx(getContext(), 24), 0, AppStyles.dpToPx(getContext(), 24), AppStyles.dpToPx(getContext(), 8));
		benefitsContainer.addView(overviewRL, overviewRLLP);
		// Alpha rises from 0 to 1 over 2000 ms after a 1000 ms start offset, slowing toward the
		// end. Its listener makes the image visible when the animation starts.
		AlphaAnimation fadeInAnim = new AlphaAnimation(0, 1);
		fadeInAnim.setInterpolator(new DecelerateInterpolator());
		fadeInAnim.setStartOffset(1000);
		fadeInAnim.setDuration(2000);
		fadeInAnim.setAnimationListener(new FadeInAnimationListener(this));

		// Each setBenefits call restarts this animation on the same image.
		fadeImage.startAnimation(fadeInAnim);
	}
}
