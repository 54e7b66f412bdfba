/*
 * Hosts ComposeMessageFragment under the tag "ComposeMessage", adding it only when the activity is
 * first created. As ScreenCallbacks, onReset posts a background SharedUriTask with the attachment
 * URI stored in AppPreferences and its MIME type, and onRefresh clears that stored URI. Both
 * remove the "AttachmentPreview" fragment if it is present. Back returns to InCallActivity when
 * the intent carried FromCall and a call is still active.
 */
package com.obnedor.line2;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.database.AppPreferences;
import app.database.ScreenCallbacks;
import app.ui.AppStyles;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.InCallActivity;

public class ComposeMessageActivity extends Line2FragmentActivity implements ScreenCallbacks {
    /**
     * Needs both the compose fragment and a stored attachment URI. If either is missing, a toast
     * is shown instead. Unlike onRefresh, this leaves the stored URI in place.
     */
    @Override
    public final void onReset() {
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        Fragment composeFragment = supportFragmentManager.findFragmentByTag("ComposeMessage");

        AppPreferences preferences = AppPreferences.getInstance();
        String attachmentUri = preferences.getAttachmentUri();

        if (composeFragment != null && attachmentUri != null) {
            Uri uri = Uri.parse(attachmentUri);
            ContentResolver contentResolver = this.getContentResolver();
            // getType returns null for a URI whose type the resolver does not know, and that null
            // is passed on unchanged.
            String mimeType = contentResolver.getType(uri);

            ComposeMessageFragment fragment = (ComposeMessageFragment) composeFragment;

            Line2App.postToBackground(new SharedUriTask(fragment, mimeType, uri));

        } else
        {
            Toast.makeText(this, 2131821524, Toast.LENGTH_SHORT).show();
        }

        Fragment previewFragment = supportFragmentManager.findFragmentByTag("AttachmentPreview");

        // The preview is removed whichever branch ran above.
        if (previewFragment != null) {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();

            transaction.remove(previewFragment);
            transaction.commit();
        }
    }

    @Override
    public final void onRefresh() {
        // Clearing the stored URI first means a later onReset finds null and shows the toast.
        AppPreferences.getInstance().setAttachmentUri(null);
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        Fragment previewFragment = supportFragmentManager.findFragmentByTag("AttachmentPreview");
        if (previewFragment == null) {
            return;
        }
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        transaction.remove(previewFragment);
        transaction.commit();
    }

    @Override
    public final void onBackPressed() {
        // fromCall is refreshed from the intent in onResume. Both conditions are needed; otherwise
        // back works normally.
        if (fromCall && CallManager.getInstance().getActiveCall() != null) {
            Intent intent = new Intent(this, InCallActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate, because features must be set
        // before any content is added.
        this.requestWindowFeature(5);
        super.onCreate(savedInstanceState);

        Drawable _colorDrawable = AppStyles.getStatusColorDrawable();
        this.getWindow().setBackgroundDrawable(_colorDrawable);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setElevation(0);
            this.getSupportActionBar().setHomeButtonEnabled(true);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        this.getWindow().setSoftInputMode(4);

        // Only on a fresh start. After recreation the fragment manager restores the fragment, so
        // adding it again would create a second copy.
        if (savedInstanceState == null) {
            ComposeMessageFragment composeFragment = new ComposeMessageFragment();

            FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();

            transaction.add(android.R.id.content, (Fragment) composeFragment, "ComposeMessage");
            transaction.commit();
        }

        this.setSupportProgressBarIndeterminateVisibility(false);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume, which runs after onNewIntent, read FromCall from the
        // newest intent.
        this.setIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        fromCall = this.getIntent().getBooleanExtra("FromCall", false);
    }

    /**
     * Static, so it holds the value read by whichever instance resumed last.
     */
    public static boolean fromCall = false;
}
