/*
 * Builds a compose-message screen in code as a scrolling column. The top holds a To field with an
 * add-recipient icon and a From account spinner. A flexible spacer follows, then a bottom area
 * that is either a text banner with an optional clickable link or the message row with attachment
 * preview, progress bar and send button. Which bottom area is built is fixed at construction by
 * tenDlcRestrictionEnabled, which the recipient-list constructor reads from AppPreferences or the
 * active account's profile and then narrows with isTenDlcRestricted. Views are placed with
 * RelativeLayout rules that point at each other by the numeric ids set in initViews. Callers then
 * wire listeners, toggle suggestions and attachment previews, and may call shouldShowTenDlcBanner
 * to learn whether the banner state needs updating.
 */
package com.obnedor.line2;

import static app.ui.AppStyles.dpToPx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.target.Target;

import app.database.AppPreferences;
import app.database.ContactProfile;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import app.theme.ThemeManager;
import app.ui.AppStyles;
import app.ui.CircleImageDrawable;

import com.obnedor.line2.util.FileLogger;
import com.obnedor.ui.AccountFilterSpinner;
import com.obnedor.ui.FlowingEditText;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ComposeMessageView extends ScrollView {
	// UI elements
	private RelativeLayout headerLayout;

	/**
	 * Chip-style recipient field with id 229292; the To label, divider, add-icon container and
	 * suggestions popup all anchor to this id.
	 */
	private FlowingEditText recipientsInput;
	private ImageView addRecipientIcon;

	/**
	 * The From label and fromDivider are hidden or shown together by setFromFieldVisibility; the
	 * spinner between them is left as is.
	 */
	private TextView fromLabel;
	private View fromDivider;
	private AccountFilterSpinner accountSpinner;

	/**
	 * The progress bar, message input, attachment button, send button, attachment preview and
	 * clear button are created only in the unrestricted layout, so they stay null when the banner
	 * layout is built.
	 */
	private ProgressBar progressBar;
	private EditText messageInput;
	private ImageView insertAttachmentButton;
	/**
	 * Holds suggestionList inside a light-gray 1 dp padded frame; it belongs to no parent until
	 * showSuggestions adds it to headerLayout.
	 */
	private LinearLayout suggestionsContainer;
	private View inputDivider;
	private Button sendButton;

	private ImageView attachmentPreview;
	private Button attachmentClearButton;
	private ListView suggestionList;

	// 10DLC restriction banner
    private TextView tenDlcBanner;
    /**
     * Banner text, link text and link URL are filled only when the restriction holds at
     * construction, from saved preferences or from the account profile.
     */
    private String tenDlcText = null;
    private String tenDlcLinkText = null;
    private String tenDlcLinkUrl = null;
	/**
	 * Captured once when the view is created, because field initializers run right after
	 * super(context) and before either constructor body. Later changes to the active number do not
	 * update it, so shouldShowTenDlcBanner can compare the captured account's status with the
	 * current one's.
	 */
	private final String currentAccountId = NumberManager.getInstance().getActiveNumber();
	/**
	 * Package-private flag: set in the constructors, re-evaluated by shouldShowTenDlcBanner, and
	 * read by initViews to choose between the banner layout and the message-input layout.
	 */
	boolean tenDlcRestrictionEnabled;
	// constructor
	public ComposeMessageView(Context context) {
		super(context);
		// With no recipient list there is nothing to check, so the plain message-input layout is
		// always built.
		tenDlcRestrictionEnabled = false;
        initViews(context);
	}
	public ComposeMessageView(FragmentActivity context, List recipientsList) {
		super(context);
		// When a status has been fetched and saved for the active number, the restriction settings
		// come from AppPreferences; otherwise they come from the in-memory account profile.
		boolean isStatusFetAndSaved = AppPreferences.getInstance().getStatusSaved(NumberManager.getInstance().getActiveNumber());
		Account account = null;
		if(isStatusFetAndSaved){
			tenDlcRestrictionEnabled = AppPreferences.getInstance().getTenDlcRestrictionStatus(currentAccountId);
		}else {
			 account = NumberManager.getInstance().getLineByNumber(NumberManager.getInstance().getActiveNumber());
			// A missing account or profile counts as not restricted.
			tenDlcRestrictionEnabled = account != null && account.getProfile() != null && account.getProfile().tenDlcSmsRestrict;
		}
		FileLogger.logWarning("10_DLC_RESTRICT original is10DlcSmsRestrictionEnabled is"+tenDlcRestrictionEnabled);

		// isTenDlcRestricted can only turn a true flag false, never the reverse, so the stored
		// setting acts as a gate and the recipient countries refine it.
		tenDlcRestrictionEnabled = isTenDlcRestricted(currentAccountId,recipientsList);
		FileLogger.logWarning("10_DLC_RESTRICT after filter is10DlcSmsRestrictionEnabled is"+tenDlcRestrictionEnabled);
		// Banner text is loaded only when the restriction survives the recipient filter, so the
		// strings stay null in every other case.
		if(tenDlcRestrictionEnabled) {
			if(isStatusFetAndSaved){
				tenDlcText  = AppPreferences.getInstance().getAccountValue("tenDlcText", currentAccountId);
				tenDlcLinkText = AppPreferences.getInstance().getAccountValue("tenDlcHyperLinkText", currentAccountId);
				tenDlcLinkUrl = AppPreferences.getInstance().getAccountValue("tenDlcHyperLinkUrl", currentAccountId);
			} else if(account != null && account.getProfile() !=null){
				ContactProfile  profile = account.getProfile();
				if(profile != null) {
					tenDlcText = profile.tenDlcText;
					tenDlcLinkText = profile.tenDlcHyperLinkText;
					tenDlcLinkUrl = profile.tenDlcHyperLinkUrl;
				}
			}
		}
		// initViews must run after the flag and banner strings are final, because it reads them to
		// decide what to build.
		initViews(context);
	}
	/**
	 * Guards showSuggestions and hideSuggestions so suggestionsContainer is added to or removed
	 * from headerLayout only once per change. Adding a view that already has a parent throws
	 * IllegalStateException.
	 */
	private boolean recipientListVisible = false;

	// setup screen layout
	private void initViews(Context context) {

		// fillViewport stretches the single root child to the full ScrollView height even when its
		// content is shorter. The weighted spacer and bottom container then fill that height,
		// keeping the input area at the bottom of the screen.
		setFillViewport(true);
		setScrollContainer(true);
		setBackgroundColor(getResources().getColor(R.color.EmoColorPrimaryDark));

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Uses FrameLayout params because ScrollView is a FrameLayout and root is its only child.
		root.setLayoutParams(rootParams);

		headerLayout = new RelativeLayout(context);
		headerLayout.setBackgroundColor(Color.WHITE);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView toLabel = new TextView(context);
		toLabel.setId(1957);
		toLabel.setText(R.string.to);
		toLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		toLabel.setTextColor(Color.DKGRAY);
		toLabel.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams toLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		toLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Matching the recipient field's top and bottom, together with centered gravity, keeps
		// "To" vertically centered as the chip field grows to several lines.
		toLabelParams.addRule(RelativeLayout.ALIGN_TOP, 229292);
		toLabelParams.addRule(RelativeLayout.ALIGN_BOTTOM, 229292);
		toLabelParams.setMargins(dpToPx(context, 16), 0, 0, dpToPx(context, 8));
		headerLayout.addView(toLabel, toLabelParams);

		recipientsInput = new FlowingEditText(context);
		recipientsInput.setId(229292);
		recipientsInput.setPadding(0, dpToPx(context, 4), 0, dpToPx(context, 12));
		RelativeLayout.LayoutParams recipientsInputParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		recipientsInputParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		recipientsInputParams.addRule(RelativeLayout.RIGHT_OF, 1957);
		// Bounded between the To label (1957) and the add-icon container (3368), so the field
		// takes the width left between them.
		recipientsInputParams.addRule(RelativeLayout.LEFT_OF, 3368);
		recipientsInputParams.setMargins(dpToPx(context, 8), dpToPx(context, 8), dpToPx(context, 8), 0);
		headerLayout.addView(recipientsInput, recipientsInputParams);
		
		View divider = new View(context);
		divider.setId(67248);
		divider.setBackgroundColor(Color.LTGRAY);
		RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A 1 dp line under the recipient field; the From row uses its id 67248 as its top anchor.
		dividerLayoutParams.addRule(RelativeLayout.BELOW,229292);
		dividerLayoutParams.setMargins(0, dpToPx(context, 2), 0, 0);
		dividerLayoutParams.height = dpToPx(context, 1);
		headerLayout.addView(divider, dividerLayoutParams);
		
		RelativeLayout addRecipientLayout = new RelativeLayout(context);
		addRecipientLayout.setId(3368);
		RelativeLayout.LayoutParams addRecipientLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addRecipientLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addRecipientLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The add-icon container spans the recipient field's height, and the icon is centered in
		// it, so the icon stays level with the field as it grows.
		addRecipientLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 229292);
		addRecipientLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 229292);
		addRecipientLayout.setLayoutParams(addRecipientLayoutParams);

		addRecipientIcon = new ImageView(context);
		addRecipientIcon.setId(38541);
		addRecipientIcon.setBackgroundResource(R.drawable.selectable_transparent);
		addRecipientIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.compose_icon));
		addRecipientIcon.setPadding(dpToPx(context, 12), dpToPx(context, 12), dpToPx(context, 12), dpToPx(context, 12));
		RelativeLayout.LayoutParams addRecipientIconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addRecipientIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addRecipientLayout.addView(addRecipientIcon, addRecipientIconParams);
		
		headerLayout.addView(addRecipientLayout);

	
		fromLabel = new TextView(context);
		fromLabel.setId(34952);
		fromLabel.setText(R.string.from);
		fromLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		fromLabel.setTextColor(Color.DKGRAY);
		fromLabel.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams fromLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Aligns to the spinner (7658) top and bottom so "From" stays centered against it.
		fromLabelParams.addRule(RelativeLayout.BELOW,67248);
		fromLabelParams.addRule(RelativeLayout.ALIGN_TOP, 7658);
		fromLabelParams.addRule(RelativeLayout.ALIGN_BOTTOM, 7658);
		fromLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		fromLabelParams.setMargins(dpToPx(context, 16), 0, 0, 0);
		headerLayout.addView(fromLabel, fromLabelParams);

        
		accountSpinner = new AccountFilterSpinner(context);
        accountSpinner.showAllLines();
		accountSpinner.setId(7658);
		RelativeLayout.LayoutParams spinnerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		spinnerLayoutParams.addRule(RelativeLayout.RIGHT_OF, 34952);
		spinnerLayoutParams.addRule(RelativeLayout.BELOW,67248);
		spinnerLayoutParams.setMargins(dpToPx(context, 8), 0, 0, 0);
		headerLayout.addView(accountSpinner, spinnerLayoutParams);

		fromDivider = new View(context);
		fromDivider.setBackgroundColor(Color.LTGRAY);
		RelativeLayout.LayoutParams fromLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Placed under the spinner to close the From row; it has no id, and no other rule refers
		// to it.
		fromLayoutParams.addRule(RelativeLayout.BELOW,7658);
		fromLayoutParams.setMargins(0, dpToPx(context, 2), 0, 0);
		fromLayoutParams.height = dpToPx(context, 1);
		headerLayout.addView(fromDivider, fromLayoutParams);
		
		root.addView(headerLayout, layoutParams);

		View spacer = new View(context);
		// Zero height with weight 1 takes a share of the leftover height when the header and
		// bottom area are shorter than the screen.
		root.addView(spacer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		// recipient suggestions; attached to the header only while shown
		suggestionsContainer = new LinearLayout(context);
		// The gray background shows through the 1 dp padding around the white list, drawing a thin
		// border around the suggestions.
		suggestionsContainer.setBackgroundColor(Color.LTGRAY);
		suggestionsContainer.setPadding(dpToPx(context, 1), dpToPx(context, 1), dpToPx(context, 1), dpToPx(context, 1));
		RelativeLayout.LayoutParams suggestionsContainerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		suggestionsContainerParams.addRule(RelativeLayout.ALIGN_LEFT, 229292);
		suggestionsContainerParams.addRule(RelativeLayout.ALIGN_RIGHT, 229292);
        // Aligned to the recipient field's left, right and bottom, and added to headerLayout after
        // the From row, so when shown it is drawn over that row.
        suggestionsContainerParams.addRule(RelativeLayout.BELOW, 229292);
		suggestionsContainer.setLayoutParams(suggestionsContainerParams);
		suggestionList = new ListView(context);
		suggestionList.setId(78989);
		suggestionList.setBackgroundColor(Color.WHITE);
		suggestionList.setCacheColorHint(Color.WHITE);
		RelativeLayout.LayoutParams suggestionListParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		suggestionList.setLayoutParams(suggestionListParams);
		suggestionsContainer.addView(suggestionList);

		RelativeLayout bottomContainer = new RelativeLayout(context);
		bottomContainer.setId(91578);

		RelativeLayout.LayoutParams bottomContainerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The bottom children below are all placed relative to this container's edges, mostly by
		// ALIGN_PARENT_BOTTOM, so they stack upward from its bottom.
		bottomContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomContainer.setLayoutParams(bottomContainerParams);

		inputDivider = new View(context);
		inputDivider.setId(11874);
		inputDivider.setBackgroundColor(ThemeManager.getInstance().getColor(AppStyles.accentColor));
		RelativeLayout.LayoutParams inputDividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// sits above the 10DLC banner when restricted, otherwise above the attachment container
		int belowId = tenDlcRestrictionEnabled ? 765778 : 77893;
		inputDividerParams.addRule(RelativeLayout.ABOVE,belowId);
		inputDividerParams.setMargins(0, dpToPx(context, 2), 0, 0);
		inputDividerParams.height = dpToPx(context, 1);
		inputDivider.setLayoutParams(inputDividerParams);
		bottomContainer.addView(inputDivider);

		if(tenDlcRestrictionEnabled){
			tenDlcBanner = new TextView(context);
			tenDlcBanner.setId(765778);
			// tenDlcText must be non-null here; startIndex is the position of the first
			// occurrence of tenDlcLinkText, and the link is set only where it occurs.
			SpannableString spannableString = new SpannableString(tenDlcText);

			// Create a ClickableSpan for the hyperlink
			int startIndex = tenDlcText.indexOf(tenDlcLinkText); // This is the start index of the text you want to make clickable
			int endIndex = startIndex + tenDlcLinkText.length(); // This is the end index of the text to be clickable


			// Set custom link color
			int myHighlightColor = Color.BLUE;
			if (startIndex >= 0) {
				// The color span and the click span cover the same range, so the colored text is
				// exactly the tappable part.
				spannableString.setSpan(new ForegroundColorSpan(myHighlightColor), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannableString.setSpan(new TenDlcLinkSpan(tenDlcLinkUrl,context), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tenDlcBanner.setText(spannableString);

			// Enable link handling
			tenDlcBanner.setMovementMethod(LinkMovementMethod.getInstance());
			tenDlcBanner.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tenDlcBanner.setTextColor(Color.DKGRAY);
			tenDlcBanner.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

			tenDlcBanner.setGravity(Gravity.BOTTOM);
			tenDlcBanner.setGravity(Gravity.CENTER_HORIZONTAL);

			RelativeLayout.LayoutParams dlcBannerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dlcBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			dlcBannerParams.setMargins(dpToPx(context, 16), dpToPx(context, 5), dpToPx(context, 16), dpToPx(context, 5));
			tenDlcBanner.setLayoutParams(dlcBannerParams);
			// In this branch the banner is the only content under the divider: no text box, send
			// button or attachment controls are created.
			bottomContainer.addView(tenDlcBanner);

		} else {

			progressBar = new ProgressBar(context);
			progressBar.setId(5789);
			progressBar.setIndeterminate(true);
			progressBar.setIndeterminateDrawable(ThemeManager.getInstance().getDrawable(R.drawable.progress));
			progressBar.setPadding(0, 0, 0, 0);
			RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			progressBarParams.addRule(RelativeLayout.ABOVE, 77893);
			// The 16 dp bar sits just above the attachment container, and the negative margins let
			// it overlap its neighbours. It covers the band of the 1 dp input divider, which
			// setShowIndeterminateProgressBar hides while the bar shows.
			progressBarParams.setMargins(0, dpToPx(context, -5), 0, dpToPx(context, -7));
			progressBarParams.height = dpToPx(context, 16);
			progressBar.setLayoutParams(progressBarParams);
			// INVISIBLE rather than GONE keeps its layout slot, so toggling it moves no other
			// view.
			progressBar.setVisibility(ProgressBar.INVISIBLE);
			bottomContainer.addView(progressBar);


			sendButton = new Button(context);
			sendButton.setId(87243);
			sendButton.setText(R.string.send_button);
			// Starts disabled; callers enable it through setSendButtonEnabled.
			sendButton.setEnabled(false);
			RelativeLayout.LayoutParams sendButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			sendButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			sendButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			sendButton.setLayoutParams(sendButtonParams);
			bottomContainer.addView(sendButton);

			messageInput = new EditText(context);
			messageInput.setId(56678);
			// The text box grows up to three lines, and the attachment container above it moves up
			// as it grows.
			messageInput.setMaxLines(3);
			messageInput.setHint(R.string.text_message_hint);
			messageInput.setOnTouchListener(new TouchListener(this, 0));
			messageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			messageInput.setMinimumHeight(dpToPx(context, 50));
			messageInput.setPadding(dpToPx(context, 8), 0, dpToPx(context, 8), dpToPx(context, 8));
			// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor, which
			// would cover this layout in landscape.
			messageInput.setImeOptions(messageInput.getImeOptions()|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			messageInput.setInputType(InputType.TYPE_CLASS_TEXT |
              InputType.TYPE_TEXT_FLAG_MULTI_LINE |
              InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
              InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);

			RelativeLayout.LayoutParams messageInputParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Placed between the attachment button (57324) and the send button (87243).
			// RelativeLayout resolves these rules after all children are added, so the attachment
			// button added later still serves as the anchor.
			messageInputParams.addRule(RelativeLayout.LEFT_OF, 87243);
			messageInputParams.addRule(RelativeLayout.RIGHT_OF, 57324);
			messageInputParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			messageInput.setLayoutParams(messageInputParams);
			Drawable mDrawable =messageInput.getBackground();
			DrawableCompat.setTint(mDrawable, ThemeManager.getInstance().getTint(2131034141));
			bottomContainer.addView(messageInput);

			insertAttachmentButton = new ImageView(context);
			insertAttachmentButton.setId(57324);
			insertAttachmentButton.setImageDrawable(context.getResources().getDrawable(R.drawable.camera_icon));
			insertAttachmentButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selectable_transparent));
			insertAttachmentButton.setPadding(dpToPx(context, 8), dpToPx(context, 8), dpToPx(context, 8), dpToPx(context, 8));

			RelativeLayout.LayoutParams insertAttachmentButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			insertAttachmentButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			insertAttachmentButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Attachments are offered only when the platform reports MMS enabled; GONE also
			// removes the button's space.
			if(!NumberManager.getInstance().getPlatform().mmsEnabled)
				insertAttachmentButton.setVisibility(View.GONE);
			bottomContainer.addView(insertAttachmentButton, insertAttachmentButtonParams);

			// attachment preview container
			RelativeLayout myContainer = new RelativeLayout(context);
			// The container's id 77893 is the anchor for the input divider and the progress bar
			// above it.
			myContainer.setId(77893);
			attachmentPreview = new ImageView(context);
			attachmentPreview.setId(77893);
			attachmentPreview.setVisibility(View.GONE);
			attachmentPreview.setScaleType(ScaleType.FIT_CENTER);
			RelativeLayout.LayoutParams attachmentPreviewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			attachmentPreviewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			attachmentPreviewParams.setMargins(dpToPx(context, 8), dpToPx(context, 8), dpToPx(context, 8), dpToPx(context, 8));

			myContainer.addView(attachmentPreview, attachmentPreviewParams);

			RelativeLayout.LayoutParams myContainerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Stacked above the message input and kept left of the send button, so the preview
			// never runs under that button.
			myContainerParams.addRule(RelativeLayout.ABOVE, 56678);
			myContainerParams.addRule(RelativeLayout.LEFT_OF, 87243);
			bottomContainer.addView(myContainer, myContainerParams);

			attachmentClearButton = new Button(context);
			attachmentClearButton.setId(12359);
			attachmentClearButton.setText(context.getString(R.string.remove_media_attachment));
			attachmentClearButton.setVisibility(View.GONE);
			RelativeLayout.LayoutParams attachmentClearButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			attachmentClearButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Right-aligned just under the input divider, at the top of the attachment area.
			attachmentClearButtonParams.addRule(RelativeLayout.BELOW, 11874);
			attachmentClearButtonParams.setMargins(dpToPx(context, 4), dpToPx(context, 4), 0, dpToPx(context, 4));
			bottomContainer.addView(attachmentClearButton, attachmentClearButtonParams);
		}
		// The height left over is split 1:100 between the spacer and this container. For example,
		// 1010 px spare gives the spacer 10 px and this container 1000 px more. Its bottom-aligned
		// children still sit at the screen bottom.
		root.addView(bottomContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 100));

		addView(root);
	}

	// Restricted only for US or CA accounts when at least one recipient is a US number
	public final boolean isTenDlcRestricted(String primaryAccountNumber,List recipientsList){
		// Returns false at once unless the flag is already true and there is at least one
		// recipient, so it can only narrow an earlier true result.
		if (this.tenDlcRestrictionEnabled && recipientsList.size() > 0) {
			FileLogger.logWarning("10_DLC_RESTRICT recipientsList size is" + recipientsList.size());

			boolean isUSNumberFound = false;

			for (Object recipient : recipientsList) {
				// Each recipient is compared through toString() against the "US" code from
				// NumberManager.validateNumber, ignoring case. The loop stops at the first match.
				if (NumberManager.validateNumber(recipient.toString()).equalsIgnoreCase("US")) {
					isUSNumberFound = true;
					break;
				}
			}

			String currentAccountCountryCode = NumberManager.validateNumber(primaryAccountNumber);

			// && binds tighter than ||, so this reads (account is US or CA) and a US recipient was
			// found. For example, a CA account sending to one foreign and one US number gives
			// true.
			boolean isRestrictionEnabled = currentAccountCountryCode.equalsIgnoreCase("US") && isUSNumberFound ||
					currentAccountCountryCode.equalsIgnoreCase("CA") && isUSNumberFound;

			return isRestrictionEnabled;
		}
		return false;
	}
	/**
	 * Returns true when the banner state needs updating, not only when it should be shown. It is
	 * true when the restriction holds but the banner is not yet visible or the account status
	 * changed, and when the restriction no longer holds but the banner is still visible. It also
	 * rewrites tenDlcRestrictionEnabled as a side effect.
	 */
	public final boolean shouldShowTenDlcBanner(){
		LinkedList recipients = recipientsInput.getItems();
		boolean shouldShowTenDLCRestrictionBanner = false;
		// With no recipients the restriction cannot apply, so only a still-visible banner makes
		// the result true.
		if(recipients.size()>0) {
			NumberManager mk = NumberManager.getInstance();
			String primaryAccountNumber = mk.getActiveNumber();
			boolean isStatusFetAndSaved = AppPreferences.getInstance().getStatusSaved(mk.getActiveNumber());

			String existingRestrictionStatus = null;
			String changedAccountRestrictionStatus = null;
			if (isStatusFetAndSaved) {
				this.tenDlcRestrictionEnabled = AppPreferences.getInstance().getTenDlcRestrictionStatus(primaryAccountNumber);
				// The "status" value for the current active number is compared with the one for
				// the account captured at construction, to tell whether the account's status
				// changed since this view was built.
				existingRestrictionStatus = AppPreferences.getInstance().getAccountValue("status", primaryAccountNumber);
				changedAccountRestrictionStatus = AppPreferences.getInstance().getAccountValue("status", currentAccountId);

			} else {
				Account account = mk.getLineByNumber(mk.getActiveNumber());
				this.tenDlcRestrictionEnabled = (account != null && account.getProfile() != null && account.getProfile().tenDlcSmsRestrict);

				// Same fallback as the constructor: a missing account or profile gives a null
				// status.
				existingRestrictionStatus = account!=null && account.getProfile()!=null?account.getProfile().smsStatus:null;
				Account changedAccount = mk.getLineByNumber(currentAccountId);
				changedAccountRestrictionStatus = changedAccount != null && changedAccount.getProfile() != null ? changedAccount.getProfile().smsStatus : null;

			}
			FileLogger.logWarning("10_DLC_RESTRICT in showTenDLCRestrictionBanner new original is10DlcSmsRestrictionEnabled is" + tenDlcRestrictionEnabled);
			// The freshly read flag is filtered by the current recipients, so adding or removing a
			// US recipient can change the answer.
			tenDlcRestrictionEnabled = isTenDlcRestricted(primaryAccountNumber,recipients);
			FileLogger.logWarning("10_DLC_RESTRICT in showTenDLCRestrictionBanner after filter is10DlcSmsRestrictionEnabled is" + tenDlcRestrictionEnabled);
			if (tenDlcRestrictionEnabled) {
                FileLogger.logWarning("10_DLC_RESTRICT changedAccountRestrictionStatus"+changedAccountRestrictionStatus);
				FileLogger.logWarning("10_DLC_RESTRICT existingRestrictionStatus"+existingRestrictionStatus);
				// A null status for the captured account counts as changed, since equalsIgnoreCase
				// is never reached and the value is false.
				boolean isRestrictionStatusUnchanged = changedAccountRestrictionStatus!=null && changedAccountRestrictionStatus.equalsIgnoreCase(existingRestrictionStatus);
				FileLogger.logWarning("10_DLC_RESTRICT isRestrictionStatusUnchanged"+isRestrictionStatusUnchanged);
				boolean shouldBannerAlreadyVisible = this.tenDlcBanner!=null && this.tenDlcBanner.getVisibility()==View.VISIBLE?  true : false;
				// When the banner already shows and nothing changed, false tells the caller no
				// rebuild is needed.
				if (shouldBannerAlreadyVisible && isRestrictionStatusUnchanged) {
					FileLogger.logWarning("10_DLC_RESTRICT in showTenDLCRestrictionBanner tenDLCRestriction view is already visible");
					return  false;
				}
				shouldShowTenDLCRestrictionBanner = tenDlcRestrictionEnabled;
			} else {
				// The restriction no longer holds; true here means a visible banner must be taken
				// down. When the unrestricted layout was built, tenDlcBanner is null and this
				// stays false.
				boolean shouldBeHidden = this.tenDlcBanner!=null && this.tenDlcBanner.getVisibility()==View.VISIBLE?  true : false;
				if(shouldBeHidden) {
					shouldShowTenDLCRestrictionBanner = true;
				}
			}
		}else {
			boolean shouldBeHidden = this.tenDlcBanner!=null && this.tenDlcBanner.getVisibility()==View.VISIBLE?  true : false;
			if(shouldBeHidden) {
				shouldShowTenDLCRestrictionBanner = true;
			}
		}

		return shouldShowTenDLCRestrictionBanner;
	}
	public void setAttachmentImage(File file){
		if(file != null) {
			Context context = this.getContext();
			// Glide loads the file asynchronously; SIZE_ORIGINAL asks for the image at its source
			// size instead of scaling it to the view.
			DrawableRequestBuilder request = Glide.with(context).load(file);
			request.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
			request.into(attachmentPreview);
			// Visibility changes at once, before the asynchronous load finishes.
			attachmentPreview.setVisibility(View.VISIBLE);
			attachmentClearButton.setVisibility(View.VISIBLE);
		} else {
			attachmentPreview.setVisibility(View.GONE);
			attachmentClearButton.setVisibility(View.GONE);
			// Clearing the image drops the reference to the previous bitmap as well as hiding the
			// preview.
			attachmentPreview.setImageBitmap(null);
		}
	}
	public final void highlightAddRecipientIcon() {
		// The active icon comes from plain resources, while resetAddRecipientIcon restores the
		// themed icon through ThemeManager, so the two need not share styling.
		addRecipientIcon.setImageDrawable(getResources().getDrawable(R.drawable.compose_icon_active));
	}
	
	public final void resetAddRecipientIcon() {
		addRecipientIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.compose_icon));
	}
	
	public final AccountFilterSpinner getAccountSpinner() {
		return accountSpinner;
	}
	
	public final EditText getMessageInput() {
		return messageInput;
	}
	
	public final FlowingEditText getRecipientsInput() {
		return recipientsInput;
	}
	
	public final Button getAttachmentClearButton() {
		return attachmentClearButton;
	}
	
	public final ListView getSuggestionList() {
		return suggestionList;
	}
	
	public final void hideSuggestions() {
		if (!recipientListVisible)
			return;
		// Removing the container detaches the suggestion list from the view tree, so it takes no
		// space and receives no touches until shown again.
		headerLayout.removeView(suggestionsContainer);
		recipientListVisible = false;
	}
	
	public final void showSuggestions() {
		if (recipientListVisible)
			return;
		// Adding the container last puts it above the rest of headerLayout in drawing order, so it
		// overlays the From row.
		headerLayout.addView(suggestionsContainer);
		recipientListVisible = true;
	}
	
	public void setAddRecipientOnClickListener(View.OnClickListener listener) {
		addRecipientIcon.setOnClickListener(listener);
	}
	
	public void setAttachmentImage(Bitmap bitmap) {
		if (bitmap != null) {
			// The pixel value comes from 5 dp converted with the application context, since this
			// method takes no Context of its own.
			CircleImageDrawable drawable = new CircleImageDrawable(bitmap, dpToPx(Line2App.getInstance(), 5), false);
			attachmentPreview.setImageDrawable(drawable);
			attachmentPreview.setVisibility(View.VISIBLE);
			attachmentClearButton.setVisibility(View.VISIBLE);

			// The preview is a child of a RelativeLayout, which makes this cast hold. The preview
			// is sized to the drawable's bitmap in pixels: a 640x480 bitmap gives a width of 640
			// and a height of 480. Neither the null branch nor the File overload restores
			// WRAP_CONTENT, so these sizes remain for later images.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) attachmentPreview.getLayoutParams();
			layoutParams.height = drawable.getBitmap().getHeight();
			layoutParams.width = drawable.getBitmap().getWidth();
			attachmentPreview.setLayoutParams(layoutParams);
		} else {
			attachmentPreview.setVisibility(View.GONE);
			attachmentClearButton.setVisibility(View.GONE);
			// bitmap is null on this branch, so this clears any image shown.
			attachmentPreview.setImageBitmap(bitmap);
		}
	}
	
	public void setFromFieldVisibility(int visibility) {
		fromLabel.setVisibility(visibility);
		fromDivider.setVisibility(visibility);
	}
	
	public void setInsertAttachmentOnClickListener(View.OnClickListener listener) {
		insertAttachmentButton.setOnClickListener(listener);
	}
	
	public void setSendButtonEnabled(boolean enabled) {
		// sendButton is null when the banner layout was built, and this check makes the call do
		// nothing then.
		if (sendButton != null)
			sendButton.setEnabled(enabled);
	}
	
	public void setSendButtonOnClickListener(View.OnClickListener listener) {
		sendButton.setOnClickListener(listener);
	}
	
	public void setShowIndeterminateProgressBar(boolean b) {
		// The progress bar and the input divider occupy the same band, so exactly one of them is
		// visible in each state.
		if (b) {
			progressBar.setVisibility(ProgressBar.VISIBLE);
			inputDivider.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setVisibility(ProgressBar.INVISIBLE);
			inputDivider.setVisibility(View.VISIBLE);
		}
	}
}
