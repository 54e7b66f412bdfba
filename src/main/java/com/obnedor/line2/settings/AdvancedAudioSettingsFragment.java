/*
 * Builds and drives the advanced audio settings screen: a white full-screen layout, made in code,
 * holding an account filter spinner above a ListView fed by AdvancedAudioSettingsAdapter. Each of
 * the four setters writes the chosen value to AppPreferences and records the chosen row index on
 * the adapter, then invalidates the list so it redraws. Echo mode and sample rate are also pushed
 * to CallManager. applyDefaults resets the same four settings from the device and rebuilds the
 * adapter. The spinner is subscribed to app events only between onResume and onPause.
 */
package com.obnedor.line2.settings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.database.AppPreferences;
import app.ui.AppStyles;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.ui.AccountFilterSpinner;

public class AdvancedAudioSettingsFragment
        extends Fragment
{
    private AccountFilterSpinner accountSpinner;
    /**
     * Package-private so helpers in this package can reach it; created in onCreateView and
     * replaced by applyDefaults.
     */
    AdvancedAudioSettingsAdapter adapter;
    private ListView listView;

    /**
     * Requires onCreateView to have run, because the new adapter is attached to listView. The
     * stored modes are the localized enabled/disabled strings, the same labels the selection
     * dialogs deliver, so both paths store matching text.
     */
    public void applyDefaults()
    {
        String enabledString = getString(2131820657);
        String disabledString = getString(2131821237);
        int defaultSampleRate = CallManager.getInstance().getDefaultSampleRate();

        // When CallManager reports 0, the stored "Default Sample Rate" preference is used instead;
        // if that is unset too, 0 is stored and applied.
        if (defaultSampleRate == 0)
        {
            defaultSampleRate = AppPreferences.getInstance().getIntPref("Default Sample Rate", 0);
        }

        FileLogger.logWarning("Default Sample Rate = " + defaultSampleRate);

        // Saved and applied to the softphone together, so the saved preference and the live call
        // layer hold the same rate.
        AppPreferences.getInstance().setSampleRate(defaultSampleRate);
        CallManager.getInstance().setSoftphoneSampleRate(defaultSampleRate);

        String automaticGainControlMode;

        // Each audio effect defaults to enabled only when the platform reports it available on
        // this device, otherwise to disabled.
        if (AutomaticGainControl.isAvailable())
        {
            automaticGainControlMode = enabledString;
        }
        else
        {
            automaticGainControlMode = disabledString;
        }

        // Gain control and noise suppression are only saved; echo mode and sample rate also go to
        // CallManager.
        AppPreferences.getInstance().setAutomaticGainControlMode(automaticGainControlMode);

        String echoMode;

        if (AcousticEchoCanceler.isAvailable())
        {
            echoMode = enabledString;
        }
        else
        {
            echoMode = disabledString;
        }

        AppPreferences.getInstance().setEchoMode(echoMode);
        CallManager.getInstance().setSoftphoneEchoMode(echoMode);

        String noiseSuppressionMode;

        if (NoiseSuppressor.isAvailable())
        {
            noiseSuppressionMode = enabledString;
        }
        else
        {
            noiseSuppressionMode = disabledString;
        }

        AppPreferences.getInstance().setNoiseReductionMode(noiseSuppressionMode);

        // A fresh adapter is attached so the list is rebuilt after the reset, dropping the
        // selection indices held by the old one.
        adapter = new AdvancedAudioSettingsAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items contributed by the host so this screen shows no menu actions; only the
        // home button is handled.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        RelativeLayout layout = new RelativeLayout(getContext());
        // -1 is MATCH_PARENT, so the root fills its container in both directions.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);

        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.WHITE);

        LinearLayout internalLayout = new LinearLayout(getActivity());

        internalLayout.setOrientation(LinearLayout.VERTICAL);
        accountSpinner = new AccountFilterSpinner(getActivity());

        LinearLayout.LayoutParams internalParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // 16dp side margins, 8dp top margin, no bottom margin.
        internalParams.setMargins(AppStyles.dpToPx(getActivity(), 16.0F), AppStyles.dpToPx(getActivity(), 8.0F),
                AppStyles.dpToPx(getActivity(), 16.0F), 0);
        internalLayout.addView(accountSpinner, internalParams);
        listView = new ListView(getActivity());
        listView.setCacheColorHint(0);
        adapter = new AdvancedAudioSettingsAdapter(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdvancedAudioItemClickListener(this));
        internalLayout.addView(listView);
        layout.addView(internalLayout);

        return layout;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Passes true to switch the action bar to the other title as this view goes away; onResume
        // and setUserVisibleHint pass false to show this screen's title.
        updateActionBarTitle(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Items other than home return false so other handlers can process them.
        if (item.getItemId() != android.R.id.home)
        {
            return false;
        }

        getActivity().onBackPressed();

        return true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume so the spinner gets no events while paused.
        Line2App.unregisterEvent(accountSpinner);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateActionBarTitle(false);

        // accountSpinner is null until onCreateView; its selection is refreshed before it starts
        // receiving events.
        if (accountSpinner != null)
        {
            accountSpinner.refreshSelection();
            Line2App.registerEvent(accountSpinner);
        }

        Activity activity = getActivity();

        if (activity != null)
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * index is the row picked in the selection dialog and gainMode is that row's label, which is
     * stored as the mode.
     */
    public void setGainControl(int index, String gainMode)
    {
        AppPreferences.getInstance().setAutomaticGainControlMode(gainMode);
        adapter.setGainControlSelection(index);
        adapter.notifyDataSetInvalidated();
    }

    public void setEchoMode(int index, String echoMode)
    {
        AppPreferences.getInstance().setEchoMode(echoMode);
        CallManager.getInstance().setSoftphoneEchoMode(echoMode);
        adapter.setEchoModeSelection(index);
        adapter.notifyDataSetInvalidated();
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

    public void setNoiseSuppression(int index, String noiseMode)
    {
        AppPreferences.getInstance().setNoiseReductionMode(noiseMode);
        adapter.setNoiseSuppressionSelection(index);
        adapter.notifyDataSetInvalidated();
    }

    public void setSampleRate(int index, int value)
    {
        AppPreferences.getInstance().setSampleRate(value);
        CallManager.getInstance().setSoftphoneSampleRate(value);
        adapter.setSampleRateSelection(index);
        adapter.notifyDataSetInvalidated();
    }

    /**
     * true selects the first title resource and false the second; does nothing when detached or
     * when the host has no support action bar.
     */
    public void updateActionBarTitle(boolean higher)
    {
        if (getActivity() != null)
        {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null)
            {
                actionBar.setTitle(higher ? 2131820598 : 2131820599);
            }
        }
    }
}
