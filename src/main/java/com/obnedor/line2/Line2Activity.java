/*
 * Runs the app's main screen: a five-page ViewPager (recent, people, calls, messages, settings)
 * driven by a bottom TabLayout, with a full-screen dialer overlay and a tappable suspension banner
 * stacked in a RelativeLayout built in code. onCreate builds the views and picks the first page.
 * onStart and onResume read Intent extras to jump to a page or hand arguments to the settings
 * fragment. Event-bus handlers, registered in onStart and unregistered in onStop, refresh
 * conversation data, the settings badge and the options menu. Page index 4 always means settings
 * and 3 messages, and the dialer is shown or hidden only through toggleDialer, which keeps the
 * container's visibility and the up arrow in step.
 */
package com.obnedor.line2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.obnedor.line2.calls.CallStateHelper;
import com.google.android.material.tabs.TabLayout;
import com.obnedor.line2.settings.ChangeE911AddressFragment;
import com.obnedor.line2.settings.SettingsContainerFragment;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.InCallActivity;
import com.obnedor.line2.upgrade.UpgradeAccountActivity;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.RatePrompt;
import com.obnedor.line2.util.WearSyncManager;
import app.database.PlatformConfig;
import app.database.IntentExtras;
import app.database.ManagerLogBridge;
import app.database.AppPreferences;
import app.database.FeatureState;
import com.obnedor.line2.events.AccountUpdatedEvent;
import com.obnedor.line2.events.AccountVerifiedEvent;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.AllAccountsChangedEvent;
import com.obnedor.line2.events.AuthenticationStatusEvent;
import com.obnedor.line2.events.BulkMessageUpdateEvent;
import com.obnedor.line2.events.CallStatusEvent;
import com.obnedor.line2.events.ConversationDeletedEvent;
import com.obnedor.line2.events.ConversationStartedEvent;
import com.obnedor.line2.events.ConversationViewedEvent;
import com.obnedor.line2.events.DoNotDisturbEvent;
import com.obnedor.line2.events.E911AddressChangeEvent;
import com.obnedor.line2.events.ForwardingReminderEvent;
import com.obnedor.line2.events.FragmentAddEvent;
import com.obnedor.line2.events.MessageViewedEvent;
import com.obnedor.line2.events.NewMessageEvent;
import com.obnedor.line2.events.PlaceCallResultEvent;
import com.obnedor.line2.events.QuietModeEvent;
import com.obnedor.line2.events.UserInfoUpdatedEvent;
import com.obnedor.line2.events.VoicemailHeardEvent;
import com.obnedor.line2.events.VoicemailsChangedEvent;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.analytics.Analytics2;
import com.obnedor.line2.util.DeviceInfo;
import com.obnedor.line2.localization.Localizer;
import app.theme.ThemeManager;
import app.ui.BadgeDrawable;
import app.ui.AppStyles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Main tab container for the Line2 part of the interface.
 */
public class Line2Activity extends Line2FragmentActivity implements TabLayout.OnTabSelectedListener {

	private RelativeLayout rootLayout;
	private RelativeLayout contentLayout;
	private ImageView offlineBanner;
	private FrameLayout dialerContainer;
	/**
	 * Holds the menu passed to onCreateOptionsMenu so updateOptionsMenu can change its items
	 * later; null until the menu is first built, and reset in onDestroy.
	 */
	private Menu optionsMenu;
	RecentFragment recentFragment;
	PeopleMainFragment peopleFragment;
	CallContainerFragment callContainerFragment;
	MessageContainerFragment messageContainerFragment;
	SettingsContainerFragment settingsFragment;
	Line2PagerAdapter pagerAdapter;
	ViewPager viewPager;
	/**
	 * Rate-prompt dialog, created lazily in onResume and then reused; onPause only dismisses it,
	 * so the same instance can be shown again on the next resume.
	 */
	private AlertDialog statusDialog = null;
	TabLayout tabLayout;
	/**
	 * Set to true by onAllLineAccountChanged and back to false by onActiveAccountChanged.
	 */
	boolean allLineMode = false;

	/**
	 * Labels behind the settings-tab badge. updateBadges rebuilds this list on every call, and
	 * getBadgeText joins it.
	 */
	ArrayList<String> badgeItems = new ArrayList<>();
	int pendingTabIndex = -1;
	int selectedTabIndex;

	@Subscribe
	public void onDoNotDisturbChanged(final DoNotDisturbEvent event) {
	}

	@Subscribe
	public void onForwardingReminder(final ForwardingReminderEvent event) {
		// The reminder is shown only when the event is for the account that is active now,
		// compared without regard to case; events for other lines are ignored.
		if ((NumberManager.getInstance().getAccountNumber()).equalsIgnoreCase(event.accountNumber)) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			// Both sides, the top and the text get 8dp margins, and the checkbox gets 16dp below
			// it, so the dialog buttons sit apart from the content.
			int padding = AppStyles.dpToPx(this, 8);

			int padding2x = AppStyles.dpToPx(this, 16);

			TextView info = new TextView(this);
			info.setTypeface(AppStyles.getDefaultTypeface());
			info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			info.setText(Localizer.getInstance().getString(R.string.forwarding_reminder_info));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(padding, padding, padding, padding);
			info.setLayoutParams(params);
			layout.addView(info);

			CheckBox checkBox = new CheckBox(this);
			checkBox.setTypeface(AppStyles.getDefaultTypeface());
			checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			checkBox.setText(R.string.name_remember_choice);
			checkBox.setChecked(false);

			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(padding, 0, padding, padding2x);
			checkBox.setLayoutParams(params);
			layout.addView(checkBox);

			// The same checkbox goes to both button listeners, so whichever button is pressed can
			// read whether the user asked for the choice to be remembered.
			AlertDialog dialog = DialogFactory.createViewDialog(R.string.title_forwarding_apps, layout,
					R.string.dont_remind, new DontShowAgainListener(checkBox), R.string.Yes,
					new ForwardingReminderClickListener(this, checkBox), null, this);
			dialog.show();
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		// A restart request ends this activity and sends control back through the splash screen.
		// NEW_TASK with CLEAR_TOP drops the activities above it, and the keep-call extra is passed
		// on as call-active so the splash knows a call is ongoing.
		if (getIntent() != null && getIntent().getBooleanExtra(IntentExtras.EXTRA_RESTART, false)) {
			final Intent splashIntent = new Intent(this, SplashActivity.class);
			splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (getIntent().getBooleanExtra(IntentExtras.EXTRA_KEEP_CALL, false)) {
				splashIntent.putExtra(IntentExtras.EXTRA_CALL_ACTIVE, true);
			}
			startActivity(splashIntent);
			// finish() does not return early, so the menu update, account fetch, event
			// registration and tab reload below still run on this closing instance.
			finish();
		} else {
			if (getIntent() != null
					&& getIntent().getBooleanExtra(IntentExtras.EXTRA_SETTINGS_FLAG, false)) {
				// Settings is page 4 in the adapter. The extra is removed once it has been copied
				// into the fragment's arguments, so a later onStart does not jump to settings
				// again.
				SettingsContainerFragment sc = (SettingsContainerFragment) pagerAdapter.getItem(4);
				Bundle bundle = new Bundle();
				bundle.putBoolean(IntentExtras.EXTRA_SETTINGS_FLAG, getIntent().getExtras().getBoolean(IntentExtras.EXTRA_SETTINGS_FLAG, false));
				getIntent().removeExtra(IntentExtras.EXTRA_SETTINGS_FLAG);
				setSettingsArguments(sc, bundle);
				viewPager.setCurrentItem(4, false);
			} else {
				// The banner shows only when billing info exists and the line is inactive. With no
				// billing info, or with an active line, it stays hidden.
				offlineBanner.setVisibility(NumberManager.getInstance().getCurrentLine().getBillingInfo() == null || NumberManager.getInstance().getCurrentLine().isLineActive() ? View.GONE : View.VISIBLE);
				WearSyncManager.getInstance();
			}
		}
		updateOptionsMenu();
		DeviceInfo.getInstance().update(Line2App.getInstance());
		NumberManager.getInstance().getAccount().fetchAccountDetails();
		// Registration here pairs with unregisterEvent in onStop, so every @Subscribe handler runs
		// only while the activity is started.
		Line2App.registerEvent(this);
		// The tabs are rebuilt on every start so that the messages tab follows the current theme's
		// messaging flag.
		reloadTabs();
	}

	@Subscribe
	@SuppressLint("NewApi")
	public void onUserInfoUpdated(final UserInfoUpdatedEvent event) {
		invalidateOptionsMenu();
		// This handler only ever hides the banner. Showing it again is left to onStart.
		if (NumberManager.getInstance().getAccount().isLineActive()) {
			if (offlineBanner != null) {
				offlineBanner.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * @see #onBulkMessageUpdate(BulkMessageUpdateEvent)
	 * @see #onConversationDeleted(ConversationDeletedEvent)
	 * @see #onConversationStarted(ConversationStartedEvent)
	 * @see #onConversationViewed(ConversationViewedEvent)
	 * @see #onMessageViewed(MessageViewedEvent)
	 * @see #onNewMessage(NewMessageEvent)
	 * @see #onVoicemailHeard(VoicemailHeardEvent)
	 * @see #onVoicemailsChanged(VoicemailsChangedEvent)
	 */
	private void refreshData() {
		// All refreshes go through this one background post. It is called from onResume, from
		// every message, conversation and voicemail event, and after account switches.
		Line2App.postToBackground(new RefreshConversationRunnable(this
		));
	}

	/**
	 * Tabs 0 to 4 must already exist, created by setupWithViewPager in onCreate, because each one
	 * is fetched by index and given a custom view. Each tab width is the screen width divided by
	 * five, even when the messages tab is hidden; for example, 1080px gives 216px per tab.
	 */
	private void buildTabs() {
		// Get screen width
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int numberOfTabs = 5;
		int tabWidth = screenWidth / numberOfTabs;

		TabLayout.Tab recentsTab;
		TextView v = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_bottomtab, null);

		v.setWidth(tabWidth);
		v.setTextSize(10);
		v.setText(getString(R.string.tile_name_recent));
		v.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.circle_clock_48, 0, 0);
		v.setCompoundDrawablePadding(5);
		recentsTab = tabLayout.getTabAt(0);
		recentsTab.setCustomView(v);
		// The tag strings set here are what onTabSelected and onTabUnselected compare against, so
		// a change in one place must be made in both.
		recentsTab.setTag("Recent");

		TabLayout.Tab peopleTab;
		v = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_bottomtab, null);

		v.setWidth(tabWidth);
		v.setTextSize(10);
		v.setText(getString(R.string.tile_name_people));
		v.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.circle_phone_48, 0, 0);
		v.setCompoundDrawablePadding(5);
		peopleTab = tabLayout.getTabAt(1);
		peopleTab.setCustomView(v);
		peopleTab.setTag("People");

		TabLayout.Tab callsTab;
		v = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_bottomtab, null);
		v.setWidth(tabWidth);
		v.setTextSize(10);
		v.setText(getString(R.string.tile_name_calls));
		v.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.circle_dialer_48, 0, 0);
		v.setCompoundDrawablePadding(5);
		callsTab = tabLayout.getTabAt(2);
		callsTab.setCustomView(v);
		callsTab.setTag("CallsContainer");

		TabLayout.Tab messagesTab;
		// The messages tab gets its custom view only when messaging is on. Its tab view is then
		// shown or hidden by the flag, and updateTabColors applies the same flag again on each
		// recolour.
		boolean showMessaging = NumberManager.getInstance().getThemeOrDefault().isMessagingEnabled();
		if (showMessaging) {
			v = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_bottomtab, null);
			v.setWidth(tabWidth);
			v.setTextSize(10);
			v.setText(getString(R.string.tile_name_messages));
			v.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.circle_text_48, 0, 0);
			v.setCompoundDrawablePadding(5);
			messagesTab = tabLayout.getTabAt(3);
			messagesTab.setCustomView(v);
			messagesTab.setTag("MessageContainer");
		}
		tabLayout.getTabAt(3).view.setVisibility(showMessaging ? View.VISIBLE : View.GONE);

		TabLayout.Tab settingsTab;
		// Settings uses its own layout holding both tab_label and the badge TextView that
		// updateBadges looks up.
		View settingsView = LayoutInflater.from(this).inflate(R.layout.layout_bottomtab_settings, null);
		TextView vSetting = settingsView.findViewById(R.id.tab_label);
		vSetting.setWidth(tabWidth);
		vSetting.setTextSize(10);
		vSetting.setText(getString(R.string.label_settings));
		vSetting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.circle_gear_48, 0, 0);
		vSetting.setCompoundDrawablePadding(5);
		settingsTab = tabLayout.getTabAt(4);
		settingsTab.setCustomView(settingsView);
		settingsTab.setTag("SettingsContainer");
	}

	/**
	 * Goes depth-first through every added fragment's child manager and pops the first nested back
	 * stack that has an entry. Only if none popped does it pop this manager's own stack. It
	 * returns false when nothing was popped at any level.
	 */
	public static boolean popFragmentStack(FragmentManager fragmentManager) {
		List<Fragment> allFragments = fragmentManager.getFragments();
		if (allFragments != null && !allFragments.isEmpty()) {
			for (Fragment fragment : allFragments) {
				if (fragment != null && fragment.isAdded() && fragment.getChildFragmentManager() != null) {
					// An ChangeE911AddressFragment is not recursed into. Instead an
					// E911AddressChangeEvent is posted, and the loop goes on to the remaining
					// fragments.
					if (fragment instanceof ChangeE911AddressFragment) {
						Line2App.postEvent(new E911AddressChangeEvent());
					} else if (popFragmentStack(fragment.getChildFragmentManager())) {
						return true;
					}
				}
			}
		}

		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
			// Runs the pop at once, so the fragment state has already changed when true is
			// returned.
			fragmentManager.executePendingTransactions();
			return true;
		}
		return false;
	}

	@Override
	public final void onBackPressed() {
		// An open dialer takes the back press first. After that, nested stacks are popped only
		// while the settings page is showing; on any other page the default back behaviour runs.
		if (dialerContainer.getVisibility() == View.VISIBLE) {
			toggleDialer(false, null, null);
		} else if ((viewPager.getCurrentItem() != 4) ||
				!popFragmentStack(getSupportFragmentManager())) {
			super.onBackPressed();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before super.onCreate and setContentView, which is
		// why this comes first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		recentFragment = new RecentFragment();
		peopleFragment = new PeopleMainFragment();
		callContainerFragment = new CallContainerFragment();
		messageContainerFragment = new MessageContainerFragment();
		settingsFragment = new SettingsContainerFragment();

		getWindow().setBackgroundDrawable(AppStyles.getStatusColorDrawable());
		pagerAdapter = new Line2PagerAdapter(this,
				getSupportFragmentManager());

		viewPager = new ViewPager(this);
		viewPager.setId(4308927);

		viewPager.setAdapter(pagerAdapter);
		// There are five pages, so a limit of 5 keeps every page's fragment alive when switching
		// between tabs.
		viewPager.setOffscreenPageLimit(5);

		viewPager.addOnPageChangeListener(pagerAdapter);

		offlineBanner = new ImageView(this);
		offlineBanner.setBackgroundColor(Color.WHITE);
		offlineBanner.setImageResource(R.drawable.banner_suspend);
		// This id is the anchor for the RelativeLayout.ABOVE rules on the pager and the dialer
		// container, so both sit above the banner, which is pinned to the bottom.
		offlineBanner.setId(57432);
		offlineBanner.setVisibility(View.GONE);
		offlineBanner.setOnClickListener(new UpgradeClickListener(this));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		offlineBanner.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ABOVE, 57432);
		viewPager.setLayoutParams(params);

		dialerContainer = new FrameLayout(this);
		// toggleDialer uses this container id for its fragment transactions, so the two values
		// must match.
		dialerContainer.setId(374926);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ABOVE, 57432);
		dialerContainer.setVisibility(View.GONE);
		dialerContainer.setLayoutParams(params);

		contentLayout = new RelativeLayout(this);
		contentLayout.addView(offlineBanner);
		contentLayout.addView(viewPager);
		contentLayout.addView(dialerContainer);
		// The code-built contentLayout is added to the inflated root only after setContentView,
		// which is what makes R.id.root findable.
		setContentView(R.layout.activity_line2);

		setupActionBar();

		rootLayout = (RelativeLayout) findViewById(R.id.root);

		// BottomBar initialization
		TabLayout bottomBar = (TabLayout) findViewById(R.id.bottomBar);
		tabLayout = bottomBar;
		// setupWithViewPager creates the tabs that buildTabs fills in, so it must run first. The
		// listener is attached last so the initial colouring does not trigger a page change.
		bottomBar.setupWithViewPager(viewPager);
		buildTabs();
		updateTabColors(0);
		bottomBar.setOnTabSelectedListener(this);

		rootLayout.addView(contentLayout);
		setSupportProgressBarIndeterminateVisibility(NumberManager.getInstance().getAccount().isSyncing());

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(IntentExtras.EXTRA_TAB)) {
				// The saved page is copied into the Intent as EXTRA_TAB, and onResume's extra-tab
				// handling then moves the pager back to it.
				getIntent().putExtra(IntentExtras.EXTRA_TAB, savedInstanceState.getInt(IntentExtras.EXTRA_TAB));
			}
		} else {
			if (!getIntent().hasExtra(IntentExtras.EXTRA_TAB) && !getIntent().hasExtra(IntentExtras.EXTRA_RESTART)) {
				int startHide = AppPreferences.getInstance().getStartupScreen();
				boolean messagingEnabled = NumberManager.getInstance().getThemeOrDefault().isMessagingEnabled();
				// With no explicit tab and no restart, the stored startup screen picks the page. A
				// value of 4, or 3 while messaging is off, opens page 2 with the dialer over it;
				// any other value is used directly as the page index.
				if (((startHide == 3) && !messagingEnabled) || (startHide == 4)) {
					viewPager.setCurrentItem(2);
					toggleDialer(true, new DialerFragment(), "dialerFragment");
				} else {
					viewPager.setCurrentItem(startHide);
				}
			}
		}

		String accountUserName = this.getIntent().getStringExtra("extra_account_number");
		if (accountUserName != null) {
			// The account number extra makes that account active before reloadAccount runs, so the
			// reload fetches the chosen line.
			NumberManager.getInstance().setActiveAccount(accountUserName);
		}

		NumberManager.getInstance().getAccount().reloadAccount();
	}

	@Override
	public final void onDestroy() {
		// Dismissing the dialog here keeps it from outliving the activity's window.
		if ((statusDialog != null) && statusDialog.isShowing()) {
			statusDialog.dismiss();
			statusDialog = null;
		}

		optionsMenu = null;
		super.onDestroy();
	}

	@Subscribe
	public void onFragmentAddWithinContainer(final FragmentAddEvent event) {
		// Every FragmentAddEvent opens a new dialer, whatever the event carries.
		toggleDialer(true, new DialerFragment(), "dialerFragment");
	}

	@Subscribe
	public void onMessageViewed(final MessageViewedEvent event) {
		refreshData();
	}

	@Override
	protected final void onNewIntent(final Intent intent) {
		// Storing the new Intent lets the next onStart and onResume read its extras (tab, deep
		// link, settings flag) in place of the old ones.
		setIntent(intent);
	}

	@Subscribe
	public void onNewMessage(final NewMessageEvent event) {
		refreshData();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		// The login item is hidden and disabled during a call or while the account syncs. The call
		// item is visible only when CallManager has an active call.
		boolean inCall = CallStateHelper.isInCall();
		boolean isAuthenticating = NumberManager.getInstance().getAccount().isSyncing();

		// Each item's id is also used as its order value. onOptionsItemSelected and
		// updateOptionsMenu find the items again by these same ids.
		MenuItem loginItem = menu.add(Menu.NONE, 116, 116, R.string.menu_login);
		loginItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		loginItem.setEnabled(!inCall && !isAuthenticating);
		loginItem.setVisible(!inCall && !isAuthenticating);

		MenuItem callItem = menu.add(Menu.NONE, 256, 256, R.string.in_call_option);
		callItem.setIcon(R.drawable.baseline_phone_awesome_white);
		callItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		callItem.setEnabled(inCall);

		if (CallManager.getInstance().getActiveCall() != null) {
			callItem.setVisible(true);
		} else {
			callItem.setVisible(false);
		}

		// The upgrade item is added only when all three hold: the colour id is 1, the platform
		// source is Line2, and the account needs an upgrade.
		if ((NumberManager.getInstance().getColorId() == 1) &&
				(NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2) &&
				NumberManager.getInstance().getAccount().isUpgradeNeeded()) {
			MenuItem subscribeItem = menu.add(Menu.NONE, 106, 106, R.string.menu_upgrade_account);
			subscribeItem.setIcon(R.drawable.ic_baseline_arrow_upward_24);
		}

		return true;
	}

	/**
	 * With a null badgeItemTab, the list comes from account state: label 1 if forwarding is on,
	 * label 2 if the ringer is off, label 3 if quiet mode is on. With a label given, that label's
	 * presence follows isEnable, and the other two still come from account state. The badge shows
	 * the first label, with ".." added when there is more than one.
	 */
	public final void updateBadges(String badgeItemTab, boolean isEnable) {
		TabLayout.Tab tab = tabLayout.getTabAt(4);
		// Each early return happens before the list is cleared, so the previous badgeItems and
		// getBadgeText output stay unchanged when the settings tab has no badge view yet.
		if (tab == null) {
			return;
		}
		View tabView = tab.getCustomView();
		if (tabView == null) {
			return;
		}
		TextView badge = tabView.findViewById(R.id.badge);
		if (badge == null) {
			return;
		}

		String badgeText;

		badgeItems.clear();

		// Boolean.TRUE.equals counts a null setting as off, so a missing value never adds a label.
		boolean isCallForwardingEnabled = Boolean.TRUE.equals(NumberManager.getInstance().getAccount().getForwardingEnabled());
		boolean isRingerEnabled = Boolean.TRUE.equals(NumberManager.getInstance().getAccount().getRingerEnabled());
		boolean isQuietModeEnabled = NumberManager.getInstance().getAccount().isQuietRingerEnabled();

		if (badgeItemTab == null) {
			Log.d("IS_BADGE", "Line2Act dndEnabled" + isCallForwardingEnabled);
			Log.d("IS_BADGE", "Line2Act forwardCallsEnabled" + isRingerEnabled);
			Log.d("IS_BADGE", "Line2Act quietRingerEnabled" + isQuietModeEnabled);

			if (isCallForwardingEnabled) {
				badgeItems.add(ManagerLogBridge.getLabel(1));
			}
			if (!isRingerEnabled) {
				badgeItems.add(ManagerLogBridge.getLabel(2));
			}

			if (isQuietModeEnabled) {
				badgeItems.add(ManagerLogBridge.getLabel(3));
			}

		} else {
			// Because the list was just cleared, the remove branches never find their label, and
			// isEnable=false simply leaves that label out. A badgeItemTab that matches none of the
			// three labels leaves the list empty and hides the badge.
			if (badgeItemTab.equalsIgnoreCase(ManagerLogBridge.getLabel(1))) {
				if (isEnable)
					badgeItems.add(badgeItemTab);
				else if (badgeItemTab.equalsIgnoreCase(ManagerLogBridge.getLabel(1))) {
					if (badgeItems.contains(ManagerLogBridge.getLabel(1)))
						badgeItems.remove(ManagerLogBridge.getLabel(1));
				}
				if (!isRingerEnabled) {
					badgeItems.add(ManagerLogBridge.getLabel(2));
				}

				if (isQuietModeEnabled) {
					badgeItems.add(ManagerLogBridge.getLabel(3));
				}
			}

			if (badgeItemTab.equalsIgnoreCase(ManagerLogBridge.getLabel(2))) {
				if (isCallForwardingEnabled) {
					badgeItems.add(ManagerLogBridge.getLabel(1));
				}

				if (isEnable)
					badgeItems.add(badgeItemTab);
				else if (badgeItemTab.equalsIgnoreCase(ManagerLogBridge.getLabel(2))) {
					if (badgeItems.contains(ManagerLogBridge.getLabel(2)))
						badgeItems.remove(ManagerLogBridge.getLabel(2));
				}

				if (isQuietModeEnabled) {
					badgeItems.add(ManagerLogBridge.getLabel(3));
				}
			}

			if (badgeItemTab.equalsIgnoreCase(ManagerLogBridge.getLabel(3))) {
				if (isCallForwardingEnabled) {
					badgeItems.add(ManagerLogBridge.getLabel(1));
				}
				if (!isRingerEnabled) {
					badgeItems.add(ManagerLogBridge.getLabel(2));
				}
				if (isEnable)
					badgeItems.add(badgeItemTab);
				else if (badgeItemTab.equalsIgnoreCase(ManagerLogBridge.getLabel(3))) {
					if (badgeItems.contains(ManagerLogBridge.getLabel(3)))
						badgeItems.remove(ManagerLogBridge.getLabel(3));
				}
			}

		}

		badge.setVisibility(badgeItems.size() > 0 ? View.VISIBLE : View.GONE);
		Log.d("IS_BADGE", "Line2Act badgeText data" + Collections.singletonList(badgeItems));
		Log.d("IS_BADGE", "Line2Act badgeText size" + badgeItems.size());
		if (badge.getVisibility() == View.VISIBLE) {
			// Worked example: with forwarding on and the ringer off, the list is [label1, label2],
			// so the badge reads label1 followed by "..". getBadgeText still returns both,
			// separated by a comma.
			if (badgeItems.size() > 1) {
				badgeText = badgeItems.get(0) + "..";
			} else badgeText = badgeItems.get(0);
			badge.setText(badgeText);
		}
	}

	public final String getBadgeText() {
		// Gives the full list that the badge shortens, in order 1, 2, 3, as built by the last
		// updateBadges call.
		return TextUtils.join(", ", badgeItems);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 256:
				// With no VoIP calls and no active call, the call item opens the dialer in place.
				// Otherwise the in-call screen is brought forward, and REORDER_TO_FRONT reuses a
				// running instance instead of stacking a new one.
				if (CallManager.getInstance().getVoipCalls().isEmpty() && CallManager.getInstance().getActiveCall() == null) {
					toggleDialer(true, new DialerFragment(), "dialerFragment");
					break;
				}

				Intent intent = new Intent(this, InCallActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
			case android.R.id.home:
				// Home goes through onBackPressed, so while the dialer is open the up arrow closes
				// it.
				onBackPressed();
				return true;

			case 175:
				Toast.makeText(this, getString(R.string.ft_vibrate_5), Toast.LENGTH_SHORT).show();
				return true;

			case 106:
				Analytics2.trackUpgradeSource("Main Screen");
				startActivity(new Intent(this, UpgradeAccountActivity.class));
				break;
			case 116:
				Intent registrationIntent = new Intent(this, LoginActivity.class);
				startActivity(registrationIntent);
				break;

			default:
				// Returning false for unknown ids lets other handlers, such as fragments, take the
				// item. Every branch that breaks falls through to return true.
				return false;
		}

		return true;
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (statusDialog != null && statusDialog.isShowing()) {
			// The reference is kept after dismissing so onResume can show the same dialog again.
			statusDialog.dismiss();
		}
	}

	@Subscribe
	public void onPlaceCallResult(final PlaceCallResultEvent event) {
		// Any result other than 1 shows an error dialog built from the code and skips analytics.
		// Only result 1 is tracked as a placed call.
		if (event.result != 1) {
			DialogFactory.createResultDialog(event.result, this).show();
			return;
		}

		Analytics2.trackCallPlaced();
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(175);
		if (item != null) {
			// When item 175 exists, its icon shows CallManager readiness on each menu preparation.
			item.setIcon(CallManager.getInstance().isReady() ? R.drawable.baseline_wifi_white : R.drawable.baseline_wifi_off_white);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Subscribe
	public void onQuietModeChanged(final QuietModeEvent event) {
		supportInvalidateOptionsMenu();
		// Passing null rebuilds the badge from current account state, not from any one toggle.
		updateBadges(null, false);
	}

	@Override
	public final void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public final void onResume() {
		super.onResume();
		refreshData();
		// The user is sent out when there is no account, or when there is no auth token and this
		// is not a restart. Colour id 3 goes to login and any other value to the launch screen.
		// This activity is not finished here.
		boolean shouldLogout = NumberManager.getInstance().getAccount() == null
				|| (NumberManager.getInstance().getAccount().getAuthToken() == null && !getIntent().hasExtra(IntentExtras.EXTRA_RESTART));

		if (shouldLogout) {
			startActivity(NumberManager.getInstance().getColorId() != 3 ?
					new Intent(Line2App.getInstance(), LaunchActivity.class) :
					new Intent(Line2App.getInstance(), LoginActivity.class));
		}

		if (CallManager.getInstance().getIncomingCall() != null) {
			startActivity(new Intent(this, InCallActivity.class));
		}

		if (getIntent() != null && getIntent().getExtras() != null) {
			int extraTab = getIntent().getExtras().getInt(IntentExtras.EXTRA_TAB, -1);
			// On the settings page, a DeepLink extra takes precedence over the settings flag; only
			// one of them is passed to the fragment, and a missing deep link value becomes -1.
			if (extraTab == 4 &&
					getIntent().hasExtra("DeepLink")) {
				SettingsContainerFragment sc =
						(SettingsContainerFragment) pagerAdapter.getItem(4);
				Bundle bundle = new Bundle();
				bundle.putInt("DeepLink", getIntent().getExtras().getInt("DeepLink", -1));
				setSettingsArguments(sc, bundle);
			} else {
				if (extraTab == 4 &&
						getIntent().hasExtra(IntentExtras.EXTRA_SETTINGS_FLAG)) {
					SettingsContainerFragment sc =
							(SettingsContainerFragment) pagerAdapter.getItem(4);
					Bundle bundle = new Bundle();
					bundle.putBoolean(IntentExtras.EXTRA_SETTINGS_FLAG,
							getIntent().getExtras().getBoolean(IntentExtras.EXTRA_SETTINGS_FLAG, false));
					setSettingsArguments(sc, bundle);
				}
			}
			final boolean isVoiceMailFromMessage = getIntent().getExtras().getBoolean("voiceMailSelected", false);
			// EXTRA_TAB and voiceMailSelected are removed after use so a later resume with the
			// same Intent does not jump again. The settings flag and DeepLink extras stay in
			// place.
			if (extraTab != -1) {
				viewPager.setCurrentItem(extraTab, false);
				if (isVoiceMailFromMessage) {
					callContainerFragment.selectVoicemailTab();
				}
				getIntent().removeExtra(IntentExtras.EXTRA_TAB);
				getIntent().removeExtra("voiceMailSelected");
			}
		}

		if (RatePrompt.shouldShowRatePrompt()) {
			// The dialog is created once and kept, and it is shown only when not already visible,
			// so repeated resumes never stack prompts.
			if (statusDialog == null) {
				statusDialog = RatePrompt.createRatePromptDialog(this);
			}

			if (!statusDialog.isShowing()) {
				statusDialog.show();
			}
		}
	}

	@Subscribe
	public void onRingSoftphoneFirst(final AccountUpdatedEvent event) {
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (viewPager != null) {
			// This is read back in onCreate, which copies it into the Intent so onResume can
			// restore the page.
			outState.putInt(IntentExtras.EXTRA_TAB, viewPager.getCurrentItem());
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		// Pairs with registerEvent in onStart; after this no @Subscribe handler runs.
		Line2App.unregisterEvent(this);
	}

	/**
	 * @see #onAuthenticationStatusChanged(AuthenticationStatusEvent)
	 * @see #onCallStatusChanged(CallStatusEvent)
	 */
	public final void updateOptionsMenu() {
		boolean inCall = CallStateHelper.isInCall();
		boolean isAuthenticating = NumberManager.getInstance().getAccount().isSyncing();
		// The progress indicator is updated even before a menu exists, because it belongs to the
		// window and not to the menu.
		setSupportProgressBarIndeterminateVisibility(isAuthenticating);

		if (optionsMenu == null) {
			return;
		}

		MenuItem loginItem = optionsMenu.findItem(116);
		if (loginItem != null) {
			loginItem.setVisible(!inCall && !isAuthenticating);
			loginItem.setEnabled(!inCall && !isAuthenticating);
		}

		MenuItem callItem = optionsMenu.findItem(256);
		if (callItem != null) {
			// The call item needs both an active call and CallStateHelper reporting a call. This
			// is stricter than onCreateOptionsMenu, which checks only for an active call.
			if ((CallManager.getInstance().getActiveCall() == null) || !inCall) {
				callItem.setEnabled(false);
				callItem.setVisible(false);
			} else {
				callItem.setEnabled(true);
				callItem.setVisible(true);
			}
		}
	}

	/**
	 * Showing needs a non-null tag, because equals is called on it. The up arrow is enabled only
	 * for the "dialerFragment" tag. When a fragment with that tag is already added, the passed
	 * fragment is dropped and the existing one is kept. Hiding ignores both arguments and removes
	 * whatever sits in the container, so callers pass null.
	 */
	final void toggleDialer(boolean displayDialer, DialerFragment fragment, String dialerfragmentID) {
		if (displayDialer) {
			if (dialerfragmentID.equals("dialerFragment")) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
			if (getSupportFragmentManager().findFragmentByTag(dialerfragmentID) == null ||
					!getSupportFragmentManager().findFragmentByTag(dialerfragmentID).isAdded()) {
				FragmentTransaction dialerFragmentTransaction = getSupportFragmentManager().beginTransaction();
				dialerFragmentTransaction.replace(374926, fragment, dialerfragmentID);
				// commit is asynchronous, so the fragment may not be attached yet when the
				// container becomes visible just below.
				dialerFragmentTransaction.commit();
			}

			dialerContainer.setVisibility(View.VISIBLE);
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			if (getSupportFragmentManager().findFragmentById(374926) != null) {
				FragmentTransaction dialerFragmentTransaction = getSupportFragmentManager().beginTransaction();
				dialerFragmentTransaction.remove(getSupportFragmentManager().findFragmentById(
						374926));
				dialerFragmentTransaction.commit();
			}
			dialerContainer.setVisibility(View.GONE);
		}
	}

	@Subscribe
	public void onVoicemailHeard(VoicemailHeardEvent event) {
		refreshData();
	}

	@Subscribe
	public void onVoicemailsChanged(VoicemailsChangedEvent event) {
		refreshData();
	}

	public final int getCurrentTabPosition() {
		if (viewPager != null) {
			return viewPager.getCurrentItem();
		}
		// Returns -1 when called before onCreate has created the pager.
		return -1;
	}

	/**
	 * The given fragment gets the arguments and, if visible, is resumed again so it re-reads them.
	 * If anything throws, such as setArguments once the fragment's state is saved, the arguments
	 * go to the settingsFragment field instead, and its onResume is forced whether or not it is
	 * visible.
	 */
	public final void setSettingsArguments(SettingsContainerFragment SettingsFragment, Bundle bundle) {
		try {
			Log.d("SETTINGS_TAB", "getInstance ::" + bundle);
			SettingsFragment.setArguments(bundle);
			if (SettingsFragment.isVisible()) {
				SettingsFragment.onResume();
			}
		} catch (Exception exception) {
			Log.d("SETTINGS_TAB", "set Arguments to setting Fragment Instance ::");
			settingsFragment.setArguments(bundle);
			settingsFragment.onResume();
		}
	}

	public final void clearSettingsArguments() {
		// Clears only the field's fragment, which may differ from the instance
		// pagerAdapter.getItem(4) returned to setSettingsArguments.
		settingsFragment.setArguments(null);
	}

	public final void setupActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Colour ids 1 to 3 map to cases 0 to 2, each choosing a logo. Any other id keeps whatever
		// logo is already set.
		switch (NumberManager.getInstance().getColorId() - 1) {
			case 0:
				getSupportActionBar().setLogo(R.drawable.ic_drake);
				break;
			case 1:
				getSupportActionBar().setLogo(R.drawable.ic_burgundy);
				break;
			case 2:
				getSupportActionBar().setLogo(R.drawable.ic_takeme);
				break;
		}
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	public final void restoreDefaultActionBar() {
		// Reverses setupActionBar: shows the title and up arrow and hides the logo and home icon.
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	@Override
	public final void onTabReselected(TabLayout.Tab tab) {
	}

	@Override
	public final void onTabSelected(TabLayout.Tab tab) {

		if (viewPager == null) {
			return;
		}

		// The soft keyboard is closed before switching pages so it does not stay over the new
		// page.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		if (tab.getTag() == "Recent") {
			viewPager.setCurrentItem(0, true);
		} else if (tab.getTag() == "People") {
			viewPager.setCurrentItem(1, true);
		} else if (tab.getTag() == "CallsContainer") {
			// Choosing the calls tab while the dialer is open closes the overlay and shows the
			// calls page under it.
			viewPager.setCurrentItem(2, true);
			if (dialerContainer.getVisibility() == View.VISIBLE) {
				toggleDialer(false, null, null);
			}
		} else if (tab.getTag() == "MessageContainer") {
			viewPager.setCurrentItem(3, true);
			// Opening the messages tab triggers an unread refresh for the active account number.
			MessageManager.getInstance().refreshUnreadMessages(NumberManager.getInstance().getAccountNumber());
		} else if (tab.getTag() == "SettingsContainer") {
			viewPager.setCurrentItem(4, true);
		}

		// Colours follow the tab's position, not the pager, so they match the tab that was tapped.
		updateTabColors(tab.getPosition());
	}

	@Override
	public final void onTabUnselected(TabLayout.Tab tab) {
		// Leaving the calls tab always closes an open dialer, so the overlay never stays over
		// another page.
		if (tab.getTag() == "CallsContainer" && dialerContainer.getVisibility() == View.VISIBLE) {
			toggleDialer(false, null, null);
		}
	}

	/**
	 * All tabs are reset to black, then the selected one gets the theme's accent colour. Index [1]
	 * is the top compound drawable set in buildTabs. Only tab 3 tolerates a missing custom view;
	 * tabs 0, 1, 2 and 4 need buildTabs to have run first.
	 */
	private void updateTabColors(final int selectedTabIndex) {
		TextView vSelected = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_label);
		vSelected.setTextColor(getResources().getColor(R.color.black));
		vSelected.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);

		vSelected = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_label);
		vSelected.setTextColor(getResources().getColor(R.color.black));
		vSelected.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);

		vSelected = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_label);
		vSelected.setTextColor(getResources().getColor(R.color.black));
		vSelected.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);

		boolean showMessaging = NumberManager.getInstance().getThemeOrDefault().isMessagingEnabled();
		TabLayout.Tab messagesTab = tabLayout.getTabAt(3);
		if (messagesTab != null) {
			View tabView = messagesTab.getCustomView();
			if (tabView != null) {
				vSelected = tabView.findViewById(R.id.tab_label);
				vSelected.setTextColor(getResources().getColor(R.color.black));
				vSelected.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
			}
			messagesTab.view.setVisibility(showMessaging ? View.VISIBLE : View.GONE);
		}

		vSelected = tabLayout.getTabAt(4).getCustomView().findViewById(R.id.tab_label);
		vSelected.setTextColor(getResources().getColor(R.color.black));
		vSelected.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);

		TabLayout.Tab seletedTab = tabLayout.getTabAt(selectedTabIndex);
		if (seletedTab != null) {
			View tabView = seletedTab.getCustomView();
			if (tabView != null) {
				vSelected = tabView.findViewById(R.id.tab_label);
				vSelected.setTextColor(ThemeManager.getInstance().parseColor(NumberManager.getInstance().getTheme().getAccentColor()));
				vSelected.getCompoundDrawables()[1].setColorFilter(ThemeManager.getInstance().parseColor(NumberManager.getInstance().getTheme().getAccentColor()), PorterDuff.Mode.SRC_IN);
			}
		}
	}

	public final void reloadTabs() {
		// The listener is detached while the page count resets and the tabs rebuild, so those
		// changes do not reach onTabSelected and move the pager or close the dialer.
		tabLayout.setOnTabSelectedListener((TabLayout.OnTabSelectedListener) null);
		pagerAdapter.resetPageCount();
		buildTabs();

		final int position = viewPager.getCurrentItem();
		updateTabColors(position);
		tabLayout.setOnTabSelectedListener(this);
	}

	/**
	 * The tab's top drawable must be a LayerDrawable with an ic_badge layer. An existing
	 * BadgeDrawable in that layer is reused; otherwise a new one is created and put in.
	 */
	static void updateTabIcon(final Line2Activity activity, final int count, final int position) {
		TextView badgeTarget = activity.tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tab_label);
		Drawable icon = badgeTarget.getCompoundDrawables()[1];
		LayerDrawable compound = (LayerDrawable) icon;
		Drawable badge = compound.findDrawableByLayerId(R.id.ic_badge);
		BadgeDrawable badgeDrawable;

		if (badge != null && badge instanceof BadgeDrawable) {
			badgeDrawable = (BadgeDrawable) badge;
		} else {
			badgeDrawable = new BadgeDrawable(activity);
		}

		badgeDrawable.setCount(count);

		// mutate() gives this tab its own drawable state, so the layer and colour changes are not
		// shared with other users of the same resource.
		compound.mutate();
		compound.setDrawableByLayerId(R.id.ic_badge, badgeDrawable);
		ViewPager viewPager = activity.viewPager;
		// Only the page showing now gets the accent tint, which matches updateTabColors. Other
		// tabs keep their current filter.
		if ((viewPager != null ? viewPager.getCurrentItem() : -1) == position) {
			compound.setColorFilter(ThemeManager.getInstance().parseColor(NumberManager.getInstance().getTheme().getAccentColor()), PorterDuff.Mode.SRC_IN);
		}

		badgeTarget.invalidate();
	}

	@Subscribe
	public void onActiveAccountChanged(ActiveAccountChangedEvent event) {
		// The account is reloaded before the tabs are rebuilt, so the tab setup, such as the
		// messaging flag, reflects the newly active line.
		NumberManager.getInstance().getAccount().reloadAccount();
		reloadTabs();
		allLineMode = false;
		refreshData();
		if (settingsFragment != null) {
			settingsFragment.onResume();
		}
	}

	@Subscribe
	public void onAllLineAccountChanged(AllAccountsChangedEvent event) {
		reloadTabs();
		allLineMode = true;
		refreshData();
		// In all-lines mode, every known number's line is reloaded, not just the active one.
		for (String number : NumberManager.getInstance().getNumbers()) {
			NumberManager.getInstance().getLineByNumber(number).reloadAccount();
		}
		if (settingsFragment != null) {
			settingsFragment.onResume();
		}
	}

	@Subscribe
	public void onBulkMessageUpdate(BulkMessageUpdateEvent event) {
		refreshData();
	}

	@Subscribe
	public void onConversationStarted(ConversationStartedEvent event) {
		refreshData();
	}

	@Subscribe
	public void onConversationViewed(ConversationViewedEvent event) {
		refreshData();
	}

	@Subscribe
	public void onConversationDeleted(ConversationDeletedEvent event) {
		refreshData();
	}

	@Subscribe
	public void onAuthenticationStatusChanged(AuthenticationStatusEvent event) {
		updateOptionsMenu();
	}

	@Subscribe
	public void onCallHandlingOverviewUpdated(AccountVerifiedEvent event) {
		// Recomputes the settings badge from the account's forwarding, ringer and quiet-mode
		// state.
		updateBadges(null, false);
	}

	@Subscribe
	public void onCallStatusChanged(CallStatusEvent event) {
		// A call starting or ending shows or hides the in-call and login items through the same
		// path as authentication changes.
		updateOptionsMenu();
	}
}
