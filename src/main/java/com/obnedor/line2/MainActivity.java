/*
 * Home menu: a fixed five-row list where each position opens one screen, namely messages, calls,
 * voicemail, favorites or settings. The adapter draws each row from its position, and onItemClick
 * starts an activity for the same position. getCount and the two switches must therefore keep the
 * same count and order.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

    private ListView menuListView;
    private MenuAdapter menuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        menuListView = (ListView) findViewById(R.id.menuListView);
        menuAdapter = new MenuAdapter(this);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(this);
        // Clearing the divider drawable and setting its height to 0 leaves no gap between menu
        // rows.
        menuListView.setDivider(null);
        menuListView.setDividerHeight(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stays null for a position outside 0 to 4, so nothing is started then.
        Intent i = null;
        switch (position) {
            case 0:
                i = new Intent(this, ConversationsActivity.class);
                break;
            case 1:
                i = new Intent(this, CallRecordsActivity.class);
                break;
            case 2:
                i = new Intent(this, VoicemailActivity.class);
                break;
            case 3:
                i = new Intent(this, FavoritesActivity.class);
                break;
            case 4:
                i = new Intent(this, SettingsActivity.class);
        }
        if (i != null) {
            startActivity(i);
        }
    }

    /**
     * Has no backing data: getItem returns null, and each row's label and icon are chosen from its
     * position alone.
     */
    private class MenuAdapter extends BaseAdapter {
        private final LayoutInflater layoutInflater;

        public MenuAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Matches the five positions, 0 to 4, that getView and onItemClick handle.
            return 5;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as it is. Each position from 0 to 4 resets both label
                // and icon, so nothing from an earlier row stays visible.
                convertView = layoutInflater.inflate(R.layout.menu_list_item, parent, false);
            }
            TextView menuLabel = (TextView) convertView.findViewById(R.id.menuLabel);
            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);

            // Position 3, for example, gets the favorites label and the icon_menu_vips drawable,
            // and the same position opens FavoritesActivity when tapped.
            switch (position) {
                case 0:
                    menuLabel.setText(R.string.messages);
                    iconImageView.setBackgroundResource(R.drawable.icon_menu_message);
                    break;
                case 1:
                    menuLabel.setText(R.string.calls);
                    iconImageView.setBackgroundResource(R.drawable.icon_menu_calls);
                    break;
                case 2:
                    menuLabel.setText(R.string.voicemail);
                    iconImageView.setBackgroundResource(R.drawable.icon_menu_voicemails);
                    break;
                case 3:
                    menuLabel.setText(R.string.favorites);
                    iconImageView.setBackgroundResource(R.drawable.icon_menu_vips);
                    break;
                case 4:
                    menuLabel.setText(R.string.settings);
                    iconImageView.setBackgroundResource(R.drawable.icon_menu_setting);
            }
            return convertView;
        }
    }

}
