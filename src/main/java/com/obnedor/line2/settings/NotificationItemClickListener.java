/*
 * Sends each row click in the notification settings list to the fragment's adapter by position, so
 * the adapter alone decides what a row does; the view and id are unused.
 */
package com.obnedor.line2.settings;

import android.view.View;
import android.widget.AdapterView;

final class NotificationItemClickListener
        implements AdapterView.OnItemClickListener
{
    final NotificationSettingsFragment fragment;

    NotificationItemClickListener(NotificationSettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id)
    {
        fragment.adapter.handleRowClick(index);
    }
}
