/*
 * Builds, entirely in code, a postal-address form: an info line, name and street fields under an
 * address label, a city field, state and country spinners side by side, a zip field, a submit
 * button and a centred progress spinner. Each view gets a fixed id, and the next view is placed
 * below that id with RelativeLayout rules, so the constructor's order forms one vertical chain.
 * The getters expose the inputs, spinners, state label and submit button. setProgressBar shows the
 * spinner and blocks touches on the whole window until it is hidden again.
 */
package com.obnedor.line2.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;


import app.ui.AppStyles;

import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.R;
import com.obnedor.ui.HoloTitleView;

/**
 * The info text and every full-width row are aligned left, right and below the view with id 44, so
 * that id must resolve in this layout for the chain to anchor.
 */
public class ChangeE911AddressView extends HoloTitleView {
    private TextView infoText;
    private TextView firstLabel;
    private EditText firstField;
    private EditText secondField;
    private TextView secondLabel;
    private EditText thirdField;
    private TextView thirdLabel;
    private Spinner thirdSpinner;
    private TextView fourthLabel;
    private Spinner fourthSpinner;
    private TextView fifthLabel;
    private EditText fifthField;
    private Button submitButton;
    private ProgressBar progressSpinner;

    public ChangeE911AddressView(Context context) {
        super(context);
        // Computed once because the 16dp value is reused for the info text's bottom margin and for
        // all four margins of the submit button.
        int dp16 = AppStyles.dpToPx(context, 16.0f);
        this.infoText = new TextView(context);
        // These ids are arbitrary constants whose only role here is to be the targets of the next
        // view's BELOW rule, so changing one without changing the matching addRule(3, ...)
        // detaches everything beneath it.
        this.infoText.setId(726789);
        this.infoText.setTypeface(AppStyles.getDefaultTypeface());
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size follows the user's font scale.
        this.infoText.setTextSize(2, 14.0f);
        // -2 is WRAP_CONTENT, and rules 5, 7 and 3 are ALIGN_LEFT, ALIGN_RIGHT and BELOW. The info
        // text therefore takes its edges from view 44 and sits just under it, with 8dp above and
        // 16dp below.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(5, 44);
        lp.addRule(7, 44);
        lp.addRule(3, 44);
        lp.setMargins(0, AppStyles.dpToPx(context, 8.0f), 0, dp16);
        addView(this.infoText, lp);
        this.firstLabel = new TextView(context);
        this.firstLabel.setId(6210934);
        this.firstLabel.setTypeface(AppStyles.getBoldTypeface());
        this.firstLabel.setTextSize(2, 18.0f);
        // -16777216 is 0xFF000000 as an ARGB int, which is opaque black.
        this.firstLabel.setTextColor(-16777216);
        lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(5, 44);
        lp.addRule(7, 44);
        // The first label hangs under the info text (726789) rather than under view 44, which
        // continues the chain.
        lp.addRule(3, 726789);
        lp.setMargins(0, AppStyles.dpToPx(context, 8.0f), 0, 0);
        this.firstLabel.setText(R.string.label_Address);
        addView(this.firstLabel, lp);
        this.firstField = new EditText(context);
        this.firstField.setId(527);
        this.firstField.setTextColor(getResources().getColor(R.color.Black));
        this.firstField.setTypeface(AppStyles.getDefaultTypeface());
        this.firstField.setTextSize(2, 16.0f);
        this.firstField.setSingleLine();
        // IME_FLAG_NO_FULLSCREEN keeps the keyboard from replacing the form with a full-screen
        // extract editor in landscape.
        this.firstField.setImeOptions(this.firstField.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        this.firstField.setHint(R.string.hint_name);
        // Action id 5 is EditorInfo.IME_ACTION_NEXT, shown on the keyboard's action key with the
        // localized Next label.
        this.firstField.setImeActionLabel(getResources().getString(R.string.btn_Next), 5);
        lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(5, 44);
        lp.addRule(7, 44);
        // The chain continues: this field sits under the first label, the street field under this
        // one (527), the city label under the street field, and the city field under the city
        // label.
        lp.addRule(3, 6210934);
        lp.setMargins(0, AppStyles.dpToPx(context, 8.0f), 0, 0);
        addView(this.firstField, lp);
        this.secondField = new EditText(context);
        this.secondField.setId(918711);
        this.secondField.setTextColor(getResources().getColor(R.color.Black));
        this.secondField.setTypeface(AppStyles.getDefaultTypeface());
        this.secondField.setTextSize(2, 16.0f);
        this.secondField.setSingleLine();
        this.secondField.setImeOptions(this.secondField.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        this.secondField.setHint(R.string.hint_Address);
        this.secondField.setImeActionLabel(getResources().getString(R.string.btn_Next), 5);
        lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(5, 44);
        lp.addRule(7, 44);
        lp.addRule(3, 527);
        lp.setMargins(0, AppStyles.dpToPx(context, 8.0f), 0, 0);
        addView(this.secondField, lp);
        this.secondLabel = new TextView(context);
        this.secondLabel.setId(4813578);
        this.secondLabel.setTypeface(AppStyles.getBoldTypeface());
        this.secondLabel.setTextSize(2, 18.0f);
        this.secondLabel.setTextColor(-16777216);
        lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(5, 44);
        lp.addRule(7, 44);
        lp.addRule(3, 918711);
        lp.setMargins(0, AppStyles.dpToPx(context, 8.0f), 0, 0);
        this.secondLabel.setText(R.string.label_City);
        addView(this.secondLabel, lp);
        this.thirdField = new EditText(context);
        this.thirdField.setId(3125789);
        this.thirdField.setTextColor(getResources().getColor(R.color.Black));
        this.thirdField.setTypeface(AppStyles.getDefaultTypeface());
        this.thirdField.setTextSize(2, 16.0f);
        this.thirdField.setSingleLine();
        this.thirdField.setImeOptions(this.thirdField.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        this.thirdField.setImeActionLabel(getResources().getString(R.string.btn_Next), 5);
        lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(5, 44);
        lp.addRule(7, 44);
        lp.addRule(3, 4813578);
        lp.setMargins(0, AppStyles.dpToPx(context, 8.0f), 0, 0);
        addView(this.thirdField, lp);
        // Orientation 0 makes a horizontal row holding two vertical columns. With a weight sum of
        // 2, and each column given width 0 and weight 1, each column gets half the row, less the
        // 4dp inner margins that leave an 8dp gap between them.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(795813);
        linearLayout.setWeightSum(2.0f);
        linearLayout.setOrientation(0);
        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setOrientation(1);
        this.thirdLabel = new TextView(context);
        this.thirdLabel.setId(98763);
        this.thirdLabel.setTypeface(AppStyles.getBoldTypeface());
        this.thirdLabel.setTextSize(2, 18.0f);
        this.thirdLabel.setTextColor(-16777216);
        // Declared as MarginLayoutParams so one variable can hold each LinearLayout.LayoutParams
        // in turn. The -1 used below is MATCH_PARENT.
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        marginLayoutParams.setMargins(0, 0, 0, 0);
        this.thirdLabel.setText(R.string.label_State);
        innerLayout.addView(this.thirdLabel, marginLayoutParams);
        this.thirdSpinner = new Spinner(context);
        this.thirdSpinner.setId(46873);
        marginLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        marginLayoutParams.setMargins(0, AppStyles.dpToPx(context, 8.0f), 0, 0);
        innerLayout.addView(this.thirdSpinner, marginLayoutParams);
        // This 1dp-tall, full-width view in the search line colour is drawn directly under the
        // spinner as its underline.
        View spinnerUnderline = new View(context);
        spinnerUnderline.setBackgroundColor(getResources().getColor(R.color.SearchLineColor));
        marginLayoutParams = new LinearLayout.LayoutParams(-1, AppStyles.dpToPx(context, 1.0f));
        marginLayoutParams.setMargins(0, 0, 0, 0);
        innerLayout.addView(spinnerUnderline, marginLayoutParams);
        marginLayoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        marginLayoutParams.setMargins(0, 0, AppStyles.dpToPx(context, 4.0f), 0);
        linearLayout.addView(innerLayout, marginLayoutParams);
        innerLayout = new LinearLayout(context);
        innerLayout.setOrientation(1);
        this.fourthLabel = new TextView(context);
        this.fourthLabel.setId(3789412);
        this.fourthLabel.setTypeface(AppStyles.getBoldTypeface());
        this.fourthLabel.setTextSize(2, 18.0f);
        this.fourthLabel.setTextColor(-16777216);
        marginLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        marginLayoutParams.setMargins(0, 0, 0, 0);
        this.fourthLabel.setText(R.string.label_Country);
        innerLayout.addView(this.fourthLabel, marginLayoutParams);
        this.fourthSpinner = new Spinner(context);
        marginLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        marginLayoutParams.setMargins(0, AppStyles.dpToPx(context, 8.0f), 0, 0);
        innerLayout.addView(this.fourthSpinner, marginLayoutParams);
        spinnerUnderline = new View(context);
        spinnerUnderline.setBackgroundColor(getResources().getColor(R.color.SearchLineColor));
        marginLayoutParams = new LinearLayout.LayoutParams(-1, AppStyles.dpToPx(context, 1.0f));
        marginLayoutParams.setMargins(0, 0, 0, 0);
        innerLayout.addView(spinnerUnderline, marginLayoutParams);
        marginLayoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        marginLayoutParams.setMargins(AppStyles.dpToPx(context, 4.0f), 0, 0, 0);
        linearLayout.addView(innerLayout, marginLayoutParams);
        // The row is MATCH_PARENT wide but still aligned left and right to view 44, so those rules
        // bound its width. It sits under the city field (3125789).
        lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.addRule(5, 44);
        lp.addRule(7, 44);
        lp.addRule(3, 3125789);
        lp.setMargins(0, AppStyles.dpToPx(context, 8.0f), 0, 0);
        addView(linearLayout, lp);
        innerLayout = new LinearLayout(context);
        // The zip column gets its own id so the submit button can be placed under it. The column
        // itself sits under the state and country row (795813).
        innerLayout.setId(654786);
        innerLayout.setOrientation(1);
        this.fifthLabel = new TextView(context);
        this.fifthLabel.setId(12035870);
        this.fifthLabel.setTypeface(AppStyles.getBoldTypeface());
        this.fifthLabel.setTextSize(2, 18.0f);
        this.fifthLabel.setTextColor(-16777216);
        marginLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        marginLayoutParams.setMargins(0, AppStyles.dpToPx(context, 2.0f), 0, 0);
        this.fifthLabel.setText(R.string.label_Zip);
        innerLayout.addView(this.fifthLabel, marginLayoutParams);
        this.fifthField = new EditText(context);
        this.fifthField.setId(9743185);
        this.fifthField.setTextColor(getResources().getColor(R.color.Black));
        this.fifthField.setTypeface(AppStyles.getDefaultTypeface());
        this.fifthField.setTextSize(2, 16.0f);
        this.fifthField.setSingleLine();
        this.fifthField.setImeOptions(this.thirdField.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // Action id 6 is IME_ACTION_DONE, so this last field's key reports done rather than next,
        // even though it carries the Next label.
        this.fifthField.setImeActionLabel(getResources().getString(R.string.btn_Next), 6);
        marginLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        marginLayoutParams.setMargins(0, AppStyles.dpToPx(context, 6.0f), 0, 0);
        innerLayout.addView(this.fifthField, marginLayoutParams);
        lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.addRule(5, 44);
        lp.addRule(7, 44);
        lp.addRule(3, 795813);
        lp.setMargins(0, AppStyles.dpToPx(context, 8.0f), 0, 0);
        addView(innerLayout, lp);
        this.submitButton = new Button(context);
        this.submitButton.setId(333);
        this.submitButton.setText(R.string.btn_Submit);
        // The 80dp minimum width keeps a short localized Submit label from producing a tiny
        // button.
        this.submitButton.setMinimumWidth(AppStyles.dpToPx(context, 80.0f));
        lp = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 11 is ALIGN_PARENT_RIGHT, so the button goes to the right edge under the zip
        // column, with 16dp on every side.
        lp.addRule(11);
        lp.addRule(3, 654786);
        lp.setMargins(dp16, dp16, dp16, dp16);
        addView(this.submitButton, lp);
        // Indeterminate, so it spins without progress values. It starts GONE (8), so it takes no
        // space until setProgressBar shows it.
        this.progressSpinner = new ProgressBar(context, null, 16843401);
        this.progressSpinner.setIndeterminate(true);
        this.progressSpinner.setVisibility(8);
        // A fixed 60dp square. Rule 13 is CENTER_IN_PARENT, so it overlays the middle of the form
        // instead of joining the chain.
        lp = new RelativeLayout.LayoutParams(AppStyles.dpToPx(context, 60.0f), AppStyles.dpToPx(context, 60.0f));
        lp.addRule(13);
        addView(this.progressSpinner, lp);
    }

    /**
     * Returns the second field, the one carrying the address hint, which sits just above the city
     * label.
     */
    public final EditText getStreetInput() {
        return this.secondField;
    }

    public final Button getSubmitButton() {
        return this.submitButton;
    }

    /**
     * Returns the field placed under the city label.
     */
    public final EditText getCityInput() {
        return this.thirdField;
    }

    public final Spinner getStateSpinner() {
        return this.thirdSpinner;
    }

    public final Spinner getCountrySpinner() {
        return this.fourthSpinner;
    }

    /**
     * Only the state column's label is exposed; the other labels are reachable only inside this
     * class.
     */
    public final TextView getStateLabel() {
        return this.thirdLabel;
    }

    /**
     * Returns the first field, hinted with the name hint, which sits under the address label.
     */
    public final EditText getNameInput() {
        return this.firstField;
    }

    public final EditText getZipInput() {
        return this.fifthField;
    }

    /**
     * Takes a string resource id, not text. The info view stays empty until this is called.
     */
    public void setInfoText(int id) {
        this.infoText.setText(id);
    }

    /**
     * context must be a Line2Activity, because it is cast to one to reach its window; any other
     * Context throws ClassCastException.
     */
    public void setProgressBar(Context context, boolean visible) {
        if (visible) {
            // Flag 16 is WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, so the whole window
            // ignores touches while the spinner shows. The return skips the hide branch.
            this.progressSpinner.setVisibility(0);
            ((Line2Activity) context).getWindow().setFlags(16, 16);
            return;
        }
        // Hiding clears the same flag, so each show must be followed by a hide or the window stays
        // untouchable.
        this.progressSpinner.setVisibility(8);
        ((Line2Activity) context).getWindow().clearFlags(16);
    }
}
