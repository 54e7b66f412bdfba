/*
 * Shows a contact picker and sends SMS or email invitations to the contacts the user picks.
 * onCreate sends the user to the launch or login screen if there is no current account or profile.
 * It then themes the header, starts the send button disabled and hosts a PeopleFragment that
 * receives the invitation channel from the starting intent. setSelectedContacts, the
 * ContactSelectionListener callback, copies the picked contacts into this activity and turns the
 * send button on or off. sendInvitation reads that list when sending, and onActivityResult shows a
 * confirmation and closes the screen once the mail or SMS app reports success.
 */
package com.obnedor.line2;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import app.database.ContactActionClickListener;
import app.database.ContactSelectionListener;
import app.database.FinishOnClickListener;
import app.database.NotificationChannel2;

import app.theme.ThemeManager;

import java.util.ArrayList;

public class ContactSelectionActivity extends Line2FragmentActivity implements ContactSelectionListener {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Theme primary color parsed once in onCreate; setSelectedContacts reuses it to tint the send
     * button whenever it becomes enabled.
     */
    int selectedColor;
    protected LinearLayout selectButton = null;
    protected TextView sendButton = null;
    /**
     * Final list that setSelectedContacts refills in place, so sendInvitation always reads the
     * latest selection through this one instance.
     */
    private final ArrayList<String> selectedContacts = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView, because
        // Android throws once the window content has been added.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Guard for a missing account or profile: app variant 3 is sent to LoginActivity and every
        // other variant to LaunchActivity.
        if(NumberManager.getInstance().getCurrentAccount() == null || NumberManager.getInstance().getCurrentAccount().getProfile() == null) {
            Intent startActivityIntent;

            if(NumberManager.getInstance().getAppVariant() != 3) {
                startActivityIntent = new Intent(Line2App.getInstance(), LaunchActivity.class);
            } else {
                startActivityIntent = new Intent(Line2App.getInstance(), LoginActivity.class);
            }

            startActivity(startActivityIntent);
            finish();
        }

        setupActionBar();

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                       WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_select_contacts);

        selectButton = (LinearLayout)findViewById(R.id.select_button);

        sendButton = (TextView)findViewById(R.id.select_contacts);

        ImageView icon = (ImageView)findViewById(R.id.header_icon);
        TextView headerText = (TextView)findViewById(R.id.header_text);
        ThemeManager.getInstance();
        // Color.parseColor throws IllegalArgumentException if the theme's primary color string
        // cannot be parsed.
        selectedColor = Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getPrimaryColor());
        headerText.setTextColor(selectedColor);
        icon.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        // The send button starts grey and disabled; only a non-empty selection in
        // setSelectedContacts enables it.
        sendButton.setTextColor(getResources().getColor(R.color.disabled_text_color));
        sendButton.setEnabled(false);
        selectButton.setOnClickListener(new FinishOnClickListener(this));

        PeopleFragment contactsFragment = new PeopleFragment(this);
        Bundle extras = new Bundle();

        // Get the invitation type to either show sms contacts or email contacts
        Intent intent = getIntent();
        // A missing extra becomes NONE, so the fragment and the send listener always get a
        // non-null channel.
        NotificationChannel2 channel = (NotificationChannel2)intent.getSerializableExtra("INVITATION_TYPE");
        if(channel == null) {
            channel = NotificationChannel2.NONE;
        }
        extras.putSerializable("INVITATION_TYPE", channel);
        contactsFragment.setArguments(extras);

        FragmentTransaction fragment = getSupportFragmentManager().beginTransaction();
        fragment.replace(R.id.list_view, contactsFragment, "PeopleSubFragment");
        fragment.commit();

        // The send listener gets the same channel as the fragment, so the list that is shown and
        // the sending route match.
        sendButton.setOnClickListener(new ContactActionClickListener(this, channel));

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Only SMS and EMAIL lead to a send; NONE or any other channel does nothing.
     */
    public static void sendInvitation(ContactSelectionActivity activity, NotificationChannel2 invitationType) {
        if(invitationType == NotificationChannel2.SMS) {
            NumberManager.getInstance().inviteBySms(activity, activity.selectedContacts);
        } else if(invitationType == NotificationChannel2.EMAIL) {
            NumberManager.getInstance().inviteByEmail(activity, activity.selectedContacts);
        }
    }

    /**
     * Copies the incoming list instead of keeping a reference to it. For example, an empty list
     * leaves the button grey and disabled, while a list with one number enables it in
     * selectedColor.
     */
    public final void setSelectedContacts(ArrayList<String> selectedContacts) {
        boolean enabled = false;
        this.selectedContacts.clear();
        this.selectedContacts.addAll(selectedContacts);

        if(selectedContacts.size() > 0) {
            enabled = true;
        }
        sendButton.setTextColor((enabled ? selectedColor : getResources().getColor(R.color.disabled_text_color)));
        sendButton.setEnabled(enabled);
    }

    public final void setupActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);

        // Shifts the variant down by one: variant 1 gets red, 2 purple and 3 orange; any other
        // variant keeps the default action bar background.
        switch(NumberManager.getInstance().getAppVariant() - 1) {
            case 0:
                getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.abs_elevation_red));
                break;
            case 1:
                getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.abs_elevation_purple));
                break;
            case 2:
                getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.abs_elevation_orange));
                break;
        }

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String message;
        // Request code 1 is treated as email and 2 as SMS; a result other than RESULT_OK, or any
        // other code, returns without a toast and leaves the screen open.
        if(requestCode == 1) {
            if(resultCode != Activity.RESULT_OK) {
                return;
            }

            message = "Email sent";
        } else if(requestCode == 2) {
            if(resultCode != Activity.RESULT_OK) {
                return;
            }

            message = "SMS sent";
        } else {
            return;
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registers with the app event bus while started; onStop removes the registration, so the two
     * calls stay paired.
     */
    @Override
    public final void onStart() {
        super.onStart();

        // Register for events
        Line2App.registerEvent(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        
        // UnRegister for events
        Line2App.unregisterEvent(this);
    }
}
