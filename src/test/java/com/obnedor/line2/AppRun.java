package com.obnedor.line2;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backend.Line2Backend;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.obnedor.line2.telephone.CallManager;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app as the system would: the launcher activity first, then each activity it starts. */
public final class AppRun {
    public Activity current;

    /** Starts the launcher activity of the manifest and follows the started activities until one of {@code until} shows. */
    public static AppRun launch(Class<? extends Activity> until) {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppRun run = new AppRun();
        wifiConnected();
        realTimeAudio();
        run.start(launcher);
        run.follow(until);
        return run;
    }

    /** Logs in from the welcome screen as a person does and returns at the main screen. */
    public static AppRun logIn(String number, String password) {
        AppRun run = launch(LaunchActivity.class);
        for (TextView v : run.views(TextView.class)) {
            if (v instanceof android.widget.Button && v.getText().toString().equalsIgnoreCase("Log in")) v.performClick();
        }
        run.settle();
        run.follow(LoginActivity.class);
        LoginFragment fragment = (LoginFragment) ((LoginActivity) run.current).getSupportFragmentManager().getFragments().get(0);
        com.obnedor.line2.util.LoginFormView2 form = ReflectionHelpers.getField(fragment, "form");
        form.getUsernameField().setText(number);
        form.getConfirmField().setText(password);
        run.settle();
        form.getSubmitButton().performClick();
        for (int i = 0; i < 10; i++) run.settle();
        run.follow(Line2Activity.class);
        return run;
    }

    /**
     * The call tests' start: the backend stand-in on {@code port}, a fresh app process (no call manager left over from an
     * earlier test's application) and the call permissions granted, with {@code morePermissions}.
     */
    public static Line2Backend startCallBackend(int port, String... morePermissions) throws Exception {
        Line2Backend backend = PlaceCallTest.startBackend(port);
        ReflectionHelpers.setStaticField(CallManager.class, "singleton", null);
        grantCallPermissions(morePermissions);
        return backend;
    }

    /** Grants what a call needs (microphone, phone state, placing calls), then {@code morePermissions}. */
    public static void grantCallPermissions(String... morePermissions) {
        List<String> permissions = new ArrayList<>(Arrays.asList(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE));
        permissions.addAll(Arrays.asList(morePermissions));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions.toArray(new String[0]));
    }

    /** Starts the activity the system picks for another app's intent, by the manifest's intent filters. */
    public static void open(AppRun run, Intent intent) {
        android.content.pm.ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        run.start(intent.setClassName(target.packageName, target.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** A connected Wi-Fi network, as a phone has (Robolectric's default network has no type name). */
    public static void wifiConnected() {
        ShadowConnectivityManager cm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        NetworkInfo wifi = null;
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean on = type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", on ? "WIFI" : "MOBILE");
            cm.setNetworkInfo(type, info);
            if (on) wifi = info;
        }
        cm.setActiveNetworkInfo(wifi);
    }

    private static final ShadowAudioTrack.OnAudioDataWrittenListener SPEAKER = (track, data, format) -> tenMilliseconds();

    /** A phone's microphone and speaker, each read and write taking the 10 ms of sound it holds (Robolectric's return at once, so a call's audio loops would spin). */
    public static void realTimeAudio() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                tenMilliseconds();
                return sizeInBytes;
            }
        });
        ShadowAudioTrack.removeAudioDataListener(SPEAKER);
        ShadowAudioTrack.addAudioDataListener(SPEAKER);
    }

    private static void tenMilliseconds() {
        try { Thread.sleep(10); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            current = controller.get();
            settle();
            return current;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and the app's worker threads run until both are quiet, for a second at most. */
    public void settle() {
        for (int i = 0, quiet = 0; i < 50 && quiet < 3; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
            quiet = Shadows.shadowOf(Looper.getMainLooper()).isIdle() && !appCodeRunning() ? quiet + 1 : 0;
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static final java.util.Map<String, Boolean> appClasses = new java.util.concurrent.ConcurrentHashMap<>();

    /** Whether another thread runs (or waits for a lock in) the app's or a stand-in's code, built into target/classes. */
    private static boolean appCodeRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = t.getKey().getState();
            if (t.getKey() == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) continue;
            for (StackTraceElement frame : t.getValue()) {
                if (appClasses.computeIfAbsent(frame.getClassName(),
                        name -> new File("target/classes/" + name.replace('.', '/') + ".class").exists())) return true;
            }
        }
        return false;
    }

    /** Follows the activities the current one starts until one of type {@code until} is current. */
    public Activity follow(Class<? extends Activity> until) {
        for (int step = 0; step < 10 && !until.isInstance(current); step++) {
            Intent next = nextAppActivity();
            if (next == null) {
                settle();
                next = nextAppActivity();
                if (next == null) break;
            }
            start(next);
        }
        return current;
    }

    /** The next started activity of the app's own; the system's screens, such as a permission request, are passed over. */
    private Intent nextAppActivity() {
        Intent next;
        do next = Shadows.shadowOf(current).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        return next;
    }

    /** The device's job scheduler keeping the enqueued work (Robolectric's drops it); a test names it in @Config(shadows). */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Object[]> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(new Object[] {job, item});
            return super.enqueue(job, item);
        }
    }

    /** Runs the enqueued work as the system does: each item in a new instance of its job's service, off the main thread. */
    public void runJobs() throws Exception {
        while (!JobQueue.work.isEmpty()) {
            Object[] job = JobQueue.work.remove(0);
            Class<? extends Service> type = Class.forName(((JobInfo) job[0]).getService().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(type).create().get();
            Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleWork",
                    ReflectionHelpers.ClassParameter.from(Intent.class, ((JobWorkItem) job[1]).getIntent())));
            worker.start();
            while (worker.isAlive()) settle();
            settle();
        }
    }

    /** The shown views of a type on the current screen. */
    public <T extends View> List<T> views(Class<T> type) {
        List<View> all = new ArrayList<>();
        collectViews(current.getWindow().getDecorView(), all);
        List<T> out = new ArrayList<>();
        for (View v : all) if (type.isInstance(v)) out.add(type.cast(v));
        return out;
    }

    private static void collectViews(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectViews(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Taps the shown view with this text: a list row through its list, otherwise its clickable view. */
    public void tap(String text) {
        for (int scroll = 0; scroll < 5 && !visibleTexts().contains(text); scroll++) {
            for (android.widget.ListView list : views(android.widget.ListView.class)) list.setSelection(list.getLastVisiblePosition());
            settle();
        }
        for (TextView v : views(TextView.class)) {
            if (!v.getText().toString().equals(text)) continue;
            View row = v;
            while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
            if (!(row.getParent() instanceof android.widget.AdapterView)) for (row = v; !row.isClickable() && row.getParent() instanceof View; ) row = (View) row.getParent();
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else {
                row.performClick();
            }
            settle();
            return;
        }
        throw new AssertionError("no \"" + text + "\" shown in " + visibleTexts());
    }

    /** Presses a key as a finger does: down, then up 50 ms later. */
    public static void press(View key) {
        long t = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** On the main screen, selects the bottom bar's tab at {@code index} (0 Recent ... 4 Settings). */
    public void openTab(int index) {
        ((TabLayout) current.findViewById(R.id.bottomBar)).getTabAt(index).select();
        settle();
    }

    /** From the main screen: the Calls tab's dialer button, then these keys. */
    public void dial(int... keys) {
        openTab(2);
        views(FloatingActionButton.class).get(0).performClick();
        settle();
        for (int key : keys) press(current.findViewById(key));
    }

    /** From the main screen: the Messages tab's new-message button; returns the compose screen's fields. */
    public List<EditText> newMessage() {
        openTab(3);
        List<FloatingActionButton> adds = views(FloatingActionButton.class);
        adds.get(adds.size() - 1).performClick(); // the Messages tab's new-message button
        settle();
        follow(ComposeMessageActivity.class);
        return views(EditText.class);
    }

    /** How many of the phone's audio-device callbacks and communication-device listeners are of this type. */
    public static long audioListeners(Class<?> type) {
        Object audio = Shadows.shadowOf((android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE));
        java.util.Collection<?> callbacks = ReflectionHelpers.getField(audio, "audioDeviceCallbacks");
        java.util.Map<?, ?> listeners = ReflectionHelpers.getField(audio, "registeredCommunicationDeviceChangedListeners");
        return java.util.stream.Stream.concat(callbacks.stream(), listeners.keySet().stream()).filter(type::isInstance).count();
    }

    /** The texts a person sees on the current screen. */
    public List<String> visibleTexts() {
        List<String> out = new ArrayList<>();
        for (TextView v : views(TextView.class)) if (v.getText().length() > 0) out.add(v.getText().toString());
        return out;
    }

    /** Draws the current screen into a PNG file. */
    public void screenshot(File file) throws Exception {
        View root = current.getWindow().getDecorView();
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }
}
