/*
 * Dialog click listener that sends the user to the system's app-details settings screen for the
 * hard-coded package, whichever button was pressed.
 */
package app.database;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obnedor.line2.Line2FragmentActivity;

public final class AppSettingsDialogListener implements DialogInterface.OnClickListener {
    public final Line2FragmentActivity activity;

    public AppSettingsDialogListener(Line2FragmentActivity line2FragmentActivity) {
        this.activity = line2FragmentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Context context = activity;
        int i2 = Line2FragmentActivity.instanceCount;
        context.getClass();
        // The package: URI picks which app's details page opens, so it has to match the installed
        // package name; the DEFAULT category and flags travel with the intent.
        context.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:com.obnedor.line2")).addCategory("android.intent.category.DEFAULT").addFlags(268435456));
    }
}
