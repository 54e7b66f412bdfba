/*
 * Builds the conversation screen in code as a RelativeLayout: a message list on top, a divider,
 * and below it either a 10DLC notice or the compose area. The compose area has an attachment
 * preview, a remove button, an attachment button, a text input and a send button. The constructor
 * first decides whether the restriction applies, from saved preferences or the active line's
 * profile, then narrows it by the countries of the active number and the recipients. Views are
 * tied to one another by id through relative rules. Callers reach the input, list and send button
 * through getters and drive the attachment preview and progress bar through setters.
 */
package com.obnedor.line2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import app.database.AppPreferences;
import app.database.ContactProfile;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import app.theme.ThemeManager;
import app.ui.AppStyles;
import app.ui.CircleImageDrawable;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

public class ConversationView extends RelativeLayout {

    /**
     * True when the notice replaces the compose area; decided once in the constructor.
     */
    boolean tenDlcRestricted;

    private AppCompatEditText messageInput;

    private ListView listView;

    private Button sendButton;

    private View divider;

    private TextView tenDlcNotice;

    private ProgressBar progressBar;

    private ImageView attachmentImage;

    private RelativeLayout attachmentContainer;

    private Button removeAttachmentButton;

    private ImageView insertAttachmentButton;

    /**
     * set holds the recipients as PhoneNumber values. When the restriction holds, only the list,
     * divider and notice are created, and messageInput, sendButton, progressBar and the attachment
     * views stay null.
     */
    public ConversationView(FragmentActivity context, Set set) {
        super(context);
        String myNumber = NumberManager.getInstance().getActiveNumber();
        boolean statusSaved = AppPreferences.getInstance().getStatusSaved(NumberManager.getInstance().getActiveNumber());
        Account account = null;
        String tenDlcHtmlText = "";
        String tenDlcUrl = "";
        String tenDlcHtmlUrl = "";
        // Saved preferences win when a status was stored for the active number. Otherwise the flag
        // comes from the active line's profile, and a missing account or profile means no
        // restriction.
        if (statusSaved) {
            tenDlcRestricted = AppPreferences.getInstance().getTenDlcRestrictionStatus(myNumber);
        }
        else {
            account = NumberManager.getInstance().getLineByNumber(NumberManager.getInstance().getActiveNumber());
            tenDlcRestricted = account != null && account.getProfile() != null && account.getProfile().tenDlcSmsRestrict;
        }
        FileLogger.logWarning("10_DLC_RESTRICT original is10DlcSmsRestrictionEnabled is" + tenDlcRestricted);
        // The restriction only applies from a US or CA number to at least one US recipient
        if (tenDlcRestricted && set.size() > 0) {
            boolean isOneOfNumbersUS = false;
            Iterator it_set = set.iterator();
            while (it_set.hasNext()) {
                // validateNumber yields a country code string, which is compared
                // case-insensitively.
                String countryCode = NumberManager.validateNumber(((PhoneNumber)it_set.next()).getRawNumber());
                if (countryCode.equalsIgnoreCase("US")) {
                    isOneOfNumbersUS = true;
                    break;
                }
            }
            String myNumberCountryCode = NumberManager.validateNumber(myNumber);
            tenDlcRestricted = myNumberCountryCode.equalsIgnoreCase("US") && isOneOfNumbersUS || myNumberCountryCode.equalsIgnoreCase("CA") && isOneOfNumbersUS;
        } else tenDlcRestricted = false;
        FileLogger.logWarning("10_DLC_RESTRICT after filter is10DlcSmsRestrictionEnabled is" + tenDlcRestricted);
        // The notice text and link come from the same source that supplied the flag: preferences
        // if saved, otherwise the account profile.
        if (tenDlcRestricted != false) {
            if (statusSaved) {
                tenDlcHtmlText = AppPreferences.getInstance().getAccountValue("tenDlcText", myNumber);
                tenDlcHtmlUrl = AppPreferences.getInstance().getAccountValue("tenDlcHyperLinkText", myNumber);
                tenDlcUrl = AppPreferences.getInstance().getAccountValue("tenDlcHyperLinkUrl", myNumber);
            } else if (account != null && account.getProfile() != null) {
                   ContactProfile contactProfile = account.getProfile();
                   if (contactProfile != null) {
                        tenDlcHtmlText = contactProfile.tenDlcText;
                        tenDlcHtmlUrl = contactProfile.tenDlcHyperLinkText;
                        tenDlcUrl = contactProfile.tenDlcHyperLinkUrl;
                   }
            }
        }
        setLayoutParams(new LayoutParams(-1,-1));
        ThemeManager.getInstance();
        setBackgroundColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getBackgroundColor()));
        this.listView = new ListView(context);
        // Ids only anchor relative rules between siblings. The list is aligned to the parent top
        // and sits above the divider (id 44952).
        this.listView.setId(8827);
        this.listView.setBackgroundColor(0);
        this.listView.setCacheColorHint(0);
        this.listView.setDivider(null);
        // Mode 2 is TRANSCRIPT_MODE_ALWAYS_SCROLL, which keeps the newest rows in view as items
        // are added.
        this.listView.setTranscriptMode(2);
        LayoutParams list_layout_params = new LayoutParams(-1,-1);
        list_layout_params.addRule(10);
        list_layout_params.addRule(2, 44952);
        this.listView.setLayoutParams(list_layout_params);
        addView(this.listView);
        this.divider = new View(context);
        this.divider.setId(44952);
        this.divider.setBackgroundColor(ThemeManager.getInstance().getThemedColor(AppStyles.middleColor));
        LayoutParams lp = new LayoutParams(-1,-2);
        // The divider sits above the notice when restricted and above the attachment container
        // otherwise, so the list ends just over whichever bottom area exists.
        lp.addRule(2, (this.tenDlcRestricted) ? 392876 : 39286);
        lp.setMargins(0, AppStyles.dpToPx(context, 2.0f), 0, 0);
        lp.height = AppStyles.dpToPx(context, 1.0f);
        this.divider.setLayoutParams(lp);
        addView(this.divider);
        if (tenDlcRestricted) {
            tenDlcNotice = new TextView(context);
            tenDlcNotice.setId(392876);
            SpannableString spannableString = new SpannableString(tenDlcHtmlText);
            // Finds the link text inside the notice text. When it is found, that range gets a
            // colour span and a UrlClickableSpan that opens tenDlcUrl. Example: text "Reply STOP,
            // see terms" with link text "terms" gives index 16 and spans 16 to 21. When it is not
            // found, the notice shows as plain text.
            int startIndexOfLink = tenDlcHtmlText.indexOf(tenDlcHtmlUrl);
            if (startIndexOfLink >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(-16776961), startIndexOfLink, startIndexOfLink + tenDlcHtmlUrl.length(), 33);
                UrlClickableSpan span = new UrlClickableSpan(tenDlcUrl, context);
                spannableString.setSpan(span, startIndexOfLink, startIndexOfLink + tenDlcHtmlUrl.length(), 33);
            }
            tenDlcNotice.setText(spannableString);
            // LinkMovementMethod is what makes the clickable span respond to taps.
            tenDlcNotice.setMovementMethod(LinkMovementMethod.getInstance());
            tenDlcNotice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            tenDlcNotice.setTextColor(Color.DKGRAY);
            tenDlcNotice.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            tenDlcNotice.setGravity(80);
            tenDlcNotice.setGravity(1);
            lp = new LayoutParams(-2,-2);
            // Rule 12 pins the notice to the bottom of the parent.
            lp.addRule(12);
            lp.setMargins(AppStyles.dpToPx(context, 16.0f), AppStyles.dpToPx(context, 5.0f), AppStyles.dpToPx(context, 16.0f), AppStyles.dpToPx(context, 5.0f));
            addView(tenDlcNotice, lp);
        } else {
            // The progress bar and the divider share the space above the attachment container. The
            // negative margins pull the 16dp bar over the 1dp divider, and
            // setShowIndeterminateProgressBar shows one while hiding the other.
            this.progressBar = new ProgressBar(context);
            this.progressBar.setId(3301);
            this.progressBar.setIndeterminate(true);
            progressBar.setIndeterminateDrawable(ThemeManager.getInstance().getDrawable(2131165847));
            progressBar.setPadding(0, 0, 0, 0);
            lp = new LayoutParams(-1,-2);
            lp.addRule(2, 39286);
            lp.setMargins(0, AppStyles.dpToPx(context, -5.0f), 0, AppStyles.dpToPx(context, -7.0f));
            lp.height = AppStyles.dpToPx(context, 16.0f);
            progressBar.setLayoutParams(lp);
            // Starts INVISIBLE rather than GONE, so it keeps its space and toggling it does not
            // shift the list.
            progressBar.setVisibility(View.INVISIBLE);
            addView(this.progressBar);
            // The attachment container sits above and to the left of the send button (id 12922).
            // Its preview image is centred and hidden until an attachment is set.
            this.attachmentContainer = new RelativeLayout(context);
            this.attachmentContainer.setId(39286);
            this.attachmentImage = new ImageView(context);
            this.attachmentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.attachmentImage.setVisibility(View.GONE);
            lp = new LayoutParams(-2,-2);
            lp.addRule(14);
            lp.setMargins(AppStyles.dpToPx(context, 8.0f), AppStyles.dpToPx(context, 8.0f), AppStyles.dpToPx(context, 8.0f), AppStyles.dpToPx(context, 8.0f));
            this.attachmentContainer.addView(this.attachmentImage, lp);
            lp = new LayoutParams(-1,-2);
            lp.addRule(2, 12922);
            lp.addRule(0, 12922);
            addView(this.attachmentContainer, lp);
            removeAttachmentButton = new Button(context);
            removeAttachmentButton.setId(12359);
            removeAttachmentButton.setText(context.getString(2131821640));
            removeAttachmentButton.setVisibility(View.GONE);
            lp = new LayoutParams(-2,-2);
            // Pinned to the right edge, just below the divider.
            lp.addRule(11);
            lp.addRule(3, 44952);
            lp.setMargins(AppStyles.dpToPx(context,4.0f), AppStyles.dpToPx(context,4.0f), 0, AppStyles.dpToPx(context,4.0f));
            addView(this.removeAttachmentButton, lp);
            this.messageInput = new AppCompatEditText(context);
            this.messageInput.setId(45628);
            Configuration configuration = context.getResources().getConfiguration();
            // Shows three lines in portrait and two in landscape before the input scrolls.
            this.messageInput.setMaxLines(configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 2);
            this.messageInput.setHint(2131821523);
            this.messageInput.setMinimumHeight(AppStyles.dpToPx(context, 50.0f));
            // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to its full-screen editor
            // in landscape.
            this.messageInput.setImeOptions(this.messageInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            this.messageInput.setInputType(180225);
            lp = new LayoutParams(-1,-2);
            // The input fills the bottom row between the attachment button on the left and the
            // send button on the right.
            lp.addRule(12);
            lp.addRule(0, 12922);
            lp.addRule(1, 92574);
            this.messageInput.setLayoutParams(lp);
            DrawableCompat.setTint(this.messageInput.getBackground(), ThemeManager.getInstance().getColor(2131034141));
            addView(this.messageInput);
            this.sendButton = new Button(context);
            this.sendButton.setId(12922);
            lp = new LayoutParams(-2, -2);
            lp.addRule(12);
            lp.addRule(11);
            // The send button is pinned bottom-right, with its top aligned to the input's top.
            lp.addRule(6, 45628);
            this.sendButton.setLayoutParams(lp);
            this.sendButton.setText(2131821412);
            addView(this.sendButton);
            this.insertAttachmentButton = new ImageView(context);
            this.insertAttachmentButton.setId(92574);
            this.insertAttachmentButton.setImageDrawable(context.getResources().getDrawable(2131165497));
            this.insertAttachmentButton.setBackgroundDrawable(context.getResources().getDrawable(2131165880));
            this.insertAttachmentButton.setPadding(AppStyles.dpToPx(context, 8.0f), AppStyles.dpToPx(context, 8.0f), AppStyles.dpToPx(context, 8.0f), AppStyles.dpToPx(context, 8.0f));
            lp = new LayoutParams(-2,-2);
            lp.addRule(9);
            lp.addRule(12);
            // The attachment button is hidden entirely when the platform has MMS disabled.
            if (!NumberManager.getInstance().getPlatform().mmsEnabled) {
                this.insertAttachmentButton.setVisibility(GONE);
            }
            addView(this.insertAttachmentButton, lp);
        }
    }

    public void setAttachmentImage(File file) {
        // Glide loads the file into the preview at its original size, since Integer.MIN_VALUE is
        // Glide's original-size marker. The send button is enabled so that an attachment alone can
        // be sent. A null file hides the preview and the remove button but leaves the send button
        // as it is.
        if (file != null) {
            Context context = this.getContext();
            DrawableRequestBuilder imageRequest = Glide.with(context).load(file);
            imageRequest.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            imageRequest.into(this.attachmentImage);
            this.sendButton.setEnabled(true);
            this.attachmentImage.setVisibility(VISIBLE);
            this.removeAttachmentButton.setVisibility(VISIBLE);
        }
        else {
            this.attachmentImage.setVisibility(GONE);
            this.removeAttachmentButton.setVisibility(GONE);
        }
    }

    /**
     * Returns null when the restriction notice replaced the compose area.
     */
    public final AppCompatEditText getMessageInput() {
        return this.messageInput;
    }

    public final ListView getListView() {
        return this.listView;
    }

    /**
     * Returns null when the restriction notice replaced the compose area.
     */
    public final Button getSendButton() {
        return this.sendButton;
    }

    public void setAttachmentImage(Bitmap bitmap) {
        // Wraps the bitmap in a CircleImageDrawable and sizes the preview to the bitmap's pixel
        // dimensions, so a 300x200 bitmap gets a 300x200px view. Unlike the File overload, it
        // leaves the send button alone.
        if (bitmap != null) {
            CircleImageDrawable circleImageDrawable = new CircleImageDrawable(bitmap, AppStyles.dpToPx(Line2App.getInstance(), 5.0F), false);
            this.attachmentImage.setImageDrawable(circleImageDrawable);
            this.attachmentImage.setVisibility(VISIBLE);
            this.removeAttachmentButton.setVisibility(VISIBLE);
            LayoutParams layoutParams = (LayoutParams)this.attachmentImage.getLayoutParams();
            layoutParams.height = circleImageDrawable.getBitmap().getHeight();
            layoutParams.width = circleImageDrawable.getBitmap().getWidth();
            this.attachmentImage.setLayoutParams(layoutParams);
        }
        else {
            this.attachmentImage.setVisibility(GONE);
            this.removeAttachmentButton.setVisibility(GONE);
        }
    }

    public void setInsertAttachmentOnClickListener(View.OnClickListener listener) {
        this.insertAttachmentButton.setOnClickListener(listener);
    }

    public void setRemoveAttachmentEnabled(boolean enabled) {
        // Sets the enabled state only; the setAttachmentImage overloads control visibility.
        this.removeAttachmentButton.setEnabled(enabled);
    }

    public void setRemoveAttachmentOnClickListener(View.OnClickListener listener) {
        this.removeAttachmentButton.setOnClickListener(listener);
    }

    public void setShowIndeterminateProgressBar(boolean show) {
        // Swaps the progress bar and divider, which sit in the same spot; using INVISIBLE keeps
        // both laid out, so nothing moves.
        if (show) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.divider.setVisibility(View.INVISIBLE);
            return;
        }
        this.progressBar.setVisibility(View.INVISIBLE);
        this.divider.setVisibility(View.VISIBLE);
    }

}
