/*
 * Full-screen host for QuickContactFragment. onCreate requires a contact URI extra. On first
 * creation only, it passes that URI and the finish-on-call-end flag to a new fragment placed over
 * the content view. A weak reference to that fragment lets orientation changes be forwarded to it.
 */
package com.obnedor.line2;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import app.database.IntentExtras;
import app.ui.AppStyles;

import java.lang.ref.WeakReference;

public class QuickContactActivity extends Line2FragmentActivity {
    private WeakReference<QuickContactFragment> fragmentRef;

    @Override
    public final void onCreate(Bundle bundle) {
        // Window features must be requested before super.onCreate adds any content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        getWindow().setBackgroundDrawable(AppStyles.getStatusColorDrawable());
        Uri parcelable = (Uri) getIntent().getParcelableExtra(IntentExtras.EXTRA_CONTACT_URI);

        // A missing extra makes the activity fail at once rather than show an empty contact.
        if (parcelable == null) {
            throw new IllegalArgumentException(
                "You have to provide a contact URI in the Intent to " + QuickContactActivity.class.getName());
        }

        boolean finishOnCallEnd = getIntent().getBooleanExtra(IntentExtras.EXTRA_FINISH_ON_CALL_END, false);
        // On re-creation the FragmentManager restores the old fragment itself, so adding another
        // would stack a duplicate. In that case fragmentRef stays null.
        if (bundle == null) {
            QuickContactFragment quickContactFragment = new QuickContactFragment();
            this.fragmentRef = new WeakReference<QuickContactFragment>(quickContactFragment);
            Bundle arguments = new Bundle();
            arguments.putParcelable("ContactUri", parcelable);
            arguments.putBoolean(IntentExtras.EXTRA_FINISH_ON_CALL_END, finishOnCallEnd);
            quickContactFragment.setArguments(arguments);
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, quickContactFragment, "QuickContact");
            transaction.commit();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // After a restore this is null, so no orientation update is forwarded.
        if (this.fragmentRef != null) {
            QuickContactFragment quickContactFragment = this.fragmentRef.get();
            if (quickContactFragment != null) {
                quickContactFragment.updateOrientation();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
