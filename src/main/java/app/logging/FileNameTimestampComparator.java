/*
 * Orders log session directories by the millisecond timestamp in their names, with the newest
 * first, so callers can treat index 0 as the latest session.
 */
package app.logging;

import android.util.Log;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

final class FileNameTimestampComparator implements Comparator<File> {

    FileNameTimestampComparator() {
    }

    @Override
    public final int compare(File file, File file2) {
        try {
            // The arguments are swapped, so the order is descending: for names "100" and "200",
            // the comparison gives a positive result and "200" sorts first.
            return new Date(Long.parseLong(file2.getName())).compareTo(new Date(Long.parseLong(file.getName())));
        } catch (NumberFormatException e) {
            Log.e(UpdateCheckerLogger.tag, "Error parsing directory name to timestamp:");
            e.printStackTrace();
            // A name that is not a number compares equal to the other file, so its place in the
            // sort is left to the sort's stability.
            return 0;
        }
    }
}
