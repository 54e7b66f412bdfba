/*
 * Turns a picked content Uri into a staged file for a message attachment and reports the outcome
 * through a MediaConversionCallback. prepareAttachment picks a route from the file path's
 * extension or, when no path resolves, from the MIME type: still images go to
 * compressImageAttachment, GIFs to copyGifAttachment, other types to copyAndConvertImage. Each
 * route writes a time-stamped file under the app's external messageStage folder. It posts a
 * success or error task to the main thread through Line2App.postToMain. getMediaTypeCode maps an
 * extension or MIME type to the codes that getTypeIcon turns into icons, and findMatchingIndex
 * finds an existing thread for a number.
 */
package com.obnedor.line2.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.database.CommDatabase;
import app.database.Conversation;
import com.obnedor.line2.Line2App;
import com.obnedor.line2.NumberManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;

public final class AttachmentUtils {
    /**
     * Names the file after the current time in milliseconds and adds ".ext" only when a non-empty
     * extension is given, so "pdf" yields messageStage/<millis>.pdf. Only the File object is built
     * here; the file appears on disk when a stream first writes it. Two calls in the same
     * millisecond return the same path.
     */
    private static File createStageFile(String extension) {
        File stagingRoot = new File(Line2App.getInstance().getExternalFilesDir(null), "messageStage");
        if (!stagingRoot.exists()) {
            stagingRoot.mkdirs();
        }
        String fileNameBase = Long.toString(System.currentTimeMillis());
        if (extension != null && extension.length() != 0) {
            fileNameBase = fileNameBase + "." + extension;
        }

        return new File(stagingRoot, fileNameBase);
    }

    /**
     * Takes the extension from the argument first, then from the MIME type through MimeTypeMap,
     * then from the text after the last dot of the file name. It returns -1 if stageFile is null
     * or no extension is found. Document extensions map to fixed codes 2 to 7; other extensions
     * fall back to the MIME type, where "audio" gives 8 and "video" gives 9. For example, a null
     * extension with "application/pdf" resolves to "pdf" and returns 2, while "jpg" with
     * "image/jpeg" returns -1.
     */
    public static int getMediaTypeCode(File stageFile, String mimeType, String extension) {
        if (stageFile != null) {
            // The MIME lookup only fills a missing extension; a given extension is kept even if it
            // disagrees with mimeType.
            if (mimeType != null && extension == null) {
                MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
                extension = mimeMap.getExtensionFromMimeType(mimeType);
            }
            if (extension == null) {
                String name = stageFile.getName();
                int extensionIndex = -1;
                if (name != null) {
                    extensionIndex = name.lastIndexOf(".");
                }

                if (extensionIndex != -1) {
                    extension = name.substring(extensionIndex + 1);
                }
            }
            if (extension != null) {
                int mediaType = -1;
                if (extension.equalsIgnoreCase("pdf")) {
                    mediaType = 2;
                } else {
                    // "x-vcard" is compared case-sensitively, while every other name here ignores
                    // case.
                    if (!extension.equalsIgnoreCase("vcf") && !extension.equals("x-vcard")) {
                        if (extension.equalsIgnoreCase("ics")) {
                            mediaType = 4;
                        } else {
                            if (!extension.equalsIgnoreCase("xls") && !extension.equalsIgnoreCase("xlsx")) {
                                if (!(extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx"))) {
                                    if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
                                        mediaType = 7;
                                    } else if (mimeType != null) {
                                        if (mimeType.contains("audio")) {
                                            mediaType = 8;
                                        } else if (mimeType.contains("video")) {
                                            mediaType = 9;
                                        }
                                    }
                                } else {
                                    mediaType = 6;
                                }
                            } else {
                                mediaType = 5;
                            }
                        }
                    } else {
                        mediaType = 3;
                    }
                }

                return mediaType;
            }
        }

        return -1;
    }

    /**
     * Throws NullPointerException for a null resolver, Uri or callback, then tries to resolve a
     * file path for the Uri. Any exception from that lookup is printed and handled as "no path".
     * The path branch keeps the leading dot in the extension (".png") and strips it before passing
     * it on. The MIME branch gets an extension without a dot.
     */
    public static void prepareAttachment(ContentResolver resolver, Uri data, MediaConversionCallback callback, String mimeType) {
        if (resolver == null) {
            throw new NullPointerException("ContentResolver can't be null");
        } else if (data == null) {
            throw new NullPointerException("Uri can't be null");
        } else if (callback == null) {
            throw new NullPointerException(MediaConversionCallback.class + " can't be null");
        } else {
            String path = null;
            try {
                path = FileUtils.getPath(Line2App.getInstance(), data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Runnable errorNotifier;
            // Without a path the MIME type decides. A missing type reports NoPathErrorReporter,
            // and any type containing "image" is copied as a GIF or recompressed. Any other type
            // needs an extension from MimeTypeMap or from the fallback table below.
            if (path == null) {
                if (mimeType == null) {
                    errorNotifier = new NoPathErrorReporter(callback);
                } else {
                    String ext;
                    if (!mimeType.contains("image")) {
                        ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        // Fallbacks apply only when MimeTypeMap returns null; for example
                        // "audio/aacp" becomes "aac".
                        if (ext == null) {
                            if (mimeType.equalsIgnoreCase("audio/x-m4a")) {
                                ext = "m4a";
                            } else if (mimeType.equalsIgnoreCase("application/ics")) {
                                ext = "ics";
                            } else if (mimeType.equalsIgnoreCase("audio/aac") || mimeType.equalsIgnoreCase("audio/aacp")) {
                                ext = "aac";
                            } else if (mimeType.equalsIgnoreCase("text/vcard")) {
                                ext = "vcf";
                            }
                        }

                        if (ext != null) {
                            copyAndConvertImage(resolver, data, callback, ext);
                            return;
                        }

                        errorNotifier = new UnsupportedTypeReporter(callback, mimeType);
                    } else {
                        // "gif" is used only when the MIME type contains "gif"; other images are
                        // recompressed and take their extension from the decoded type.
                        ext = "gif";
                        if (mimeType.contains("gif")) {
                            copyGifAttachment(resolver, data, callback, ext);
                            return;
                        }

                        compressImageAttachment(resolver, data, callback);
                        return;
                    }
                }

                // Only error tasks reach this post; every successful route has already returned
                // after posting its own result.
                Line2App.postToMain(errorNotifier);
            } else {
                File file = new File(path);
                String fileName = file.getName();
                String extension = null;
                // The extension keeps its dot: "photo.PNG" gives ".PNG", which passes the
                // case-insensitive ".png" test below.
                if (fileName != null && fileName.lastIndexOf(".") != -1) {
                    extension = fileName.substring(fileName.lastIndexOf("."));
                }

                if (extension == null) {
                    errorNotifier = new ExtensionMissingErrorTask(callback);
                    Line2App.postToMain(errorNotifier);
                } else if (!extension.equalsIgnoreCase(".jpg") && !extension.equalsIgnoreCase(".jpeg") && !extension.equalsIgnoreCase(".png")) {
                    if (extension.equalsIgnoreCase(".gif")) {
                        copyGifAttachment(resolver, data, callback, extension.substring(1));
                    } else {
                        copyAndConvertImage(resolver, data, callback, extension.substring(1));
                    }
                } else {
                    compressImageAttachment(resolver, data, callback);
                }
            }
        }
    }

    /**
     * Copies the Uri's bytes unchanged into a stage file; no conversion happens here. The size
     * check uses available(), the stream's count of bytes readable without blocking, and refuses
     * anything over 1 MB (1,048,576 bytes) with FileTooLargeRunnable. After the copy, the MIME
     * type and extension pick a media code. -1 posts UnknownFileTypeRunnable; any other code posts
     * StageFileTask with the file, MIME type and code.
     */
    private static void copyAndConvertImage(ContentResolver resolver, Uri uri, MediaConversionCallback callback, String extension) {
        File out;
        try {
            out = createStageFile(extension);
            MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
            String mimeType = mimeMap.getMimeTypeFromExtension(extension);
            // "audio/aac-adts" is rewritten to "audio/aac" before it reaches getMediaTypeCode and
            // the callback.
            if (mimeType != null && mimeType.equalsIgnoreCase("audio/aac-adts")) {
                mimeType = "audio/aac";
            }

            InputStream stream = new BufferedInputStream(resolver.openInputStream(uri));
            if (stream.available() > 1024*1024) {
                stream.close();
                Line2App.postToMain(new FileTooLargeRunnable(callback));
            } else {
                OutputStream out_stream = new BufferedOutputStream(new FileOutputStream(out));

                // Copies in 8 KB chunks until read returns -1 at end of stream; the output is
                // closed before its length or contents are used.
                byte[] buffer = new byte[8192];
                while (true) {
                    int got = stream.read(buffer);
                    if (got == -1) {
                        break;
                    }
                    out_stream.write(buffer, 0, got);
                }

                out_stream.close();
                stream.close();

                int mediaType = getMediaTypeCode(out, mimeType, extension);
                if (mediaType == -1) {
                    Line2App.postToMain(new UnknownFileTypeRunnable(callback, extension, mimeType));
                    return;
                }

                Line2App.postToMain(new StageFileTask(callback, out, mimeType, mediaType));
                return;
            }
        } catch (FileNotFoundException e) {
            Line2App.postToMain(new FileNotFoundReporter(callback, e));
            return;
        } catch (IOException e) {
            Line2App.postToMain(new IoErrorReporter(callback, e));
            return;
        }
    }

    /**
     * Does the same 1 MB-limited byte copy as copyAndConvertImage but skips the media-type lookup,
     * and reports through GIF-specific tasks.
     */
    private static void copyGifAttachment(ContentResolver resolver, Uri uri, MediaConversionCallback callback, String extension) {
        File out;
        try {
            out = createStageFile(extension);
            InputStream stream = new BufferedInputStream(resolver.openInputStream(uri));
            if (stream.available() > 1024*1024) {
                stream.close();
                Line2App.postToMain(new GifTooLargeRunnable(callback));
            } else {
                OutputStream out_stream = new BufferedOutputStream(new FileOutputStream(out));

                byte[] buffer = new byte[8192];
                while (true) {
                    int got = stream.read(buffer);
                    if (got == -1) {
                        break;
                    }
                    out_stream.write(buffer, 0, got);
                }

                out_stream.close();
                stream.close();

                Line2App.postToMain(new GifStagingRunnable(callback, out));
                return;
            }
        } catch (FileNotFoundException e) {
            Line2App.postToMain(new FileNotFoundRunnable(callback, e));
            return;
        } catch (IOException e) {
            Line2App.postToMain(new StagingErrorRunnable(callback, e));
            return;
        }
    }

    /**
     * Finds the image's rotation, then decodes only the bounds and MIME type. An image under 1 MB
     * is copied as it is; a larger one is downsampled and recompressed to JPEG until the file is
     * at most 1 MB. If a rotation was found, the staged file is decoded again, rotated, and
     * rewritten as JPEG at quality 100.
     */
    private static void compressImageAttachment(ContentResolver resolver, Uri data, MediaConversionCallback callback) {
        // Rotation in degrees, taken from the media store or from the file's EXIF data
        int angle = 0;
        // Content Uris from other apps are queried for the media store "orientation" column. This
        // app's own file-provider Uris and non-content Uris are read through EXIF at the Uri's
        // path. A missing cursor, row or column, or any EXIF failure, leaves the angle at 0.
        if (data.getScheme().equals("content") && !data.getAuthority().equals("com.obnedor.line2.fileProvider")) {
            Cursor cursor = resolver.query(data, new String[]{"orientation"}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int orientIdx = cursor.getColumnIndex("orientation");
                    if (orientIdx >= 0) {
                        angle = cursor.getInt(orientIdx);
                    }
                }

                cursor.close();
            }
        } else {
            try {
                ExifInterface exif = new ExifInterface(data.getPath());
                int orientation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);

                // Only the three plain rotations map to angles; normal, mirrored and transposed
                // orientations leave 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        angle = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        angle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        angle = 270;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                FileLogger.logError("Error reading attachment file metadata");
            }
        }

        File out;
        try {
            InputStream stream = new BufferedInputStream(resolver.openInputStream(data));
            // The size is read from available() on the first stream, before any bytes are
            // consumed.
            int length = stream.available();
            BitmapFactory.Options sizeOpts = new BitmapFactory.Options();
            // inJustDecodeBounds fills only the width, height and MIME type without allocating
            // pixels. The stream can't be rewound, so every later step reopens the Uri.
            sizeOpts.inJustDecodeBounds = true;
            Bitmap b;
            String mimeType = null;
            BitmapFactory.decodeStream(stream, null, sizeOpts);
            stream.close();
            mimeType = sizeOpts.outMimeType;

            // A null outMimeType means BitmapFactory could not recognise the data as an image.
            if (mimeType == null) {
                Line2App.postToMain(new MimeTypeMissingErrorTask(callback));
            } else {
                b = null;
                // Under 1 MB the original bytes are kept, and the file's extension comes from the
                // decoded MIME type ("image/png" gives ".png").
                if (length < 1024*1024) {
                    out = createStageFile(MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType));
                    InputStream file_stream = new BufferedInputStream(resolver.openInputStream(data));
                    OutputStream out_stream = new BufferedOutputStream(new FileOutputStream(out));

                    byte[] buffer = new byte[8192];
                    while (true) {
                        int got = file_stream.read(buffer);
                        if (got == -1) {
                            break;
                        }
                        out_stream.write(buffer, 0, got);
                    }

                    out_stream.close();
                    file_stream.close();
                } else {
                    BitmapFactory.Options opts = new BitmapFactory.Options();

                    // Downsampling happens only when both sides exceed 1920, so a 4000x1000 image
                    // is decoded at full size.
                    if (sizeOpts.outWidth > 1920 && sizeOpts.outHeight > 1920) {
                        int maxDimension = Math.max(sizeOpts.outWidth, sizeOpts.outHeight);
                        int exp = 1;
                        int scale = 1;

                        // Halves the longest side until it is at most 1920 and keeps the matching
                        // power of two. For 4032 px: 4032 becomes 2016 with scale 2, then 2016
                        // becomes 1008 with scale 4, so inSampleSize is 4.
                        while (maxDimension > 1920) {
                            scale = 1 << exp;
                            maxDimension >>= 1;
                            ++exp;
                        }

                        opts.inSampleSize = scale;
                    }

                    InputStream in2 = new BufferedInputStream(resolver.openInputStream(data));
                    b = BitmapFactory.decodeStream(in2, null, opts);
                    in2.close();

                    out = createStageFile("jpg");

                    // Recompress with decreasing quality until the file fits in 1 MB
                    int quality = 80;
                    // Each pass overwrites the same file. The next quality is truncated from 80
                    // percent of the current one (80, 64, 51, 40 …), and the loop repeats while
                    // the file is over 1 MB.
                    do {
                        OutputStream out_stream = new BufferedOutputStream(new FileOutputStream(out));
                        boolean result = b.compress(Bitmap.CompressFormat.JPEG, quality, out_stream);
                        if (!result) {
                            Line2App.postToMain(new ImageCompressErrorTask(callback));
                            return;
                        }

                        quality = (int)(quality * 0.8);

                        out_stream.close();
                        // Passing ownerOnly=false opens read and write access to all users, not
                        // just the app.
                        out.setReadable(true, false);
                        out.setWritable(true, false);
                    } while (out.length() > 1024*1024);

                    mimeType = "image/jpeg";
                }

                // Frees the decoded pixels before the rotation step decodes the file again.
                if (b != null) {
                    b.recycle();
                }

                // Rotation reads the staged file, so it applies both to a copied original and to a
                // recompressed JPEG. The output is always JPEG, even when the copied original was
                // PNG and the file keeps its ".png" name. System.gc asks for a collection before
                // this second full decode.
                if (angle > 0) {
                    System.gc();
                    Bitmap flippedBitmap = BitmapUtils.decodeFileRotated(angle, out.getAbsolutePath());

                    OutputStream out_stream = new BufferedOutputStream(new FileOutputStream(out));
                    if (!flippedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out_stream)) {
                        Line2App.postToMain(new ImageCompressFailureTask(callback));
                        return;
                    }

                    out_stream.close();
                    mimeType = "image/jpeg";
                }

                Line2App.postToMain(new FileStagingTask(callback, out, mimeType));
                return;
            }
        } catch (FileNotFoundException e) {
            Line2App.postToMain(new UriOpenErrorTask(callback, e));
            return;
        } catch (IOException e) {
            Line2App.postToMain(new StagingErrorTask(callback, e));
            return;
        }

    }

    /**
     * Decodes the app icon resource for a code from getMediaTypeCode, building a new Bitmap on
     * each call. Codes outside 2 to 9, including -1, return null.
     */
    public static Bitmap getTypeIcon(int mediaType) {
        Bitmap icon = null;
        switch (mediaType) {
            case 2:
                icon = BitmapFactory.decodeResource(Line2App.getInstance().getResources(), 2131165592);
                break;
            case 3:
                icon = BitmapFactory.decodeResource(Line2App.getInstance().getResources(), 2131165645);
                break;
            case 4:
                icon = BitmapFactory.decodeResource(Line2App.getInstance().getResources(), 2131165547);
                break;
            case 5:
                icon = BitmapFactory.decodeResource(Line2App.getInstance().getResources(), 2131165540);
                break;
            case 6:
                icon = BitmapFactory.decodeResource(Line2App.getInstance().getResources(), 2131165650);
                break;
            case 7:
                icon = BitmapFactory.decodeResource(Line2App.getInstance().getResources(), 2131165598);
                break;
            case 8:
                icon = BitmapFactory.decodeResource(Line2App.getInstance().getResources(), 2131165498);
                break;
            case 9:
                icon = BitmapFactory.decodeResource(Line2App.getInstance().getResources(), 2131165646);
                break;
        }
        return icon;
    }

    /**
     * Builds the participant set {num, active number} and returns the thread id of the first
     * conversation of the active number whose participant set equals it, or -1 if none does.
     * Matching relies on PhoneNumber equality and hashing. If num equals the active number, the
     * set has one element, so only a conversation with that single participant matches.
     */
    public static int findMatchingIndex(PhoneNumber num) {
        HashSet<PhoneNumber> searchTerm = new HashSet<>();
        searchTerm.add(num);
        searchTerm.add(new PhoneNumber(NumberManager.getInstance().getActiveNumber()));

        CommDatabase database = CommDatabase.getInstance();
        ArrayList<Conversation> existingConvos = database.getConversations(NumberManager.getInstance().getActiveNumber());
        for (Conversation conversation : existingConvos) {
            if (searchTerm.equals(conversation.getParticipantSet())) {
                return conversation.getThreadId();
            }
        }
        return -1;
    }
}
