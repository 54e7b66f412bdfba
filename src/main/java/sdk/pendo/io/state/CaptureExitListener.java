/*
 * Handles an event that takes the state machine out of capture mode. On an explicit exit event it
 * first runs the manager's exit step, then for every event it clears the shared capture-mode flag,
 * cancels the pending capture-fail task and hides the progress dialog. Exceptions are logged with
 * the event's description and not rethrown.
 */
package sdk.pendo.io.state;

import android.app.DialogFragment;
import android.os.Handler;

import sdk.pendo.io.fsm.PendoEvent;
import sdk.pendo.io.listeners.EventListener;
import sdk.pendo.io.logging.PendoLogger;
import sdk.pendo.io.views.listener.FloatingListenerButton;

/**
 * Runs when the state machine leaves capture mode.
 */
class CaptureExitListener implements EventListener<PendoEvent> {
    final AppStateManager stateMachine;

    CaptureExitListener(AppStateManager stateMachine) {
        this.stateMachine = stateMachine;
    }

    private void dismissProgressDialog(PendoEvent event) {
        try {
            // Removing the pending capture-fail runnable keeps it from running after capture mode
            // is left; the handler and runnable can each be null, so both are checked.
            Handler captureHandler = AppStateManager.getCaptureHandler(stateMachine);
            if (captureHandler != null) {
                Runnable captureFailRunnable = AppStateManager.getCaptureFailRunnable(stateMachine);
                if (captureFailRunnable != null) {
                    captureHandler.removeCallbacks(captureFailRunnable);
                }
            }
            DialogFragment capture = FloatingListenerButton.getProgressDialog();
            if (capture != null && capture.getDialog() != null && capture.getDialog().isShowing()) {
                // The dialog stays up when capture ends because a screen was captured or received;
                // any other event dismisses it.
                if (!event.getType().equals(StateEvent.EVENT_CAPTURE_MODE_SCREEN_RECEIVED) &&
                        !event.getType().equals(StateEvent.EVENT_CAPTURE_MODE_SCREEN_CAPTURED)) {
                    PendoLogger.d("StateFSM - dismissing dialog");
                    FloatingListenerButton.clearDialogFragment();
                }
            }
        } catch (Exception e) {
            PendoLogger.e(e, e.getMessage(), AppStateManager.describeEvent(event));
        }
    }

    @Override
    public void onEvent(PendoEvent event) {
        try {
            if (event.getType().equals(StateEvent.EVENT_CAPTURE_MODE_EXIT)) {
                AppStateManager.exitCaptureMode(stateMachine);
            }
            // Cleared for every event, not only EVENT_CAPTURE_MODE_EXIT, so any path out of
            // capture mode resets the flag.
            AppStateManager.getCaptureModeFlag().set(Boolean.FALSE);

            dismissProgressDialog(event);
            PendoLogger.d("StateFSM - Leaving capture mode.");

        } catch (Exception e) {
            PendoLogger.e(e, e.getMessage(), AppStateManager.describeEvent(event));
        }
    }

}
