/*
 * Builds a help screen in code: a full-height list fed by a help list adapter and, when the
 * platform enables support calls, a footer with a theme-highlighted title and a subtitle. The
 * adapter is rebuilt on resume and on user-info or account-change bus events, which the fragment
 * receives only between onStart and onStop. Row taps and long presses reach the static handlers
 * through listener objects that hold this fragment, and those handlers route to the current
 * adapter or copy the support number. The action-bar title switches between two strings as the
 * view appears and is destroyed, and the host is locked to portrait while resumed.
 */
package com.obnedor.line2.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.Line2FragmentActivity;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;

import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.events.AllAccountsChangedEvent;
import com.obnedor.line2.events.MicrophonePermissionDeniedEvent;
import com.obnedor.line2.events.MicrophonePermissionGrantedEvent;
import com.obnedor.line2.events.ReadPhoneStateSettingsPermissionGrantedEvent;
import com.obnedor.line2.events.UserInfoUpdatedEvent;
import app.theme.ThemeManager;
import app.ui.AppStyles;
import com.obnedor.line2.ui.RefreshRowClickListener;
import com.obnedor.line2.ui.RowClickListener;
import com.obnedor.line2.ui.RowLongClickListener;

public class HelpFragment extends Fragment {
    private HelpListAdapter adapter;
    private ListView listView;

    String supportPhone = "(800) 555-0100";
    String supportWeekdays = "Monday - Friday";
    String supportHours = "(8:00am - 8:00pm EST)";
    /**
     * Instance initializers run in textual order, so supportPhone is already set here; the result
     * keeps the formatted number's punctuation with +1 in front, e.g. "+1(800) 555-0100". Moving
     * this line above supportPhone would give "+1null".
     */
    String dialablePhoneNumber = "+1" + supportPhone;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root carries a RelativeLayout BELOW rule for the header view; that rule only takes
        // effect when the container lays out its children as a RelativeLayout.
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rlParams.addRule(RelativeLayout.BELOW, R.id.header_view);
        relativeLayout.setLayoutParams(rlParams);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.listView = new ListView(getActivity());
        this.listView.setId(R.id.item_list);
        // Zero height with weight 1 lets the list take whatever vertical space the optional footer
        // leaves, so the footer stays at the bottom.
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        llParam.weight = 1.0f;
        this.listView.setLayoutParams(llParam);
        this.listView.setCacheColorHint(0);
        this.listView.setBackgroundColor(Color.WHITE);
        // Runs after listView is assigned, so the new adapter is attached right away;
        // refreshAdapter skips attaching while listView is null.
        refreshAdapter();
        this.listView.setDivider(null);
        this.listView.setOnItemClickListener(new RowClickListener(this));
        // The same platform flag gates both the long-press listener and the footer below; with it
        // off, the list has no long-press handling and fills the whole screen.
        if (NumberManager.getInstance().getPlatform().contactSupportCallEnabled) {
            this.listView.setOnItemLongClickListener(new RowLongClickListener(this));
        }
        linearLayout.addView(this.listView);
        if (NumberManager.getInstance().getPlatform().contactSupportCallEnabled) {
            LinearLayout layoutSupportNumber = new LinearLayout(getActivity());
            layoutSupportNumber.setOrientation(LinearLayout.VERTICAL);
            layoutSupportNumber.setBackgroundColor(Color.WHITE);
            layoutSupportNumber.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final TextView tvNumberRow1 = new TextView(requireActivity());
            tvNumberRow1.setId(5592);
            tvNumberRow1.setTypeface(AppStyles.getDefaultTypeface());
            tvNumberRow1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvNumberRow1.setTextColor(Color.GRAY);
            tvNumberRow1.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tvNumberRow1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tvNumberRow1.setPadding(AppStyles.dpToPx(requireContext(), 10), 0, AppStyles.dpToPx(requireContext(),24), 0);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity = Gravity.CENTER;
            layoutParams1.setMargins(AppStyles.dpToPx(requireContext(), 12), AppStyles.dpToPx(requireContext(), 8), AppStyles.dpToPx(requireContext(), 4), AppStyles.dpToPx(requireContext(), 8));
            tvNumberRow1.setLayoutParams(layoutParams1);

            ThemeManager.getInstance();
            // Color.parseColor throws IllegalArgumentException if the theme's accent hex cannot be
            // parsed, which would fail view creation.
            int accentColor = Color.parseColor(NumberManager.getInstance()
                    .getThemeOrDefault().getAccentColorHex());
            String activeTheme = NumberManager.getInstance().getThemeOrDefault().getThemeName();
            String highlightphrase = activeTheme;
            // The theme name is both inserted into the title format and passed as the phrase to
            // highlight, so the inserted name is drawn in the accent color.
            String title_phrase = String.format(getString(R.string.help_fragment_footer_title),
                    activeTheme);
            com.obnedor.line2.util.TextFormatUtil.highlightText(
                    tvNumberRow1,
                    title_phrase,
                    highlightphrase,
                    accentColor,
                    1.0f
            );

            layoutSupportNumber.addView(tvNumberRow1);

            final TextView tvNumberRow2 = new TextView(requireActivity());
            tvNumberRow2.setId(6012);
            tvNumberRow2.setTypeface(AppStyles.getDefaultTypeface());
            tvNumberRow2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvNumberRow2.setPadding(AppStyles.dpToPx(requireContext(), 10), 0, AppStyles.dpToPx(requireContext(),24), 0);
            tvNumberRow2.setTextColor(Color.GRAY);
            tvNumberRow2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.gravity = Gravity.CENTER;
            layoutParams2.setMargins(AppStyles.dpToPx(requireContext(), 10), AppStyles.dpToPx(requireContext(), 0), AppStyles.dpToPx(requireContext(), 10), AppStyles.dpToPx(requireContext(), 30));
            tvNumberRow2.setLayoutParams(layoutParams2);

            String footerSubtitle = getResources().getString(R.string.help_fragment_footer_subtitle);

            tvNumberRow2.setText(footerSubtitle);

            layoutSupportNumber.addView(tvNumberRow2);
            linearLayout.addView(layoutSupportNumber);
        }
        relativeLayout.addView(linearLayout);

        return relativeLayout;
    }


    /**
     * Builds a fresh adapter on every call, replacing the one the row handlers use; while there is
     * no list it only stores the adapter, and onCreateView refreshes again once the list exists.
     */
    public final void refreshAdapter() {
        HelpListAdapter adapter = new HelpListAdapter(this);
        this.adapter = adapter;
        if (listView != null) {
            this.listView.setAdapter(adapter);
        }
    }

    /**
     * Casts the host to Line2FragmentActivity, so any other host activity causes a
     * ClassCastException.
     */
    @Subscribe
    public void onReadPhoneStateSettingsPermissionGrantedEvent(ReadPhoneStateSettingsPermissionGrantedEvent event) {
        ((Line2FragmentActivity) requireActivity()).handleReadPhoneStatePermissionGranted();
    }

    @Subscribe
    public void onMicrophonePermissionGrated(MicrophonePermissionGrantedEvent event) {
    }

    @Subscribe
    public void onMicrophonePermissionDenied(MicrophonePermissionDeniedEvent event) {
    }

    /**
     * Bus events arrive only between onStart and onStop, which fall inside the view's lifetime, so
     * listView is non-null here. After the rebuild, taps go to a RefreshRowClickListener instead
     * of the original RowClickListener.
     */
    @Subscribe
    public void onUserInfoUpdated(UserInfoUpdatedEvent event) {
        refreshAdapter();
        listView.setOnItemClickListener(new RefreshRowClickListener(this));
    }

    @Subscribe
    public void onAllLineAccountChanged(AllAccountsChangedEvent event) {
        refreshAdapter();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opting into the options menu is what makes onCreateOptionsMenu and onOptionsItemSelected
        // get called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Sets the help_fragment_title string as the view goes away, then drops view and adapter
        // so later refreshes do not attach to a dead list and the static row handlers do nothing.
        updateActionBarTitle(true);
        this.listView = null;
        this.adapter = null;
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes any items added by the activity or other fragments before the host restores its
        // default action bar.
        menu.clear();
        if (getActivity() != null && (getActivity() instanceof Line2Activity)) {
            ((Line2Activity) getActivity()).restoreDefaultActionBar();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/home item is handled; returning false lets other handlers process any other
        // item.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public final void onResume() {
        super.onResume();
        // Rebuilding on resume picks up data changes made while the fragment was paused.
        refreshAdapter();
        updateActionBarTitle(false);
        Activity activity = getActivity();
        if (activity != null) {
            // Value 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, locking the host to portrait;
            // the lint suppression above covers this call.
            activity.setRequestedOrientation(1);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration here pairs with unregistration in onStop, so the @Subscribe handlers run
        // only while the fragment is started.
        Line2App.registerEvent(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        Line2App.unregisterEvent(this);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateActionBarTitle(false);
    }

    /**
     * true selects help_fragment_title and false selects actionbar_title; nothing happens when the
     * host is not an AppCompatActivity or has no support action bar.
     */
    public final void updateActionBarTitle(boolean showingList) {
        if (getActivity() != null && (getActivity() instanceof AppCompatActivity)) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(showingList ? R.string.help_fragment_title : R.string.actionbar_title);
            }
        }
    }

    /**
     * Static entry point for the row click listeners; it does nothing once onDestroyView has
     * cleared the adapter.
     */
    public static void handleRowClick(HelpFragment caller, int position) {
        if (caller.adapter != null) {
            caller.adapter.handleRowClicked(position);
        }
    }

    /**
     * Long presses are sent to the same adapter row handler as ordinary taps.
     */
    public static void handleRowLongClick(HelpFragment caller, int position) {
        if (caller.adapter != null) {
            caller.adapter.handleRowClicked(position);
        }
    }

    /**
     * Copies the dialable support number, with clip label "Phone Number", only when the position
     * is the adapter's call row, and returns whether it copied. Precondition: the adapter must be
     * set, meaning the view must still exist.
     */
    public static boolean copyPhoneNumberToClipboard(HelpFragment caller, int position) {
        boolean actionHit = false;
        if (position == caller.adapter.callRowIndex) {
            Context context = caller.requireActivity();
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("Phone Number", caller.dialablePhoneNumber));
            actionHit = true;
        }
        return actionHit;
    }
}
