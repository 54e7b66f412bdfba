/*
 * Full-screen black preview of an image whose URI is saved in AppPreferences, loaded with Glide
 * and shown above a bottom bar with Cancel and Send labels. onCreate reads the URI, onCreateView
 * builds the view tree in code, and onStart loads the image into the ImageView created there. The
 * action bar is hidden in onStart and shown again in onStop. Cancel calls
 * ScreenCallbacks.onRefresh through ButtonClickListener action 0, and Send calls
 * ScreenCallbacks.onReset through BackClickListener, so the host activity must implement
 * ScreenCallbacks.
 */
package com.obnedor.line2;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.database.AppPreferences;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import app.ui.AppStyles;

public class AttachmentPreviewFragment extends Fragment {
    /**
     * Set once in onCreate; when no URI is saved, a toast is shown and this stays null.
     */
    private Uri uri;
    private ImageView imageView;

    public AttachmentPreviewFragment() {
    }

    @Override
    public final void onStart() {
        super.onStart();
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().hide();
        // Runs on every start after onCreateView, so the image is reloaded each time the fragment
        // becomes visible again; HIGH priority is applied to this request.
        DrawableRequestBuilder request = Glide.with(this.getContext()).load(this.uri);
        request.priority(Priority.HIGH);
        request.into(this.imageView);
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if(AppPreferences.getInstance().getAttachmentUri() != null) {
            this.uri = Uri.parse(AppPreferences.getInstance().getAttachmentUri());
        } else {
            Toast.makeText(this.getActivity(), R.string.media_preview_error, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout containerView = new RelativeLayout(this.getActivity());
        containerView.setBackgroundColor(Color.BLACK);
        this.imageView = new ImageView(this.getActivity());
        this.imageView.setBackgroundColor(Color.BLACK);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // -1 for both sides is MATCH_PARENT, so the image fills the container; the button bar is
        // added after it and overlays its bottom.
        RelativeLayout.LayoutParams imageViewLayout = new RelativeLayout.LayoutParams(-1, -1);
        containerView.addView(this.imageView, imageViewLayout);
        RelativeLayout buttonContainer = new RelativeLayout(this.getActivity());
        buttonContainer.setBackgroundColor(this.getResources().getColor(R.color.MediaHeader));
        TextView cancelView = new TextView(this.getActivity());
        cancelView.setText(R.string.action_cancel);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the label size follows the user's font scale.
        cancelView.setTextSize(2, 16.0F);
        cancelView.setPadding(AppStyles.dpToPx(this.getActivity(), 12.0F), AppStyles.dpToPx(this.getActivity(), 12.0F), AppStyles.dpToPx(this.getActivity(), 12.0F), AppStyles.dpToPx(this.getActivity(), 12.0F));
        cancelView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.attachment_preview_button));
        cancelView.setTextColor(this.getResources().getColor(R.color.MediaButtonText));
        cancelView.setOnClickListener(new ButtonClickListener(this, 0));
        RelativeLayout.LayoutParams backButton = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 9 is ALIGN_PARENT_LEFT and rule 15 is CENTER_VERTICAL, which places Cancel at the
        // bar's left.
        backButton.addRule(9);
        backButton.addRule(15);
        buttonContainer.addView(cancelView, backButton);
        TextView sendView = new TextView(this.getActivity());
        sendView.setText(R.string.action_send);
        sendView.setTextSize(2, 16.0F);
        sendView.setPadding(AppStyles.dpToPx(this.getActivity(), 12.0F), AppStyles.dpToPx(this.getActivity(), 12.0F), AppStyles.dpToPx(this.getActivity(), 12.0F), AppStyles.dpToPx(this.getActivity(), 12.0F));
        sendView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.attachment_preview_button));
        sendView.setTextColor(this.getResources().getColor(R.color.MediaButtonText));
        // Send is wired to BackClickListener, which calls onReset on the host activity.
        sendView.setOnClickListener(new BackClickListener(this));
        RelativeLayout.LayoutParams sendButton = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 11 is ALIGN_PARENT_RIGHT, placing Send at the bar's right.
        sendButton.addRule(11);
        sendButton.addRule(15);
        buttonContainer.addView(sendView, sendButton);
        RelativeLayout.LayoutParams buttonAreaParams = new RelativeLayout.LayoutParams(-1, -2);
        // Rule 12 is ALIGN_PARENT_BOTTOM, and the -1 width makes the bar span the full width at
        // the bottom of the screen.
        buttonAreaParams.addRule(12);
        containerView.addView(buttonContainer, buttonAreaParams);
        return containerView;
    }

    @Override
    public final void onStop() {
        super.onStop();
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().show();
    }
}
