/*
 * Task that logs and then shows the capture-fail dialog through DialogHelper; CaptureExitListener
 * removes it from the capture handler when capture mode is left.
 */
package sdk.pendo.io.state;

import sdk.pendo.io.dialogs.DialogHelper;
import sdk.pendo.io.logging.PendoLogger;

class ShowCaptureFailDialogRunnable implements Runnable {
    final AppStateManager stateMachine;

    ShowCaptureFailDialogRunnable(AppStateManager stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void run() {
        PendoLogger.d("StateFSM - showing capture fail dialog");
        DialogHelper.showCaptureFailDialog();
    }


}
