/*
 * Builds the rows of the call-forwarding settings list. computeRowIndices gives each optional row
 * a position from the current platform flags and the subscription plan. getView, getItemViewType,
 * isEnabled and onRowClicked then all choose what to do by comparing a position against those
 * stored indices. An index of -1 means the row is absent, and since list positions are never
 * negative, no position matches it. refresh must run after the platform flags or the plan change,
 * so that the indices and rowCount are recomputed before the list redraws.
 */
package com.obnedor.line2.settings;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.obnedor.line2.Account;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.PlayGreetingsActivity;
import com.obnedor.line2.R;
import app.database.AppConfig;
import app.database.SubscriptionPlan;
import com.obnedor.line2.localization.Localizer;

final class CallForwardingSettingsAdapter extends BaseAdapter {
    /**
     * Position of each row in the list, or -1 when the row is not shown; computeRowIndices
     * recomputes all of them together.
     */
    private int forwardingToggleIndex = -1;
    private int ringSoftphoneToggleIndex = -1;
    private int quietRingerToggleIndex = -1;
    private int sectionTitleIndex = -1;
    private int incomingCallsIndex = -1;
    private int greetingsIndex = -1;

    /**
     * Plan read at the last index computation; getView reuses it to decide the forwarding row's
     * divider.
     */
    private SubscriptionPlan plan;

    /**
     * Number of rows, equal to the running counter after the last assigned index; getCount returns
     * it.
     */
    private int rowCount;

    final CallForwardingSettingsFragment fragment;

    public CallForwardingSettingsAdapter(CallForwardingSettingsFragment fragment) {
        this.fragment = fragment;
        computeRowIndices();
    }

    /**
     * Assigns positions in display order with a running counter t, after resetting every index to
     * -1 so that a refresh drops rows that no longer apply. For example, with forwarding and
     * screening enabled, greetings disabled and a fax plan, the result is forwarding 0, ring
     * softphone 1, quiet ringer 2, section title 3, incoming calls 4 and rowCount 5.
     */
    private void computeRowIndices() {
        int t = 0;
        forwardingToggleIndex = -1;
        ringSoftphoneToggleIndex = -1;
        quietRingerToggleIndex = -1;
        sectionTitleIndex = -1;
        incomingCallsIndex = -1;
        greetingsIndex = -1;
        if(NumberManager.getInstance().getPlatform().callForwardingEnabled) {
            forwardingToggleIndex = t;
            t++;
        }

        // Read on every computation, so refresh picks up a plan change.
        plan = AppConfig.getPlan();
        if(plan.includesFax) {
            if(NumberManager.getInstance().getPlatform().callScreeningEnabled) {
                ringSoftphoneToggleIndex = t;
                t++;
            }

            quietRingerToggleIndex = t;
            t++;

            if (NumberManager.getInstance().getPlatform().callScreeningEnabled
                    || NumberManager.getInstance().getPlatform().callForwardingEnabled
                    || NumberManager.getInstance().getPlatform().greetingsEnabled) {
                sectionTitleIndex = t;
                t++;
            }
            if(NumberManager.getInstance().getPlatform().callScreeningEnabled
                    || NumberManager.getInstance().getPlatform().callForwardingEnabled) {
                incomingCallsIndex = t;
                t++;
            }
            // Without greetings the count stops here, and greetingsIndex stays -1.
            if (!NumberManager.getInstance().getPlatform().greetingsEnabled) {
                rowCount = t;
                return;
            }

        } else {
            // Without the fax plan the section title comes before the quiet ringer toggle, and the
            // incoming-calls row never gets a position.
            ringSoftphoneToggleIndex = -1;
            if (NumberManager.getInstance().getPlatform().callScreeningEnabled
                    || NumberManager.getInstance().getPlatform().callForwardingEnabled
                    || NumberManager.getInstance().getPlatform().greetingsEnabled) {
                sectionTitleIndex = t;
                t++;
            }
            quietRingerToggleIndex = t;
            t++;
            if (NumberManager.getInstance().getPlatform().callScreeningEnabled
                    || NumberManager.getInstance().getPlatform().callForwardingEnabled) {
                incomingCallsIndex = -1;
            }
            if (!NumberManager.getInstance().getPlatform().greetingsEnabled) {
                rowCount = t;
                return;
            }
        }

        // Reached only when greetings are enabled, so the greetings row is always the last one.
        greetingsIndex = t;
        t++;
        rowCount = t;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToggleRowView toggleRow = null;
        TextRowView textRow = null;
        SettingsSectionTitle sectionTitleView = null;

        // The casts below rely on the list returning a convertView of the same view type, which
        // getItemViewType keeps in step with these three branches.
        if (position == sectionTitleIndex) {
            if (convertView == null) {
                convertView = new SettingsSectionTitle(fragment.getActivity());
            }
            sectionTitleView = (SettingsSectionTitle) convertView;
        } else if (position == forwardingToggleIndex
                || position == ringSoftphoneToggleIndex
                || position == quietRingerToggleIndex) {
            if (convertView == null) {
                convertView = new ToggleRowView(fragment.getActivity());
            } else {
                ((ToggleRowView) convertView).setOnCheckedChangeListener(null);
            }
            toggleRow = (ToggleRowView) convertView;
        } else {
            if (convertView == null) {
                convertView = new TextRowView(fragment.getActivity());
            }
            textRow = (TextRowView) convertView;
        }

        // The forwarding row stores the line's current forwarding state on the fragment before
        // showing it. It returns early so that its plan-dependent divider is not overwritten
        // below.
        if (position == forwardingToggleIndex) {
            fragment.initialCallHandlingOverview = NumberManager.getInstance().getCurrentLine().getForwardingEnabled();
            toggleRow.setToggle(fragment.initialCallHandlingOverview);
            toggleRow.setTitleText(2131820809);
            toggleRow.setDetailText(2131820810);
            toggleRow.setOnCheckedChangeListener(new CheckedChangeForwarder(this));
            if(plan.includesFax) {
                toggleRow.setShowDivider(true);
            } else {
                toggleRow.setShowDivider(false);
            }
            return toggleRow;
        } else if(position == ringSoftphoneToggleIndex){
            // The stored ringer flag is saved on the fragment, and the toggle shows its inverse.
            fragment.initialRingSoftphoneFirst = NumberManager.getInstance().getCurrentLine().getRingerEnabled();
            toggleRow.setToggle(!fragment.initialRingSoftphoneFirst);
            toggleRow.setTitleText(2131820894);
            toggleRow.setDetailText(Localizer.getInstance().getString(2131820895));
            toggleRow.setOnCheckedChangeListener(new CallForwardingToggleListener(this));
        } else if (position == quietRingerToggleIndex) {
            NumberManager.getInstance().getCurrentLine();
            // The quiet ringer state comes from Account, not from the current line.
            toggleRow.setToggle(Account.isQuietRingerEnabled());
            toggleRow.setTitleText(2131821355);
            toggleRow.setDetailText(null);
            toggleRow.setOnCheckedChangeListener(new QuietRingerToggleListener(this));
        } else if (position == sectionTitleIndex) {
            sectionTitleView.setText(2131820688);
            return sectionTitleView;
        } else if (position == incomingCallsIndex) {
            // The incoming-calls row shows a divider; the greetings row, which is always last,
            // does not.
            textRow.setText(2131820945);
            textRow.setShowDivider(true);
        } else if (position == greetingsIndex) {
            // The plan is read fresh here, and the label depends on whether it is inbound only.
            textRow.setText(AppConfig.getPlan().inboundOnly ? 2131820926 : 2131820918);
            textRow.setShowDivider(false);
        }

        // The ring-softphone and quiet-ringer rows reach this point and always lose their divider.
        if (toggleRow != null) {
            toggleRow.setShowDivider(false);
            return toggleRow;
        }

        if (toggleRow != null && toggleRow.getToggleSwitch() != null) {
            toggleRow.getToggleSwitch().setEnabled(true);
        }

        // Only the incoming-calls and greetings text rows return here.
        return textRow;
    }

    /**
     * Only the incoming-calls and greetings positions do anything, matching what isEnabled allows;
     * a click on any other position is ignored.
     */
    public void onRowClicked(int position) {
        if (position == incomingCallsIndex) {
            IncomingCallsHandlingSettingsFragment incomingCallsHandlingSettingsFragment = new IncomingCallsHandlingSettingsFragment();

            FragmentManager fragmentManager = fragment.getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Shows the incoming-calls screen in the container inside this fragment's own view,
            // using the child fragment manager.
            transaction.replace(R.id.callForwardingSettingsContainer, incomingCallsHandlingSettingsFragment, "IncomingCallsHandlingSettings");
            // transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN) runs before addToBackStack, so back returns to the forwarding list.
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack("AccountSettings");
            transaction.commit();
        } else if (position == greetingsIndex) {
            Intent intent = new Intent(fragment.getActivity(), PlayGreetingsActivity.class);
            fragment.startActivity(intent);
        }
    }

    /**
     * Indices are recomputed before notifyDataSetChanged, so the list reads the new count and view
     * types when it redraws.
     */
    public void refresh() {
        computeRowIndices();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rowCount;
    }

    @Override
    public Object getItem(int position) {
        // Items are just their positions; the adapter holds no backing data list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Toggle rows are type 0, the section title is 1 and text rows are 2; getView's view
        // classes must follow the same split.
        if (position == forwardingToggleIndex ||
                position == ringSoftphoneToggleIndex ||
                position == quietRingerToggleIndex) {
            return 0;
        } else if (position == sectionTitleIndex) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the two rows that navigate are clickable; toggles and the section title are not.
        return  position == incomingCallsIndex || position == greetingsIndex;
    }
}
