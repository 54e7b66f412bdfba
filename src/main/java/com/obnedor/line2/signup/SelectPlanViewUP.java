/*
 * Plan-selection view for every variant except eVoice. Like the eVoice view, it inflates its
 * layout and exposes the subscribe button, benefits list and privacy text. It also fills the
 * monthly and annual radio buttons from catalog products, mapping plan code 4 to monthly and 6 to
 * annual. setPrice and the free-button, switch-listener and free-month-visibility methods do
 * nothing here.
 */
package com.obnedor.line2.signup;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obnedor.line2.R;

import com.obnedor.line2.core.PriceInfo;
import app.ui.AppStyles;
import com.obnedor.line2.plans.ProductInfo;
import com.obnedor.line2.plans.ProductNoteSpan;
import com.obnedor.line2.plans.SelectPlanView;

import java.util.ArrayList;

public class SelectPlanViewUP extends LinearLayout implements SelectPlanView {

    private LinearLayout benefitsContainer;

    private RadioGroup planRadioGroup;
    private RadioButton monthlyRadioButton;
    private RadioButton annualRadioButton;
    private Button subscribeButton;
    private TextView privacyTextView;

    public SelectPlanViewUP(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and added as the only child, so the lookups below and
        // findViewById in setPrivacyText search it.
        View v = inflater.inflate(R.layout.signup_selectplan_up, null);

        subscribeButton = v.findViewById(R.id.subscribe_button);
        benefitsContainer = v.findViewById(R.id.benefitsLayout);
        planRadioGroup = v.findViewById(R.id.plan_radio_group);

        annualRadioButton = v.findViewById(R.id.radio_annual);
        monthlyRadioButton = v.findViewById(R.id.radio_monthly);

        privacyTextView = v.findViewById(R.id.planPrivacyTextView);

        addView(v);
    }

    @Override
    public final void enableSubscribeButton() {
        subscribeButton.setEnabled(true);
    }

    @Override
    public final boolean isAnnualSelected() {
        // Returns false when nothing is checked, since getCheckedRadioButtonId then returns -1.
        return planRadioGroup.getCheckedRadioButtonId() == R.id.radio_annual;
    }

    @Override
    public final void disableSubscribeButton() {
        subscribeButton.setEnabled(false);
    }

    @Override
    public void setPrice(String priceStr, PriceInfo price) {
    }

    @Override
    public void setBenefits(String rawBenefits) {

       // Clearing first makes repeated calls replace the rows instead of appending them.
       benefitsContainer.removeAllViews();

       ArrayList<String> benefits = new ArrayList<String>();

       // Splits on a literal pipe. Example: "Calls|Texts" gives two rows; trailing empty pieces
       // are dropped, but an empty input still gives one empty row.
       String[] benefitStrings = rawBenefits.split("\\" + '|');
       for(int i = 0; i < benefitStrings.length; i++) {
           benefits.add(benefitStrings[i]);
       }

        for (String tString : benefits) {

            LinearLayout benefitLayout = new LinearLayout(getContext());
            benefitLayout.setOrientation(LinearLayout.HORIZONTAL);

            ImageView iv = new ImageView(getContext());
            // No layout params are set, so the gold checkmark keeps its intrinsic size, unlike the
            // 20dp icon in the eVoice view.
            iv.setImageResource(R.drawable.checkmark_gold);
            benefitLayout.addView(iv);

            TextView tv = new TextView(getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(getResources().getColor(R.color.text_color_white));
            tv.setText(tString);
            LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textViewLayoutParams.setMargins(AppStyles.dpToPx(getContext(),8), 0, 0,0);

            benefitLayout.addView(tv, textViewLayoutParams);

            LayoutParams batchViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            batchViewLayoutParams.setMargins(AppStyles.dpToPx(getContext(),0), AppStyles.dpToPx(getContext(),8), 0, AppStyles.dpToPx(getContext(),8));

            benefitsContainer.addView(benefitLayout, batchViewLayoutParams);
        }
    }

    @Override
    public void setProducts(ArrayList<ProductInfo> products)
    {
        // Unavailable products are skipped, and an available product whose code is neither 4 nor 6
        // changes no button.
        for(ProductInfo info : products) {
            if(info.isAvailable()) {
                String price = "";

                // Get pricing info for product;
                price = info.getCurrency() + info.getPriceSuffix();
                // offset marks where the note starts. Example: price "$9.99/mo" (8 characters)
                // with note " (save)" gives a span over characters 8 to 15, so only the note gets
                // ProductNoteSpan styling.
                int offset = price.length();

                String appendedRefinementMsg = null;
                // A null or empty note leaves appendedRefinementMsg null, so the button shows
                // plain price text.
                if(info.getNote() != null && !info.getNote().isEmpty())
                    appendedRefinementMsg = price + info.getNote();

                if(appendedRefinementMsg != null) {

                    SpannableString priceSpannableString = new SpannableString(appendedRefinementMsg);
                    priceSpannableString.setSpan(new ProductNoteSpan(this.getContext()),
                            offset, appendedRefinementMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if(info.getPlanCode() == 4) {
                        monthlyRadioButton.setText(priceSpannableString);
                    }
                    else if(info.getPlanCode() == 6) {
                        annualRadioButton.setText(priceSpannableString);
                    }
                }
                else {
                    if(info.getPlanCode() == 4) {
                        monthlyRadioButton.setText(price);
                    }
                    else if(info.getPlanCode() == 6) {
                        annualRadioButton.setText(price);
                    }
                }
            }
        }

        // Both buttons are made visible after the loop, even when no product set their text.
        monthlyRadioButton.setVisibility(VISIBLE);
        annualRadioButton.setVisibility(VISIBLE);
    }

    @Override
    public void setPrivacyText(SpannableString privacyText) {
        // Looked up again among this view's children. LinkMovementMethod makes clickable spans in
        // the text respond to taps.
        privacyTextView = findViewById(R.id.planPrivacyTextView);
        privacyTextView.setText(privacyText);
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setSubscribeButtonListener(OnClickListener listener) {
        subscribeButton.setOnClickListener(listener);
    }

    @Override
    public void setFreeButtonListener(OnClickListener listener)
    {
    }

    @Override
    public void setSubscriptionSwitchOnCheckedChangedListener(CompoundButton.OnCheckedChangeListener listener)
    {
    }

    @Override
    public void setmFreeMonthSubscriptionVisibility(boolean visible)
    {
    }
}
