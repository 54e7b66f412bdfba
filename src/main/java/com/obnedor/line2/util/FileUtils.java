/*
 * Stream-copying helpers built on one private loop that moves 8 KB at a time and always closes the
 * output, plus recursive delete and size walks over a file tree and a uri-to-path lookup. Each
 * public copy must close its own input, because the loop closes only the output.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obnedor.line2.Line2App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers shared by the loggers, attachments and sound installation.
 */
public final class FileUtils {
    /**
     * Copies src over dst.
     */
    public static void copy(File src, File dst) throws IOException {
        // If opening dst throws, the finally still closes in.
        InputStream in = new FileInputStream(src);
        try {
            copy(in, new FileOutputStream(dst));
        } finally {
            in.close();
        }
    }

    /**
     * Writes the raw resource to file. Only an unopenable file is reported; a failed write leaves
     * the file as far as it got.
     */
    public static void copyRawResource(int resId, File file) throws FileNotFoundException {
        // The output is opened first, so an unopenable file throws before the resource is read; an
        // IOException from the copy is printed, not thrown.
        OutputStream out = new FileOutputStream(file);
        InputStream in = Line2App.getInstance().getResources().openRawResource(resId);
        try {
            copy(in, out);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // A read may return fewer bytes than the buffer holds, so only count bytes are written: a
        // 20000-byte stream could go as 8192, 8192 and 3616.
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or an unreadable directory, so the walk stops
        // there and just deletes. Delete results are ignored, so a directory that still has
        // children stays.
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Total size in bytes of the file, or of everything in the directory.
     */
    public static long directorySize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // An unreadable directory counts as 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += directorySize(child);
            }
        }
        return size;
    }

    /**
     * The file path behind a file: or content: uri, or null when the provider gives none.
     */
    public static String getPath(Context context, Uri uri) {
        // The scheme check ignores case; any other scheme, or none at all, goes to the content
        // resolver.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
