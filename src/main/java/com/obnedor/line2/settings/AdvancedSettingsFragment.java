/*
 * Hosts the advanced settings list: a white root layout with id 1946725, holding an account filter
 * spinner and a ListView driven by AdvancedSettingsAdapter. Between onStart and onStop it listens
 * on the app event bus, refreshing the list when the active account or forwarding state changes
 * and showing a message dialog for known forwarding errors. handleToggle applies a DND change only
 * for a registered line; otherwise it reverts the switch and shows a confirmation dialog kept so
 * onDetach can dismiss it. The fixed root id lets the audio settings screen replace this content
 * in place.
 */
package com.obnedor.line2.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obnedor.line2.analytics.Analytics2;
import app.api.ResultCode;
import org.greenrobot.eventbus.Subscribe;
import app.database.FeatureState;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.ForwardingErrorEvent;
import com.obnedor.line2.events.MessageForwardingEvent;
import app.ui.AppStyles;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.ui.AccountFilterSpinner;

public class AdvancedSettingsFragment
        extends Fragment
{
    public static final int DEFAULT_ROW_INDEX = 0;
    /**
     * Read by handleToggle and the row listeners; null from onDestroyView until the next
     * onCreateView.
     */
    AdvancedSettingsAdapter adapter;
    private AccountFilterSpinner accountSpinner;
    private AlertDialog confirmDialog = null;
    private ListView listView;

    /**
     * Static helper that receives the fragment explicitly, called by row listeners with the switch
     * and its new checked value.
     */
    static void handleToggle(AdvancedSettingsFragment fragment, CompoundButton button, boolean check)
    {
        if (NumberManager.getInstance().getCurrentLine().isRegistered())
        {
            NumberManager.getInstance().getCurrentLine().setDndState(check ? FeatureState.Enabled : FeatureState.Disabled);
            // The switch is disabled once the change is requested on the line.
            button.setEnabled(false);
        }
        else
        {
            // For an unregistered line, the switch is set back and the list redrawn from the
            // line's current state before the confirmation dialog is shown.
            button.setChecked(!check);
            fragment.adapter.notifyDataSetChanged();
            fragment.confirmDialog = DialogFactory.createConfirmationDialog(fragment.getActivity());
            fragment.confirmDialog.show();
        }
    }

    @Subscribe
    public void onActiveAccountChanged(ActiveAccountChangedEvent event)
    {
        // The bus subscription runs from onStart to onStop, which does not match the view's
        // lifetime, so the adapter may be null here.
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears menu items, then on a Line2Activity host restores its default action bar.
        menu.clear();

        if (getActivity() != null)
        {
            if (getActivity() instanceof Line2Activity)
            {
                ((Line2Activity) getActivity()).restoreDefaultActionBar();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        RelativeLayout layout = new RelativeLayout(getContext());

        // AudioSettingsLongClickListener replaces the view with this id, so both must keep the
        // same value.
        layout.setId(1946725);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);

        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.WHITE);

        LinearLayout internalLayout = new LinearLayout(getActivity());

        internalLayout.setOrientation(LinearLayout.VERTICAL);
        accountSpinner = new AccountFilterSpinner(getActivity());

        LinearLayout.LayoutParams internalParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        internalParams.setMargins(AppStyles.dpToPx(getActivity(), 16.0F), AppStyles.dpToPx(getActivity(), 8.0F),
                AppStyles.dpToPx(getActivity(), 16.0F), 0);
        internalLayout.addView(accountSpinner, internalParams);

        if (NumberManager.getInstance().getColorId() == 3)
        {
            accountSpinner.setVisibility(View.GONE);
        }

        listView = new ListView(getActivity());
        listView.setCacheColorHint(0);
        adapter = new AdvancedSettingsAdapter(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdvancedSettingsItemClickListener(this));
        internalLayout.addView(listView);
        layout.addView(internalLayout);

        return layout;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        updateActionBarTitle(true);
        // Nulling these makes the event handlers skip work while no view exists.
        listView = null;
        adapter = null;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Closes a still-visible confirmation dialog so it does not outlive its host activity.
        if ((confirmDialog != null) && confirmDialog.isShowing())
        {
            confirmDialog.dismiss();
        }
    }

    @Subscribe
    public void onMessageForwardingChanged(MessageForwardingEvent event)
    {
        if (adapter == null)
        {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onMessageForwardingUpdateError(ForwardingErrorEvent event)
    {
        // Any result code other than the two listed gets no dialog (id stays 0), but the list is
        // still refreshed so the toggle shows the current state.
        if (listView == null)
        {
            return;
        }

        int id = 0;

        if (event.resultCode == ResultCode.NoForwardingNumbersSet)
        {
            id = 2131821191;
        }
        else if (event.resultCode == ResultCode.ForwardingNumberIsLine2Number)
        {
            id = 2131820901;
        }
        if (id != 0)
        {
            DialogFactory.createMessageDialog(0, id, getActivity()).show();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() != android.R.id.home)
        {
            return false;
        }

        getActivity().onBackPressed();

        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateActionBarTitle(false);

        Activity activity = getActivity();

        if (activity != null)
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Events are received only while started; onStop unregisters.
        Line2App.registerEvent(this);
        Analytics2.trackScreen(getActivity(), "AdvancedSettings");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Line2App.unregisterEvent(this);
    }

    /**
     * Only valid while the view exists, since adapter is null otherwise.
     */
    public void selectRow(int index)
    {
        adapter.setSelectedIndex(index);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (getActivity() != null)
        {
            updateActionBarTitle(false);
        }
    }

    public void updateActionBarTitle(boolean accounts)
    {
        // true selects the first title resource and false the second; does nothing when detached
        // or when the host has no support action bar.
        if (getActivity() != null)
        {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null)
            {
                actionBar.setTitle(accounts ? 2131821426 : 2131820598);
            }
        }
    }
}
