/*
 * Launches through the manifest's launcher intent and follows started activities until the welcome
 * activity shows. It then draws that screen with native graphics to target/start.png and prints
 * its name and texts before checking where it ended.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A fresh install started from the launcher reaches the welcome pager. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void freshInstallReachesWelcomePager() throws Exception {
        AppRun run = AppRun.launch(LaunchActivity.class);
        File png = new File("target/start.png");
        run.screenshot(png);
        System.out.println("Screen reached: " + run.current.getClass().getSimpleName() + " (" + png + ")");
        System.out.println("Visible texts: " + run.visibleTexts());
        // follow stops after ten hops or when nothing more starts, so current may be another
        // activity; the message then names it.
        assertTrue("welcome pager shown, got " + run.current, run.current instanceof LaunchActivity);
    }
}
