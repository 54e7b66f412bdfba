/*
 * Orders launch directories newest first by parsing each name as milliseconds and comparing the
 * second file's value against the first's, so "2000" sorts before "1000". A name that does not
 * parse makes the pair compare as equal and logs an error.
 */
package com.obnedor.line2.util;

import android.util.Log;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

final class FileTimestampComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        File file1 = (File) obj1;
        File file2 = (File) obj2;
        int val = 0;

        try {
            Date date1 = new Date(Long.parseLong(file1.getName()));
            Date date2 = new Date(Long.parseLong(file2.getName()));
            val = date2.compareTo(date1);
        } catch (NumberFormatException e) {
            Log.e(FileLogger.tag, "Error parsing directory name to timestamp:");
            e.printStackTrace();
        }

        return val;
    }
}
