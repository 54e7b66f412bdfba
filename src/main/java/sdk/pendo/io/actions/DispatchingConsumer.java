/*
 * One Consumer class whose behaviour is fixed by an integer kind set at construction. Kind 0
 * reports a GuideStatus for a GuideModel, and any other kind hands a screen name to a
 * FlutterScreenManager.
 */
package sdk.pendo.io.actions;

import org.json.JSONException;

import sdk.pendo.io.functions.Consumer;
import sdk.pendo.io.models.GuideModel;
import sdk.pendo.io.models.GuideStatus;
import sdk.pendo.io.sdk.flutter.FlutterScreenManager;

public final class DispatchingConsumer implements Consumer {
    public final int kind;
    public final Object guide;

    public DispatchingConsumer(Object guide, int i) {
        this.kind = i;
        this.guide = guide;
    }

    @Override
    public final void accept(Object obj) throws JSONException {
        // A mismatched pairing, such as kind 0 with a FlutterScreenManager, fails with
        // ClassCastException only when accept runs.
        switch (kind) {
            case 0:
                GuidesManager.onGuideStatus((GuideModel) guide, (GuideStatus) obj);
                return;
            // Every non-zero kind takes this branch, not just 1.
            default:
                FlutterScreenManager.handleScreen((FlutterScreenManager) guide, (String) obj);
                return;
        }
    }
}
