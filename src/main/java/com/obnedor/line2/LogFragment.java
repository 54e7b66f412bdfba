/*
 * Shows one of two log texts in a selectable, scrolling text view and offers a menu to write to
 * the log or pick a size. The "LogId" argument, read in onCreate, must be 0 or 1, and onCreateView
 * uses it to choose between the current summaries and the previous and app log contents. The send
 * action refreshes the text only for id 0. The progress dialog it creates is kept in a field so
 * onStop can dismiss it.
 */
package com.obnedor.line2;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.logging.UpdateCheckerLogger;
import app.ui.AppStyles;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;

public class LogFragment extends Fragment {
    private TextView logView;
    /**
     * Set from the arguments in onCreate before onCreateView reads it; only 0 and 1 pass the
     * check.
     */
    private int logId;
    private ScrollView scrollView;
    private ProgressDialog progressDialog = null;

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            logId = arguments.getInt("LogId", -1);
            // Any value other than 0 or 1, including the -1 default for a missing key, stops
            // creation with an exception; a fragment with no arguments bundle fails the same way
            // below.
            if (logId == -1 || !(logId == 0 || logId == 1)) {
                throw new IllegalArgumentException("Must provide a valid log id. Found: " + logId);
            }
            return;
        }
        throw new IllegalArgumentException("Must provide a log id argument");
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                String title = getString(R.string.send_logs);
                String message = getString(R.string.please_wait);
                Context context = getActivity();
                progressDialog = new ProgressDialog(context);
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Writes the fixed eleven-line block as warnings ten times, 110 log lines in all,
                // on the calling thread before the dialog is dismissed.
                for (int i = 0; i < 10; i++) {
                    FileLogger.logWarning("         .--.             .---.");
                    FileLogger.logWarning("        /:.  '.         .' ..  '._.---.");
                    FileLogger.logWarning("       /:::-.  \\.-\"\"\"-;` .-:::.     .::\\");
                    FileLogger.logWarning("      /::'|  `\\/  _ _  \\'   `\\:'   ::::|");
                    FileLogger.logWarning("  __.'    |   /  (o|o)  \\     `'.   ':/");
                    FileLogger.logWarning(" /    .:. /   |   ___   |        '---'");
                    FileLogger.logWarning("|    ::::'   /:  (._.) .:\\");
                    FileLogger.logWarning("\\    .='    |:'        :::|");
                    FileLogger.logWarning(" `\"\"`       \\     .-.   ':/");
                    FileLogger.logWarning("             '---`|I|`---'");
                    FileLogger.logWarning("                  '-'");
                }
                // Only id 0 is refreshed, because only that view shows the current summary.
                if (logId == 0) {
                    logView.setText(FileLogger.getLogSummary());
                }
                progressDialog.dismiss();
                break;
            case 2:
                DialogFactory.createSizeInputDialog(getActivity()).show();
                break;
            default:
                // Returning false leaves any other item to other handlers.
                return false;
        }
        return true;
    }

    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item ids 1 and 2 must match the cases in onOptionsItemSelected; send is always shown as
        // an action with its icon, while size stays in the overflow.
        MenuItem send = menu.add(0, 1, 1, getString(R.string.send));
        send.setIcon(R.drawable.ic_about_email_large);
        send.setShowAsAction(2);
        menu.add(0, 2, 2, getString(R.string.size)).setShowAsAction(0);
    }

    @TargetApi(11)
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logView = new TextView(getActivity());
        logView.setBackgroundColor(0);
        logView.setTypeface(AppStyles.getDefaultTypeface());
        String summary = "";
        String app = "";
        // Id 0 shows the current summaries and id 1 the previous log and the app log; the second
        // text is appended directly after the first with no separator.
        switch (logId) {
            case 0:
                summary = FileLogger.getLogSummary();
                app = UpdateCheckerLogger.getLogSummary();
                break;
            case 1:
                summary = FileLogger.getPreviousLogContents();
                app = UpdateCheckerLogger.getAppLogContents();
                break;
        }
        logView.setText(summary);
        logView.append(app);
        // Selectable text needs API 11, hence the TargetApi annotation.
        logView.setTextIsSelectable(true);
        scrollView = new ScrollView(getActivity());
        scrollView.addView(logView);
        return scrollView;
    }

    public final void onStop() {
        super.onStop();
        // Closes a send dialog that is still showing when the fragment stops.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
