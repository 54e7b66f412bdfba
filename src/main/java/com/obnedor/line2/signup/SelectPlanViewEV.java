/*
 * Plan-selection view for the eVoice variant. It inflates a fixed layout and keeps references to
 * the subscribe button, plan radio group, benefits container and privacy text, which the fragment
 * drives through the SelectPlanView interface. Only the benefits, the privacy text, the subscribe
 * button state and the annual check affect the screen; setPrice, setProducts and the free-button,
 * switch-listener and free-month-visibility methods do nothing here.
 */
package com.obnedor.line2.signup;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obnedor.line2.R;

import com.obnedor.line2.core.PriceInfo;
import app.ui.AppStyles;
import com.obnedor.line2.plans.ProductInfo;
import com.obnedor.line2.plans.SelectPlanView;

import java.util.ArrayList;

public class SelectPlanViewEV extends LinearLayout implements SelectPlanView {

    private LinearLayout benefitsContainer;

    private RadioGroup planRadioGroup;
    private Button subscribeButton;
    private TextView privacyTextView;

    public SelectPlanViewEV(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root layout_ attributes are not applied. The
        // result is added as this view's only child, and findViewById later searches it.
        View v = inflater.inflate(R.layout.signup_selectplan_ev, null);

        subscribeButton = v.findViewById(R.id.subscribe_button);
        benefitsContainer = v.findViewById(R.id.benefitsLayout);
        planRadioGroup = v.findViewById(R.id.plan_radio_group);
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

       // Clearing first makes repeated calls replace the list instead of appending to it.
       benefitsContainer.removeAllViews();

       ArrayList<String> benefits = new ArrayList<String>();

       // The pattern is a literal pipe. Example: "Calls|Texts|" gives two rows, because split
       // drops trailing empty strings; an empty input still gives one empty row.
       String[] benefitStrings = rawBenefits.split("\\" + '|');
       for(int i = 0; i < benefitStrings.length; i++) {
           benefits.add(benefitStrings[i]);
       }

        for (String tString : benefits) {

            LinearLayout benefitLayout = new LinearLayout(getContext());
            benefitLayout.setOrientation(LinearLayout.HORIZONTAL);

            ImageView iv = new ImageView(getContext());
            iv.setImageResource(R.drawable.checkmark_white);
            // Each row is a 20dp checkmark followed by the text 8dp to its right, and rows are
            // spaced 8dp above and below.
            LayoutParams ivLayoutParams = new LayoutParams(AppStyles.dpToPx(getContext(),20), AppStyles.dpToPx(getContext(),20));
            iv.setLayoutParams(ivLayoutParams);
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
