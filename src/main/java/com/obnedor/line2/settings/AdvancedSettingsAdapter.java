/*
 * Supplies the rows of the advanced settings list. The constructor fixes every row position once.
 * Row 0 always shows the chosen startup screen. Optional toggles for DND/forwarding, the WWAN VoIP
 * preference, call-quality rating and network-quality alert follow, each given the next free index
 * only when the plan, the device phone type and the platform flags allow it. Two rows that are
 * always present come last. getView matches a position against the stored indices to fill a
 * recycled ToggleRowView or DetailedTextRowView and attach the listener that writes changes back.
 * When a feature is unavailable, its stored preference is forced off.
 */
package com.obnedor.line2.settings;

import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import app.database.AppConfig;
import app.database.AppPreferences;
import app.database.FeatureState;
import app.database.SubscriptionPlan;
import com.obnedor.line2.localization.Localizer;

import com.obnedor.line2.NumberManager;

final class AdvancedSettingsAdapter
        extends BaseAdapter
{
    final AdvancedSettingsFragment fragment;
    /**
     * Plan read once at construction; later plan changes do not alter the row layout.
     */
    private SubscriptionPlan config = AppConfig.getPlan();
    /**
     * Row positions set by the constructor; -1 marks a hidden row and never matches a real
     * position in getView.
     */
    private int autoRowIndex;
    private int forwardRowIndex;
    private int lastRowIndex;
    private int lowLatencyRowIndex;
    private int phoneRowIndex;
    /**
     * Starts at 1 because position 0 is reserved for the startup-screen row.
     */
    private int rowCount = 1;
    /**
     * Seeded from the stored startup-screen preference; getView maps the values 0 to 4 to detail
     * text.
     */
    private int selectedIndex = AppPreferences.getInstance().getStartupScreen();
    private int toggleRowIndex;

    public AdvancedSettingsAdapter(AdvancedSettingsFragment advancedSettingsFragment)
    {
        fragment = advancedSettingsFragment;

        // The forwarding row needs both SMS in the plan and the platform's forwarding flag.
        if ((config.includesSms) && (NumberManager.getInstance().getPlatform().smsForwardingEnabled))
        {
            int count = rowCount;

            forwardRowIndex = count;
            rowCount = (count + 1);
        }
        else
        {
            forwardRowIndex = -1;
        }

        // "phone" is the telephony service name; the fragment must be attached when the adapter is
        // built, since getActivity is used here.
        TelephonyManager manager = (TelephonyManager) fragment.getActivity().getSystemService("phone");
        int type = manager.getPhoneType();

        // The phone row needs real telephony hardware (type not NONE) and calling in the plan.
        if ((type != TelephonyManager.PHONE_TYPE_NONE) && (config.includesCalling))
        {
            int count = rowCount;

            phoneRowIndex = count;
            rowCount = (count + 1);
        }
        else
        {
            phoneRowIndex = -1;
        }

        if (NumberManager.getInstance().getPlatform().callRatingEnabled)
        {
            autoRowIndex = rowCount;
            rowCount += 1;
        }
        else
        {
            autoRowIndex = -1;
            // The rating preference is cleared when its row is hidden, so a stale true cannot stay
            // active with no way to turn it off.
            AppPreferences.getInstance().setRateCallQuality(false);
        }
        // Needs all three conditions of the phone and rating rows; otherwise the stored alert
        // preference is cleared in the same way.
        if ((type != TelephonyManager.PHONE_TYPE_NONE) && (config.includesCalling) && (NumberManager.getInstance().getPlatform().callRatingEnabled))
        {
            lowLatencyRowIndex = rowCount;
            rowCount += 1;
        }
        else
        {
            lowLatencyRowIndex = -1;
            AppPreferences.getInstance().setNetworkQualityAlert(false);
        }

        // With every optional row present, forward=1, phone=2, auto=3, lowLatency=4, last=5,
        // toggle=6 and rowCount=7; with none present, last=1, toggle=2 and rowCount=3.
        lastRowIndex = rowCount;
        toggleRowIndex = (lastRowIndex + 1);
        rowCount = (toggleRowIndex + 1);
    }

    @Override
    public int getCount()
    {
        return rowCount;
    }

    @Override
    public Object getItem(int index)
    {
        return Integer.valueOf(index);
    }

    @Override
    public long getItemId(int index)
    {
        return index;
    }

    @Override
    public int getItemViewType(int index)
    {
        // Row 0 is view type 0 and every other row is type 1, matching getViewTypeCount, so
        // recycling never hands a toggle view to row 0 or the reverse.
        return index != 0 ? 1 : 0;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    @Override
    public View getView(int index, final View view, final ViewGroup parent)
    {
        ToggleRowView toggleRowView = null;
        boolean divider = true;
        final DetailedTextRowView detailedTextRowView;

        if (index != 0)
        {
            if (view == null)
            {
                toggleRowView = new ToggleRowView(fragment.getActivity());
            }
            else
            {
                toggleRowView = (ToggleRowView) view;
            }
            // Removes a listener left from the view's previous position so it is not invoked while
            // this row is refilled.
            toggleRowView.setOnCheckedChangeListener(null);
            detailedTextRowView = null;
        }
        else
        {
            if (view == null)
            {
                detailedTextRowView = new DetailedTextRowView(fragment.getActivity());
            }
            else
            {
                detailedTextRowView = (DetailedTextRowView) view;
            }

            detailedTextRowView.setShowDivider(true);
        }

        if (index == forwardRowIndex)
        {
            toggleRowView.setTitleText(2131821452);

            Localizer localizer = Localizer.getInstance();
            int detailId = 2131821453;

            toggleRowView.setDetailText(localizer.getString(detailId));

            // The toggle follows the current line's DND state; any state other than Enabled or
            // Disabled leaves the toggle as it was.
            if (NumberManager.getInstance().getCurrentLine().getDndState() == FeatureState.Enabled)
            {
                toggleRowView.setToggle(true);
            }
            else if (NumberManager.getInstance().getCurrentLine().getDndState() == FeatureState.Disabled)
            {
                toggleRowView.setToggle(false);
            }

            toggleRowView.setOnCheckedChangeListener(new SettingsCheckedChangeListener(this, 0));

            // The forwarding row only has a divider when the phone row follows it
            if (phoneRowIndex == -1)
            {
                divider = false;
            }
        }
        else
        {
            if (index == phoneRowIndex)
            {
                toggleRowView.setTitleText(2131821578);
                toggleRowView.setDetailText(2131821579);
                toggleRowView.setToggle(AppPreferences.getInstance().getUseWwanVoip());
                toggleRowView.setOnCheckedChangeListener(new AdvancedSettingsCheckedListener(this));
            }
            else
            {
                // Chosen per row and attached once, after the branch, for the rating, alert and
                // launch-on-boot rows.
                CompoundButton.OnCheckedChangeListener checkedListener;
                if (index == autoRowIndex)
                {
                    toggleRowView.setTitleText(2131820677);
                    toggleRowView.setDetailText(2131820676);
                    toggleRowView.setToggle(AppPreferences.getInstance().getRateCallQuality());
                    checkedListener = new SettingsCheckedListener();
                }
                else if (index == lowLatencyRowIndex)
                {
                    toggleRowView.setTitleText(2131821167);
                    toggleRowView.setDetailText(2131821166);
                    toggleRowView.setToggle(AppPreferences.getInstance().getNetworkQualityAlert());
                    checkedListener = new PhoneNumberDialogListener(this);
                }
                else if (index == lastRowIndex)
                {
                    toggleRowView.setTitleText(2131820983);
                    toggleRowView.setDetailText(Localizer.getInstance().getString(2131820984));
                    toggleRowView.setToggle(AppPreferences.getInstance().getLaunchOnBoot());
                    checkedListener = new AdvancedCheckedListener(this);
                }
                else if (index == 0)
                {
                    detailedTextRowView.setTitleText(2131821464);

                    int detailId;

                    switch (selectedIndex)
                    {
                        case 0:
                            detailId = 2131821363;
                            break;
                        case 1:
                            detailId = 2131820759;
                            break;
                        case 2:
                            detailId = 2131820687;
                            break;
                        case 3:
                            // Startup choice 3 shows the voicemail text only when the current
                            // line's plan includes voicemail; otherwise it shows the same text as
                            // choice 4.
                            if (NumberManager.getInstance().getCurrentLine().getPlan().includesVoicemail)
                            {
                                detailId = 2131821066;
                            }
                            else
                            {
                                detailId = 2131820805;
                            }
                            break;
                        case 4:
                            detailId = 2131820805;
                            break;
                        default:
                            // An out-of-range stored choice returns the row without changing its
                            // detail text.
                            return detailedTextRowView;
                    }

                    detailedTextRowView.setDetailText(detailId);

                    return detailedTextRowView;
                }
                else
                {
                    // Unmatched positions return the toggle view as it was cleared above. The last
                    // row also gets a long-click handler that opens the audio settings screen.
                    if (index == toggleRowIndex)
                    {
                        toggleRowView.setTitleText(2131820632);
                        toggleRowView.setDetailText(2131820631);
                        toggleRowView.setToggle(AppPreferences.getInstance().getAudioBoost());
                        toggleRowView.setOnCheckedChangeListener(new SpeakerCheckedListener());
                        toggleRowView.setOnLongClickListener(new AudioSettingsLongClickListener(this));
                    }

                    return toggleRowView;
                }

                toggleRowView.setOnCheckedChangeListener(checkedListener);

                return toggleRowView;
            }
        }

        // Only the forwarding row gets here; every other branch has already returned.
        toggleRowView.setShowDivider(divider);

        return toggleRowView;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public boolean isEnabled(int index)
    {
        // Only row 0 responds to list clicks; toggle rows act through their own switch listeners.
        return index == 0;
    }

    public void setSelectedIndex(int index)
    {
        // Saves and redraws only when the choice actually changes.
        if (index != selectedIndex)
        {
            AppPreferences.getInstance().setStartupScreen(index);
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }
}
