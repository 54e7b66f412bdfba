package com.obnedor.line2;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import com.obnedor.line2.telephone.Softphone;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** Logged in, the watch app lists the starred contact; a call from the watch is placed by the phone and the watch shows it in call. */
@RunWith(RobolectricTestRunner.class)
public class WatchCallTest extends ContactsTest {
    @Test
    public void watchCallsFavouriteAndShowsCall() {
        allowContacts();
        AppRun.logIn("3125550101", "password1");
        AppRun watch = new AppRun();
        watch.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        watch.tap("Favorites");
        watch.follow(FavoritesActivity.class);
        assertTrue(watch.visibleTexts().toString(), watch.visibleTexts().contains("Alice Adams") && !watch.visibleTexts().contains("Bob Brown"));
        watch.tap("Alice Adams");
        watch.follow(ContactActivity.class);
        while (Shadows.shadowOf(watch.current).getNextStartedActivity() != null) { } // the phone's own main screens, left behind on the phone
        watch.current.findViewById(R.id.callCardView).performClick();
        watch.follow(CallConfirmationActivity.class);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the confirmation countdown runs out
        for (int i = 0; i < 5; i++) watch.settle();
        StringBuilder held = new StringBuilder(); // the calls the VoIP engine holds
        for (Object call : ((Map<?, ?>) ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Softphone.class, "current"), "calls")).values()) {
            held.append(ReflectionHelpers.getField(call, "remote") + ",");
        }
        assertTrue(held.toString(), held.toString().contains("2015550101,"));
        watch.follow(CallActivity.class);
        assertTrue(watch.visibleTexts().toString(), watch.visibleTexts().contains("Alice Adams"));
        assertTrue(watch.current.findViewById(R.id.endCallButton).isShown());
    }
}
