/*
 * Task that shows the preview guide and then posts EVENT_PREVIEW_DISPLAYED to the state machine.
 */
package sdk.pendo.io.state;

import sdk.pendo.io.actions.GuidesManager;
import sdk.pendo.io.errors.ErrorReason;
import sdk.pendo.io.utils.ErrorReporter2;

class ShowPreviewRunnable implements Runnable {
    final AppStateManager stateMachine;

    ShowPreviewRunnable(AppStateManager stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void run() {
        try {
            GuidesManager.INSTANCE.showPreview();
        } catch (Exception e) {
            ErrorReporter2.report(ErrorReason.ERROR_REASON_RUN_PREVIEW_GUIDE, e.getMessage());
        }
        // Posted even when showing the preview throws, after the error is reported, so the machine
        // still leaves the preview step.
        stateMachine.postEvent(StateEvent.EVENT_PREVIEW_DISPLAYED);
    }


}
