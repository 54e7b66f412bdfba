/*
 * Hosts a two-page pager under a tab bar, with call records on page 0 and voicemail on page 1,
 * plus a dialpad floating button and a search action. The starting page comes from a one-shot
 * SELECTED_TAB argument, falling back to saved state, and is applied by posting to the pager.
 * selectVoicemailTab writes that same argument when no view exists yet. Search text goes to
 * whichever child fragment matches the current page. Pausing or a visibility change refreshes the
 * call records adapter, and a visibility change also releases the voicemail player.
 */
package com.obnedor.line2;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.database.IntentExtras;
import app.ui.AppStyles;
import app.theme.ThemeManager;

public class CallContainerFragment extends Fragment  implements androidx.appcompat.widget.SearchView.OnQueryTextListener
{
    private FloatingActionButton fab;
    private TabLayout tabLayout;
    SearchView searchView;
    private ViewPager viewPager;
    /**
     * Both child references may be null, and every use below checks them first.
     */
    CallRecordsFragment callRecordsFragment;
    VoicemailFragment voicemailFragment;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {


        // Inflated without attaching, because the fragment returns the root itself.
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.fragment_container_call, viewGroup, false);
        this.fab = new FloatingActionButton(getContext());
        RelativeLayout.LayoutParams layoutParams
                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(11);
        layoutParams.addRule(12);
        // Margins of 16dp on the right and 64dp at the bottom are converted to pixels for the
        // current screen density.
        layoutParams.setMargins(0, 0, AppStyles.dpToPx(getContext(), 16.0f), AppStyles.dpToPx(getContext(), 64.0f));
        this.fab.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getInstance().getColor(R.color.colorPrimaryDark)));
        this.fab.setImageResource(R.drawable.ic_dialpad);
        this.fab.setScaleType(ImageView.ScaleType.CENTER);
        this.fab.setFocusable(true);
        this.fab.setOnClickListener(new HideKeyboardClickListener(this));
        relativeLayout.addView(this.fab, layoutParams);
        this.tabLayout = (TabLayout) relativeLayout.findViewById(R.id.tab_layout);
        this.viewPager  = (ViewPager) relativeLayout.findViewById(R.id.view_pager);
        // Tabs are created from the adapter, so the custom tab views below must be set after
        // setupWithViewPager. The getTabAt(0) and getTabAt(1) calls assume the adapter yields at
        // least two pages.
        this.viewPager.setAdapter(new CallPagerAdapter(this, getChildFragmentManager()));
        this.tabLayout.setupWithViewPager(this.viewPager);


        TextView textView = new TextView(getActivity());
        ThemeManager.getInstance();
        textView.setTextColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getTextColor()));
        textView.setText( getString(R.string.fragment_label_calls) );
        textView.setTextSize(16.0f);
        textView.setAllCaps(true);
        textView.setTypeface(AppStyles.getBoldTypeface());
        textView.setGravity(17);

        TabLayout.Tab tab = this.tabLayout.getTabAt(0);
        tab.setCustomView(textView);
        tab.setText("Calls");


        textView = new TextView(getActivity());
        ThemeManager.getInstance();
        textView.setTextColor(Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getTextColor()));
        textView.setText(getString(R.string.fragment_label_voicemail));
        textView.setAllCaps(true);
        textView.setGravity(17);
        textView.setTypeface(AppStyles.getBoldTypeface());
        textView.setTextSize(16.0f);
        tab = this.tabLayout.getTabAt(1);
        tab.setCustomView(textView);
        tab.setText("Voicemail");



        // Arguments win over saved state. The key is removed after use, so a later view
        // re-creation falls back to the saved position instead of jumping back to the requested
        // tab.
        if (getArguments() != null && getArguments().containsKey(IntentExtras.SELECTED_TAB)) {
            final int selectedTabPosition = getArguments().getInt(IntentExtras.SELECTED_TAB);
            // Posting defers the page change until the pager has processed its adapter and layout.
            this.viewPager.post(() -> viewPager.setCurrentItem(selectedTabPosition));
            getArguments().remove(IntentExtras.SELECTED_TAB);
        }
        else if (bundle != null && bundle.containsKey(IntentExtras.SELECTED_TAB)) {
            final int savedTabPosition = bundle.getInt(IntentExtras.SELECTED_TAB);
            this.viewPager.post(() -> viewPager.setCurrentItem(savedTabPosition));
        }

        return relativeLayout;
    }

    /**
     * If the view exists, the pager is switched directly. Otherwise the request is stored as the
     * SELECTED_TAB argument, which onCreateView consumes once.
     */
    public final void selectVoicemailTab() {
        if (this.viewPager != null) {
            this.viewPager.post(() -> this.viewPager.setCurrentItem(1));
            return;
        }
        Bundle bundle;
        // The existing arguments bundle is reused so other keys survive, and a new one is made
        // only when there is none.
        if (getArguments() == null ) {
            bundle = new Bundle();
        }
        else {
            bundle = getArguments();
        }
        bundle.putInt(IntentExtras.SELECTED_TAB, 1);
        setArguments(bundle);
    }

    @Override
    public final boolean onQueryTextChange(String text) {
        // Page 0 sends the query to call records and page 1 to voicemail. If the matching child is
        // null, the text is dropped. Returning false leaves the SearchView's default handling in
        // place.
        if (this.viewPager.getCurrentItem() == 0 && this.callRecordsFragment != null) {
            this.callRecordsFragment.setSearchQuery(text);
        }
        else {
            if (this.viewPager.getCurrentItem() == 1 && this.voicemailFragment != null) {
                this.voicemailFragment.setSearchQuery(text);
            }
        }
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }



    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setHasOptionsMenu(true);
    }


    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The host activity sets up its action bar before this fragment adds its menu.
        if (getActivity() != null && getActivity() instanceof Line2Activity) {
            (( Line2Activity)getActivity()).setupActionBar();
        }

        menuInflater.inflate(R.menu.menu_activity_call, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setImeOptions(268435462);
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Refreshes call records on pause, but only while attached to an activity.
        if (getActivity() != null && this.callRecordsFragment != null) {
            this.callRecordsFragment.refreshAdapter();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the current page so onCreateView can restore it when no argument requests a tab.
        if (this.viewPager != null) {
            bundle.putInt(IntentExtras.SELECTED_TAB, this.viewPager.getCurrentItem());
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Any visibility change, shown or hidden, stops voicemail playback and refreshes the call
        // list.
        if (getActivity() != null && this.voicemailFragment != null && this.voicemailFragment.voicemailAdapter != null) {
            this.voicemailFragment.voicemailAdapter.releasePlayer();
        }
        if (getActivity() != null && this.callRecordsFragment != null) {
            this.callRecordsFragment.refreshAdapter();
        }
    }
}
