/*
 * onCreate registers seven activity-result launchers, each bound to the callback for one
 * permission; registration must happen before the activity is started, so it isn't done on demand.
 * Each check method returns true at once when the permission is held. Otherwise it starts a
 * request and returns false, and callers then wait for the matching event.
 * onRequestPermissionsResult maps request codes 1 to 7 to events and wakes the lock the requesting
 * thread waits on.
 */
package com.obnedor.line2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.database.AppSettingsDialogListener;
import app.database.CallPermissionCallback;
import app.database.CameraPermissionCallback;
import app.database.ContactsPermissionCallback;
import app.database.DismissDialogListener;
import app.database.MediaPermissionCallback;
import app.database.MicrophonePermissionCallback;
import app.database.PhonePermissionCallback;
import app.database.StoragePermissionCallback;
import com.obnedor.line2.events.CameraPermissionDeniedEvent;
import com.obnedor.line2.events.CameraPermissionEvent;
import com.obnedor.line2.events.CameraStoragePermissionDeniedEvent;
import com.obnedor.line2.events.CameraStoragePermissionEvent;
import com.obnedor.line2.events.ExternalStoragePermissionDeniedEvent;
import com.obnedor.line2.events.ExternalStoragePermissionEvent;
import com.obnedor.line2.events.MicrophonePermissionDeniedEvent;
import com.obnedor.line2.events.MicrophonePermissionGrantedEvent;
import com.obnedor.line2.events.ReadContactsPermissionGrantedEvent;
import com.obnedor.line2.events.ReadPhoneStatePermissionGrantedEvent;
import com.obnedor.line2.events.ReadPhoneStateSettingsPermissionGrantedEvent;

/**
 * Base of the app's screens. It asks for the runtime permissions the screens need: the permission thread
 * shows the disclosure (PrivacyPolicyPermissionDialogActivity) through one of the launchers and
 * waits on permissionLock (storagePermissionLock for storage); when the disclosure is accepted the
 * launcher's callback asks the system with the request code of that permission, and the answer is
 * posted as an event and wakes the waiting thread.
 */
public class Line2FragmentActivity extends AppCompatActivity {
    /**
     * Counts live instances of this class and all subclasses: onCreate adds one and onDestroy
     * removes one, both on the main thread.
     */
    public static int instanceCount;
    /**
     * Monitor the permission thread waits on; onRequestPermissionsResult calls notifyAll on it
     * after answers for codes 2 to 7.
     */
    public final Object permissionLock = new Object();
    /**
     * A separate monitor for the storage request, code 1, so a storage answer and other answers
     * never wake each other's waiters.
     */
    public final Object storagePermissionLock = new Object();
    public ActivityResultLauncher<Intent> permissionDialogLauncher;
    public ActivityResultLauncher<Intent> contactsPermissionLauncher;
    public ActivityResultLauncher<Intent> permissionLauncher;
    public ActivityResultLauncher<Intent> audioPermissionLauncher;
    public ActivityResultLauncher<Intent> altPermissionLauncher;
    public ActivityResultLauncher<Intent> cameraPermissionLauncher;
    public ActivityResultLauncher<Intent> launcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceCount++;
        // One contract instance serves every launcher, since each launch passes its own Intent.
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        this.permissionDialogLauncher = registerForActivityResult(contract, new StoragePermissionCallback(this));
        this.contactsPermissionLauncher = registerForActivityResult(contract, new ContactsPermissionCallback(this));
        this.permissionLauncher = registerForActivityResult(contract, new PhonePermissionCallback(this));
        this.audioPermissionLauncher = registerForActivityResult(contract, new MicrophonePermissionCallback(this));
        this.altPermissionLauncher = registerForActivityResult(contract, new CallPermissionCallback(this));
        this.cameraPermissionLauncher = registerForActivityResult(contract, new CameraPermissionCallback(this));
        this.launcher = registerForActivityResult(contract, new MediaPermissionCallback(this));
    }

    @Override
    protected void onDestroy() {
        instanceCount--;
        super.onDestroy();
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasRecordAudioPermission() {
        return isGranted(Manifest.permission.RECORD_AUDIO);
    }

    public boolean hasCameraPermission() {
        return isGranted(Manifest.permission.CAMERA);
    }

    /**
     * From API 30 on, apps read and write their own shared files without the storage permission.
     */
    public boolean checkStoragePermission() {
        return Build.VERSION.SDK_INT >= 30 || isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean checkCameraPermission() {
        // True only when the camera permission is held and, below API 30, the storage permission
        // too.
        return hasCameraPermission() && checkStoragePermission();
    }

    /**
     * Starts the camera and storage request when either is missing.
     */
    public boolean ensureCameraPermission() {
        if (checkCameraPermission()) {
            return true;
        }
        // The request runs on the permission handler's thread, where it can wait on the locks
        // while the main thread shows the disclosure; this method returns false at once.
        Line2App.getInstance().getPermissionHandler().post(new PermissionRequestTask2(this));
        return false;
    }

    public void requestStoragePermission() {
        // Posts without checking first; unlike ensureCameraPermission, it returns nothing.
        Line2App.getInstance().getPermissionHandler().post(new PermissionRequestTask(this));
    }

    /**
     * Returns true when contacts may be read and written; otherwise asks for both and returns false.
     */
    public boolean checkContactsPermission() {
        if (isGranted(Manifest.permission.READ_CONTACTS) && isGranted(Manifest.permission.WRITE_CONTACTS)) {
            return true;
        }
        // Asks the system directly, with no disclosure screen; the answer arrives as request code
        // 2.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 2);
        return false;
    }

    public void showInviteDialog() {
        new ChooseInviteFriendOptionDialogFragment().show(getSupportFragmentManager(), "invite_dialog");
    }

    /**
     * The phone permission asked for from the settings was granted; the call that needed it goes
     * on as after any grant of the phone permission.
     */
    public void handleReadPhoneStatePermissionGranted() {
        Line2App.postEvent(new ReadPhoneStatePermissionGrantedEvent());
    }

    /**
     * Returns true when calls may be placed already; otherwise asks for the phone permissions,
     * after the disclosure when showDisclosure is set, and returns false.
     */
    public boolean requestCallPermission(boolean showDisclosure, boolean fromSettings) {
        // Both phone-state and call permissions must be held; having only one still leads to a
        // request.
        if (isGranted(Manifest.permission.READ_PHONE_STATE) && isGranted(Manifest.permission.CALL_PHONE)) {
            return true;
        }
        if (showDisclosure) {
            Line2App.getInstance().getPermissionHandler().post(new PhonePermissionRequest(this, fromSettings));
        } else {
            // Code 5 marks a request made from the settings and code 3 any other request, so the
            // result handler posts either the settings event or the plain granted event.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE}, fromSettings ? 5 : 3);
        }
        return false;
    }

    /**
     * Unlike the two-argument form, this neither checks nor returns a result; it only posts
     * AudioPermissionRequester to the permission handler.
     */
    public void requestCallPermission() {
        Line2App.getInstance().getPermissionHandler().post(new AudioPermissionRequester(this));
    }

    /**
     * Tells the user calls can't be placed without the permission and offers the app's settings.
     */
    public void showCallUnavailable() {
        new AlertDialog.Builder(this).setTitle(R.string.permission_missing).setMessage(R.string.permission_note_change_settings)
                .setPositiveButton(R.string.label_settings, new AppSettingsDialogListener(this))
                .setNegativeButton(2131821240, new DismissDialogListener()).show();
    }

    public void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that, or when it is
        // already held, nothing is requested.
        if (Build.VERSION.SDK_INT >= 33 && !isGranted(Manifest.permission.POST_NOTIFICATIONS)) {
            // The result switch has no case for code 8, so the answer posts no event and wakes no
            // lock.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 8);
        }
    }

    /**
     * Runs only the notification request; the method is public and non-final, so subclasses can
     * override it.
     */
    public void runPendingAction() {
        requestNotificationPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts false for an empty result, which the system sends when a request is cancelled, so
        // a cancelled request counts as denied. Any single denial also makes it false: for
        // example, contacts answered GRANTED and DENIED post nothing.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Codes 2 to 7 post their event, then break to notify permissionLock. Code 1 notifies
        // storagePermissionLock and returns early. Any other code returns without posting or
        // notifying.
        switch (requestCode) {
            case 1:
                Line2App.postEvent(granted ? new ExternalStoragePermissionEvent() : new ExternalStoragePermissionDeniedEvent());
                // notifyAll must hold the monitor, hence the synchronized block; it wakes the
                // thread waiting for the storage answer.
                synchronized (this.storagePermissionLock) {
                    this.storagePermissionLock.notifyAll();
                }
                return;
            case 2:
                // The contacts and phone-state codes post only on a grant, but a denial still
                // wakes the waiting thread below.
                if (granted) {
                    Line2App.postEvent(new ReadContactsPermissionGrantedEvent());
                }
                break;
            case 3:
                if (granted) {
                    Line2App.postEvent(new ReadPhoneStatePermissionGrantedEvent());
                }
                break;
            case 4:
                // The microphone and camera codes post a denied event too, so their listeners can
                // react to a refusal.
                Line2App.postEvent(granted ? new MicrophonePermissionGrantedEvent() : new MicrophonePermissionDeniedEvent());
                break;
            case 5:
                if (granted) {
                    Line2App.postEvent(new ReadPhoneStateSettingsPermissionGrantedEvent());
                }
                break;
            case 6:
                Line2App.postEvent(granted ? new CameraPermissionEvent() : new CameraPermissionDeniedEvent());
                break;
            case 7:
                Line2App.postEvent(granted ? new CameraStoragePermissionEvent() : new CameraStoragePermissionDeniedEvent());
                break;
            default:
                return;
        }
        // Reached for codes 2 to 7 whatever the answer, so a waiting request thread is never left
        // blocked after a denial.
        synchronized (this.permissionLock) {
            this.permissionLock.notifyAll();
        }
    }
}
