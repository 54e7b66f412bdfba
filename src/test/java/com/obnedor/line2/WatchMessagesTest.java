package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import backend.Line2Backend;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** Logged in, the watch app lists the phone's conversations and a conversation's messages, and a spoken reply is sent by the phone. */
@RunWith(RobolectricTestRunner.class)
public class WatchMessagesTest {
    private Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = PlaceCallTest.startBackend(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void watchShowsConversationAndSendsReply() {
        AppRun.logIn("3125550101", "password1");
        AppRun watch = new AppRun();
        watch.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        watch.tap("Messages");
        watch.follow(ConversationsActivity.class);
        assertTrue(watch.visibleTexts().toString(), watch.visibleTexts().contains("Welcome to your second line"));
        watch.tap("Welcome to your second line");
        watch.follow(MessagesActivity.class);
        for (int i = 0; i < 3; i++) watch.settle();
        assertTrue(watch.visibleTexts().toString(), watch.visibleTexts().contains("Welcome to your second line"));

        // The reply button asks the watch's speech recognizer; it hears "On my way".
        watch.current.findViewById(R.id.replyButton).performClick();
        Intent speech = Shadows.shadowOf(watch.current).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        Shadows.shadowOf(watch.current).receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("On my way"))));
        watch.follow(MessageConfirmationActivity.class);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the confirmation countdown runs out
        for (int i = 0; i < 5; i++) watch.settle();
        List<Map<String, Object>> received = ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(backend, "lines")).get("3125550102"), "messages");
        assertEquals("On my way", received.get(received.size() - 1).get("message"));
    }
}
