/*
 * Full-screen dialog for choosing an invite option. onCreateDialog gives a dialog with no title, a
 * transparent window that fills the screen, and a placeholder layout. DialogFragment then shows
 * the inflated view from onCreateView as the dialog's content. The title, confirm and cancel views
 * each get their own click listener holding this fragment; the confirm listener also gets 0.
 */
package com.obnedor.line2;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.database.ClickDispatcher;
import app.database.EmailInviteClickListener;
import app.database.InviteOptionClickListener;

public class ChooseInviteFriendOptionDialogFragment extends DialogFragment {
    TextView optionTitle;
    Button cancelButton;
    Button confirmButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the container but not attached; DialogFragment places the returned view in
        // the dialog.
        View dialogView = inflater.inflate(2131427393, container, false);

        optionTitle = (TextView) dialogView.findViewById(R.id.option_title);
        cancelButton = (Button) dialogView.findViewById(R.id.cancel_invite_button);
        confirmButton = (Button) dialogView.findViewById(R.id.confirm_invite_button);

        optionTitle.setOnClickListener(new InviteOptionClickListener(this));
        confirmButton.setOnClickListener(new ClickDispatcher(this, 0));
        cancelButton.setOnClickListener(new EmailInviteClickListener(this));

        return dialogView;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout relativeLayout = new RelativeLayout(this.getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        relativeLayout.setLayoutParams(layoutParams);
        Dialog dialog = new Dialog(this.getActivity());
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        dialog.requestWindowFeature(1);
        dialog.setContentView((View)relativeLayout);
        // A color of 0 is fully transparent, so only the inflated layout's own drawing shows. The
        // -1, -1 size makes the window fill the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(-1, -1);
        return dialog;
    }

    public static final int DEFAULT_OPTION = 0;
}
