package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Parcel;
import backend.Line2Backend;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Edit a verified forwarding number in the Settings tab, then delete it; the backend holds the edited one, then none. */
@RunWith(RobolectricTestRunner.class)
public class ForwardingEditTest {
    private Line2Backend backend;
    private List<Map<String, Object>> forwarding;

    @Before
    @SuppressWarnings("unchecked")
    public void startBackend() throws Exception {
        backend = Line2Backend.start(8089);
        // A Pro line (several forwarding numbers, each in its own editor) that already forwards to a verified number.
        Object line = ((Map<String, Object>) ReflectionHelpers.getField(backend, "lines")).get("3125550101");
        ReflectionHelpers.setField(line, "product", "line2pro");
        forwarding = ReflectionHelpers.getField(line, "forwarding");
        forwarding.add(new HashMap<>(Map.of("id", "77", "number", "2125550147", "verified", true, "enabled", true)));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void forwardingNumberIsEditedThenDeleted() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(4);
        run.tap("Call forwarding");
        run.tap("Incoming calls");
        run.tap("(212) 555-0147");
        run.tap("Forwarding number");
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        CallForwardingTest.editText(input.getWindow().getDecorView()).setText("2125550148");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
        Shadows.shadowOf(run.current).clickMenuItem(1); // Save
        for (int i = 0; i < 5; i++) run.settle();
        CallForwardingTest.verify(run, backend, "2125550148"); // a new number is verified first
        assertEquals("[2125550148]", numbers());

        run.tap("(212) 555-0148");
        Shadows.shadowOf(run.current).clickMenuItem(2); // Delete number
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 5; i++) run.settle();
        assertEquals("[]", numbers());
        assertTrue(run.visibleTexts().toString(), !run.visibleTexts().contains("(212) 555-0148"));
    }

    /** The editor gets the rule as a Parcelable; a copy read back from a Parcel is still the same server rule. */
    @Test
    public void forwardingNumberKeepsItsIdThroughAParcel() throws Exception {
        ForwardingNumber rule = ForwardingNumber.fromJson(new org.json.JSONObject(forwarding.get(0)));
        Parcel parcel = Parcel.obtain();
        rule.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ForwardingNumber copy = (ForwardingNumber) ForwardingNumber.CREATOR.createFromParcel(parcel);
        assertEquals("77", copy.getId());
        assertEquals(rule, copy);
    }

    private String numbers() {
        List<Object> out = new java.util.ArrayList<>();
        for (Map<String, Object> f : forwarding) out.add(f.get("number"));
        return out.toString();
    }
}
