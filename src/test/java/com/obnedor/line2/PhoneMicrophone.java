/*
 * Shadow for MediaRecorder whose stop, after the usual shadow stop, writes a short fixed block of
 * bytes to the recorder's output path, so code that reads the recording afterwards finds a
 * non-empty file.
 */
package com.obnedor.line2;

import android.media.MediaRecorder;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** A phone's microphone: a recording leaves sound in its output file (Robolectric's recorder writes none). */
@Implements(MediaRecorder.class)
public class PhoneMicrophone extends ShadowMediaRecorder {
    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // FileOutputStream replaces any earlier content of the path; an IOException is rethrown as
        // IllegalStateException, so the test fails at the stop call.
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(new byte[] {'R', 'I', 'F', 'F', 1, 2, 3, 4, 5, 6, 7, 8});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
