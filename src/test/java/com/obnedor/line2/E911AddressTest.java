/*
 * Drives a logged-in app from the Settings tab to one line's emergency-address form, fills it and
 * submits it. Then it checks the record the backend stores and the address shown on the line's
 * page. The backend field is inherited from BackendTest, and its lines map is keyed by the line's
 * ten digits.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.obnedor.line2.settings.ChangeE911AddressView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Enter the E911 address in the Settings tab; the backend validates and provisions it. */
@RunWith(RobolectricTestRunner.class)
public class E911AddressTest extends BackendTest {
    @Test
    public void addressIsProvisioned() {
        AppRun run = AppRun.logIn("3125550101", "password1");
        run.openTab(4);
        run.tap("Account");
        run.tap("(312) 555-0101");
        run.tap("Enter your emergency address");
        ChangeE911AddressView form = run.views(ChangeE911AddressView.class).get(0);
        // each input is captioned (or hinted) with what the app reads from it
        assertEquals("Name", String.valueOf(form.getNameInput().getHint()));
        assertEquals("Street address", String.valueOf(form.getStreetInput().getHint()));
        assertEquals("Country", caption(form.getCountrySpinner()));
        assertEquals("ZIP code", caption(form.getZipInput()));
        form.getNameInput().setText("Alice Able");
        form.getStreetInput().setText("100 Main St");
        form.getCityInput().setText("Springfield");
        // Settling between the country and the state lets any reaction to the country choice
        // finish before a state is picked.
        form.getCountrySpinner().setSelection(1); // United States
        run.settle();
        form.getStateSpinner().setSelection(1); // California
        form.getZipInput().setText("94105");
        run.settle();
        form.getSubmitButton().performClick();
        run.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Several settles give the request and its reply time to finish.
        for (int i = 0; i < 5; i++) run.settle();
        Map<String, Object> lines = ReflectionHelpers.getField(backend, "lines");
        Map<String, Object> e911 = ReflectionHelpers.getField(lines.get("3125550101"), "e911");
        // The stored street is expected as "Main St" without the house number typed into the form.
        assertEquals("Main St", e911.get("street"));
        assertEquals("CA", e911.get("state"));
        run.tap("(312) 555-0101");
        // Each list is scrolled to its last row so that the address row is on screen.
        for (android.widget.ListView list : run.views(android.widget.ListView.class)) list.setSelection(list.getCount() - 1);
        run.settle();
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("100 Main St, Springfield, CA 94105"));
    }

    /**
     * Takes the first child of the input's parent as its caption; a layout whose first child is
     * not a TextView would throw ClassCastException.
     */
    private static String caption(android.view.View input) {
        return String.valueOf(((android.widget.TextView) ((android.view.ViewGroup) input.getParent()).getChildAt(0)).getText());
    }
}
