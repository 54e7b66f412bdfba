/*
 * Image button whose icon reflects which way of placing a call is currently usable. While attached
 * to a window it is registered on the app event bus. It recomputes the icon on authentication,
 * call-through, dial-through preference, network and connection events. The registered flag keeps
 * registration and unregistration paired across repeated attach and detach.
 */
package com.obnedor.ui;

import android.content.Context;
import android.widget.ImageButton;

import app.database.AppPreferences;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.events.AuthenticationStatusEvent;
import com.obnedor.line2.events.CallThroughReceivedEvent;
import com.obnedor.line2.events.ConnectionEstablishedEvent;
import com.obnedor.line2.events.DialThroughPreferenceEvent;
import com.obnedor.line2.events.NetworkChangedEvent;
import org.greenrobot.eventbus.Subscribe;
import app.support.CallStateChecker;
import com.obnedor.line2.calls.CallStateHelper;

public final class CallMethodToggle extends ImageButton
{
    public static final int NO_METHOD = 0;
    private boolean registered;

    public CallMethodToggle(Context context)
    {
        super(context);
        registered = false;

        setBackgroundResource(0);
        setOnClickListener(new CallMethodClickListener(this));

        // Sets an initial icon before any event has arrived.
        updateIcon();
    }


    protected final void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (!registered) {
            Line2App.registerEvent(this);
            registered = true;
        }
    }


    @Subscribe
    public void onAuthenticationStatusChanged(AuthenticationStatusEvent ev)
    {
        updateIcon();
    }


    @Subscribe
    public void onCallThroughReceived(CallThroughReceivedEvent ev)
    {
        updateIcon();
    }


    protected final void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (registered) {
            Line2App.unregisterEvent(this);
            registered = false;
        }
    }


    @Subscribe
    public void onDialThroughPreferenceChanged(DialThroughPreferenceEvent ev)
    {
        updateIcon();
    }


    @Subscribe
    public void onNetworkChanged(NetworkChangedEvent ev)
    {
        updateIcon();
    }


    @Subscribe
    public void onSoftphoneStateChanged(ConnectionEstablishedEvent event)
    {
        updateIcon();
    }


    /**
     * Checks run in priority order. VoIP available, dial-through not preferred and cell-voice-only
     * off wins first. Next comes cellular plus dial-through available, or cell-voice-only set.
     * Then the no-call-method case, and otherwise a transparent image.
     */
    public final void updateIcon()
    {
        int i;
        if (CallManager.getInstance().isVoipAvailable() && !CallManager.getInstance().isDialThroughPreferred() && !AppPreferences.getInstance().getCellVoiceOnly()) {
            i = 2131165378;
        } else if (CallStateChecker.isCellularCallPossible() && CallManager.getInstance().isDialThroughAvailable() || AppPreferences.getInstance().getCellVoiceOnly()) {
            i = 2131165376;
        } else if (CallStateHelper.shouldShowNoCallMethod()) {
            setImageBitmap(null);
            i = 2131165377;
        } else {
            i = android.R.color.transparent;
        }
        setImageResource(i);
    }
}
