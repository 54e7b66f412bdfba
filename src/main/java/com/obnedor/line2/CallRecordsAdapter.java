/*
 * Binds call records to recycled rows of a call-history list owned by a CallRecordsFragment.
 * getView works out each row's line color, display name, time text, phone-type label, icon or
 * group highlight, and action buttons from the record, its Account and ContactResolver. A missing
 * phone-type label is fetched asynchronously by a CallRecord2 task tied to the row. Items are
 * replaced only on the main thread through setItems, and one selected position, -1 for none,
 * decides which row shows its actions.
 */
package com.obnedor.line2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import app.database.CallRecord;
import app.database.CallRecord2;
import app.database.ContactColor;
import app.database.ContactResolver;
import app.ui.AppStyles;
import com.obnedor.line2.util.PhoneNumber;

final class CallRecordsAdapter extends BaseAdapter {
    /**
     * Null until setItems runs; getCount then reports zero, while getItem and getItemId index the
     * list directly.
     */
    private ArrayList<CallRecord> items = null;
    final CallRecordsFragment fragment;
    private int selectedPosition = -1;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent){
        // A recycled row still carries the previous record's state, which is why the highlight,
        // the actions and the button visibility below are set on every path.
        CallRecordRowView rowView = convertView != null ? (CallRecordRowView) convertView : new CallRecordRowView(this.fragment, this.fragment.getActivity());
        CallRecord record = this.items.get(position);
        GradientDrawable drawable = new GradientDrawable();

        String nickname;
        String number;
        // Fill and stroke fall back to this blue unless the record's line has a ContactColor,
        // whose hex color is then used for both and for the detail text.
        String line = "#1378be";
        String color = "#1378be";
        Account account = NumberManager.getInstance().getLineByNumber(record.getAccountNumber());
        if (account != null) {
            ContactColor contactColor = account.getLineColor();
            if (contactColor != null) {
                line = contactColor.hexColor;
                color = contactColor.hexColor;
            }
        }

        drawable.setColor(Color.parseColor(color));
        drawable.setShape(1);
        drawable.setStroke(1, Color.parseColor(line));
        rowView.getContactImageView().setBackgroundDrawable(drawable);
        rowView.setDetailColor(Color.parseColor(color));
        int n = AppStyles.darkTextColor;
        // Type 3 records get a separate name color from resources; all other types use the dark
        // text color.
        if (record.getType() == 3) {
            n = this.fragment.getResources().getColor(2131034226);
        }

        // Types 1 and 3 take the remote party from the from-side fields, all other types from the
        // to-side. Here nickname receives the number and number receives the name.
        if (record.getType() == 1 || record.getType() == 3) {
            nickname = record.getFromNumber();
            number = record.getFromName();
        } else {
            nickname = record.getToNumber();
            number = record.getToName();
        }

        String nick = nickname.trim();
        number = number.trim();
        String contactName = ContactResolver.getInstance().getCallDisplayName(record);
        // The resolved contact name is shown unless none was found or the remote number reads
        // Anonymous in any letter case; both cases show a fixed resource string instead.
        if (contactName != null && (nick == null || !nick.equalsIgnoreCase("Anonymous"))) {
            nickname = contactName;
        } else {
            nickname = this.fragment.getResources().getString(2131821541);
        }

        rowView.setName(nickname, n);
        if (account != null) {
            rowView.setDetailText(account.getLineNickname());
        }

        // Calls from today show only the clock time, for example 21:05 in 24-hour mode or 9:05 PM
        // otherwise; older calls use formatSameDayTime.
        if (DateUtils.isToday(record.getDate())) {
            if (DateFormat.is24HourFormat(this.fragment.getActivity())) {
                nickname = DateFormat.format("k:mm", record.getDate()).toString();
            } else {
                nickname = DateFormat.format("h:mm a", record.getDate()).toString();
            }
        } else {
            nickname = DateUtils.formatSameDayTime(record.getDate(), System.currentTimeMillis(), 3, 3).toString();
        }

        rowView.setExtraText(nickname);
        nickname = ContactResolver.getInstance().getPhoneTypeLabel(nick);
        if (nickname == null || nickname.length() == 0) {
            // Nothing cached yet; load it in the background for this row.
            CallRecord2 iconViewListener = new CallRecord2(rowView);
            rowView.setListener(iconViewListener);

            // If the executor rejects the task, the exception is dropped and the row keeps the
            // empty or null label passed to setNumberText.
            try {
                iconViewListener.execute(new String[]{nick});
            } catch (RejectedExecutionException e) {
            }
        }

        rowView.setNumberText(nickname);
        rowView.setRowIndex(position);
        PhoneNumber number2 = new PhoneNumber(nick);
        String lineNumber = null;

        // In all-accounts mode lineNumber stays null, so group membership is checked without
        // naming a line.
        if (!this.fragment.accountSpinner.allAccountsMode) {
            lineNumber = NumberManager.getInstance().getActiveNumber();
        }

        // Group members get the highlighted style and keep their current image; other rows get a
        // call-type icon.
        if (ContactResolver.getInstance().isInGroup(number2, lineNumber)) {
            rowView.setHighlighted(true);
        } else {
            rowView.setHighlighted(false);
            int id;
            // Subtracting one maps types 1, 2 and 3 onto three icons, so type 2 lands in case 1;
            // any other type gets id 0.
            switch (record.getType() - 1) {
                case 0: {
                    id = 2131165552;
                    break;
                }

                case 1: {
                    id = 2131165586;
                    break;
                }

                case 2: {
                    id = 2131165594;
                    break;
                }

                default: {
                    id = 0;
                    break;
                }
            }

            rowView.getContactImageView().setImageResource(id);
        }

        if (position == this.selectedPosition) {
            rowView.showActions();
        } else {
            rowView.hideActions();
        }

        // The call button follows the plan of the current line, not the plan of the record's own
        // account.
        if (NumberManager.getInstance().getCurrentLine().getPlan().includesCalling) {
            rowView.getPrimaryButton().setVisibility(0);
        } else {
            rowView.getPrimaryButton().setVisibility(8);
        }

        if (this.fragment.getActivity() instanceof Line2Activity) {
            // Listeners are recreated with this row's position on each bind because the row view
            // may be reused at another position.
            rowView.secondIconView.setOnClickListener(new CallRecordClickListener(this, position));
            rowView.statusIconView.setOnClickListener(new ComposeClickListener2(this, position));

            // The compose icon is shown only when the record's line is found and has SMS enabled.
            if (account != null && account.isSmsEnabled()) {
                rowView.statusIconView.setVisibility(0);
            } else {
                rowView.statusIconView.setVisibility(8);
            }
        }

        return rowView;
    }

    public final void clearSelection() {
        this.selectedPosition = -1;
        // Both selection setters redraw the whole list, so the previously selected row hides its
        // actions.
        this.notifyDataSetChanged();
    }

    public final void setSelectedPosition(int i) {
        this.selectedPosition = i;
        this.notifyDataSetChanged();
    }

    public final ArrayList<CallRecord> getItems() {
        return this.items;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public final String getRemoteNumber(int i) {
        CallRecord item = this.items.get(i);

        return item.getType() != 1 && item.getType() != 3 ? item.getToNumber() : item.getFromNumber();
    }

    public final void setItems(ArrayList<CallRecord> arrayList) {
        // Throws a RuntimeException off the main thread, before the list is touched.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("This method must be called from the main thread. For shame!");

        } else {
            this.items = arrayList;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount(){
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position){
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position){
        return (this.items.get(position)).getId();
    }

    @Override
    public final boolean hasStableIds(){
        return true;
    }

    public CallRecordsAdapter(CallRecordsFragment fragment) {
        this.fragment = fragment;
    }
}
