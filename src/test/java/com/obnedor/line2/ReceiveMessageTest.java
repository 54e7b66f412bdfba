/*
 * Puts a message for the line into the backend and then pushes DataUpdate type 5 on the test
 * thread. The app must fetch the message, show it on the Messages tab opened beforehand, and post
 * exactly one notification whose text is the message body.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import com.google.firebase.messaging.RemoteMessage;
import com.obnedor.line2.service.Line2FcmListenerService;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** A message the backend holds for the line shows in the Messages tab, with a notification, after a data-update push. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveMessageTest extends BackendTest {
    @Test
    public void pushedMessageShows() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        // The Messages tab is opened first so the new message can be read from the visible texts.
        run.openTab(3);
        ReflectionHelpers.callInstanceMethod(backend, "deliver", ClassParameter.from(String.class, "3125550102"),
                ClassParameter.from(String.class, "3125550101"), ClassParameter.from(String.class, "Are you there?"),
                ClassParameter.from(String.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(String.class, null), ClassParameter.from(long.class, System.currentTimeMillis()));
        Bundle push = new Bundle();
        // No notificationId is set because this test does not check acknowledgements.
        push.putString("line2-notify", "{\"event\":\"DataUpdate\",\"line2Number\":\"13125550101\",\"type\":5}");
        Robolectric.setupService(Line2FcmListenerService.class).onMessageReceived(new RemoteMessage(push));
        for (int i = 0; i < 3; i++) run.settle();
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Are you there?"));
        // A size of exactly 1 also means log-in posted no other notification.
        List<Notification> shown = Shadows.shadowOf(run.current.getSystemService(NotificationManager.class)).getAllNotifications();
        assertTrue(String.valueOf(shown), shown.size() == 1 && "Are you there?".equals(String.valueOf(shown.get(0).extras.get(Notification.EXTRA_TEXT))));
    }
}
