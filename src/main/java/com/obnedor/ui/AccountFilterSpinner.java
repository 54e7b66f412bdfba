package com.obnedor.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.database.CommDatabase;
import app.ui.AllLineSelectedListener;
import app.ui.AppStyles;
import app.ui.CaretDrawable;
import com.obnedor.line2.Account;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.PhoneNumber;

import java.util.ArrayList;

import com.obnedor.line2.events.AccountColorChangedEvent;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.AllAccountsChangedEvent;
import com.obnedor.line2.events.AuthenticationStatusEvent;
import com.obnedor.line2.events.BulkMessageUpdateEvent;
import com.obnedor.line2.events.ConversationDeletedEvent;
import com.obnedor.line2.events.ConversationViewedEvent;
import com.obnedor.line2.events.MessageDeletedEvent;
import com.obnedor.line2.events.MessageViewedEvent;
import com.obnedor.line2.events.NewMessageEvent;
import com.obnedor.line2.events.UserInfoUpdatedEvent;
import com.obnedor.line2.events.VoicemailHeardEvent;
import com.obnedor.line2.events.VoicemailsChangedEvent;
import org.greenrobot.eventbus.Subscribe;

/**
 * Spinner for choosing a line, with an unread-activity caret next to it. It hides itself when
 * fewer than two numbers exist.
 */
public class AccountFilterSpinner extends RelativeLayout
{
	private AccountSpinnerAdapter adapter;
	private AllLineSelectedListener allLineListener;
	private ImageView arrowView;
	public boolean allAccountsMode = false;
	boolean allLineFlag = false;
	ArrayList<String> accountNames = new ArrayList();
	public Spinner spinner;
	Context context;


	public AccountFilterSpinner(Context context) {
		super(context);
		buildLayout(context);
	}

	public AccountFilterSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildLayout(context);
	}

	public AccountFilterSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		buildLayout(context);
	}

	private void buildLayout(Context context)
	{
		this.context = context;

        // The fixed id 5346 lets the caret's layout rules point at the spinner.
        spinner = new Spinner(context);
		spinner.setId(5346);
        spinner.setDropDownWidth(LayoutParams.WRAP_CONTENT);
        spinner.setDropDownVerticalOffset(AppStyles.dpToPx(context, 12));
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(AppStyles.dpToPx(context, 4), 0, 0, 0);
		addView(spinner, layoutParams);

		this.accountNames = new ArrayList<>(NumberManager.getInstance().getNumbers());

		// An entry stays null when no account matches its number.
		String[] aNames = new String[accountNames.size()];
		for(int cnt = 0; cnt < this.accountNames.size(); cnt++)
		{
			String name = this.accountNames.get(cnt);
			Account acc = NumberManager.getInstance().getLineByNumber(name);
			if (acc != null)
				aNames[cnt] = acc.getLineNickname();
		}
		// With zero or one line there is nothing to switch between, so the whole view is hidden.
		if (accountNames.size() < 2) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}

		this.adapter = new AccountSpinnerAdapter(this, context, aNames);
		this.spinner.setAdapter(adapter);
		// indexOf returns -1 when the active number is not in the list.
		this.spinner.setSelection(this.accountNames.indexOf(NumberManager.getInstance().getActiveNumber()));
		this.adapter.notifyDataSetChanged();
		AccountSpinnerListener asListener = new AccountSpinnerListener(this);
		this.spinner.setOnTouchListener(asListener);
		this.spinner.setOnItemSelectedListener(asListener);

		this.arrowView = new ImageView(context);
		CaretDrawable arrow = new CaretDrawable(AppStyles.dpToPx(context, 4), 0);
		this.arrowView.setMinimumHeight(AppStyles.dpToPx(context, 8));
		this.arrowView.setMinimumWidth(AppStyles.dpToPx(context, 8));
		this.arrowView.setScaleType(ImageView.ScaleType.CENTER);
		this.arrowView.setImageDrawable(arrow);
		LayoutParams allLineLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The negative left margin pulls the caret back over the spinner's right edge. Rules 1 and
		// 6 are RIGHT_OF and ALIGN_TOP of the spinner.
		allLineLayout.setMargins(AppStyles.dpToPx(context, -20), AppStyles.dpToPx(context, 10), 0, 0);
		allLineLayout.addRule(1, 5346);
		allLineLayout.addRule(6, 5346);

        addView(this.arrowView, allLineLayout);
	}

	/**
	 * Does nothing, so showAllLines is the only thing that sets allLineFlag.
	 */
	public void setAllLineFlag(boolean value)
	{
	}

	public void showAllLines()
	{
		this.allLineFlag = true;
		refreshSelection();
	}

	public void refreshSelection()
	{
		// The adapter was built from a separate name array, so refreshing this list does not
		// change the labels the adapter holds.
		this.accountNames.clear();
		this.accountNames.addAll(NumberManager.getInstance().getNumbers());
		this.adapter.notifyDataSetChanged();
		if (allAccountsMode) {
			// Looks up the all-lines label among the account numbers. indexOf gives -1 if that
			// label is not among the numbers.
			this.spinner.setSelection(this.accountNames.indexOf(this.context.getString(2131820604)));
			if (this.spinner.getSelectedView() != null)
				((TextView) this.spinner.getSelectedView().findViewById(2131230768)).setTextColor(Color.BLACK);
		} else {
			spinner.setSelection(accountNames.indexOf(NumberManager.getInstance().getActiveNumber()));
			if (this.spinner.getSelectedView() != null) {
				// Styles the selected row from the current line, not from the row that was
				// selected. Throws if there is no current line.
				Account acc = NumberManager.getInstance().getCurrentLine();
				if (acc.getLineColor() != null)
					((TextView) this.spinner.getSelectedView().findViewById(2131230768)).setTextColor(Color.parseColor(acc.getLineColor().hexColor));
				else
					((TextView) this.spinner.getSelectedView().findViewById(2131230768)).setTextColor(Color.BLACK);
				String name = acc.getLineNickname();
				// Label fallback order is nickname, then profile display name, then formatted
				// account number.
				if ((name == null) || name.isEmpty()) {
					if ((acc.getProfile() != null) && (acc.getProfile().displayName != null) && !acc.getProfile().displayName.isEmpty())
						((TextView) this.spinner.getSelectedView().findViewById(2131230768)).setText(acc.getProfile().displayName);
					else
						((TextView) this.spinner.getSelectedView().findViewById(2131230768)).setText(PhoneNumber.formatNumber(acc.getAccountNumber()));
				} else {
					((TextView) this.spinner.getSelectedView().findViewById(2131230768)).setText(name);
				}
			}
		}
		// The caret shows unread items across every line, not just the selected one.
		if (CommDatabase.getInstance().getUnreadCount() > 0) {
			this.arrowView.setVisibility(VISIBLE);
		} else {
			this.arrowView.setVisibility(GONE);
		}
		// Uses a fresh count rather than accountNames, with the same rule that fewer than two
		// lines hides the view.
		if (NumberManager.getInstance().getNumbers().size() < 2) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}
	}

	/**
	 * Like refreshSelection, but it prefers the given account and skips the profile display-name
	 * fallback.
	 */
	public void selectAccount(String account) {
		this.accountNames.clear();
		this.accountNames.addAll(NumberManager.getInstance().getNumbers());
		this.adapter.notifyDataSetChanged();
		if (allAccountsMode) {
			this.spinner.setSelection(this.accountNames.indexOf(this.context.getString(2131820604)));
			if (this.spinner.getSelectedView() != null)
				((TextView) this.spinner.getSelectedView().findViewById(2131230768)).setTextColor(Color.BLACK);
		} else {
			// A null or empty account falls back to the active number.
			if ((account != null) && !account.isEmpty())
				spinner.setSelection(accountNames.indexOf(account));
			else
				spinner.setSelection(accountNames.indexOf(NumberManager.getInstance().getActiveNumber()));
			if (this.spinner.getSelectedView() != null) {
				// Colors and labels come from the current line even when another account was
				// selected.
				Account acc = NumberManager.getInstance().getCurrentLine();
				if (acc.getLineColor() != null)
					((TextView) this.spinner.getSelectedView().findViewById(2131230768)).setTextColor(Color.parseColor(acc.getLineColor().hexColor));
				else
					((TextView) this.spinner.getSelectedView().findViewById(2131230768)).setTextColor(Color.BLACK);
				String name = acc.getLineNickname();
				if ((name == null) || name.isEmpty())
					((TextView) this.spinner.getSelectedView().findViewById(2131230768)).setText(PhoneNumber.formatNumber(acc.getAccountNumber()));
				else
					((TextView) this.spinner.getSelectedView().findViewById(2131230768)).setText(name);
			}
		}
		if (CommDatabase.getInstance().getUnreadCount() > 0) {
			this.arrowView.setVisibility(VISIBLE);
		} else {
			this.arrowView.setVisibility(GONE);
		}
		if (NumberManager.getInstance().getNumbers().size() < 2) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}
	}

	@Subscribe
	public void onAccountColorChanged(AccountColorChangedEvent ev) {
		refreshSelection();
	}

	@Subscribe
	public void onActiveAccountChanged(ActiveAccountChangedEvent ev) {
		// Leaving all-accounts mode must happen before refreshing, or the all-lines entry would be
		// reselected.
		this.allAccountsMode = false;
		refreshSelection();
	}

	@Subscribe
	public void onAllAccountChanged(AllAccountsChangedEvent ev) {
		this.allAccountsMode = true;
		setAllLinesSelected();
		if (this.allLineListener != null)
			this.allLineListener.onAllLinesSelected();
	}

	@Subscribe
	public void onAuthenticationStatusChanged(AuthenticationStatusEvent ev) {
		// Rebuilds from scratch because the number list and nicknames may have changed. Old
		// children are removed first so nothing is duplicated.
		removeAllViews();
		buildLayout(context);
		refreshSelection();
	}

	@Subscribe
	public void onBulkMessageUpdate(BulkMessageUpdateEvent ev) {
		refreshSelection();
	}

	@Subscribe
	public void onConversationDeleted(ConversationDeletedEvent ev) {
		refreshSelection();
	}

	@Subscribe
	public void onConversationViewed(ConversationViewedEvent ev) {
		refreshSelection();
	}

	@Subscribe
	public void onMessageDeleted(MessageDeletedEvent ev) {
		refreshSelection();
	}

	@Subscribe
	public void onMessageViewed(MessageViewedEvent ev) {
		refreshSelection();
	}

	@Subscribe
	public void onNewMessage(NewMessageEvent ev) {
		refreshSelection();
	}

	@Subscribe
	public void onUserInfoUpdated(UserInfoUpdatedEvent ev) {
		removeAllViews();
		buildLayout(context);
		refreshSelection();
	}

	@Subscribe
	public void onVoicemailHeard(VoicemailHeardEvent ev) {
		refreshSelection();
	}

	@Subscribe
	public void onVoicemailsChanged(VoicemailsChangedEvent ev) {
		refreshSelection();
	}

    /**
     * Selects the all-lines entry in the spinner.
     */
    public void setAllLinesSelected()
    {
        this.spinner.setSelection(this.accountNames.indexOf(this.context.getString(2131820604)));
    }

	/**
	 * Only onAllAccountChanged calls this listener. It may be null.
	 */
	public void setOnAllLineSelected(AllLineSelectedListener listener)
	{
		this.allLineListener = listener;
	}
}
