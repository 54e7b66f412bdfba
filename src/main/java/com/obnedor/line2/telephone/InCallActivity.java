/*
 * Hosts the in-call screen. On creation it styles the window and action bar, looks up a sensor and
 * adds an InCallFragment tagged "InCall", which onBackPressed later finds by that tag. It is
 * registered with CallManager and the event bus only between onStart and onStop. Sensor readings
 * are reduced to one boolean and posted only when that boolean changes. On destroy it may open a
 * dialog asking for an E911 address for the active number.
 */
package com.obnedor.line2.telephone;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obnedor.line2.CallSoundManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.Line2FragmentActivity;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;
import com.obnedor.line2.util.NoE911AddressDialogActivity;
import app.database.AppPreferences;
import app.database.IntentExtras;
import com.obnedor.line2.events.CallStatusEvent;
import com.obnedor.line2.events.ProximitySensorEvent;
import com.obnedor.line2.events.RecordAudioPermissionEvent;
import org.greenrobot.eventbus.Subscribe;
import app.ui.AppStyles;

public class InCallActivity extends Line2FragmentActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    /**
     * Last value posted from onSensorChanged. Because it starts true, the first reading posts an
     * event only if it maps to false.
     */
    private boolean nearState = true;
    /**
     * Tracked even when no sensor exists, so a repeated call with the same value returns early.
     */
    private boolean sensorListening = false;

    @Override
    public final void onDestroy() {
        super.onDestroy();

        String number = NumberManager.getInstance().getActiveNumber();

        // check to see if we should alert user to provide e911 address

        if (AppPreferences.getInstance().getE911Address(number) == null
                && NumberManager.getInstance().getLineByNumber(number) != null) {
            // A missing "Show E911 Alert" setting counts as true. A stored value goes through
            // Boolean.parseBoolean, so only "true" in any letter case enables the alert, and a
            // value such as "yes" disables it.
            String unscrollPref = AppPreferences.getInstance().getAccountValue("Show E911 Alert", number);
            boolean unscroll;

            if (unscrollPref == null) {
                unscroll = true;
            } else {
                unscroll = Boolean.parseBoolean(unscrollPref);
            }

            // The dialog also requires that the line's plan includes calling and that the platform
            // has E911 enabled; the active number goes along as the NUMBER extra.
            if (unscroll && NumberManager.getInstance().getLineByNumber(number).getPlan().includesCalling
                    && NumberManager.getInstance().getPlatform().e911Enabled) {
                Intent dialogIntent = new Intent(this, NoE911AddressDialogActivity.class);

                dialogIntent.putExtra(IntentExtras.NUMBER, number);
                startActivity(dialogIntent);
            }
        }
    }

    /**
     * Registers or unregisters this activity for the sensor found in onCreate; when the device has
     * no such sensor, only the flag changes.
     */
    public final void setSensorListening(boolean listening) {
        if (this.sensorListening == listening) {
            return;
        }

        this.sensorListening = listening;
        if (this.proximitySensor == null) {
            return;
        }

        if (listening) {
            this.sensorManager.registerListener(this, this.proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            this.sensorManager.unregisterListener(this, this.proximitySensor);
        }
    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public final void onBackPressed() {
        // While CallManager reports an incoming call, the back press is swallowed and the screen
        // stays.
        PhoneCall incomingCall = CallManager.getInstance().getIncomingCall();
        if (incomingCall != null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        InCallFragment inCallFragment = (InCallFragment) fragmentManager.findFragmentByTag("InCall");
        if (inCallFragment != null && inCallFragment.isVisible()) {
            // Open panels close first: the transfer dialpad, then the DTMF dialpad, each using up
            // the press. After that the back stack is popped, and the default handling runs only
            // when the stack is empty.
            if (inCallFragment.getInCallView().isTabsAShown()) {
                inCallFragment.toggleTransferDialpad();
                return;
            }
            if (inCallFragment.getInCallView().isDialpadShown()) {
                inCallFragment.toggleDtmfDialpad();
                return;
            }
        }

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Receives events only while registered on the bus between onStart and onStop.
     */
    @Subscribe
    public void onCheckRecordAudioPermission(RecordAudioPermissionEvent recordAudioPermissionEvent) {
        requestCallPermission();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Requested before super.onCreate, because window features must be set before any content
        // is added.
        requestWindowFeature(8);
        super.onCreate(bundle);

        getWindow().setBackgroundDrawable(AppStyles.getStatusColorDrawable());
        getWindow().addFlags(0x688080);
        getSupportActionBar().setDisplayOptions(7);
        getSupportActionBar().setHomeButtonEnabled(true);

        int colorId = NumberManager.getInstance().getColorId();
        // colorId values 1, 2 and 3 become cases 0 to 2 and pick the android, biz and voi logos;
        // any other id leaves the action bar without a logo.
        switch (colorId - 1) {
            case 0:
                getSupportActionBar().setLogo(R.drawable.activity_actionbar_bg_android);
                break;
            case 1:
                getSupportActionBar().setLogo(R.drawable.activity_actionbar_bg_biz);
                break;
            case 2:
                getSupportActionBar().setLogo(R.drawable.activity_actionbar_bg_voi);
                break;
            default:
                // No background image
        }

        this.sensorManager = (SensorManager) getSystemService("sensor");
        // getDefaultSensor returns null when the device lacks this sensor type, which
        // setSensorListening checks before it registers.
        this.proximitySensor = this.sensorManager.getDefaultSensor(8);

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing "InCall" fragment, so adding it again would create a second one.
        if (bundle == null) {
            InCallFragment inCallFragment = new InCallFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(android.R.id.content, inCallFragment, "InCall");
            fragmentTransaction.commit();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        PhoneCall incomingCall = CallManager.getInstance().getIncomingCall();
        if (incomingCall != null) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // While the incoming call has status 2, either volume key moves it to status 8 and
                // notifies CallSoundManager. Returning true consumes the key, so the volume does
                // not change.
                if (incomingCall.getStatus() == 2) {
                    incomingCall.setStatus(8);
                    CallSoundManager.getInstance().callStatusChanged(new CallStatusEvent(incomingCall));
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Handling of the new intent is posted, so it runs after this method returns. The
        // callAction extra is then stripped from the intent getIntent still returns, because
        // setIntent is not called here.
        new Handler().post(new CallActionRunnable(this, intent));
        Intent i = getIntent();
        if (i != null && i.hasExtra("callAction")) {
            i.removeExtra("callAction");
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        float maximumRange = sensorEvent.sensor.getMaximumRange();
        float sensorValue = sensorEvent.values[0];

        boolean nearState;
        // A reading above 5 or equal to the sensor's maximum range gives true. For example, with a
        // maximum of 5.0 a reading of 5.0 gives true, while 3.0 on a sensor with a maximum of 8.0
        // gives false.
        if (sensorValue > 5.0f || sensorValue == maximumRange) {
            nearState = true;
        } else {
            nearState = false;
        }

        if (nearState != this.nearState) {
            this.nearState = nearState;
            Line2App.postEvent(new ProximitySensorEvent(nearState));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        CallManager.getInstance().registerInCallActivity(this);
        Line2App.registerEvent(this);
        // While this activity is in front, the hardware volume keys control
        // SoftphoneAudio.streamType.
        setVolumeControlStream(SoftphoneAudio.streamType);
        CallManager.getInstance().startCallService();
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Undoes both registrations from onStart, so a stopped activity is registered with neither
        // CallManager nor the event bus.
        CallManager.getInstance().unregisterInCallActivity();
        Line2App.unregisterEvent(this);
    }
}
