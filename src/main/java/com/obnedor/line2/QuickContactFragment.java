/*
 * Shows one contact: its name from the contacts provider, its photo loaded by Glide, and a list
 * driven by QuickContactAdapter. onCreate reads the contact URI and flag from the arguments
 * QuickContactActivity sets, and onCreateView builds a QuickContactView from that state. Between
 * onStart and onStop the fragment is registered on the app event bus, where call status and
 * place-call result events can finish the activity.
 */
package com.obnedor.line2;

import com.bumptech.glide.BitmapTypeRequest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnedor.line2.analytics.Analytics2;
import org.greenrobot.eventbus.Subscribe;
import app.database.ContactPhotoFetcherFactory;
import app.database.IntentExtras;
import com.bumptech.glide.Glide;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.events.CallStatusEvent;
import com.obnedor.line2.events.MicrophonePermissionDeniedEvent;
import com.obnedor.line2.events.MicrophonePermissionGrantedEvent;
import com.obnedor.line2.events.PlaceCallResultEvent;

public class QuickContactFragment extends androidx.fragment.app.Fragment {
    Uri contactUri;
    QuickContactAdapter adapter;
    boolean finishOnCallEnd;
    private String contactName;
    private int orientation;
    private QuickContactView contactView;

    public QuickContactFragment() {
        this.finishOnCallEnd = false;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.orientation = this.getResources().getConfiguration().orientation;
        this.contactView = new QuickContactView(this.getActivity());
        // Passing Integer.MIN_VALUE for both sizes asks Glide for the photo's source dimensions
        // rather than the view's size.
        BitmapTypeRequest request = Glide.with(this.getContext()).using(new ContactPhotoFetcherFactory(this.getActivity())).load(this.contactUri).asBitmap();
        request.override(-2147483648, -2147483648);
        request.placeholder(2131165828);
        request.into(this.contactView.getContactImage());
        final PackageManager packageManager = this.getActivity().getPackageManager();
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(this.contactUri);
        // The contact button gets a click handler only if some installed activity can view this
        // URI. Otherwise tapping it does nothing.
        if (!packageManager.queryIntentActivities(intent, 0).isEmpty()) {
            this.contactView.setContactButtonOnClickListener(new DialogClickListener2(1, this, intent));
        }
        this.contactView.setListAdapter(this.adapter);
        this.contactView.setListOnItemClickListener(new ListItemClickListener(this, 1));
        this.contactView.setNameText(this.contactName);
        return this.contactView;
    }

    @Subscribe
    public void onCallStatusChanged(CallStatusEvent callStatusEvent) {
        // Only status 9 acts, and only when the launching intent asked to finish when the call
        // ends.
        if (callStatusEvent.status == 9 && this.finishOnCallEnd) {
            this.getActivity().finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final Bundle arguments = this.getArguments();
        // Both checks throw during creation, so later code can treat contactUri as non-null.
        if (arguments == null) {
            throw new IllegalArgumentException("You need to specify fragment arguments including a contact URI");
        }
        this.contactUri = (Uri) arguments.getParcelable("ContactUri");
        if (this.contactUri == null) {
            throw new IllegalArgumentException("You need to specify a contact uri");
        }
        this.finishOnCallEnd = arguments.getBoolean(IntentExtras.EXTRA_FINISH_ON_CALL_END, false);
        this.adapter = new QuickContactAdapter(this);
        try {
            // Any failure, including a null cursor, leaves the name as a single space. A cursor
            // with no rows leaves the name null.
            Cursor cursor = this.getActivity().getContentResolver().query(this.contactUri, new String[] { "display_name" }, (String)null, (String[])null, (String)null);
            if (cursor.moveToFirst()) {
                this.contactName = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception ex) {
            this.contactName = " ";
        }
    }

    @Subscribe
    public void onMicrophonePermissionDenied(MicrophonePermissionDeniedEvent event) {}

    @Subscribe
    public void onMicrophonePermissionGrated(MicrophonePermissionGrantedEvent event) {}

    @Subscribe
    public void onPlaceCallResult(PlaceCallResultEvent placeCallResultEvent) {
        // Result 1 closes the screen, and every other result is shown in DialogFactory's result
        // dialog.
        if (placeCallResultEvent.result == 1) {
            this.getActivity().finish();
        } else {
            DialogFactory.createResultDialog(placeCallResultEvent.result, this.getActivity()).show();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration is paired with unregistration in onStop, so the subscriber methods receive
        // events only while the fragment is started.
        Line2App.registerEvent(this);
        Analytics2.logScreen(this.getActivity(), "QuickContact");
    }

    @Override
    public final void onStop() {
        super.onStop();
        Line2App.unregisterEvent(this);
    }

    public final void updateOrientation() {
        if (this.contactView == null) {
            return;
        }
        // The activity calls this on configuration changes, and it redraws only when the
        // orientation differs from the stored value. invalidate does not rebuild the
        // orientation-based layout rules that QuickContactView chose in its constructor.
        final int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == this.orientation) {
            return;
        }
        this.orientation = orientation;
        this.contactView.invalidate();
    }
}
