/*
 * Lets the user choose between the P2P and A2P registration paths by tapping one of two cards,
 * then moves on to the next sign-up screen. The choice lives in p2pSelected and is written to the
 * shared sign-up info as tenDlcType only when navigateNext runs; onCreateView reads that value
 * back to restore the highlighted card. Between onStart and onStop the fragment is registered for
 * events and sends a device-id request. Replies arrive as CheckDeviceIdEvent, and a return code of
 * -1 produces a non-cancelable dialog.
 */
package com.obnedor.line2.signup;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obnedor.line2.api.ApiRequest;
import com.obnedor.line2.api.NumberSearchController;
import com.obnedor.line2.events.CheckDeviceIdEvent;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.localization.StringLocalizer;
import com.obnedor.line2.api.ApiExecutor;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;

import java.util.HashMap;

public class SignUpTenDlcFragment extends Fragment {
    private View p2pCard, a2pCard;
    private Button continueButton;
    /**
     * Starts false, so the A2P branch is taken unless a P2P tap or a stored "P2P" type sets it.
     * This class only ever enables Continue and never disables it.
     */
    private boolean p2pSelected = false;

    /**
     * P2P goes straight to EnterInfoFragment, while A2P first passes through
     * SignUpTenDlcBusinessInfoFragment. The tag also serves as the back-stack name.
     */
    public static void navigateNext(SignUpTenDlcFragment frag) {
        Fragment fragment;
        String tag;
        String flowType;
        if (frag.p2pSelected) {
            flowType = "P2P";
            fragment = new EnterInfoFragment();
            tag = "EnterInfo";
        } else {
            flowType = "A2P";
            fragment = new SignUpTenDlcBusinessInfoFragment();
            tag = "TenDlcBusiness";
        }

        // Written before the transaction so later screens, such as the address step that sizes its
        // progress bar from tenDlcType, see the chosen path.
        NumberManager.getInstance().getSignUpInfo().tenDlcType = flowType;

        FragmentManager fm = frag.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(android.R.id.content, fragment, tag);
        transaction.hide(frag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Delivered by the event bus only while registered, which is from onStart until onStop.
     */
    @Subscribe
    public void onCheckDeviceIdNetAPI(CheckDeviceIdEvent event) {
        // optJSONObject returns null when "api_results" is missing, and such a reply is ignored.
        org.json.JSONObject apiResults = event.response.getJson().optJSONObject("api_results");
        if (apiResults == null) {
            return;
        }
        // Only a return code of -1 opens the dialog; any other value, including the 0 that optInt
        // returns when the key is absent, is ignored.
        int retCode = apiResults.optInt("returncode");
        String errorDescription = apiResults.optString("errordescription");
        if (retCode == -1) {
            ConfirmDialogListener onClickListener =
                    new ConfirmDialogListener(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(super.getActivity());
            builder.setTitle(StringLocalizer.getInstance().localize("".toString()));
            if (errorDescription != null) {
                builder.setMessage(StringLocalizer.getInstance().localize(errorDescription.toString()));
            }
            builder.setPositiveButton(2131821236, onClickListener);
            // Not cancelable, so the dialog closes only through the positive button, which is
            // handled by ConfirmDialogListener holding this fragment.
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(2131492936, container, false);

        p2pCard = view.findViewById(R.id.ft_tendlc_p2p_card);
        a2pCard = view.findViewById(R.id.ft_tendlc_a2p_card);
        continueButton = view.findViewById(R.id.ft_tendlc_continue_button);

        p2pCard.setOnClickListener(new listeners.P2pCardClickListener(this));
        a2pCard.setOnClickListener(new listeners.A2pCardClickListener(this));
        continueButton.setOnClickListener(new listeners.ContinueClickListener(this));

        // Initialize selection state from session
        String flowType = NumberManager.getInstance().getSignUpInfo().tenDlcType;
        if (flowType != null) {
            if (flowType.equalsIgnoreCase("P2P")) {
                p2pSelected = true;
                p2pCard.setBackgroundResource(2131231350);
                a2pCard.setBackgroundResource(2131231351);
                continueButton.setEnabled(true);
            } else {
                p2pSelected = false;
                a2pCard.setBackgroundResource(2131231350);
                p2pCard.setBackgroundResource(2131231351);
                continueButton.setEnabled(true);
            }
        }

        return view;
    }

    /**
     * The two cards swap the same pair of backgrounds, so exactly one card looks selected after
     * either call.
     */
    public static void selectP2p(SignUpTenDlcFragment frag) {
        frag.p2pSelected = true;
        frag.p2pCard.setBackgroundResource(2131231350);
        frag.a2pCard.setBackgroundResource(2131231351);
        frag.continueButton.setEnabled(true);
    }

    public static void selectA2p(SignUpTenDlcFragment frag) {
        frag.p2pSelected = false;
        frag.a2pCard.setBackgroundResource(2131231350);
        frag.p2pCard.setBackgroundResource(2131231351);
        frag.continueButton.setEnabled(true);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration happens before the request is sent so the reply event cannot arrive while
        // the fragment is still unregistered.
        Line2App.registerEvent(this);
        NumberSearchController controller = new NumberSearchController();
        final HashMap<String, String> params = new HashMap<>();
        // The device id is the only request parameter. The reply is expected as a
        // CheckDeviceIdEvent handled above.
        params.put("deviceid", com.obnedor.line2.util.DeviceIdHelper.getDeviceId(Line2App.getInstance()));
        ApiExecutor.execute(
                new ApiRequest(0, controller, params));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // After this, replies that arrive while the fragment is stopped are not delivered to it.
        Line2App.unregisterEvent(this);
    }
}
