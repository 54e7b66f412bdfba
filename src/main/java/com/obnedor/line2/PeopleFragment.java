/*
 * Shows the address book as a searchable list, either all contacts or only starred ones, and in
 * invitation mode lists phone numbers or email addresses instead. onCreateView builds a ListView
 * fed by a CompositeAdapter (section title, contact rows, a "nothing found" row) plus a permission
 * banner inside a ScrollView. The LoaderManager callbacks pick a ContactsContract URI, projection
 * and selection from the loader id (2 for all, 3 for favorites), the invitation type and any
 * search query, and hand the cursor to ContactListAdapter. Search text goes from the SearchView
 * through onQueryTextChange into runSearch, which restarts the loader with a query Bundle kept in
 * loaderArgs so onResume can rerun it. pendingReload, loaderArgs and savedScrollPosition are
 * shared by the lifecycle methods, the loader callbacks and updateListState, and the contacts
 * permission decides whether the banner or the list is shown.
 */
package com.obnedor.line2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.app.Dialog;
import app.database.DialogClickListener;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;

import com.obnedor.SideSelector;
import com.obnedor.ui.ListSectionTitle;

import java.util.ArrayList;

import com.obnedor.line2.adapter.CursorListAdapter;
import com.obnedor.line2.composite.CompositeAdapter;
import com.obnedor.line2.viewadapter.ViewListAdapter;
import app.support.CallStateChecker;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import app.database.ContactListAdapter;
import app.database.ContactSelectionListener;
import app.database.IntentExtras;
import app.database.NotificationChannel2;
import app.ui.AppStyles;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.events.MicrophonePermissionDeniedEvent;
import com.obnedor.line2.events.ReadContactsPermissionGrantedEvent;
import org.greenrobot.eventbus.Subscribe;
import app.theme.ThemeManager;

/**
 * The fragment showing the "People" tab (Contacts!). The fragment shows a
 * searchable list of all contacts in the addressbook.
 */

public class PeopleFragment extends Fragment 
						implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener
{

	// ================================================================================
	// STATIC FIELDS
	// ================================================================================
	
	public static final int NO_LOADER_ID = 0;


	// ================================================================================
	// INSTANCE FIELDS
	// ================================================================================
	
	// Passed on to the quick contact screen as the pick mode
	private boolean pickMode = false;

	// This fragment can display a list of "all contacts" or a list of "favorite contacts".
	private boolean isFavorite = false;
	
	// A flag that tells us if we have already reloaded the listview
	// after a search cancel:
	private boolean pendingReload = false;
	
	// Type of invitation (SMS or email) this list is used for, NONE for the regular list
	private NotificationChannel2 invitationType = NotificationChannel2.NONE;
		
	// The search box
	SearchView searchView;

	// The "listener" (to select contacts, used as callback),
	// used by the contact selection screen
	private ContactSelectionListener filter = null;
	
	// listview stuff
	private ContactListAdapter contactAdapter = null;
	/**
	 * Holds the CompositeAdapter set in onCreateView; runSearch and onLoadFinished cast its
	 * adapter back to CompositeAdapter, so it must keep that adapter type.
	 */
	ListView listView = null;
	
	LinearLayout moatsView = null;
	TextView statusText = null;

	/**
	 * Search arguments for the contacts loader: null for the full list, or a Bundle whose "query"
	 * string onCreateLoader appends to a filter URI. updateListState passes it to restartLoader,
	 * so a query typed before pausing is run again on resume.
	 */
	Bundle loaderArgs;
	private ListSectionTitle sectionTitle;
	private TextView emptyMessage;
	/**
	 * Half the display height in pixels, computed in onCreate; it stays 0 if reading the metrics
	 * failed, and onCreateView then leaves the side selector's height alone.
	 */
	int halfScreenHeight = 0;
	
	/**
	 * Welcome and instructions text used as the ListView's empty view; runSearch and
	 * onLoadFinished also set its visibility directly, hiding it while a query runs or rows exist.
	 */
	private RelativeLayout emptyView;
	/**
	 * Holds the header text, banner image and button of the invite banner.
	 */
	private RelativeLayout inviteContainer;
	/**
	 * Wraps the invite banner and stays in contentContainer until the contacts permission is
	 * present; updateListState or onReadContactsPermissionGranted then removes it.
	 */
	private ScrollView scrollView;
	
	/**
	 * Made visible each time onCreateLoader builds a loader; only hideProgress hides it again.
	 */
	private ProgressBar progressBar;
	private RelativeLayout contentContainer;
		
	/**
	 * First visible row recorded in onPause and passed to setSelection in updateListState, so the
	 * list returns to the same spot on resume.
	 */
	private int savedScrollPosition = 0;
	
	/**
	 * Constructs an instance of the People fragment.
	 * The filter is usually used for instances of the fragment used in an
	 * activity that selects contacts for an operation.
	 * @param filter
	 *            The listener to register on all checkboxes.
	 */
	public PeopleFragment(final ContactSelectionListener filter)
	{
		// Keeps the selection listener so onCreateView can hand it to ContactListAdapter.configure
		// with the invitation type; the no-argument constructor leaves it null.
		super();
		this.filter = filter;
	}


	/**
	 * Reloads the list for a query, but only while the search view exists, is expanded and
	 * contacts may be read; otherwise the call does nothing. A null query or one of only
	 * whitespace (for example "  ", trimmed length 0) restores the full list with null loader
	 * arguments, while any other text goes into a Bundle under "query" and the loader for the
	 * current mode (2 all, 3 favorites) is restarted with it.
	 */
	final void runSearch(String query) {
		
		if (searchView != null 
				&& !searchView.isIconified() 
				&& CallStateChecker.hasContactsPermission()) {
		
			// Empty query: the section title comes back, the welcome view is shown if it was
			// hidden, and any stored query is dropped.
			if (query == null || TextUtils.getTrimmedLength(query) <= 0) {
			
				CompositeAdapter compositeAdapter = (CompositeAdapter)listView.getAdapter();
				compositeAdapter.setActive(emptyMessage, false);
				compositeAdapter.setActive(sectionTitle, true);
	    		if (emptyView.getVisibility() == View.GONE) {
					emptyView.setVisibility(View.VISIBLE);
				}
				loaderArgs = null;
				pendingReload = false;
				getLoaderManager().restartLoader(isFavorite ? 3 : 2, null, this);
				loaderArgs = null;
				pendingReload = false;
				// In the plain contacts list, leaving search also clears the adapter's selection;
				// invitation lists keep theirs.
				if (invitationType == NotificationChannel2.NONE) {
					contactAdapter.clearSelection();
				}
				// When the query string is empty we should show the entire list of contacts.
				getLoaderManager().restartLoader(
						!isFavorite 
							? 2 
							: 3, 
						null, 
						this);
			}
			else {
				// Non-empty query: the title and the "nothing found" row are marked inactive and
				// the welcome view is taken out of the layout while results load.
				CompositeAdapter compositeAdapter = (CompositeAdapter)listView.getAdapter();
				compositeAdapter.setActive(emptyMessage, false);
				compositeAdapter.setActive(sectionTitle, false);
	    		emptyView.setVisibility(View.GONE);
	    		
				Bundle args = new Bundle();
				args.putString("query", query);
				
				// Stored so updateListState reruns the same search after a resume instead of
				// showing the full list.
				loaderArgs = args;
				pendingReload = false;

				getLoaderManager().restartLoader(
						!isFavorite 
							? 2 
							: 3, 
						args, 
						this);
			}
		}
	}
	
	// ================================================================================
	// SUPERCLASS OVERRIDES
	// ================================================================================
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
		    // Reads the default display size and keeps half the height; for example a display 1920
		    // px tall gives 960. A failure is printed and leaves the value at 0.
		    DisplayMetrics metrics = new DisplayMetrics();
		    requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		    halfScreenHeight = (metrics.heightPixels / 2);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Needed so onPrepareOptionsMenu runs and the search and share items appear.
		setHasOptionsMenu(true);
		
		// Registers the @Subscribe methods below for event bus delivery; onDestroy unregisters.
		Line2App.registerEvent(this);
		
		// Arguments are optional; without them the fragment shows all contacts, not in pick mode
		// and with no invitation type.
		if (getArguments() != null) {
			pickMode = getArguments().getBoolean(IntentExtras.EXTRA_PICK_MODE, false);
			isFavorite = getArguments().getBoolean("isFavorite", false);
			
			// A missing INVITATION_TYPE comes back as null and is mapped to NONE, because the rest
			// of the code compares against NONE and never checks for null.
			invitationType = (NotificationChannel2)getArguments().getSerializable("INVITATION_TYPE");
			if (invitationType == null) {
				invitationType = NotificationChannel2.NONE;
			}
		}
	}
	
	/**
	 * Creates the main view for the People fragment and sets up the
	 * listview that holds all the contact information.
	 * 
	 * Then it will decide which loader to use to fill the list.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, 
								   ViewGroup container, 
								   Bundle savedInstanceState) {

	
		// Built in a fixed order: the adapters and list first, then the welcome view and invite
		// banner, and the loader is started only at the end once the list and its adapters exist.
		final RelativeLayout layout =
				(RelativeLayout)inflater.inflate(R.layout.fragment_people, container, false);

		// This is the main view, consisting of a listview with contact information plus an
		// invitation banner that is shown while the permission to read contacts has not
		// been granted.
		contentContainer = (RelativeLayout)layout.findViewById(R.id.fragment_people_content);
		progressBar      = (ProgressBar)layout.findViewById(R.id.fragment_people_progress);
		listView         = (ListView)layout.findViewById(R.id.fragment_people_list);

		// sms txt additions		
		if (invitationType != NotificationChannel2.NONE) {
			
	    	// In invitation mode the search box is part of this layout; in the regular list it
	    	// comes from the action bar menu in onPrepareOptionsMenu instead.
	    	searchView = (SearchView) layout.findViewById(R.id.fragment_invite_thanks_search);

	        // No full-screen extract editor, and the keyboard shows a Done action.
	        searchView.setImeOptions(
	        		EditorInfo.IME_FLAG_NO_EXTRACT_UI
	        		| EditorInfo.IME_ACTION_DONE
	        		);
	        
	        searchView.setOnQueryTextListener(new PeopleSearchListener(this));

	        searchView.setOnCloseListener(new KeyboardHider(this));
	        
			searchView.setVisibility(invitationType == NotificationChannel2.NONE ? View.GONE : View.VISIBLE);
			
		}
		
		SideSelector sideSelector = (SideSelector)layout.findViewById(R.id.fragment_people_sideselector);
		// Applied only when onCreate managed to read the display metrics.
		if (halfScreenHeight > 0) {
			sideSelector.getLayoutParams().height = halfScreenHeight;
		}
		
		moatsView = layout.findViewById(R.id.sms_moats_view);
		statusText = layout.findViewById(R.id.status_text_view);
		
		// The adapter gets this fragment and the favorite flag; configure then passes the
		// invitation type and the selection listener.
		contactAdapter = new ContactListAdapter(getActivity(), this, isFavorite);
		contactAdapter.configure(invitationType, filter);

		// Rows are joined from three adapters in this order: a one-view section title, the contact
		// rows, and a one-view "nothing found" message that starts inactive. setActive is later
		// toggled on the two single views to show or hide them.
		CompositeAdapter compositeAdapter = new CompositeAdapter();
		
		sectionTitle = new ListSectionTitle(getActivity());
		sectionTitle.setText(getString(R.string.smstxt_fragment_people_all));
		// Starts invisible.
		sectionTitle.setVisibility(View.INVISIBLE);
		
		ArrayList<View> titleViews = new ArrayList<>(1);
		titleViews.add(sectionTitle);
		compositeAdapter.addAdapter(
				new ViewListAdapter(
						titleViews
				)
			);
		
		compositeAdapter.addAdapter(contactAdapter);
		
		// The side selector scrolls this list.
		sideSelector.setListView(listView);
		
		listView.setOnScrollListener(scrollListener);
		
		// Gray, centered message with 50 dp top padding, placed after the contacts in the
		// composite adapter.
		emptyMessage = new TextView(getActivity());
		emptyMessage.setText(getString(R.string.string_nothing_found));
		emptyMessage.setTextColor(Color.parseColor("#888b90"));
		emptyMessage.setTextSize(18);
		emptyMessage.setPadding(0, AppStyles.dpToPx(requireActivity(), 50), 0, 0);
		emptyMessage.setGravity(Gravity.CENTER);		
		
		ArrayList<View> emptyViews = new ArrayList<>(1);
		emptyViews.add(emptyMessage);
		compositeAdapter.addAdapter(
			new ViewListAdapter(
				emptyViews
			)
		);
		compositeAdapter.setActive(emptyMessage, false);
		
		// The welcome text is pinned to the top of emptyView and the instructions line is laid out
		// below it by id, so welcomeView needs its explicit id before lp2 refers to it.
		RelativeLayout.LayoutParams lp1 =
				new RelativeLayout.LayoutParams(
					  RelativeLayout.LayoutParams.MATCH_PARENT,
					  RelativeLayout.LayoutParams.WRAP_CONTENT
					);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		final TextView welcomeView = new TextView(getActivity());
		welcomeView.setId(7665);
		welcomeView.setText(R.string.smstxt_fragment_people_connect);
		welcomeView.setTextColor(Color.parseColor("#888b90"));
		welcomeView.setTextSize(18);
		welcomeView.setPadding(0, AppStyles.dpToPx(requireActivity(), 50), 0, 0);
		welcomeView.setGravity(Gravity.CENTER);
		welcomeView.setLayoutParams(lp1);
		
		RelativeLayout.LayoutParams lp2 =
			new RelativeLayout.LayoutParams(
				  RelativeLayout.LayoutParams.MATCH_PARENT,
				  RelativeLayout.LayoutParams.WRAP_CONTENT
				);
			lp2.addRule(RelativeLayout.BELOW, welcomeView.getId());
		
		final TextView instructionsView = new TextView(getActivity());
		instructionsView.setText(R.string.smstxt_fragment_people_tap_contact);
		instructionsView.setTextColor(Color.parseColor("#888b90"));
		instructionsView.setTextSize(12);
		instructionsView.setPadding(0, 0, 0, 0);
		instructionsView.setGravity(Gravity.CENTER);
		instructionsView.setLayoutParams(lp2);
		
		// Now position the empty message view in the center via Relative Layout:
		emptyView = new RelativeLayout(getActivity());
		// emptyView stacks the two texts; it is set as the list's empty view and also added to
		// contentContainer.
		emptyView.addView(welcomeView);
		emptyView.addView(instructionsView);

		// Now place this layout in the parent:
		RelativeLayout.LayoutParams paramsL =
				new RelativeLayout.LayoutParams(
					  RelativeLayout.LayoutParams.MATCH_PARENT,
					  RelativeLayout.LayoutParams.WRAP_CONTENT
					);
				paramsL.addRule(RelativeLayout.BELOW, 1642);
		
		
		emptyView.setLayoutParams(paramsL);
		
		listView.setAdapter(compositeAdapter);
		
		// ListView shows emptyView whenever the composite adapter reports no rows.
		listView.setEmptyView(emptyView);
		
		// Transparent cache color hint, fast scrolling, no dividers, and a touch listener built
		// from HideKeyboardOnTouchListener with this fragment.
		listView.setCacheColorHint(0x00000000);
		listView.setFastScrollEnabled(true);
		listView.setOnTouchListener(new HideKeyboardOnTouchListener(this));
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
		// The invite banner nests inviteContainer inside rl1 inside this scroll view, which fills
		// the content area until the permission is granted.
		scrollView = new ScrollView(getActivity());
		
		RelativeLayout.LayoutParams paramsS =
			new RelativeLayout.LayoutParams(
				  RelativeLayout.LayoutParams.MATCH_PARENT,
				  RelativeLayout.LayoutParams.MATCH_PARENT
			);
		
		scrollView.setLayoutParams(paramsS);
		
		RelativeLayout rl1 = new RelativeLayout(getActivity());
		rl1.setLayoutParams(
				new RelativeLayout.LayoutParams(
						  RelativeLayout.LayoutParams.MATCH_PARENT,
						  RelativeLayout.LayoutParams.MATCH_PARENT
						)	
			);
		
		inviteContainer = new RelativeLayout(getActivity());
		
		RelativeLayout.LayoutParams paramsC =
			new RelativeLayout.LayoutParams(
				  RelativeLayout.LayoutParams.WRAP_CONTENT,
				  RelativeLayout.LayoutParams.WRAP_CONTENT
			);
		paramsC.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsC.addRule(RelativeLayout.BELOW, 1642);
		
		inviteContainer.setLayoutParams(paramsC);
		
		//============================
		// The invite text
		//============================
		
		TextView inviteHeaderText = new TextView(getActivity());
		// Explicit id so the image can be anchored under this text with RelativeLayout.BELOW.
		inviteHeaderText.setId(9472);
		inviteHeaderText.setTextColor(ThemeManager.getCurrentTheme().getColor(R.color.theme_selector_color));
		// The header text depends on whether the current line's plan includes voicemail.
		inviteHeaderText.setText(NumberManager.getInstance().getCurrentLine().getPlan().includesVoicemail ? R.string.smstxt_fragment_people_tap_below_verified_number : R.string.smstxt_fragment_people_tap_below);
		inviteHeaderText.setTypeface(AppStyles.getDefaultTypeface());
		inviteHeaderText.setTextSize(18);
		inviteHeaderText.setGravity(Gravity.CENTER);
				
		
		RelativeLayout.LayoutParams paramsT =
			new RelativeLayout.LayoutParams(
				  RelativeLayout.LayoutParams.WRAP_CONTENT,
				  RelativeLayout.LayoutParams.WRAP_CONTENT
			);

		paramsT.setMargins(
				AppStyles.dpToPx(requireActivity(), 24), 
				AppStyles.dpToPx(requireActivity(), 16), 
				AppStyles.dpToPx(requireActivity(), 24), 
				AppStyles.dpToPx(requireActivity(), 16)
				);

		paramsT.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsT.addRule(RelativeLayout.BELOW, 1642);
		
		// Replaces paramsC assigned above, so these margins (24 dp at the sides, 16 dp top and
		// bottom) and rules are the ones that apply.
		inviteContainer.setLayoutParams(paramsT);
		inviteContainer.addView(inviteHeaderText);
		
		//============================
		// The image
		//============================
		
		ImageView imageview = new ImageView(getActivity());
		// Id used by the button's BELOW rule.
		imageview.setId(2955);

		RelativeLayout.LayoutParams paramsIMG =
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT
				);

		paramsIMG.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsIMG.addRule(RelativeLayout.BELOW, 9472);
		paramsIMG.setMargins(
				AppStyles.dpToPx(requireActivity(), 24), 
				AppStyles.dpToPx(requireActivity(), 16), 
				AppStyles.dpToPx(requireActivity(), 24), 
				AppStyles.dpToPx(requireActivity(), 16)
			);
		
		int orientation = requireActivity().getResources().getConfiguration().orientation;
		int iconRes = R.drawable.contacts_instruction_banner;

		imageview.setImageDrawable(ThemeManager.getCurrentTheme().getDrawable(iconRes));
		imageview.setLayoutParams(paramsIMG);
		inviteContainer.addView(imageview);

		//============================
		// The buttons
		//============================
		
		Button btnRate = new Button(getActivity());
		btnRate.setBackgroundDrawable(ThemeManager.getCurrentTheme().getDrawable(R.drawable.borderless_button_selector));
		
		// Button padding is 24 dp at the sides and 16 dp top and bottom, with a minimum of 64 dp
		// wide and 48 dp tall.
		int trbp = AppStyles.dpToPx(requireActivity(), 16);
		int trbp2 = AppStyles.dpToPx(requireActivity(), 24);
		int trbp3 = AppStyles.dpToPx(requireActivity(), 48);
		btnRate.setTextColor(Color.WHITE);
		btnRate.setText(R.string.smstxt_fragment_people_tap_here_to_open);
		btnRate.setPadding(trbp2, trbp, trbp2, trbp);
		btnRate.setMinimumWidth(AppStyles.dpToPx(requireActivity(), 64));
		btnRate.setMinimumHeight(trbp3);
		// Taps go to CallButtonClickListener with this fragment and the value 1.
		btnRate.setOnClickListener(new CallButtonClickListener(this, 1));
		
		RelativeLayout.LayoutParams paramsB =
			new RelativeLayout.LayoutParams(
				  RelativeLayout.LayoutParams.WRAP_CONTENT,
				  RelativeLayout.LayoutParams.WRAP_CONTENT
			);
		paramsB.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsB.addRule(RelativeLayout.BELOW, 2955);
		
		btnRate.setLayoutParams(paramsB);
		inviteContainer.addView(btnRate);
		
		// After nesting the banner, emptyView and scrollView are added to contentContainer with
		// the scroll view last, so it is drawn above the welcome text.
		rl1.addView(inviteContainer);
		scrollView.addView(rl1);
		
		contentContainer.addView(emptyView);
		contentContainer.addView(scrollView);

		// First make sure the permission to access contacts has been granted. 
		if (CallStateChecker.hasContactsPermission()) {

			
			// No Loader arguments are needed at this stage, as the people fragment shows
			// the full list of contacts. A search filter is applied later.
			loaderArgs = null;
			
			// Initialize the loader for all contacts or favorites, with this fragment
			// as the callback:
			getLoaderManager().initLoader(
					!isFavorite 
							? 2 
									: 3, 
					null, this);
		}

		// Without the contacts permission no loader is started here; once it is granted,
		// onResume's updateListState or onReadContactsPermissionGranted starts one.
		return layout;
	}

	/**
	 * Override onDestroy to first close the cursor adapter and then destroy the loader.
	 */
	@Override
	public final void onDestroy() {
		// Closes the contact cursor if it is still open, clears the query and destroys the loader
		// for the current mode (3 for favorites, 2 otherwise), then stops event bus delivery.
		// contactAdapter must have been created in onCreateView before this runs.
		super.onDestroy();
		final CursorListAdapter adapter = contactAdapter;
		if (adapter.getCursor() != null && !adapter.getCursor().isClosed()) {
			adapter.getCursor().close();
		}
		loaderArgs = null;
		getLoaderManager().destroyLoader(
				isFavorite 
							? 3 
									: 2);

		Line2App.unregisterEvent(this);

	}
	
	/**
	 * Handles only the share item with id 122 added in onPrepareOptionsMenu; any other id returns
	 * false so other handlers may take it.
	 */
	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		
		int id = item.getItemId();
		
		switch (id) {  
			case 122: {

				// The banner scroll view is still attached while contacts cannot be read, so the
				// share action is consumed without doing anything.
				if (scrollView.getParent() != null) {
					return true;
				}
				
				final PackageManager packageManager = requireContext().getPackageManager();

				// Figure out what we can share
				final Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");

				// Intents to invite via email
				final Intent sendToIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
				sendToIntent.addCategory(Intent.CATEGORY_DEFAULT);

				// Intents to invite via sms
				final Intent smsSendToIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				final Intent smsViewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
				smsViewIntent.addCategory(Intent.CATEGORY_DEFAULT);

				// Evaluate the intents
				// Handle activities that resolve for "sendTo" OR "view" so we catch as many variations as possible
				boolean smsResolveSendTo = packageManager.queryIntentActivities(smsSendToIntent, 0).size() > 0;
				boolean smsResolveView = packageManager.queryIntentActivities(smsViewIntent, 0).size() > 0;
				boolean sms = smsResolveSendTo || smsResolveView;
				boolean regularShareHandler = packageManager.queryIntentActivities(sendIntent, 0).size() > 0;
				boolean emailShareHandler = packageManager.queryIntentActivities(sendToIntent, 0).size() > 0;
				boolean email = regularShareHandler || emailShareHandler;

				// Maps the two flags to a case: SMS only gives 1 - 1 = 0, email only 2 - 1 = 1,
				// both 3 - 1 = 2, neither 4 - 1 = 3.
				int args = (sms && email ? 3 : sms ? 1 : email ? 2 : 4) - 1;

				switch (args)
				{
				// Invalid value? Just return up front
				default:
					return true;

				// SMS is the only supported share option. Fire off the SMS selection
				case 0: {
					NumberManager.getInstance().openContactSelection(
							requireActivity(),
							NotificationChannel2.SMS);
					break;
				}

				// Email is the only supported share option. Fire off the email selection
				case 1: {
					NumberManager.getInstance().openContactSelection(
							requireActivity(),
							NotificationChannel2.EMAIL);
					break;
				}

				// Both SMS and email are supported share options. Let the user choose
				case 2: {
					// Shown through the child fragment manager under the tag
					// choose_invite_option_dialog so the user can pick SMS or email.
					final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					new ChooseInviteFriendOptionDialogFragment();
					final DialogFragment invite = new ChooseInviteFriendOptionDialogFragment();
					invite.show(transaction, "choose_invite_option_dialog");
					break;
				}

				// No supported share options. Show a dialog alerting the user to this fact
				case 3:
					// Shows MyDialogFragment's alert when neither SMS nor email can be handled.
					new MyDialogFragment().show(getChildFragmentManager(), "MyDialogFragment");
					break;
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Rebuilds the menu from scratch each time. In the regular list it lets the host activity set
	 * up its action bar, inflates the contacts menu and makes this fragment the search view's
	 * query listener, so typing reaches onQueryTextChange and runSearch. In invitation mode the
	 * menu stays empty and a ContactSelectionActivity host hides its action bar, since the search
	 * box then lives in the layout.
	 */
	@Override
	public final void onPrepareOptionsMenu(@NonNull Menu menu) {
		
		NotificationChannel2 invitationType = this.invitationType;
		
		menu.clear();
		
		// check if we're coming from sms invitation
		if (invitationType == NotificationChannel2.NONE) {
			
			if (getActivity() != null 
					&& getActivity() instanceof Line2Activity) {
				
				((Line2Activity)getActivity()).setupActionBar();
			}
			else if (getActivity() != null 
					&& getActivity() instanceof ContactSelectionActivity) {
				
				((ContactSelectionActivity)getActivity()).setupActionBar();
			}
            requireActivity().getMenuInflater().inflate(R.menu.main_contacts, menu);

			MenuItem searchMenuItem = menu.findItem(R.id.action_search);
			SearchView sv = (SearchView)searchMenuItem.getActionView();
			searchView = sv;

	        searchView.setImeOptions(
	        		EditorInfo.IME_FLAG_NO_EXTRACT_UI
	        		| EditorInfo.IME_ACTION_DONE
	        		);
	        
	        searchView.setOnQueryTextListener(this);
	        
	        // The share item is added only for the regular list when the platform has invites
	        // enabled and the current plan includes voicemail; its id 122 is what
	        // onOptionsItemSelected checks.
	        if (this.invitationType == NotificationChannel2.NONE
					&& NumberManager.getInstance().getPlatform().inviteEnabled
	        		&& NumberManager.getInstance().getCurrentLine().getPlan().includesVoicemail) {

				final MenuItem settingsItem = menu.add(0, 122, 122, "");
				settingsItem.setIcon(R.drawable.button_share_icon);
				// Tints the share icon with the primary text color.
				settingsItem.getIcon().setColorFilter(
						getResources().getColor(
								R.color.theme_color_primary_text), 
								PorterDuff.Mode.SRC_IN);
				settingsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				settingsItem.setEnabled(true);
				settingsItem.setVisible(true);
	        }
		}
		else {
			if (getActivity() != null 
					&& getActivity() instanceof ContactSelectionActivity) {
				
				((ContactSelectionActivity)getActivity()).getSupportActionBar().hide();
			}
		}

		super.onPrepareOptionsMenu(menu);
	}
	
	// Nothing to do here.
	@Override
	public final boolean onQueryTextSubmit(String query) {  return false; }
	
	/**
	 * Invitation lists set the action bar title with updateActionBarTitle(true) when their view
	 * goes away.
	 */
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		
		if (invitationType != NotificationChannel2.NONE) {
			updateActionBarTitle(true);
		}
	}
	
	 /**
	  * Subscribed on the event bus but takes no action.
	  */
	 @Subscribe
	 public void onMicrophonePermissionDenied(MicrophonePermissionDeniedEvent event) { }
	
	/**
	 * Remembers the first visible row for updateListState to restore.
	 */
	@Override
	public final void onPause() {

		super.onPause();
		
		savedScrollPosition = listView.getFirstVisiblePosition();
	}
	
	/**
	 * Event bus callback once contacts may be read: starts the loader for the current mode, or
	 * reuses it if one already exists, then removes the banner scroll view and shows the list. If
	 * the permission check still fails, the banner is kept visible and the list hidden.
	 */
	@Subscribe
	public void onReadContactsPermissionGranted(ReadContactsPermissionGrantedEvent event) {

		getLoaderManager().initLoader(isFavorite ? 3 : 2, null, this);
		
		boolean hasPermission = CallStateChecker.hasContactsPermission();
		if (hasPermission) {
			contentContainer.removeView(scrollView);
		}
		else {
			inviteContainer.setVisibility(View.VISIBLE);
		}
		listView.setVisibility(hasPermission ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Invitation lists reset the title first; updateListState then reloads with the stored query
	 * and restores the scroll position.
	 */
	@Override
	public final void onResume() {

		super.onResume();
		
        if (invitationType != NotificationChannel2.NONE) {
        	updateActionBarTitle(false);
        }
        
        updateListState();
	}


	/**
	 * Swaps the new cursor into contactAdapter for loader ids 2 and 3 unless pendingReload is set
	 * while the adapter holds no cursor; in that case the result is not used. After the first
	 * accepted load pendingReload is true, so later loads are taken only while the adapter already
	 * has a cursor.
	 */
	@Override
	public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		
		Cursor cursor = (Cursor)data;
		
		if (!pendingReload || (contactAdapter != null && contactAdapter.getCursor() != null)) {
			pendingReload = true;
			
			switch (loader.getId()) {
			case 2:
			case 3:
				if (contactAdapter != null) {
					contactAdapter.swapCursor(cursor);
				}
				
				break;
			}
		}

		CompositeAdapter compositeAdapter = (CompositeAdapter)listView.getAdapter();
		
		// An empty result, such as a search with no matches, brings the welcome view back; any
		// rows hide it. The section title is activated in both cases.
		if (contactAdapter != null 
				&& contactAdapter.isEmpty()) {
			compositeAdapter.setActive(sectionTitle, true);
    		if (emptyView.getVisibility() == View.GONE) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		else {
			compositeAdapter.setActive(sectionTitle, true);
    		emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Each text change reruns the search; returning true marks the change as handled.
	 */
	@Override
	public final boolean onQueryTextChange(String newText) {
		
		runSearch(newText);
		return true;
	}
	
	/**
	 * With the contacts permission it restarts the current loader with loaderArgs, clears
	 * pendingReload and removes the banner scroll view; without it, it sets pendingReload and
	 * shows the banner. In both cases list visibility follows the permission and the saved scroll
	 * position is restored.
	 */
	private void updateListState() {
		
		if (CallStateChecker.hasContactsPermission()) {
			getLoaderManager().restartLoader(isFavorite ? 3 : 2, loaderArgs, this);
		}
		
		boolean hasPermission = CallStateChecker.hasContactsPermission();
		if (hasPermission) { 
			if (pendingReload) {
				pendingReload = false;
			}
			
			contentContainer.removeView(scrollView);
		}
		else {
			// Marks that a load is still owed; onLoadFinished reads this flag when deciding
			// whether to accept a cursor.
			pendingReload = true;
			scrollView.setVisibility(View.VISIBLE);
		}
		
		listView.setVisibility(hasPermission ? View.VISIBLE : View.GONE);
		
		listView.setSelection(savedScrollPosition);
	}

	/**
	 * The Loader is used to get the contact details from the Address Book. The argument to this method indicates
	 * the type of Loader that is requested (All Contacts or Favorite Contacts only).
 	 * 
	 * @param id
	 *            the type of contact Loader requested.
	 */
	@NonNull
	@Override
	public final Loader<Cursor> onCreateLoader(final int id, final Bundle args) {

		Uri contactsUri = null;
		
		// The spinner is shown for every new loader; hideProgress is the only place that hides it.
		progressBar.setVisibility(View.VISIBLE);

		// Null args means the full list; the URI follows the invitation type: phone rows for SMS,
		// email rows for EMAIL, whole contacts otherwise.
		if (args == null) {
			// There are no arguments, so start with the full list of contacts,
			// phone numbers or email addresses:
			if (invitationType == NotificationChannel2.SMS) {
				// Display the list of all phone numbers
				contactsUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			}
			else if (invitationType == NotificationChannel2.EMAIL) {
				// Display the list of all email addresses
				contactsUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
			}
			else {
				// This fragment shows all contacts of the address book:
				contactsUri = ContactsContract.Contacts.CONTENT_URI;
			}
		}
		else {
			// Get a list based on the search query
			if (invitationType == NotificationChannel2.SMS) {
				// Search only phone numbers.
				contactsUri = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;
			}
			else if (invitationType == NotificationChannel2.EMAIL) {
				// Search only email addresses.
				contactsUri = ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI;
			}
			else {
				contactsUri = ContactsContract.Contacts.CONTENT_FILTER_URI;
			}
			// Filter URIs take the search text as an extra path segment, which
			// Uri.Builder.appendPath encodes; for example the query "ann" with no invitation type
			// gives Contacts.CONTENT_FILTER_URI followed by /ann.
			Uri.Builder builder = contactsUri.buildUpon();
			builder.appendPath(args.getString("query"));
			contactsUri = builder.build();
		}
		
		// Depending on the invitation mode (which means we're looking only for
		// Phone Numbers or Email Addresses) we'll extract different
		// columns from the contact.
		
		String[] projection;
		
		// Phone's column constants are also used for the Email URI; they name the same generic
		// data columns there, so NUMBER, for example, reads the email address.
		if (invitationType == NotificationChannel2.SMS 
				|| invitationType == NotificationChannel2.EMAIL) {

			projection = new String[] { 
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID,   // ID, for subsequent query 
						ContactsContract.CommonDataKinds.Phone.MIMETYPE,     // Distinguish SMS and EMail
						ContactsContract.CommonDataKinds.Phone._ID,          // Phone Number ID
			    		ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,   // Phone or Email Address "key"
			    		ContactsContract.CommonDataKinds.Phone.NUMBER,       // Phone Number or Email address
			    		ContactsContract.CommonDataKinds.Phone.TYPE,         // Numerical matching Type
			    		ContactsContract.CommonDataKinds.Phone.LABEL,        // User's Label (e.g.: "work")
			    		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME  // User's display name
				   };
		}
		else {
			// Not selecting a phone number or email address, so get contact info:
			projection = new String[] { 
				ContactsContract.Contacts._ID, 
			    ContactsContract.Contacts.LOOKUP_KEY, 
			    ContactsContract.Contacts.DISPLAY_NAME
			};
		}

		// The selection depends on the loader id: 2 limits results to contacts in visible groups
		// and 3 to starred ones, and in invitation modes both also restrict the MIME type to phone
		// or email rows. Any id other than 2 or 3 throws IllegalArgumentException.
		String where = null;
		switch (id) {
			case 2: {
				// When the AppKeyProvider flag is set, the all-contacts loader uses no selection
				// at all.
				if (AppKeyProvider.isKindle) {
					where = null;
				}
				else {
					if (invitationType == NotificationChannel2.SMS) {
						where = ContactsContract.Data.MIMETYPE + " IN ('" 
								+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')"
										+ "AND " + ContactsContract.Data.IN_VISIBLE_GROUP + "='1'";
					} else if (invitationType == NotificationChannel2.EMAIL) {
						where = ContactsContract.Data.MIMETYPE + " IN ('" 
								+ ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "')"
										+ "AND "+ ContactsContract.Data.IN_VISIBLE_GROUP + "='1'";
					}
					else {
						where = ContactsContract.Data.IN_VISIBLE_GROUP + "='1'";
					}
				}
				break;
			}
				
			case 3:
				
				// The two favorites branches differ only for the plain contacts list: under the
				// AppKeyProvider flag it needs only STARRED='1', otherwise it needs
				// IN_VISIBLE_GROUP='1' AND STARRED='1'.
				if (AppKeyProvider.isKindle) {
					if (invitationType == NotificationChannel2.SMS) {
						where =  ContactsContract.Data.MIMETYPE + " IN ('" 
								+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')"
										+ "AND " + ContactsContract.Data.STARRED + "='1'";
					} else if (invitationType == NotificationChannel2.EMAIL) {
						where = ContactsContract.Data.MIMETYPE + " IN ('" 
								+ ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "')"
										+ "AND "+ ContactsContract.Data.STARRED + "='1'";
					}
					else {
						where = ContactsContract.Data.STARRED + "='1'";
					}
				}
				else {
					if (invitationType == NotificationChannel2.SMS) {
						where =  ContactsContract.Data.MIMETYPE + " IN ('" 
								+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')"
										+ "AND " + ContactsContract.Data.STARRED + "='1'";
					} else if (invitationType == NotificationChannel2.EMAIL) {
						where = ContactsContract.Data.MIMETYPE + " IN ('" 
								+ ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "')"
										+ "AND "+ ContactsContract.Data.STARRED + "='1'";
					}
					else {
						where = ContactsContract.Data.IN_VISIBLE_GROUP + "='1' AND " 
								+ ContactsContract.Data.STARRED + "='1'";
					}
				}
				
				break;
			default:
				throw new IllegalArgumentException("Unknown loader id specified");
		}
		
		// Create the contact loader for the fragment:
		return new CursorLoader(
				requireActivity(),  // Parent activity context
				contactsUri,  	// Table to query
				projection,     // Columns to return
				where, 		// Selection clause
				null, null
				);
	}

	/**
	 * Releases the adapter's cursor when either contacts loader is reset, so the adapter stops
	 * using data the loader is about to close.
	 */
	@Override
	public final void onLoaderReset(Loader<Cursor> loader) {
		
		switch (loader.getId()) {		
			case 2:
				// Intentional fall-through:
			case 3:
				if (contactAdapter != null) {
					contactAdapter.swapCursor(null);
				}
				break;
		}
	}
	
	/**
	 * Resets the action bar title in invitation mode whenever the visibility hint changes, in
	 * either direction.
	 */
	@Override
	public final void setUserVisibleHint(final boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);

        if (invitationType != NotificationChannel2.NONE) {
        	updateActionBarTitle(false);
        }
	}
	
	// ================================================================================
	// INSTANCE METHODS
	// ================================================================================
	
	public final void hideKeyboardAndReset() {
		
		// Hides the soft keyboard for the list's window, forgets the search query and reloads
		// through updateListState, so the full list comes back.
		InputMethodManager inputMethodManager = (InputMethodManager)requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(listView.getWindowToken(), 0);
		
		loaderArgs = null;
		pendingReload = false;
		
		updateListState();
	}
	
    /**
     * The flag picks the title: true sets the send-to-contacts string, false the site title. Does
     * nothing while detached or without a support action bar; the host must be an
     * AppCompatActivity for the cast to succeed.
     */
    public final void updateActionBarTitle(final boolean animate) {
    	
        if (getActivity() != null) {
        	
            ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            
        	if (actionBar != null) {
	            actionBar.setTitle(animate 
	            		? R.string.smstxt_fragment_people_send_to_contacts
	            		: R.string.site_title);
        	}
        }
    }

    /**
     * Hides the spinner that onCreateLoader made visible.
     */
    public final void hideProgress() {
    	
    	// Hide the progress bar
		progressBar.setVisibility(View.GONE); 
    }

    /**
     * Opens QuickContactActivity for the contact at an adapter position, passing the contact URI
     * and pick mode; a position for which contactUriAt returns null is ignored.
     */
    public final void openContact(int position) {
		final Uri contactUri = contactAdapter.contactUriAt(position);
		if (contactUri != null) {
			Intent quickContactIntent = new Intent(getActivity(), QuickContactActivity.class);
			quickContactIntent.putExtra(IntentExtras.EXTRA_CONTACT_URI, contactUri);
			quickContactIntent.putExtra(IntentExtras.EXTRA_PICK_MODE, pickMode);
			startActivity(quickContactIntent);
		}
    }
    
    /**
     * Same steps as openContact.
     */
    public final void openContactFromList(int position) {
		final Uri contactUri = contactAdapter.contactUriAt(position);
		if (contactUri != null) {
			Intent quickContactIntent = new Intent(getActivity(), QuickContactActivity.class);
			quickContactIntent.putExtra(IntentExtras.EXTRA_CONTACT_URI, contactUri);
			quickContactIntent.putExtra(IntentExtras.EXTRA_PICK_MODE, pickMode);
			startActivity(quickContactIntent);					
		}
    	
    }
    
    /**
     * Writes into the status text view found in onCreateView, so it needs the view to exist.
     */
    public final void setStatusText(String text) {
    	statusText.setText(text);;
    }
    
    // Scroll Listener
    
	private final AbsListView.OnScrollListener scrollListener =
			 new PeopleScrollListener(this);
	
	/**
	 * No-argument constructor for the framework's fragment re-creation; filter stays null here.
	 */
	public PeopleFragment() {
	}

	/**
	 * Alert dialog with a header, a message and one positive button wired to DialogClickListener
	 * with this fragment and 1; it uses the platform AlertDialog, not the AppCompat one.
	 */
	public static class MyDialogFragment extends DialogFragment {
	
		public static final int NO_VALUE = 0;

		@Override
		@NonNull 
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
	

			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());

			builder.setTitle(R.string.communicate_contacts_header);
			builder.setMessage(R.string.communicate_contacts_message);
			builder.setPositiveButton(R.string.communicate_contacts_ok, new DialogClickListener(this, 1));

			final android.app.AlertDialog dialog = builder.create();

			return dialog;
		}
	}
}
