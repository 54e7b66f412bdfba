/*
 * Click listener whose behaviour is chosen by mode. In mode 0, owner is a
 * ConversationDetailsAdapter and payload is the PhoneNumber to call. With airplane mode on, it
 * shows a dialog instead of calling. Otherwise it places the call, or shows that calling is
 * unavailable. In any other mode, owner is a QuickContactFragment and payload is an Intent: that
 * intent is started and the hosting activity finished.
 */
package com.obnedor.line2;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.support.CallStateChecker;
import app.database.AppPreferences;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;

final class DialogClickListener2 implements View.OnClickListener {
  final Object owner;
  final Object payload;
  /**
   * 0 selects the calling path; every other value selects the quick-contact path.
   */
  public final int mode;
  
  public DialogClickListener2(       int mode, Object owner, Object payload) {
                                     this.mode = mode;
                                     this.owner = owner;
                                     this.payload = payload;
    
  }
  
  @Override
  public final void onClick(View view) {
    
    String title;
    String message;
    String positiveText;
    DialogInterface.OnClickListener positiveListener;
    String negativeText;
    DialogInterface.OnClickListener negativeListener;
    
    switch(this.mode){
      case 0:
        // First case: airplane mode is on and Wi-Fi is not connected. The dialog offers the
        // airplane settings, and its cancel button only dismisses.
        if (AppKeyProvider.isAirplaneModeOn(((ConversationDetailsAdapter)owner).fragment.getActivity()) && !AppKeyProvider.isWifiConnected(((ConversationDetailsAdapter)owner).fragment.getActivity())) {
          
          title = ((ConversationDetailsAdapter)owner).fragment.getString(R.string.title_dialog_airplane_mode);
          message = ((ConversationDetailsAdapter)owner).fragment.getString(R.string.msg_dialog_airplane_mode);
          positiveText = ((ConversationDetailsAdapter)owner).fragment.getString(R.string.title_action_go_to_airplane_settings);
          positiveListener = new AirplaneModeSettingsListener(this);
          negativeText = ((ConversationDetailsAdapter)owner).fragment.getString(R.string.title_action_cancel);
          DialogInterface.OnClickListener cancelListener = new DismissClickListener();
          negativeListener = cancelListener;
          
        } else if (AppKeyProvider.isAirplaneModeOn(((ConversationDetailsAdapter)owner).fragment.getActivity()) && (AppKeyProvider.isWifiConnected(((ConversationDetailsAdapter)owner).fragment.getActivity())) && (AppPreferences.getInstance().getCellVoiceOnly())) {
    
          // Second case: airplane mode is on and Wi-Fi is connected, but cell-voice-only is set. A
          // different message is shown, and both buttons get listeners built with code 0.
          title = ((ConversationDetailsAdapter)owner).fragment.getString(R.string.title_dialog_airplane_mode);
          message = ((ConversationDetailsAdapter)owner).fragment.getString(R.string.msg_dialog_airplane_mode_sdk26);
          positiveText = ((ConversationDetailsAdapter)owner).fragment.getString(R.string.title_action_go_to_airplane_settings);
          positiveListener = new VoicemailStopListener(this, 0);
          negativeText = ((ConversationDetailsAdapter)owner).fragment.getString(R.string.title_action_cancel);
          DialogInterface.OnClickListener cancelListener = new DialogLaunchListener(this, 0);
          negativeListener = cancelListener;
          
        } else {
    
          // Reached when airplane mode is off, or when Wi-Fi is up and cell-voice-only is not set.
          // The call is placed only when CallStateChecker allows it.
          if(CallStateChecker.canPlaceCall()) {
    
            CallManager.getInstance().placeCall((PhoneNumber)payload);
    
          } else {
            ((ConversationActivity)((ConversationDetailsAdapter)owner).fragment.requireActivity()).showCallUnavailable();
          }
          // Returning here means the dialog below is built only in the two airplane-mode cases,
          // which are the only paths that assign all six dialog values.
          return;
        }
        DialogFactory.createStringDialog(title,message,positiveText,positiveListener,negativeText,negativeListener,((ConversationDetailsAdapter)owner).fragment.getActivity()).show();
      break;
        
      // Both casts assume the constructor was given a QuickContactFragment and an Intent; a
      // mismatch throws ClassCastException. The activity finishes right after the launch.
      default:
  
        ((QuickContactFragment) this.owner).startActivity(((Intent)this.payload));
        ((QuickContactFragment) this.owner).getActivity().finish();
      break;
    }
    
  }
}
