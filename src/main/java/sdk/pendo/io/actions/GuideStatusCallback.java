/*
 * Binds the context of a guide activation so that a later GuideStatus can be handed with it to
 * GuidesManager.handleGuideStatus. That context is the guide, its activation events, weak
 * references to an activity and a view, a flag and a count. The callback has no logic beyond
 * casting the received object.
 */
package sdk.pendo.io.actions;

import java.lang.ref.WeakReference;

import sdk.pendo.io.functions.Consumer;
import sdk.pendo.io.models.GuideModel;
import sdk.pendo.io.models.GuideStatus;

public final class GuideStatusCallback implements Consumer {
    public final String guideId;
    public final GuideModel guide;
    public final ActivationManager.ActivationEvents events;
    /**
     * Weak references let the activity and view be collected while the callback is pending; this
     * class never dereferences them.
     */
    public final WeakReference activityRef, viewRef;
    public final boolean flagOne;
    public final int count;

    public GuideStatusCallback(GuideModel guide, ActivationManager.ActivationEvents events, WeakReference activityRef, boolean flagOne, String guideId, int count, WeakReference viewRef) {
        this.guideId = guideId;
        this.guide = guide;
        this.events = events;
        this.activityRef = activityRef;
        this.flagOne = flagOne;
        this.count = count;
        this.viewRef = viewRef;
    }

    @Override
    public final void accept(Object obj) {
        // The argument order differs from the constructor's, with guideId first here; obj must be
        // a GuideStatus or the cast throws.
        GuidesManager.handleGuideStatus(guideId, guide, events, activityRef, flagOne, count, viewRef, (GuideStatus) obj);
    }
}
