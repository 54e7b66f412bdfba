/*
 * Shows the launch view, choosing the eVoice or the other variant from the platform source, and
 * tells it to complete once billing reports at least one active product. If products are not
 * loaded when the fragment starts, it triggers a fetch and waits for ProductsAddedEvent. An
 * authentication status of 1 moves on to Line2Activity and finishes the host activity. Event
 * subscriptions are active only between onStart and onStop.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.database.LaunchCompleteListener;
import app.database.PlatformConfig;
import app.billing.BillingManager;
import com.obnedor.line2.events.AuthenticationStatusEvent;
import com.obnedor.line2.events.ProductsAddedEvent;
import org.greenrobot.eventbus.Subscribe;

public class LaunchFragment extends Fragment {
    /**
     * The visible launch view; it is null until onCreateView runs and is added to the container,
     * not returned as this fragment's view.
     */
    private RelativeLayout launchView;

    @Subscribe
    public void onAuthenticationStatusChanged(AuthenticationStatusEvent event) {
        // Only status 1 leads on; every other status is ignored here.
        if (event.status == 1) {
            Activity activity = this.getActivity();
            // getActivity returns null once the fragment is detached, so a late event does
            // nothing.
            if (activity != null) {
                Intent newIntent = new Intent(activity, Line2Activity.class);
                newIntent.addFlags(536870912);
                activity.startActivity(newIntent);
                activity.finish();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().hide();
        // An empty layout is handed back to the fragment manager while the real view goes straight
        // into the container.
        RelativeLayout dummyView = new RelativeLayout(this.getActivity());
        LaunchListener listener = new LaunchListener(this);
        FragmentActionClickListener actionClickListener = new FragmentActionClickListener(this, 1);
        // Only the eVoice source gets EVLaunchView; every other source, including an unknown one,
        // gets UPLaunchView.
        this.launchView = NumberManager.getInstance().getPlatform().source != PlatformConfig.eVoice ? new UPLaunchView(this.getActivity(), listener, actionClickListener) : new EVLaunchView(this.getActivity(), listener, actionClickListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        launchView.setLayoutParams(layoutParams);
        container.addView(launchView);
        return dummyView;
    }

    @Subscribe
    public void onProductsAdded(ProductsAddedEvent event) {
        // An event that leaves billing with no active products changes nothing, so the view keeps
        // waiting.
        if (launchView != null && BillingManager.getInstance().getActiveProductCount() > 0) {
            ((LaunchCompleteListener) launchView).onLaunchComplete();
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        // With products already loaded, launch completes at once; otherwise completion waits for
        // ProductsAddedEvent after the fetch.
        if (launchView != null && BillingManager.getInstance().getActiveProductCount() > 0) {
            ((LaunchCompleteListener) launchView).onLaunchComplete();
        } else {
            NumberManager.getInstance().fetchProducts();
        }

        Line2App.registerEvent(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Unregistering here means events posted while stopped are not delivered to this fragment.
        Line2App.unregisterEvent(this);
    }
}
