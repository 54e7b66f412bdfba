/*
 * Builds the help screen list, whose rows depend on platform flags read through the number
 * manager. The constructor gives each optional row the next free position, or -1 when the row is
 * absent, and records the total. getView and handleRowClicked then compare a position against
 * these indexes to choose what to draw and which action to start. Text rows place the feature call
 * or open the contact, terms or privacy screens. A support block of title, image, call and info
 * rows appears only when support calls are enabled.
 */
package com.obnedor.line2.settings;

import android.Manifest;
import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.ui.AppStyles;
import com.obnedor.line2.platform.PlatformSupport;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.ContactSupportActivity;
import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.Line2FragmentActivity;
import com.obnedor.line2.PrivacyPolicyActivity;
import com.obnedor.line2.R;
import com.obnedor.line2.TermsOfServiceActivity;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.TextFormatUtil;

import java.util.Locale;

final class HelpListAdapter extends BaseAdapter {
    HelpListAdapter(final HelpFragment fragment) {
        this.fragment = fragment;
        // Position counter: each present row takes its value and moves it on. For example, with
        // test calls on, a terms URL set and support calls off, the rows are feature 0, custom 1,
        // conditional 2 and plain 3, for a count of 4.
        int line = 0;

        if (NumberManager.getInstance().getPlatform().testCallEnabled) {
            featureRowIndex = line;
            ++line;
        } else {
            featureRowIndex = -1;
        }

        if (!NumberManager.getInstance().getPlatform().termsOfServiceUrl.trim().isEmpty()) {
            customRowIndex = line;
            ++line;
        } else {
            customRowIndex = -1;
        }

        // The conditional row is present exactly when the support block is absent, so only one of
        // them ever appears.
        if (!NumberManager.getInstance().getPlatform().contactSupportCallEnabled) {
            conditionalRowIndex = line;
            ++line;
        } else {
            conditionalRowIndex = -1;
        }

        // The plain row is always present, so the count is at least 1.
        plainRowIndex = line;
        ++line;

        // With support calls on, the four block rows follow the plain row in the order title,
        // image, call, info.
        if (NumberManager.getInstance().getPlatform().contactSupportCallEnabled) {
            sectionTitleIndex = line;
            ++line;

            imageRowIndex =  line;
            ++line;

            callRowIndex = line;
            ++line;

            infoRowIndex = line;
            ++line;
        } else {
            imageRowIndex = -1;
            sectionTitleIndex = -1;
            callRowIndex = -1;
            infoRowIndex = -1;
        }

        rowCount = line;
    }

    @Override
    public int getCount() {
        return rowCount;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // With support calls on, rows share three view types: title, icon rows and text rows.
        // Otherwise each row's type is its own position, below rowCount, so a recycled view is
        // never reused at a different position.
        if (NumberManager.getInstance().getPlatform().contactSupportCallEnabled)
            return 3;
        else
            return rowCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (NumberManager.getInstance().getPlatform().contactSupportCallEnabled) {
            if (position == infoRowIndex | position == callRowIndex | position == imageRowIndex)
                return 1;
            else if (position == sectionTitleIndex)
                return 0;
            else
                return 2;
        } else
            return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextRowView row = null;
        HelpTextImageColumnView iconRow = null;
        SettingsSectionTitle title = null;

        int textId = -1;

        // Picks or recycles the view class for this position. The casts depend on getItemViewType
        // keeping the kinds apart.
        if (position == sectionTitleIndex) {
            if (convertView == null)
                title = new SettingsSectionTitle(fragment.getActivity());
            else
                title = (SettingsSectionTitle) convertView;
        } else if (position == imageRowIndex | position == infoRowIndex | position == callRowIndex) {
            if (convertView == null)
                iconRow = new HelpTextImageColumnView(fragment.getActivity());
            else
                iconRow = (HelpTextImageColumnView) convertView;
        } else {
            if (convertView == null) {
                // With no attached activity no text row is built, and the method returns null for
                // this position.
                if (fragment.getActivity() != null) {
                    row = new TextRowView(fragment.getActivity());
                    row.setCompoundDrawablePadding
                            (AppStyles.dpToPx(fragment.getActivity(),
                                    8.0f));
                }
            } else {
                row = (TextRowView) convertView;
            }

            // Without the support block, every text row gets a divider here. With it, only the
            // feature, contact and terms rows are given one below, and the privacy row is not.
            if (row != null && !NumberManager.getInstance().getPlatform().contactSupportCallEnabled) {
                row.setShowDivider(true);
            }
        }

        if (row != null && position == featureRowIndex) {
            textId = R.string.feature_notices;
            if (NumberManager.getInstance().getPlatform().contactSupportCallEnabled) {
                row.setShowDivider(true);
            }
        } else if (row != null && position == conditionalRowIndex) {
            textId = R.string.contact;
            if (NumberManager.getInstance().getPlatform().contactSupportCallEnabled) {
                row.setShowDivider(true);
            }
        } else if (row != null && position == customRowIndex) {
            textId = R.string.contact_platform_owner;
            if (NumberManager.getInstance().getPlatform().contactSupportCallEnabled) {
                row.setShowDivider(true);
            }
        } else if (position == plainRowIndex) {
            textId = R.string.privacy_policy;
        } else if (position == sectionTitleIndex) {
            // The contact label is upper-cased with the root locale, so the casing does not depend
            // on the device language.
            title.setText(fragment.requireActivity().getResources()
                    .getString(R.string.contact).toUpperCase(Locale.ROOT));
            return title;
        } else if (position == imageRowIndex) {
            iconRow.setTitleText(R.string.contact_support);
            iconRow.hideDetailText();
            iconRow.setImage(R.drawable.icon_at);
            iconRow.setShowDivider(true);
            return iconRow;
        } else if (position == callRowIndex) {
            // The support question prompt is followed by the support phone on a second line, with
            // the phone part highlighted in grey.
            final String callString = fragment.getString(R.string.submit_support_question_by_phone) + "\n" +
                    fragment.supportPhone;
            TextFormatUtil.highlightText(iconRow.getTitleView(), callString,
                    fragment.supportPhone, 0xff888888, 0.8f);
            iconRow.hideDetailText();
            iconRow.setShowDivider(false);
            iconRow.setImage(R.drawable.icon_phone);
            iconRow.setShowDivider(false);
            return iconRow;
        } else if (position == infoRowIndex) {
            // The info row hides its title. Its detail text shows the hours heading, the weekdays
            // and the hours on three lines.
            final String infoString = fragment.getString(R.string.support_hours) + "\n" +
                    fragment.supportWeekdays + "\n" + fragment.supportHours;
            iconRow.hideTitleText();
            iconRow.setDetailText(infoString);
            iconRow.setShowDivider(false);
            return iconRow;
        } else {
            FileLogger.logError("Unknown settings row");
        }

        // Text is set only on text rows. A null row is returned as it is.
        if (textId != -1 && row != null) {
            row.setText(textId);
        }

        return row;
    }

    /**
     * Runs the action for a tapped position, using the same index fields as getView. Unknown
     * positions are only logged.
     */
    public void handleRowClicked(int position) {
        if (position == featureRowIndex) {
            // The feature row dials the theme's call number directly where the platform allows it.
            // Otherwise it asks a Line2Activity host to show that calling is unavailable, and any
            // other host does nothing.
            if (PlatformSupport.canDirectDial()) {
                CallManager.getInstance().placeCall
                        (NumberManager.getInstance().getThemeOrDefault().getCallNumber(), fragment.getContext());
            } else if (fragment.requireActivity() instanceof Line2Activity) {
                ((Line2Activity) fragment.requireActivity()).showCallUnavailable();
            }
        } else if (position == conditionalRowIndex | position == imageRowIndex) {
            Intent intent = new Intent(fragment.getActivity(), ContactSupportActivity.class);
            fragment.startActivity(intent);
        } else if (position == customRowIndex) {
            Intent intent = new Intent(fragment.getActivity(), TermsOfServiceActivity.class);
            fragment.startActivity(intent);
        } else if (position == plainRowIndex) {
            Intent intent = new Intent(fragment.getActivity(), PrivacyPolicyActivity.class);
            fragment.startActivity(intent);
        } else if (position == callRowIndex) {
            // A direct ACTION_CALL needs both the CALL_PHONE permission and direct-dial support.
            boolean canCall = (ContextCompat.checkSelfPermission
                    (Line2App.getInstance(), Manifest.permission.CALL_PHONE) ==
                    PackageManager.PERMISSION_GRANTED);
            if (canCall && PlatformSupport.canDirectDial()) {
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + fragment.dialablePhoneNumber));
                fragment.requireActivity().startActivity(intent);
            } else {
                // Reached when the permission is missing or direct dial is unsupported. A missing
                // permission triggers a permission request. If the permission is granted, direct
                // dial must be unsupported, so the unavailable notice is shown instead.
                boolean handled = false;

                if ((ContextCompat.checkSelfPermission
                        (Line2App.getInstance(), Manifest.permission.CALL_PHONE) ==
                        PackageManager.PERMISSION_GRANTED)) {
                    handled = true;
                }

                // The cast requires the host activity to be a Line2FragmentActivity.
                Line2FragmentActivity activity =
                        (Line2FragmentActivity) fragment.requireActivity();
                if (!handled)
                    activity.requestCallPermission(true, true);
                else
                    activity.showCallUnavailable();
            }
        } else {
            FileLogger.logError("Unknown settings row");
        }
    }

    /**
     * Row positions fixed at construction, where -1 marks a row that is absent.
     */
    private final int featureRowIndex;
    private final int conditionalRowIndex;
    private final int customRowIndex;
    private final int plainRowIndex;
    private final int sectionTitleIndex;
    private final int imageRowIndex;
    final int callRowIndex;
    private final int infoRowIndex;
    /**
     * Total number of rows, set once by the constructor.
     */
    private int rowCount = 0;

    final HelpFragment fragment;
}
