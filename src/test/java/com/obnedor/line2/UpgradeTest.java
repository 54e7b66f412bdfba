/*
 * Logs in as a Free line, opens Settings, follows the upgrade banner and checks the plan's name
 * and price. A first subscribe with no test purchase leaves the backend product at line2free and
 * shows an error dialog. A second subscribe after setting a completed purchase changes the product
 * and closes the screen. The overridden stopBackend clears the static purchase before the
 * inherited cleanup.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.obnedor.line2.upgrade.UpgradeAccountActivity;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** A Free line on the Line2 platform opens Upgrade from the Settings banner, sees the plan, stays unpaid; a test-set purchase upgrades it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends BackendTest {
    @After
    @Override
    public void stopBackend() {
        BillingClient.setTestPurchase(null);
        super.stopBackend();
    }

    @Test
    public void upgradeShowsPlanAndNeedsPurchase() throws Exception {
        AppRun run = AppRun.logIn("3125550103", "password3");
        run.openTab(4);
        View banner = run.current.findViewById(44567); // the upgrade banner under Settings
        assertTrue("upgrade banner shown", banner != null && banner.isShown());
        banner.performClick();
        run.follow(UpgradeAccountActivity.class);
        for (int i = 0; i < 3; i++) run.settle();
        assertTrue(run.visibleTexts().toString(), run.visibleTexts().contains("Line2 Standard") && run.visibleTexts().contains("$9.99/"));
        Button subscribe = null;
        // The button is matched by its label from string resources. With no match, subscribe stays
        // null and the next line throws a NullPointerException.
        for (Button b : run.views(Button.class)) if (b.getText().toString().equals(run.current.getString(R.string.unlock_all_features_button))) subscribe = b;
        assertTrue("subscribe enabled", subscribe.isEnabled());
        subscribe.performClick();
        for (int i = 0; i < 3; i++) run.settle();
        // lines is the backend's own map, so the same reference shows the product change after the
        // second purchase.
        Map<String, Object> lines = ReflectionHelpers.getField(backend, "lines");
        assertEquals("line2free", ReflectionHelpers.getField(lines.get("3125550103"), "product"));
        assertTrue("unpaid upgrade fails", ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // A completed purchase (purchaseState 1) for the monthly standard product gives the retry
        // a receipt.
        BillingClient.setTestPurchase(new Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"line2_play_standard_monthly_9.99\",\"purchaseToken\":\"tok-2\",\"purchaseState\":1}", "sig"));
        subscribe.performClick();
        for (int i = 0; i < 5; i++) run.settle();
        assertEquals("line2apple", ReflectionHelpers.getField(lines.get("3125550103"), "product"));
        // isFinishing is true once the upgrade activity has called finish after the paid upgrade.
        assertTrue("upgrade screen closed", run.current.isFinishing());
    }
}
