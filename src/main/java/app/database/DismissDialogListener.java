/*
 * Click listener that closes the dialog for any button, ignoring which one was pressed; any
 * dismiss listener on that dialog then runs.
 */
package app.database;

import android.content.DialogInterface;

import com.obnedor.line2.Line2FragmentActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = Line2FragmentActivity.instanceCount;
        dialogInterface.dismiss();
    }
}
