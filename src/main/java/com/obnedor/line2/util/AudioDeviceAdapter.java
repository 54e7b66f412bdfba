/*
 * Lists the phone's available communication audio devices for a selection dialog, keeping only
 * earpiece, built-in speaker, wired and Bluetooth or BLE types. The constructor takes one snapshot
 * from the activity's audioManager. getView picks each row's icon and label by device type and
 * shows the check icon on the row whose device equals the current communication device. The list
 * is filled only in the constructor, so positions stay valid for the adapter's whole life.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.obnedor.line2.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

final class AudioDeviceAdapter extends BaseAdapter {
    final AudioSelectionDialogActivity activity;
    private final ArrayList<AudioDeviceInfo> devices;

    public AudioDeviceAdapter(AudioSelectionDialogActivity activity) {
        super();
        this.activity = activity;
        Set<Integer> audioSet = new HashSet<>();
        audioSet.add(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP);
        audioSet.add(AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
        audioSet.add(AudioDeviceInfo.TYPE_BLE_HEADSET);
        audioSet.add(AudioDeviceInfo.TYPE_BLE_SPEAKER);
        Set<Integer> mediaSet = new HashSet<>();
        mediaSet.add(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE);
        mediaSet.add(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
        mediaSet.add(AudioDeviceInfo.TYPE_WIRED_HEADPHONES);
        mediaSet.add(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        // Only the merged set is checked below; the Bluetooth set exists just to be folded in, so
        // a new type must go into either set to be listed.
        mediaSet.addAll(audioSet);
        devices = new ArrayList<>();
        // Keeps the platform's order and drops every other type, for example a USB headset, so
        // getCount can be smaller than the platform's list.
        for (AudioDeviceInfo deviceInfo : activity.audioManager.getAvailableCommunicationDevices()) {
            if (mediaSet.contains(deviceInfo.getType())) {
                this.devices.add(deviceInfo);
            }
        }
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }

    /**
     * Observers are not stored; the device list never changes after construction, so there is
     * nothing to notify.
     */
    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        // Ignored
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        // Ignored
    }

    @Override
    public final int getCount() {
        return devices.size();
    }

    @Override
    public final AudioDeviceInfo getItem(int position) {
        return devices.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Reuses a recycled row when given one; a new row is inflated without attaching, as the
        // parent list attaches rows itself.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            v = inflater.inflate(R.layout.audio_selection_entry, parent, false);
        }
        ImageView selectedIcon = v.findViewById(R.id.selected_icon);
        ImageView deviceIcon = v.findViewById(R.id.device_icon);
        TextView deviceText = v.findViewById(R.id.device_text);
        AudioDeviceInfo deviceInfo = devices.get(position);
        Drawable device;
        // Bluetooth and BLE devices fall to the default branch, so a headset shows its product
        // name next to the generic help icon.
        switch (deviceInfo.getType()) {
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                device = ContextCompat.getDrawable(activity, 2131165826);
                deviceText.setText(2131821269);
                break;
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                device = ContextCompat.getDrawable(activity, 2131165502);
                deviceText.setText(2131821455);
                break;
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                device = ContextCompat.getDrawable(activity, R.drawable.ic_outline_headset_24);
                deviceText.setText(R.string.wired_headset);
                break;
            default:
                device = ContextCompat.getDrawable(activity, R.drawable.ic_sharp_help_outline_24);
                deviceText.setText(deviceInfo.getProductName());
                break;
        }
        // Wrapped so the tint is applied through DrawableCompat; every device icon gets the same
        // disabled-text colour.
        Drawable dev = DrawableCompat.wrap(device);
        DrawableCompat.setTint(dev, activity.getResources().getColor(R.color.text_disabled));
        deviceIcon.setImageDrawable(dev);
        // Queried for every row rather than cached, so a redrawn list marks whichever device is
        // the communication device at that moment.
        boolean active = deviceInfo.equals(((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getCommunicationDevice());
        if (active) {
            selectedIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check icon's space, so device icons and labels
            // line up across rows.
            selectedIcon.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final boolean isEmpty() {
        // Reports non-empty even when getCount returns zero, so a list using this adapter does not
        // switch to its empty view.
        return false;
    }
}
