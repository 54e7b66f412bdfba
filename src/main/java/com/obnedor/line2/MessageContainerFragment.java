/*
 * Hosts the messages and group-messages tabs in a ViewPager and adds a floating add button, unless
 * the colour id is 3. It also serves as the query listener of the search menu item that it
 * inflates, and forwards each text change to the child fragment that matches the visible page. The
 * two child fragment fields are read here but not set in this class. Each menu-visibility change
 * calls static reset methods on both child classes.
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

import java.util.Objects;

import app.ui.AppStyles;
import com.obnedor.line2.util.FileLogger;
import app.theme.ThemeManager;

public class MessageContainerFragment extends Fragment implements SearchView.OnQueryTextListener {
    private TabLayout tabLayout;
    private FloatingActionButton addButton;
    private ViewPager viewPager;

    /**
     * Search handling and menu-visibility handling skip a child whose field is still null.
     */
    MessagesFragment messagesFragment;
    GroupMessagesFragment groupMessagesFragment;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the fragment framework attaches the
        // returned view.
        RelativeLayout rootView = (RelativeLayout) layoutInflater.inflate(2131427402, viewGroup, false);
        // With color id 3 the tabs, pager and add button are not set up, so viewPager stays null
        // and search text is not routed to any tab.
        if (NumberManager.getInstance().getColorId() != 3) {
            this.addButton = new FloatingActionButton(this.getContext());
            // Rules 11 and 12 anchor the wrap-content button to the parent's right and bottom,
            // with a 16dp right margin and a 64dp bottom margin.
            RelativeLayout.LayoutParams addButtonLayoutParam = new RelativeLayout.LayoutParams(-2, -2);
            addButtonLayoutParam.addRule(11);
            addButtonLayoutParam.addRule(12);
            addButtonLayoutParam.setMargins(0, 0, AppStyles.dpToPx(this.getContext(), 16), AppStyles.dpToPx(this.getContext(), 64));
            this.addButton.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getInstance().getColor(2131034141)));
            this.addButton.setImageResource(2131165651);
            this.addButton.setScaleType(ImageView.ScaleType.CENTER);
            this.addButton.setFocusable(true);
            this.addButton.setOnClickListener(new FragmentClickListener(this, 1));
            rootView.addView(this.addButton, addButtonLayoutParam);

            this.tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
            this.viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
            // The adapter gets this fragment and the child fragment manager, so the pages are
            // nested fragments. setupWithViewPager has to run before getTabAt, because it is the
            // call that creates the tabs that are then given custom views.
            this.viewPager.setAdapter(new MessagePagerAdapter(this, this.getChildFragmentManager()));
            this.tabLayout.setupWithViewPager(this.viewPager);
            TextView tabTextMessage = new TextView(this.getActivity());
            String s = NumberManager.getInstance().getThemeOrDefault().getTextColor();
            tabTextMessage.setTextColor(Color.parseColor(s));
            tabTextMessage.setText(this.getString(2131820602));
            tabTextMessage.setTextSize(16);
            tabTextMessage.setAllCaps(true);
            tabTextMessage.setGravity(17);
            tabTextMessage.setTypeface(AppStyles.getBoldTypeface());
            try {
                TabLayout.Tab tabMessage = this.tabLayout.getTabAt(0);
                // A missing tab, for example when the adapter has fewer pages, becomes a
                // NullPointerException that is logged and caught, so the view is still returned
                // without a custom label.
                Objects.requireNonNull(tabMessage);
                tabMessage.setCustomView(tabTextMessage);
                tabMessage.setTag("Messages");
            } catch (NullPointerException ex) {
                FileLogger.logThrowable("Error while tab view from message container fragment ...", ex);
                ex.printStackTrace();
            }
            TextView tabTextGroupMessage = new TextView(this.getActivity());
            String st = NumberManager.getInstance().getThemeOrDefault().getTextColor();
            tabTextGroupMessage.setTextColor(Color.parseColor(st));
            tabTextGroupMessage.setText(this.getString(2131820927));
            tabTextGroupMessage.setAllCaps(true);
            tabTextGroupMessage.setGravity(17);
            tabTextGroupMessage.setTextSize(16);
            tabTextGroupMessage.setTypeface(AppStyles.getBoldTypeface());

            try {
                TabLayout.Tab tabGroupMessage = this.tabLayout.getTabAt(1);
                Objects.requireNonNull(tabGroupMessage);
                tabGroupMessage.setCustomView(tabTextGroupMessage);
                tabGroupMessage.setTag("GroupMessages");
            } catch (NullPointerException ex) {
                FileLogger.logThrowable("Error while tab view from message container fragment ...", ex);
                ex.printStackTrace();
            }
        }
        return rootView;
    }


    @Override
    public final boolean onQueryTextChange(String newText) {
       if (viewPager == null) {
           return true;
       }
       // Page 0 goes to the messages list and page 1 to the group messages; any other page index
       // drops the text.
       if(viewPager.getCurrentItem() == 0) {
           if(messagesFragment != null) {
               messagesFragment.onQueryTextChange(newText);
           }
       } else if(viewPager.getCurrentItem() == 1) {
           if(groupMessagesFragment != null) {
                groupMessagesFragment.onQueryTextChange(newText);
           }
       }
        // Returning true marks the change as handled by this listener.
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {

        // Returning false lets the SearchView carry out its default submit action.
        return false;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu is never called for this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(2131558401, menu);
        if (this.getActivity() != null) {
            Object activity = this.getActivity();

            // Only a Line2Activity host has its action bar set up again.
            if (this.getActivity() instanceof Line2Activity) {

                ((Line2Activity) activity).setupActionBar();

            }
        }

        // The inflated menu must contain search_menu, or findItem returns null and this line
        // throws.
        SearchView searchView = (SearchView) menu.findItem(R.id.search_menu).getActionView();
        // 268435462 is 0x10000006: the no-extract-UI flag combined with IME action 6, done.
        searchView.setImeOptions(268435462);
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, menuInflater);
    }


    @Override
    public final void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        if(messagesFragment != null) {
            // The reset methods are static, so they act on class-level state; the instance fields
            // only decide whether each call happens.
            MessagesFragment.resetState();
        }
        if(groupMessagesFragment != null) {
            GroupMessagesFragment.resetSelection();
        }
    }
}
