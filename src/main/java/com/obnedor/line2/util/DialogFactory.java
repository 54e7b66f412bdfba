/*
 * Builds the app's AlertDialogs, one ProgressDialog, and intents that open DialogActivity or
 * UpgradeDialogActivity. Each factory method only creates and returns a dialog, so the caller must
 * show it. Titles and messages mostly go through Localizer, by resource id via getString or by raw
 * text via localize, and a 0 id or null string usually leaves that part out. Button behaviour
 * comes from the listeners passed in or from small listener classes in this package.
 */
package com.obnedor.line2.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;

import app.database.IntentExtras;
import app.database.PlatformConfig;
import com.obnedor.line2.localization.Localizer;
import app.ui.AppStyles;

import java.util.ArrayList;

public final class DialogFactory {

	public static boolean enabled;

	/**
	 * Creates a list dialog for the given activity
	 *
	 * @param activity the context to show the dialog in
	 *
	 * @return a configured dialog
	 */


	/*
	 * Generate the list dialog in activity
	 */
	public static AlertDialog createListDialog(FragmentActivity activity, OnItemClickListener listener) {

		// The list's adapter is OptionsListAdapter, and item clicks go to the caller's listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		ListView list = new ListView(activity);
		list.setAdapter(new OptionsListAdapter(activity));
		list.setOnItemClickListener(listener);
		builder.setCancelable(true);
		builder.setView(list);
		// Returned unshown; the cancelable flag lets back or an outside touch close it.
		return builder.create();

	}

	/*
	 * Generate the list dialog in activity
	 */
	public static AlertDialog createOptionsListDialog(FragmentActivity activity, OnItemClickListener listener, boolean disableOptionOne, boolean disableOptionTwo) {
		// The two flags go to ThreeOptionAdapter, which decides how they affect the first two
		// options; no cancelable flag is set, so the builder's default of cancelable applies.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		ListView list = new ListView(activity);
		ThreeOptionAdapter threeOptionAdapter = new ThreeOptionAdapter(disableOptionOne, disableOptionTwo, activity);
		list.setAdapter(threeOptionAdapter);
		list.setOnItemClickListener(listener);
		builder.setView(list);
		return builder.create();
	}


	/**
	 * Creates a message dialog for the given activity, message is handled as simple string
	 *
	 * @param messageId       the message id to show
	 * @param activityContext the activity's context
	 *
	 * @return a configured dialog
	 */
	public static AlertDialog createMessageDialog(int titleId, int messageId, Context activityContext) {
		// A 0 title or message id leaves that part unset. Text is looked up through Localizer
		// rather than the builder's resource setters.
		final AlertDialog.Builder b = new AlertDialog.Builder(activityContext);
		if (titleId != 0) {
			b.setTitle(Localizer.getInstance().getString(titleId));
		}
		if (messageId != 0) {
			b.setMessage(Localizer.getInstance().getString(messageId));
		}
		// A null listener still lets the button close the dialog, because AlertDialog buttons
		// dismiss on click.
		b.setPositiveButton(R.string.ok, null);
		return b.create();
	}


	// The line is neither active nor in trial: the same account expired dialog as a failed call
	public static AlertDialog createAccountInactiveDialog(FragmentActivity activity) {
		return createMessageDialog(2131820961, 2131820962, activity);
	}

	/**
	 * Same as createMessageDialog except the OK button also runs the caller's listener.
	 */
	public static AlertDialog createMessageDialogWithListener(int titleId, int messageId, Context activityContext, OnClickListener listener) {
		final AlertDialog.Builder b = new AlertDialog.Builder(activityContext);
		if (titleId != 0) {
			b.setTitle(Localizer.getInstance().getString(titleId));
		}
		if (messageId != 0) {
			b.setMessage(Localizer.getInstance().getString(messageId));
		}
		b.setPositiveButton(R.string.ok, listener);
		return b.create();
	}

	public static AlertDialog createTitleDialog(String title, Context activityContext, OnClickListener listener) {
		final AlertDialog.Builder b = new AlertDialog.Builder(activityContext);
		b.setTitle(Localizer.getInstance().localize("".toString()));
		if (title != null) {
			b.setMessage(Localizer.getInstance().localize(title.toString()));
		}

		b.setPositiveButton(R.string.ok, listener);
		// Back and outside touches do nothing, so OK is the only way out.
		b.setCancelable(false);
		return b.create();
	}

	/**
	 * Creates a message dialog for the given activity, message is handled as
	 * string
	 *
	 * @param title           the title string
	 * @param message         the message string
	 * @param activityContext the activity's context
	 *
	 * @return a configured dialog
	 */
	public static AlertDialog createTitleMessageDialog(String title, String message, Context activityContext) {
		// Both null throws IllegalArgumentException; either one alone is enough.
		if (title == null && message == null) {
			throw new IllegalArgumentException("You need to specify at least a title or a message.");
		}
		final AlertDialog.Builder b = new AlertDialog.Builder(activityContext);
		if (title != null) {
			// toString() on a String returns the same text, so localize receives the title as
			// passed.
			b.setTitle(Localizer.getInstance().localize(title.toString()));
		}
		if (message != null) {
			b.setMessage(Localizer.getInstance().localize(message.toString()));
		}
		b.setPositiveButton(R.string.ok, null);
		return b.create();
	}


	public static AlertDialog createHtmlDialog(int messageId, FragmentActivity activityContext) {
		final AlertDialog.Builder b = new AlertDialog.Builder(activityContext);

		// With a 0 id the dialog has no body, only the OK button.
		if (messageId != 0) {
			TextView message = new TextView(activityContext);
			// The localized string is parsed as HTML, and LinkMovementMethod makes its links
			// tappable. The colours are fixed, so the text is black and the links blue under any
			// theme.
			message.setText(Html.fromHtml(Localizer.getInstance().getString(messageId)));
			message.setMovementMethod(LinkMovementMethod.getInstance());
			message.setLinkTextColor(Color.BLUE);
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			message.setTextColor(Color.BLACK);
			message.setPadding(
				AppStyles.dpToPx(activityContext, 16f),
				AppStyles.dpToPx(activityContext, 16f),
				AppStyles.dpToPx(activityContext, 16f),
				AppStyles.dpToPx(activityContext, 16f)
			);
			b.setView(message);
		}
		b.setPositiveButton(R.string.ok, null);

		return b.create();
	}


	public static AlertDialog createConfirmDialog(FragmentActivity activityContext, OnClickListener yesOnClickListener) {
		final AlertDialog.Builder b = new AlertDialog.Builder(activityContext);
		b.setTitle(R.string.confirm);
		// The account-selection confirmation text is used when the color id is 1 or the platform
		// source matches that config value; otherwise the generic "are you sure" text is used.
		if (NumberManager.getInstance().getColorId() == 1 || NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2UP) {
			b.setMessage(Localizer.getInstance().getString(R.string.confirm_select_account));
		} else {
			b.setMessage(Localizer.getInstance().getString(R.string.are_you_sure));
		}
		b.setPositiveButton(R.string.yes, yesOnClickListener);
		// "No" just closes the dialog through DismissDialogListener, so only "yes" reaches the
		// caller.
		b.setNegativeButton(R.string.no, new DismissDialogListener());

		return b.create();
	}

	public static AlertDialog createResultDialog(int result, Context activity) {
		final AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle(R.string.media_result_dlg_title);
		int message;
		if (result == 0) {
			// Throwing null raises a NullPointerException, so result 0 never reaches the switch.
			throw null;
		}
		// The switch is on result minus one. Example: result 2 gives case 1, the audio debug
		// message, and result 10 gives case 9, the attachment-not-accepted message. Result 1,
		// negatives and values above 10 hit the default and throw IllegalArgumentException.
		switch (result - 1) {
			case 1:
				message = R.string.cannot_send_video_message_audio_debugMessage;
				break;
			case 2:
				message = R.string.cannot_send_video_message_processing_debugMessage;
				break;
			case 3:
				message = R.string.media_result_dlg_not_found;
				break;
			case 4:
				message = R.string.media_result_dlg_illegal_file;
				break;
			case 5:
				message = R.string.media_result_dlg_expired;
				break;
			case 6:
				message = R.string.media_result_dlg_limits_reached;
				break;
			case 7:
				message = R.string.media_result_dlg_value;
				break;
			case 8:
				message = R.string.media_result_dlg_no_space;
				break;
			case 9:
				message = R.string.media_result_dlg_not_accept_attach;
				break;
			default:
				throw new IllegalArgumentException("Unknown result");
		}
		b.setMessage(Localizer.getInstance().getString(message));
		b.setPositiveButton(R.string.ok, null);
		return b.create();
	}

	public static AlertDialog createArrayListDialog(FragmentActivity activity, ArrayList<String> items, OnItemClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		ListView list = new ListView(activity);
		// Rows come from items in order, so the position the listener receives indexes the same
		// list.
		list.setAdapter(new StringListAdapter(items, activity));
		list.setOnItemClickListener(listener);
		builder.setView(list);
		return builder.create();
	}

	public static AlertDialog createTwoButtonDialog(int titleResId, int messageResId,
	                                                int leftButtonId, OnClickListener leftButtonListener,
	                                                int rightButtonId, OnClickListener rightButtonListener,
	                                                Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (titleResId != 0) {
			builder.setTitle(Localizer.getInstance().getString(titleResId));
		}
		if (messageResId != 0) {
			builder.setMessage(Localizer.getInstance().getString(messageResId));
		}
		// Left is the positive button and right the negative. Both labels are resource ids passed
		// straight to the builder, not through Localizer like the title and message.
		builder.setPositiveButton(leftButtonId, leftButtonListener);
		builder.setNegativeButton(rightButtonId, rightButtonListener);
		return builder.create();
	}

	public static AlertDialog createViewDialog(int titleResId, ViewGroup viewId,
	                                           int leftButtonId, OnClickListener leftButtonListener,
	                                           int rightButtonId, OnClickListener rightButtonListener,
	                                           OnCancelListener cancelListener,
	                                           Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (titleResId != 0) {
			builder.setTitle(Localizer.getInstance().getString(titleResId));
		}
		// The caller's ViewGroup becomes the whole body, with no message; cancelListener runs on
		// back or an outside touch.
		builder.setView(viewId);
		builder.setPositiveButton(leftButtonId, leftButtonListener);
		builder.setNegativeButton(rightButtonId, rightButtonListener);
		builder.setOnCancelListener(cancelListener);
		return builder.create();
	}

	public static AlertDialog createStringDialog(String title, String message,
	                                             String leftButtonId, OnClickListener leftButtonListener,
	                                             String rightButtonId, OnClickListener rightButtonListener,
	                                             FragmentActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (title != null) {
			builder.setTitle(Localizer.getInstance().localize(title));
		}
		if (message != null) {
			builder.setMessage(Localizer.getInstance().localize(message));
		}
		// Button labels are used as given, while the title and message go through localize.
		builder.setPositiveButton(leftButtonId, leftButtonListener);
		builder.setNegativeButton(rightButtonId, rightButtonListener);
		return builder.create();
	}

	/**
	 * Creates an intent to start the DialogActivity displaying the specified message.
	 * The intent can be used for the Activity signaling a result.
	 *
	 * @param titleId    the id of the title string
	 * @param messageId  the id of the message string
	 * @param activity   the context that started the DialogActivity
	 *
	 * @return the intent to start the DialogActivity
	 */
	public static Intent createDialogIntent(int titleId, int messageId, ContextWrapper activity) {
		// Both 0 throws. The extras hold already localized strings under the plain title and
		// message keys, so DialogActivity finds no id extra, reads 0, and takes its string branch.
		if (titleId == 0 && messageId == 0) {
			throw new IllegalArgumentException("You need to specify a title, a message or both");
		}
		final Intent i = new Intent(activity, DialogActivity.class);
		if (titleId != 0) {
			i.putExtra(IntentExtras.EXTRA_TITLE, Localizer.getInstance().getString(titleId));
		}
		if (messageId != 0) {
			i.putExtra(IntentExtras.EXTRA_MESSAGE, Localizer.getInstance().getString(messageId));
		}
		return i;
	}

	/**
	 * Creates an intent to start the DialogActivity displaying the specified message.
	 * The intent can be used for the Activity signaling a result.
	 *
	 * @param title    the title string
	 * @param message  the message string
	 * @param activity the context that started the DialogActivity
	 *
	 * @return the intent to start the DialogActivity
	 */
	public static Intent createDialogIntentFromStrings(ContextWrapper activity, String title, String message) {
		if (title == null && message == null) {
			throw new IllegalArgumentException("You need to specify a title, a message or both");
		}
		final Intent i = new Intent(activity, DialogActivity.class);
		if (title != null) {
			// Strings are localized here, before they travel in the intent.
			i.putExtra(IntentExtras.EXTRA_TITLE, Localizer.getInstance().localize(title));
		}
		if (message != null) {
			i.putExtra(IntentExtras.EXTRA_MESSAGE, Localizer.getInstance().localize(message));
		}
		return i;
	}

	public static AlertDialog createAdapterDialog(final FragmentActivity activity) {
		final AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle(R.string.profile_setup_dialog_use_existing_data_header);
		// Clicks are routed by ConfirmDialogClickListener, using the row position from
		// ChoiceListAdapter.
		b.setAdapter(new ChoiceListAdapter(activity), new ConfirmDialogClickListener(activity));
		return b.create();
	}

	public static AlertDialog createConfirmationDialog(final FragmentActivity activity) {
		final AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle(R.string.login_or_sync_header);
		b.setMessage(R.string.login_or_sync_message);
		b.setPositiveButton(2131821010, new LoginOrSyncClickListener(activity));
		// "No" only closes the dialog through AlertDismissListener.
		b.setNegativeButton(R.string.no, new AlertDismissListener());

		return b.create();
	}


	public static AlertDialog createSizeInputDialog(final FragmentActivity activity) {
		final AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle(R.string.logging_dialog_title);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.HORIZONTAL);
		final EditText input = new EditText(activity);
		input.setHint(activity.getString(R.string.logging_size_hint));
		// The decimal flag allows input such as "2.5", which SizeLimitInputListener parses as a
		// float number of megabytes.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Zero width with weight 1 lets the input take all the width the "MB" label leaves, with a
		// 12 dp gap at the left edge.
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		inputParams.weight = 1;
		inputParams.setMargins(AppStyles.dpToPx(activity, 12), 0, 0, 0);
		content.addView(input, inputParams);
		TextView mb = new TextView(activity);
		mb.setText("MB");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, AppStyles.dpToPx(activity, 12), 0);
		content.addView(mb, params);
		b.setView(content);
		// Save applies the size through SizeLimitInputListener; "no" closes without changes
		// through DismissClickListener.
		b.setPositiveButton(activity.getString(R.string.size_limit_input_dialog_okay), new SizeLimitInputListener(input));
		b.setNegativeButton(activity.getString(R.string.no), new DismissClickListener());

		return b.create();
	}

	@SuppressWarnings("deprecation")
	public static ProgressDialog createProgressDialog(int titleId, Context context, boolean cancelable) {
		// ProgressDialog is deprecated on newer Android, hence the suppression. Its "wait" message
		// comes from the context's resources, not from Localizer.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(titleId);
		dialog.setMessage(context.getResources().getString(R.string.wait));
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * Same checks and extras as createDialogIntent, but it opens UpgradeDialogActivity.
	 */
	public static Intent createUpgradeDialogIntent(int titleId, int messageId, FragmentActivity activity) {

		if (titleId == 0 && messageId == 0) {
			throw new IllegalArgumentException("You need to specify a title, a message or both");
		}

		final Intent i = new Intent(activity, UpgradeDialogActivity.class);
		if (titleId != 0) {
			i.putExtra(IntentExtras.EXTRA_TITLE, Localizer.getInstance().getString(titleId));
		}
		if (messageId != 0) {
			i.putExtra(IntentExtras.EXTRA_MESSAGE, Localizer.getInstance().getString(messageId));
		}
		return i;

	}
}
