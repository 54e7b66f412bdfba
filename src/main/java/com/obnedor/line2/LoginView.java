/*
 * Builds a login form entirely in code on a RelativeLayout: a centred title, a phone-number field,
 * a masked password field, a button and a footer that can hold links, each stacked below the
 * previous through fixed view ids. The background and footer URL come from NumberManager. Through
 * LoginFormView2 it hands these widgets to callers: the phone field serves as the username field
 * and the masked box as the confirm field. The password-field and privacy-switch getters return
 * null, and setPrivacyText does nothing.
 */
package com.obnedor.line2;

import android.content.Context;
import android.graphics.Color;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.ui.AppStyles;
import com.obnedor.line2.util.LoginFormView2;
import com.obnedor.line2.util.DeviceInfo;
import com.obnedor.line2.localization.Localizer;

public class LoginView extends RelativeLayout implements LoginFormView2 {

    private EditText phoneInput;
    private EditText passwordInput;
    private Button loginButton;
    private TextView titleView, footerView;

    public LoginView(Context context) {
        super(context);



        RelativeLayout rv = this;

        // The theme's colour string is parsed by Color.parseColor, which throws on a malformed
        // value.
        rv.setBackgroundColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getBackgroundColor()));

        // Sizes are converted from dp once: 16dp separates the title from the fields, 8dp
        // separates the fields, and 50dp is both the title's top margin and the left and right
        // inset of the inputs and button.
        int descSize = AppStyles.dpToPx(context, 16);
        int smallMargin = AppStyles.dpToPx(context, 8);
        int sideMargin = AppStyles.dpToPx(context, 50);

        TextView ft;



        TextView textView = new TextView(context);
        this.titleView = textView;

        // The fixed ids 2789, 50991, 616 and 3309 are the anchors of the BELOW rules that stack
        // each following view, so changing one means changing the rule that refers to it.
        textView.setId(2789);
        textView.setText(2131821626);
        // -1 is opaque white (0xFFFFFFFF), size unit 2 is scaled pixels, and gravity 17 centres
        // the text horizontally and vertically.
        textView.setTextColor(-1);
        textView.setTextSize(2, 16);
        textView.setTypeface(AppStyles.getLightTypeface());
        textView.setGravity(17);



         // -1 by -2 means match-parent width and wrap-content height; rule 10 pins the title to
         // the parent's top.
         LayoutParams lp_of_titleView = new LayoutParams(-1, -2);
                lp_of_titleView.addRule(10);
                lp_of_titleView.setMargins(0, sideMargin, 0, 0);
                textView.setLayoutParams(lp_of_titleView);
                rv.addView(textView);



                EditText editText = new EditText(new ContextThemeWrapper(context, 2131886369));
                this.phoneInput = editText;
                editText.setId(50991);
                editText.setHint(Localizer.getInstance().getString(2131820993));
                editText.setHintTextColor(-1);
                editText.setTextSize(2, 14);
                editText.setTextColor(-1);
                editText.setSingleLine();
                editText.setTypeface(AppStyles.getDefaultTypeface());

                // 268435456 is 0x10000000, the flag that stops the keyboard from opening a
                // full-screen extract editor in landscape.
                editText.setImeOptions(editText.getImeOptions() | 268435456);
                // Input type 3 requests the phone keypad, and the watcher formats the digits as US
                // numbers while the user types.
                editText.setInputType(3);
                editText.setFilters(new InputFilter[]{new PhoneInputFilter()});

                editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
                LayoutParams lp = new LayoutParams(-1, -2);
                // Rule 3 with id 2789 places the phone field below the title.
                lp.addRule(3, 2789);
                lp.setMargins(sideMargin, descSize, sideMargin, smallMargin);
                rv.addView(editText, lp);



        EditText editText1 = new EditText(new ContextThemeWrapper(context, 2131886369));
                this.passwordInput = editText1;
                editText1.setId(616);
                editText1.setHint(2131821250);
                editText1.setHintTextColor(-1);
                editText1.setTextSize(((int)Integer.valueOf(2)), 14);
                editText1.setTextColor(-1);
                editText1.setSingleLine();
                editText1.setTypeface(AppStyles.getDefaultTypeface());
                // Action id 6 is the done action, given a localized label.
                editText1.setImeActionLabel(this.getResources().getString(2131820811), 6);
                editText1.setImeOptions(editText1.getImeOptions() | 268435456);
                // 129 is text class 1 plus password variation 128, so the typed characters are
                // masked.
                editText1.setInputType(129);

                LayoutParams lp1 = new LayoutParams(-1, -2);
                lp1.addRule(3, 50991);
                lp1.setMargins(sideMargin, smallMargin, sideMargin, descSize);
                rv.addView(editText1, lp1);

                Button bt = new Button(context);
                this.loginButton = bt;

                bt.setId(3309);
                bt.setBackgroundResource(2131165817);

                bt.setText(2131821432);
                bt.setTextSize(((int)Integer.valueOf(2)), 14);
                bt.setTextColor(-1);

                bt.setTypeface(AppStyles.getDefaultTypeface());
                bt.setPadding(0, smallMargin, 0, smallMargin);
                LayoutParams lp2 = new LayoutParams(-1, -2);
                // The button sits below the masked field (id 616).
                lp2.addRule(3, 616);

                lp2.setMargins(sideMargin, 0, sideMargin, descSize);
                rv.addView(bt, lp2);



        TextView textView2 = new TextView(context);
                this.footerView = textView2;

                textView2.setId(1992);
                textView2.setGravity(17);
                textView2.setTypeface(AppStyles.getDefaultTypeface());
                textView2.setTextSize(((int) Integer.valueOf(2)), 14);
                // The footer text is filled in with a different value for each signup type
                int signupType = DeviceInfo.getType() - 1;
                // Example: getType() of 1 gives 0 and the funnelUrl, 2 gives the stage URL, 3 the
                // dev URL; any other value leaves the footer without text.
                if (signupType != 0) {
                    if (signupType != 1) {
                        if (signupType == 2) {
                            ft = this.footerView;

                            // The localized template is filled with the URL by String.format and
                            // then parsed as HTML, so any markup in it becomes styled spans.
                            ft.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(2131820891),
                                            NumberManager.getInstance().getPlatform().funnelUrlDev)));
                        }
                    } else {
                        ft = this.footerView;

                        ft.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(2131820891),
                                        NumberManager.getInstance().getPlatform().funnelUrlStage)));
                    }
                } else {
                    ft = this.footerView;

                    ft.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(2131820891),
                                    NumberManager.getInstance().getPlatform().funnelUrl)));
                }

                // The link movement method makes link spans in the footer respond to taps; link
                // and plain text share one colour resource.
                textView2.setMovementMethod(LinkMovementMethod.getInstance());
                textView2.setTextColor(context.getResources().getColor(2131034254));
                textView2.setLinkTextColor(context.getResources().getColor(2131034254));
                 LayoutParams lp3 = new LayoutParams(-2, -2);
                // The wrap-content footer sits below the button (id 3309) and is centred
                // horizontally by rule 14.
                lp3.addRule(3, 3309);
                lp3.addRule(14);
                rv.addView(this.footerView, lp3);




    }

    @Override
    public final Button getSubmitButton() {
        return this.loginButton;
    }

    @Override
    public final EditText getUsernameField() {
        // The phone field is what callers receive as the username field.
        return this.phoneInput;
    }

    @Override
    public final EditText getPasswordField() {
        // Callers get null here; the masked input is reached through getConfirmField instead.
        return null;
    }

    @Override
    public final RelativeLayout getContainerLayout() {
        return this;
    }

    @Override
    public final EditText getConfirmField() {
        return this.passwordInput;
    }

    @Override
    public final Switch getPrivacySwitch() {
        return null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The phone field, masked field and button follow the container's enabled state; the
        // footer is left as it is.
        super.setEnabled(enabled);
        this.getUsernameField().setEnabled(enabled);
        this.getConfirmField().setEnabled(enabled);
        this.getSubmitButton().setEnabled(enabled);
    }

    @Override
    public void setPrivacyText(SpannableString spanned) {
    }
}
